/*
 * Shows the settings screen. Each toggle and the preview-opacity slider starts from a field of
 * gameClass.preferences, and user changes are written straight back to that field and reported as
 * a settings-change event with the old and new values. Sound and music changes are also pushed to
 * the sound manager. A banner loads when ads are enabled and is torn down in onDestroy. As on the
 * menu, pauseMusic is cleared before a back navigation, then passed to gameClass.onPause and
 * reset.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

public class OptionsActivity extends Activity {

	private GameClass gameClass;
	/**
	 * True unless a back navigation cleared it; onPause passes it on and restores it to true.
	 */
	private boolean pauseMusic = true;

	@Override
	public void onStart() {
		super.onStart();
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

		gameClass = ((AppClass) this.getApplication()).gameClass;
		setContentView(R.layout.screen_options);
		Button backButton = findViewById(R.id.backButton);

		ToggleButton soundButton 	= findViewById(R.id.SoundSwitch);
		ToggleButton musicButton 	= findViewById(R.id.MusicSwitch);
		ToggleButton flashButton 	= findViewById(R.id.FlashSwitch);
		ToggleButton lockPieces 	= findViewById(R.id.LockPiecesSwitch);
		ToggleButton oneTapRotate 	= findViewById(R.id.OneTapRotationSwitch);
		ToggleButton shadows 		= findViewById(R.id.ShadowSwitch);

		SeekBar previewAlpha = findViewById(R.id.PreviewAlphaSlider);
		TextView previewAlpha_value = findViewById(R.id.PreviewAlphaValue);

		// Initial states are set before any change listener is attached, so these calls send no
		// events; lockPieces follows the same order further down.
		soundButton.setChecked(gameClass.preferences.soundEnabled);
		musicButton.setChecked(gameClass.preferences.musicEnabled);
		flashButton.setChecked(gameClass.preferences.flashJoining);
		oneTapRotate.setChecked(gameClass.preferences.rotationInOneTap);
		shadows.setChecked(gameClass.preferences.shadowEnabled);
		previewAlpha_value.setText(gameClass.preferences.previewAlpha+"");

		// setProgress(int, boolean) needs API 24; older devices use setProgress(int).
		// Progress is alpha times 20, for example 0.5 gives 10.
		if (Build.VERSION.SDK_INT >= 24)
			previewAlpha.setProgress((int)(gameClass.preferences.previewAlpha*20), false);
		else
			previewAlpha.setProgress((int)(gameClass.preferences.previewAlpha*20));


		if (gameClass.fontManager.enabled) {
			backButton.setTypeface(gameClass.fontManager.typeFaceButtons);
		}

		// The back button clears pauseMusic and reports the same event as onBackPressed before
		// finishing without a transition.
		backButton.setOnClickListener(view -> {
			pauseMusic = false;
			gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Settings);
			finish();
			overridePendingTransition(0, 0);
		});

		lockPieces.setChecked(gameClass.preferences.blockPieces);
		lockPieces.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.blockPieces = b;
			// The previous value is sent as !b because a toggle can only flip; turning the lock on
			// sends false, then true.
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.LockPieces, !b, b);
		});

		flashButton.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.flashJoining = b;
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.FlashJoin,!b,b);
		});

		soundButton.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.soundEnabled = b;
			// Sound also updates the sound manager, which is given the toggle's context.
			gameClass.soundManager.setSoundEnabled(b,soundButton.getContext());
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.Sound,!b,b);
		});


		musicButton.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.musicEnabled = b;
			// Music is pushed to the sound manager as well as stored in preferences.
			gameClass.soundManager.setMusicEnabled(b);
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.Music,!b,b);
		});

		oneTapRotate.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.rotationInOneTap = b;
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.FastRotation,!b,b);
		});

		shadows.setOnCheckedChangeListener((compoundButton, b) -> {
			gameClass.preferences.shadowEnabled = b;
			gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.Shadows,!b,b);
		});
		// The banner is loaded and its events reported under the settings section, or it is hidden
		// when ads are disabled.
		if (gameClass.preferences.isAdsEnabled()){
			// LOAD ADS
			AdView mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Settings, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
				}

				@Override
				public void onAdImpression() {
					gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Settings, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
				}
			});
		}else{
			AdView mAdView = findViewById(R.id.adView);
			if (mAdView!=null)
				mAdView.setVisibility(View.GONE);
		}

		// Attached after the initial setProgress, so that call does not fire onProgressChanged.
		previewAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Pending value; it starts at the stored alpha, so a touch that ends without movement
			// writes the same value back.
			float pval = gameClass.preferences.previewAlpha;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Progress 0 is raised to 1, so the lowest alpha is 0.05; progress 7 gives 7/20 =
				// 0.35, which is shown as the label text.
				if (progress==0)
					progress = 1;
				pval = (float)progress/20;
				previewAlpha_value.setText(""+pval);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the end of a touch saves the value and sends one event with the old and new
				// alpha, rather than one event for every step of the drag.
				float prev = gameClass.preferences.previewAlpha;
				gameClass.preferences.previewAlpha = pval;
				gameClass.eventsManager.sendSettingsChangeCompleted(EventsManager.MixPanelSettings.PreviewOpacity,prev,pval);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Clears pauseMusic so that the pause caused by leaving is passed as false, and sends the
		// same event as the back button.
		pauseMusic = false;
		gameClass.eventsManager.sendBackButtonClicked(EventsManager.MixPanelSections.Settings);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameClass.onResume();
		// Sends a settings-viewed event on every resume, including returns from the background.
		gameClass.eventsManager.sendSettingsViewed(EventsManager.MixPanelSettingsSection.General);
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
		// Clears the Picasso image cache on low memory, but only in HD mode.
		if (gameClass.preferences.isHD)
			PicassoTools.clearCache(Picasso.get());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the flag and then resets it, so only a back navigation leads to a pause with
		// false.
		gameClass.onPause(getApplicationContext(), pauseMusic);
		pauseMusic = true;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Detaches the banner listener, and removes and destroys the banner only when it still has
		// a parent.
		AdView mAdView = findViewById(R.id.adView);
		if (mAdView!=null){
			mAdView.setAdListener(null);
			ViewGroup parent = (ViewGroup)mAdView.getParent();
			if (parent!=null){
				parent.removeView(mAdView);
				mAdView.destroy();
			}
		}
	}

}
