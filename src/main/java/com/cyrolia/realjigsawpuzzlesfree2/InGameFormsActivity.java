/*
 * Runs the jigsaw board screen: onCreate wires the options bar, the OpenGL surface view and the
 * zoom hint button, and the surface's callbacks drive game start, zoom, solving and back
 * navigation. The surface starts the game only on its first successful size change, guarded by the
 * started flag. On a solve it shows the finish popup, sends analytics events, requests an in-app
 * review and, for a signed-in player, unlocks an achievement and submits a best-time score using
 * the ids from getAchievement and getLeaderboard. The pauseMusic flag is shared by the exit and
 * share handlers and onPause: handlers clear it before leaving, and onPause passes it to
 * gameClass.onPause and then sets it back to true.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.cyrolia.realjigsawpuzzlesfree2.opengl.MySurfaceViewForms;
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

public class InGameFormsActivity extends Activity 
{
	/**
	 * Set only after glSurfaceView.start returns without throwing, so later onSurfaceChanged calls
	 * do not start the game again; it is a boxed Boolean that unboxes when compared with false.
	 */
	private Boolean started = false;
	private MySurfaceViewForms glSurfaceView;
	private GameClass gameClass;
	/**
	 * Passed to gameClass.onPause on every pause; it stays true for an ordinary pause and is false
	 * only when a handler cleared it just before finishing or opening the share chooser.
	 */
	private boolean pauseMusic = true;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Reports the start to the tracker with the application-wide GameClass; onStop reports the
		// matching stop.
		ActiveActivitiesTracker.activityStarted(((AppClass) getApplication()).gameClass, getApplicationContext());
	}
	@Override
	public void onStop() {
		super.onStop();
		ActiveActivitiesTracker.activityStopped(((AppClass) getApplication()).gameClass);
	}
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Taken from the application object, so preferences, fonts and the events manager are the
        // same instances other screens use.
        gameClass = ((AppClass)getApplication()).gameClass;

        setContentView(R.layout.screen_game_forms);        
        
		final ViewGroup view_game = findViewById(R.id.gameMainView);
		// The click reads glSurfaceView only when tapped, by which time onCreate has assigned it
		// below.
		view_game.findViewById(R.id.previewButton).setOnClickListener(view -> glSurfaceView.touchPreview());

		// Fills the device size constants when either is still zero, before the options bar and
		// surface are built from them.
		if ((Constants.DEVICE_WIDTH == 0) || (Constants.DEVICE_HEIGHT == 0)) {
			((AppClass)getApplication()).setDeviceSize();
		}
        
        // Each handler in the listener sends sendPuzzlePlayboardOptionsClicked with its own code:
        // 0 for edges, 1 for preview, 2 for exit and 3 for options.
        final BarraOpcions barraOpcions = new BarraOpcions(view_game.findViewById(R.id.barraOpcionsConstraintLayout), gameClass.preferences, 
        	view_game.findViewById(R.id.MainButtonId), gameClass.fontManager, new Listeners.GameListener()
		{
			@Override
			public void onExit() 
			{
				// Cleared so the onPause that follows finishing passes false to gameClass.onPause.
				pauseMusic = false;
		        gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(2);
				finishGame();
			}
			
			@Override
			public void onEdges() 
			{
		        gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(0);
			}

			@Override
			public void onPreview() 
			{
		        gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(1);
			}
			
			@Override
			public void onOptions() 
			{
		        gameClass.eventsManager.sendPuzzlePlayboardOptionsClicked(3);
				// The popup reports the picked colour as r, g and b; the old colour is copied
				// first so the change event can carry both the previous and the new value.
				new PopupOptions(LayoutInflater.from(getApplicationContext()), view_game, gameClass.preferences.backgroundColor, gameClass.fontManager,
					(r, g, b) -> {
					        Color previousColor = new Color(gameClass.preferences.backgroundColor.r, gameClass.preferences.backgroundColor.g, gameClass.preferences.backgroundColor.b);
							gameClass.preferences.backgroundColor = new Color(r, g, b);
					        gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.BackgroundColor, previousColor, gameClass.preferences.backgroundColor);
					}).show(view_game);
		        gameClass.eventsManager.sendSettingsViewed(EventsManager.MixPanelSettingsSection.Playboard);
			}	
		});
        
        // The listener below captures barraOpcions, which glSurfaceView.start needs on the first
        // surface change.
        glSurfaceView = view_game.findViewById(R.id.glSurfaceId);
        glSurfaceView.initialize(gameClass, getApplicationContext(), new Listeners.SurfaceListener()
        {
			@Override
			public void onSurfaceChanged() 
			{
				// onSurfaceChanged can be called more than once; only the first call that starts
				// without throwing sets started.
				if (started == false)
				{
			        try
			        {
						glSurfaceView.start(getApplicationContext(), barraOpcions, gameClass);
			        	started = true;
			        }
			        catch (Throwable t)
			        {
						// Any Throwable from start ends the screen with RESULT_CANCELED and an
						// intent carrying the fixed "777" uri as its data, for the calling screen
						// to read.
						Intent returnIntent = new Intent();
						returnIntent.setData(Uri.parse("777"));
						setResult(RESULT_CANCELED, returnIntent);
			        	finish();
			        }
				}
			}

			@Override
			public void onZoomed() 
			{
				// Looked up again because the hint may already have been removed in onCreate or by
				// its own click; a null result means there is nothing to do.
				final Button button = findViewById(R.id.zoomButton);
				if (button != null)
				{
					// Saving zoomInformed makes onCreate remove the hint on later games.
					gameClass.preferences.zoomInformed = true;
			        button.setAnimation(null);
					((ViewGroup)button.getParent()).removeView(button);
				}
			}

			@Override
			public void onFinish(float time) 
			{                          
				// The solve time goes to the popup; its listener handles leaving the board and
				// sharing the snapshot.
				final PopupFinishGame popupFinishGame = new PopupFinishGame(LayoutInflater.from(getApplicationContext()), view_game, 
					gameClass, time, new Listeners.finishGameListener()
					{
						@Override
						public void onExit() 
						{
							pauseMusic = false;
					        gameClass.eventsManager.sendPuzzleSolvedBannerClicked(gameClass.getSelectedPuzzle(getApplicationContext()), gameClass.getSelectedCollection(getApplicationContext()), 
					        	0, getApplicationContext());
							finishGame();
						}

						@Override
						public void onShare() 
						{
							// The shared image is snapshot.jpg under filesDirPath; this handler
							// only reads the file.
							String sharePath = gameClass.preferences.filesDirPath + File.separator + "snapshot.jpg";
							File shareImageFile = new File(sharePath);
							Uri uri = null;
							if (Build.VERSION.SDK_INT >= 24) {
								try {
									uri = FileProvider.getUriForFile(InGameFormsActivity.this, "com.cyrolia.realjigsawpuzzlesfree2.provider",
											shareImageFile);
								} catch (Exception e) {
									FirebaseCrashlytics.getInstance().recordException(e);
								}
							} else {
								uri = Uri.fromFile(shareImageFile);
							}

							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Jigsaw Puzzle HD");
							shareIntent.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.check) + "\n http://play.google.com/store/apps/details?id=com.cyrolia.realjigsawpuzzlesfree2");
							if (uri != null) {
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							}
							shareIntent.setType("image/*");
							try 
							{
								// Cleared so the pause caused by the chooser passes false to
								// gameClass.onPause.
								pauseMusic = false;
								startActivity(Intent.createChooser(shareIntent, "Share using"));
							} 
							catch (Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}
					});

		        // Events go in this order: solved, then the popup is shown, then banner viewed.
		        gameClass.eventsManager.sendPuzzleSolved(gameClass.getSelectedPuzzle(getApplicationContext()), gameClass.getSelectedCollection(getApplicationContext()), getApplicationContext());
				popupFinishGame.show(view_game);
		        gameClass.eventsManager.sendPuzzleSolvedBannerViewed(gameClass.getSelectedPuzzle(getApplicationContext()), gameClass.getSelectedCollection(getApplicationContext()), getApplicationContext());
		       
				// The review request completes asynchronously; exceptions thrown while setting it
				// up are recorded in Crashlytics, and a failed task is simply not launched.
				Task<ReviewInfo> request;
				try {
					final ReviewManager manager = ReviewManagerFactory.create(getApplicationContext());
					request = manager.requestReviewFlow();
					request.addOnCompleteListener(task -> {
						if (task.isSuccessful()) {
							// We got the ReviewInfo object
							ReviewInfo reviewInfo = task.getResult();

							// Launching the review flow needs the activity itself rather than the
							// application context.
							Task<Void> flow = manager.launchReviewFlow(InGameFormsActivity.this, reviewInfo);
							flow.addOnCompleteListener(task2 -> {
								// The result of the review flow is ignored
							});
						}
					});
				}
				catch (Exception e)
				{
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				// Both ids are resolved before the sign-in check, and either can be "" when size
				// or difficulty is outside the mapped ranges.
				PuzzleHdr puzzle = gameClass.getSelectedPuzzle(getApplicationContext());
				int difficulty = gameClass.getSelectedDifficulty();
				String puzzleAchievement = getAchievement(puzzle, difficulty);
				String leaderboardAchievement = getLeaderboard(puzzle, difficulty);
		        // Play Games calls are made only when GoogleSignIn reports a last signed-in
		        // account.
		        if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
					PlayGames.getAchievementsClient(InGameFormsActivity.this).unlock(puzzleAchievement);

					// The score is TotalGameTime times 1000, truncated to int; for example 12.3456
					// gives 12345.6, submitted as 12345.
					PlayGames.getLeaderboardsClient(InGameFormsActivity.this).submitScore(leaderboardAchievement,
							(int) (GameTime.TotalGameTime() * 1000));

					// Only the highest threshold reached is unlocked on this solve: with 150
					// solved only the 100 achievement is unlocked, and below 10 none is.
					if (gameClass.preferences.puzzlesSolved >= 1000)
						PlayGames.getAchievementsClient(InGameFormsActivity.this).unlock(getString(R.string.achievement_solved_1000_puzzles));
					else if (gameClass.preferences.puzzlesSolved >= 100)
						PlayGames.getAchievementsClient(InGameFormsActivity.this).unlock(getString(R.string.achievement_solved_100_puzzles));
					else if (gameClass.preferences.puzzlesSolved >= 10)
						PlayGames.getAchievementsClient(InGameFormsActivity.this).unlock(getString(R.string.achievement_solved_10_puzzles));
				}
			}

			@Override
			public void onBackButton() 
			{
				// Leaving through the surface's back handling follows the same path as the exit
				// option.
				pauseMusic = false;
				finishGame();
			}
        });
        
        // The zoom hint is removed when zoomInformed is set; otherwise whether it stays depends on
        // screen size and difficulty.
        final Button button = findViewById(R.id.zoomButton);
        // Only when show is true does the hint get its animation and click handler.
        boolean show = false;
        if (gameClass.preferences.zoomInformed)
        {
        	((ViewGroup)button.getParent()).removeView(button);
        }
        else
        {
            boolean bigScreen = false;
            try 
            {
                // Smallest width in dp is min(width, height) / density; for example 1200x1920 px
                // at density 2.0 gives 600 dp, which counts as a big screen.
                final DisplayMetrics metrics = new DisplayMetrics();
                final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                if (windowManager != null) windowManager.getDefaultDisplay().getMetrics(metrics);
                final int width  = metrics.widthPixels;
                final int height = metrics.heightPixels;
                final float widthDp   = width  / metrics.density;
                final float heightDp  = height / metrics.density;
                final float smallestWidth = Math.min(widthDp, heightDp);
                if (smallestWidth >= 600) bigScreen = true;
            } catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
            if (bigScreen == false)
            {
    	    	// On smaller screens difficulty 0 or 1 removes the hint, and 2 or above keeps it.
    	    	if (gameClass.getSelectedDifficulty() <= 1)
				{
					((ViewGroup)button.getParent()).removeView(button);
				}
				else
				{
					show = true;
				}
            }
            else
            {
    	    	// On big screens the hint is kept only from difficulty 3 up.
    	    	if (gameClass.getSelectedDifficulty() <= 2)
				{
					((ViewGroup)button.getParent()).removeView(button);
				}
				else
				{
					show = true;
				}
            }
        }
        if (show)
		{
			button.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_animation));
			button.setOnClickListener(view -> {
				// The hint is flagged and removed only when touchZoomButton returns true;
				// otherwise it stays and keeps animating.
				if (glSurfaceView.touchZoomButton()) {
					gameClass.preferences.zoomInformed = true;
					button.setAnimation(null);
					((ViewGroup) button.getParent()).removeView(button);
				}
			});
		}
    }
	

    /**
     * Super puzzles map superPuzzleSize 5-1 (2000 down to 500 pieces) to suffixes 6-10. Other
     * puzzles map difficulty 0-5 to suffixes 0-5. The rot or norot variant follows
     * getRotation(difficulty).
     */
    public String getAchievement(PuzzleHdr puzzle, int difficulty)
    {
    	// Super puzzles are keyed on superPuzzleSize; difficulty only feeds the rotation check.
    	if (puzzle.isSuperPuzzle())
    	{
    		if (puzzle.superPuzzleSize == 5)
			{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_6);
    			else
    				return getString(R.string.achievement_solved_norot_6);
			}
    		else if (puzzle.superPuzzleSize == 4)
			{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_7);
    			else
    				return getString(R.string.achievement_solved_norot_7);
			}
    		else if (puzzle.superPuzzleSize == 3)
			{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_8);
    			else
    				return getString(R.string.achievement_solved_norot_8);
			}
    		else if (puzzle.superPuzzleSize == 2)
			{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_9);
    			else
    				return getString(R.string.achievement_solved_norot_9);
			}
    		else if (puzzle.superPuzzleSize == 1)
			{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_10);
    			else
    				return getString(R.string.achievement_solved_norot_10);
			}
    	}
    	else
    	{
    		if (difficulty == 0)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_0);
    			else
    				return getString(R.string.achievement_solved_norot_0);
    		}
    		else if (difficulty == 1)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_1);
    			else
    				return getString(R.string.achievement_solved_norot_1);
    		}
    		else if (difficulty == 2)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_2);
    			else
    				return getString(R.string.achievement_solved_norot_2);
    		}
    		else if (difficulty == 3)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_3);
    			else
    				return getString(R.string.achievement_solved_norot_3);
    		}
    		else if (difficulty == 4)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_4);
    			else
    				return getString(R.string.achievement_solved_norot_4);
    		}
    		else if (difficulty == 5)
    		{
    			if (puzzle.getRotation(difficulty))
    				return getString(R.string.achievement_solved_rot_5);
    			else
    				return getString(R.string.achievement_solved_norot_5);
    		}
    	}

    	// Reached for a super puzzle whose size is not 1 to 5, or another puzzle whose difficulty
    	// is not 0 to 5.
    	return "";
    }
    
    /**
     * Super puzzles: superPuzzleSize 5 maps to 2000 pieces, down to 1 for 500. Others: difficulty
     * 0 maps to 6 pieces, up to 5 for 216. Any other value returns "".
     */
    public String getLeaderboard(PuzzleHdr puzzle, int difficulty)
    {
    	// Checked first, so a super puzzle never uses the difficulty table even when difficulty is
    	// in 0 to 5.
    	if (puzzle.isSuperPuzzle())
    	{
    		if (puzzle.superPuzzleSize == 5)
			{
    			return getString(R.string.leaderboard_2000_pieces_best_time);
			}
    		else if (puzzle.superPuzzleSize == 4)
			{
    			return getString(R.string.leaderboard_1500_pieces_best_time);
			}
    		else if (puzzle.superPuzzleSize == 3)
			{
    			return getString(R.string.leaderboard_1000_pieces_best_time);
			}
    		else if (puzzle.superPuzzleSize == 2)
			{
    			return getString(R.string.leaderboard_750_pieces_best_time);
			}
    		else if (puzzle.superPuzzleSize == 1)
			{
    			return getString(R.string.leaderboard_500_pieces_best_time);          		
			}
    	}
    	else
    	{
    		if (difficulty == 0)
    		{
    			return getString(R.string.leaderboard_6_pieces_best_time);
    		}
    		else if (difficulty == 1)
    		{
    			return getString(R.string.leaderboard_24_pieces_best_time);
    		}
    		else if (difficulty == 2)
    		{
    			return getString(R.string.leaderboard_54_pieces_best_time);
    		}
    		else if (difficulty == 3)
    		{
    			return getString(R.string.leaderboard_96_pieces_best_time);
    		}
    		else if (difficulty == 4)
    		{
    			return getString(R.string.leaderboard_150_pieces_best_time);
    		}
    		else if (difficulty == 5)
    		{
    			return getString(R.string.leaderboard_216_pieces_best_time);          		
    		}
    	}

    	return "";
    }
	
    @Override
	public void onLowMemory() 
	{
		super.onLowMemory();
		// The Picasso cache is cleared on low memory only in HD mode.
		if (gameClass.preferences.isHD)
		{
    		PicassoTools.clearCache(Picasso.get());
		}
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        // Returning false keeps the options menu from being shown.
        return false;
    }
	
	@Override
    protected void onResume() 
    {        
        super.onResume();
        
        // The surface resumes before gameClass, mirroring onPause, where the surface also goes
        // first.
        glSurfaceView.onResume();
        gameClass.onResume();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	
		glSurfaceView.onPause(getApplicationContext(), gameClass);
    	gameClass.onPause(getApplicationContext(), pauseMusic);
    	// Reset after the call so the next pause passes true unless a handler clears the flag
    	// again.
    	pauseMusic = true;
	}

	/**
	 * Finishes the screen; the lifecycle onPause that follows pauses the surface and still sees
	 * the pauseMusic value set by the caller.
	 */
	public void finishGame()
	{
		finish();
    	overridePendingTransition(0, 0);
	}
}
