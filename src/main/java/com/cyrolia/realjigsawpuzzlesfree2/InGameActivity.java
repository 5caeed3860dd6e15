/*
 * Runs the jigsaw playboard screen. onCreate connects the option bar, the OpenGL surface and the
 * zoom hint button to the GameClass held by the application object, and turns their callbacks into
 * analytics events, popups or closing the activity. The surface starts the game only once, on its
 * first size change. When a puzzle is solved, the activity shows the finish popup and asks for an
 * in-app review. For a signed-in Play Games account it also unlocks an achievement and submits a
 * score, with getAchievement and getLeaderboard choosing the ids. pauseMusic is cleared before
 * deliberate exits or sharing, is read by the next onPause and is then reset to true.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.MySurfaceView;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.BarraOpcions;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupFinishGame;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;

public class InGameActivity extends Activity {

	private GameClass gameClass;
	private MySurfaceView glSurfaceView;
	/**
	 * Read by onPause and passed to gameClass.onPause, then set back to true there. It is cleared
	 * just before exit, back and share, so only the pause those actions cause passes false.
	 */
	private boolean pauseMusic = true;
	/**
	 * Guards glSurfaceView.start so that only the first onSurfaceChanged callback starts the game.
	 * Later surface changes on the same instance leave the running game alone.
	 */
	private Boolean started = false;

	@Override
	public void onStart() {
		super.onStart();
		// Uses the application's gameClass directly rather than the field; onCreate assigns the
		// field from the same place before onStart runs.
		ActiveActivitiesTracker.activityStarted(((AppClass) getApplication()).gameClass, getApplicationContext());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActiveActivitiesTracker.activityStopped(((AppClass) getApplication()).gameClass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same GameClass instance belongs to AppClass, so preference changes made on this
		// screen, such as backgroundColor or zoomInformed, are seen by any other code holding it.
		gameClass = ((AppClass)getApplication()).gameClass;

		setContentView(R.layout.screen_game);

		final ViewGroup view_game = findViewById(R.id.gameMainView);

		Button previewButton = view_game.findViewById(R.id.previewButton);

		// The lambda reads glSurfaceView when the button is clicked, not when the listener is set.
		// The field is assigned further down in onCreate, before any click can be handled.
		previewButton.setOnClickListener(c -> glSurfaceView.touchPreview());

		// Device size is filled in on demand when either dimension is still zero.
		if (Constants.DEVICE_WIDTH == 0 || Constants.DEVICE_HEIGHT == 0)
			((AppClass)getApplication()).setDeviceSize();

		// methods of barra opcions ----------------------------------------------------------------
		final BarraOpcions barraOpcions = 
				new BarraOpcions(view_game.findViewById(R.id.barraOpcionsConstraintLayout), gameClass.preferences, view_game.findViewById(R.id.MainButtonId), gameClass.fontManager, new Listeners.GameListener() {
			@Override
			public void onExit() {
				// Clearing the flag here makes the pause caused by finishGame pass false to
				// gameClass.onPause. The integers passed to sendPuzzlePlayboardOptionsClicked
				// identify the option: edges 0, preview 1, exit 2, options 3.
				pauseMusic = false;
				gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(2);
				finishGame();
			}

			@Override
			public void onEdges() {
				gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(0);
			}

			@Override
			public void onPreview() {
				gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(1);
			}

			@Override
			public void onOptions() {
				gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(3);
				PopupOptions popupOptions = new PopupOptions(
						LayoutInflater.from(getApplicationContext()),
						view_game,
						gameClass.preferences.backgroundColor,
						gameClass.fontManager,
						(red, green, blue) -> {
							// The old colour is copied into a new Color before the preference is
							// replaced, so the settings event gets separate before and after
							// values.
							Color previousColor = new Color(gameClass.preferences.backgroundColor.r, gameClass.preferences.backgroundColor.g, gameClass.preferences.backgroundColor.b);
							gameClass.preferences.backgroundColor = new Color(red, green, blue);
							gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.BackgroundColor, previousColor, gameClass.preferences.backgroundColor);
						}
				);
				popupOptions.show(view_game);
				gameClass.eventsManager.sendSettingsViewed(EventsManager.MixPanelSettingsSection.Playboard);
			}
		});

		// game -------------------------------------------------------------------------------------
		glSurfaceView = view_game.findViewById(R.id.glSurfaceId);

		glSurfaceView.initialize(
				gameClass,
				getApplicationContext(),
				new Listeners.SurfaceListener() {
					@Override
					public void onSurfaceChanged() {
						// started is a Boolean object and is unboxed in this test. Setting it
						// after the check keeps every later call a no-op.
						if (!started)
							glSurfaceView.start(getApplicationContext(), barraOpcions, gameClass);
						started = true;
					}

					@Override
					public void onZoomed() {
						// The button may already be gone, because onCreate removes it when
						// zoomInformed is set or the difficulty is easy, or because the zoom
						// button's own click handler removed it. The null check prevents a second
						// removal. Setting zoomInformed makes the next game remove the button at
						// once.
						Button zoomButton = findViewById(R.id.zoomButton);
						if (zoomButton != null) {
							gameClass.preferences.zoomInformed = true;
							zoomButton.setAnimation(null);
							((ViewGroup) zoomButton.getParent()).removeView(zoomButton);
						}
					}

					@Override
					public void onFinish(float totalTime) {

						PopupFinishGame popupFinishGame =
								new PopupFinishGame(
										LayoutInflater.from(getApplicationContext()),
										view_game, gameClass, totalTime,
										new Listeners.finishGameListener() {
											@Override
											public void onExit() {
												pauseMusic = false;
												gameClass.eventsManager.sendPuzzleSolvedBannerClicked(
														gameClass.getSelectedPuzzle(getApplicationContext()),
														gameClass.getSelectedCollection(getApplicationContext()),
														0,
														getApplicationContext()
												);
												finishGame();
											}

											@Override
											public void onShare() {
												// Shares whatever snapshot.jpg is currently in
												// preferences.filesDirPath; nothing in this method
												// creates or checks the file.
												File file_path = new File(gameClass.preferences.filesDirPath + File.separator + "snapshot.jpg");

												// get uri using FileProvider
												Uri uri = null;

												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
													try {
														uri = FileProvider.getUriForFile(
																InGameActivity.this,
																"com.cyrolia.realjigsawpuzzlesfree2.provider",
																file_path);
													} catch (Exception e) {
														FirebaseCrashlytics.getInstance().recordException(e);
													}
												} else {
													uri = Uri.fromFile(file_path);
												}

												// share action
												final Intent shareIntent = new Intent();
												shareIntent.setAction(Intent.ACTION_SEND);
												shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Jigsaw Puzzle HD" );
												shareIntent.putExtra(Intent.EXTRA_TEXT,
														getApplicationContext().getResources().getString(R.string.check)+
																"\n http://play.google.com/store/apps/details?id=com.cyrolia.realjigsawpuzzlesfree2");

												if (uri != null) {
													shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
												}

												shareIntent.setType("image/*");

												try {
													// The flag is cleared before the chooser opens, so
													// the pause caused by leaving for the chooser passes
													// false to gameClass.onPause.
													pauseMusic = false;
													startActivity(Intent.createChooser(shareIntent, "Share using"));
												} catch (Exception e) {
													FirebaseCrashlytics.getInstance().recordException(e);
												}
											}
										});

						// Order of events: puzzle solved is sent first, then the popup is shown,
						// and only then is the banner-viewed event sent.
						gameClass.eventsManager.sendPuzzleSolved(
								gameClass.getSelectedPuzzle(getApplicationContext()),
								gameClass.getSelectedCollection(getApplicationContext()),
								getApplicationContext()
						);
						popupFinishGame.show(view_game);
						gameClass.eventsManager.sendPuzzleSolvedBannerViewed(
								gameClass.getSelectedPuzzle(getApplicationContext()),
								gameClass.getSelectedCollection(getApplicationContext()),
								getApplicationContext()
						);

						try {
							// The review request is asynchronous. The flow is launched only if the
							// request succeeds, and its result is ignored. Exceptions thrown while
							// setting this up are recorded and do not stop the achievement and
							// leaderboard steps below.
							ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());

							Task<ReviewInfo> request = manager.requestReviewFlow();
							request.addOnCompleteListener(task -> {
								if (task.isSuccessful()) {
									ReviewInfo reviewInfo = task.getResult();

									Task<Void> flow = manager.launchReviewFlow(InGameActivity.this, reviewInfo);
									flow.addOnCompleteListener(task2 -> {
									});
								}
							});
						} catch (Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
						}

						// Leaderboard submit and puzzle solved Achievement
						PuzzleHdr puzzleHdr = gameClass.getSelectedPuzzle(getApplicationContext());
						int difficulty = gameClass.getSelectedDifficulty();
						String achievement = getAchievement(puzzleHdr, difficulty);
						String leaderboard = getLeaderboard(puzzleHdr, difficulty);

						// Play Games calls are made only when a signed-in Google account exists;
						// otherwise the solve is not reported there.
						if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
							PlayGames.getAchievementsClient(InGameActivity.this).unlock(achievement);
							// The score is the total game time in whole milliseconds. For example,
							// 83.5 s becomes 83.5 × 1000 = 83500, and any fraction of a
							// millisecond is dropped by the int cast.
							PlayGames.getLeaderboardsClient(InGameActivity.this).submitScore(leaderboard, (int) (GameTime.TotalGameTime() * 1000.0F));
							// The else-if chain unlocks only the highest tier reached on each
							// solve. For example, 150 puzzles solved unlocks the 100 tier only,
							// not the 10 tier.
							if (gameClass.preferences.puzzlesSolved >= 1000) {
								PlayGames.getAchievementsClient(InGameActivity.this).unlock(getString(R.string.achievement_solved_1000_puzzles));
							} else if (gameClass.preferences.puzzlesSolved >= 100) {
								PlayGames.getAchievementsClient(InGameActivity.this).unlock(getString(R.string.achievement_solved_100_puzzles));
							} else if (gameClass.preferences.puzzlesSolved >= 10) {
								PlayGames.getAchievementsClient(InGameActivity.this).unlock(getString(R.string.achievement_solved_10_puzzles));
							}
						}
					}

					@Override
					public void onBackButton() {
						pauseMusic = false;
						finishGame();
					}
				}

		);

		// zoom button animation
		Button zoomButton = findViewById(R.id.zoomButton);
		// Decides whether the zoom hint button stays on screen. It is removed if the user already
		// used zoom, or if the puzzle is too easy for the screen size.
		boolean removeZoomButton = false;

		if (gameClass.preferences.zoomInformed) {
			((ViewGroup) zoomButton.getParent()).removeView(zoomButton);
		} else {
			// check if the screen size qualifies for exclusion
			boolean largeScreenCondition = false;
			try {
				// The smallest screen side in dp decides "large". For example, 1200×1920 px at
				// density 2 gives 600×960 dp, the minimum is 600 and the screen counts as large.
				// If wm is null the metrics keep their zero defaults, the comparison comes out
				// false and the screen counts as small.
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				if (wm != null)
					wm.getDefaultDisplay().getMetrics(displayMetrics);

				// Getting the screen resolution
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				float density = displayMetrics.density;

				// Find the smallest dimension in dp
				float minDP = Math.min(width / density, height / density);

				// Check if the minimum dimension is 600dp or larger
				largeScreenCondition = (minDP >= 600);
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

			// remove the zoom button on the easiest difficulties
			if (!largeScreenCondition && gameClass.getSelectedDifficulty() <= 1)
				removeZoomButton = true;
			else if (largeScreenCondition && gameClass.getSelectedDifficulty() <= 2)
				removeZoomButton = true;

			if (removeZoomButton) {
				((ViewGroup) zoomButton.getParent()).removeView(zoomButton);
			} else {
				Animation zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_animation);
				zoomButton.startAnimation(zoomAnimation);

				zoomButton.setOnClickListener(
						c -> {
							// The hint is dismissed for good only when touchZoomButton returns
							// true. Otherwise the button and its animation stay.
							if (glSurfaceView.touchZoomButton()) {
								gameClass.preferences.zoomInformed = true;
								zoomButton.setAnimation(null);
								((ViewGroup) zoomButton.getParent()).removeView(zoomButton);
							}
						}
				);
			}
		}

	}

	/**
	 * Super puzzles pick by superPuzzleSize: 5 (2000 pieces) down to 1 (500) map to the _6 to _10
	 * achievements. Other puzzles pick by difficulty: 0 to 5 map to _0 to _5. The rotation setting
	 * for the difficulty picks the rot or norot version. Any other value returns an empty string.
	 */
	public String getAchievement(PuzzleHdr puzzleHdr, int difficulty) {
		if (puzzleHdr.isSuperPuzzle()) {
			if (puzzleHdr.superPuzzleSize == 5) {
				// For super puzzles the difficulty argument is still passed to getRotation, so rot
				// or norot depends on the current difficulty's rotation setting even though
				// superPuzzleSize chooses the tier.
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_6);
				} else {
					return getString(R.string.achievement_solved_norot_6);
				}
			} else if (puzzleHdr.superPuzzleSize == 4) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_7);
				} else {
					return getString(R.string.achievement_solved_norot_7);
				}
			} else if (puzzleHdr.superPuzzleSize == 3) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_8);
				} else {
					return getString(R.string.achievement_solved_norot_8);
				}
			} else if (puzzleHdr.superPuzzleSize == 2) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_9);
				} else {
					return getString(R.string.achievement_solved_norot_9);
				}
			} else if (puzzleHdr.superPuzzleSize == 1) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_10);
				} else {
					return getString(R.string.achievement_solved_norot_10);
				}
			} else {
				return "";
			}
		} else {
			// For regular puzzles the same difficulty value chooses both the tier and the rotation
			// setting.
			if (difficulty == 0) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_0);
				} else {
					return getString(R.string.achievement_solved_norot_0);
				}
			} else if (difficulty == 1) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_1);
				} else {
					return getString(R.string.achievement_solved_norot_1);
				}
			} else if (difficulty == 2) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_2);
				} else {
					return getString(R.string.achievement_solved_norot_2);
				}
			} else if (difficulty == 3) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_3);
				} else {
					return getString(R.string.achievement_solved_norot_3);
				}
			} else if (difficulty == 4) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_4);
				} else {
					return getString(R.string.achievement_solved_norot_4);
				}
			} else if (difficulty == 5) {
				if (puzzleHdr.getRotation(difficulty)) {
					return getString(R.string.achievement_solved_rot_5);
				} else {
					return getString(R.string.achievement_solved_norot_5);
				}
			} else {
				return "";
			}
		}
	}

	/**
	 * Super puzzles pick by superPuzzleSize: 5 down to 1 map to the 2000, 1500, 1000, 750 and 500
	 * piece boards. Other puzzles pick by difficulty: 0 to 5 map to 6, 24, 54, 96, 150 and 216 pieces.
	 * Any other value returns an empty string.
	 */
	public String getLeaderboard(PuzzleHdr puzzleHdr, int difficulty) {
		if (puzzleHdr.isSuperPuzzle()) {
			if (puzzleHdr.superPuzzleSize == 5) {
				return getString(R.string.leaderboard_2000_pieces_best_time);
			} else if (puzzleHdr.superPuzzleSize == 4) {
				return getString(R.string.leaderboard_1500_pieces_best_time);
			} else if (puzzleHdr.superPuzzleSize == 3) {
				return getString(R.string.leaderboard_1000_pieces_best_time);
			} else if (puzzleHdr.superPuzzleSize == 2) {
				return getString(R.string.leaderboard_750_pieces_best_time);
			} else if (puzzleHdr.superPuzzleSize == 1) {
				return getString(R.string.leaderboard_500_pieces_best_time);
			} else {
				return "";
			}
		} else {
			if (difficulty == 0) {
				return getString(R.string.leaderboard_6_pieces_best_time);
			} else if (difficulty == 1) {
				return getString(R.string.leaderboard_24_pieces_best_time);
			} else if (difficulty == 2) {
				return getString(R.string.leaderboard_54_pieces_best_time);
			} else if (difficulty == 3) {
				return getString(R.string.leaderboard_96_pieces_best_time);
			} else if (difficulty == 4) {
				return getString(R.string.leaderboard_150_pieces_best_time);
			} else if (difficulty == 5) {
				return getString(R.string.leaderboard_216_pieces_best_time);
			} else {
				return "";
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false stops Android from showing an options menu on this screen.
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// The Picasso cache is cleared only in HD mode; otherwise a low-memory event changes
		// nothing here.
		if (gameClass.preferences.isHD)
			PicassoTools.clearCache(Picasso.get());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL surface resumes before gameClass; onPause pauses them in the same order, surface
		// first.
		glSurfaceView.onResume();
		gameClass.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause(getApplicationContext(), gameClass);
		// Passes the current pauseMusic value; an ordinary pause, such as going home, sees the
		// default true.
		gameClass.onPause(getApplicationContext(), pauseMusic);
		// Reset right after use, so a value cleared for one exit or share action does not affect
		// any later pause.
		pauseMusic = true;
	}

	public void finishGame() { 
		// Closes the activity with no transition animation, since both animation resources passed
		// are 0.
		finish();
		overridePendingTransition(0, 0);
	}

}
