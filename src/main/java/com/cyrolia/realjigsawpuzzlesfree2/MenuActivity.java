/*
 * Runs the home menu. It wires five buttons to analytics events and to the library, instructions,
 * options, in-app purchase and puzzle-of-the-day flows, and it loads a banner when ads are
 * enabled. The shared GameClass held by the application object supplies the preferences, the
 * managers and the selected puzzle. Starting the daily puzzle goes through a prepare popup and
 * then startPuzzle. That method either shows a loaded interstitial, whose callback opens
 * InGameActivity, or opens the game directly. The pauseMusic flag is cleared before each in-app
 * navigation, and onPause reads it and then resets it.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleOfTheDayCollection;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ActiveActivitiesTracker;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupMessage;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupPrepareGame;

public class MenuActivity  extends Activity {

	/**
	 * Shared game state taken from the application in onCreate; every listener and callback in
	 * this class reads or writes it.
	 */
	private GameClass gameClass;
	/**
	 * True means the next onPause passes true to gameClass.onPause; each in-app navigation sets it
	 * false first, and onPause restores it to true right after.
	 */
	private boolean pauseMusic = true;

	@Override
	public void onStart() {
		super.onStart();
		// Reports the start to the tracker together with the application's game state; onStop
		// reports the matching stop.
		ActiveActivitiesTracker.activityStarted(((AppClass) getApplication()).gameClass, getApplicationContext());
		// Sent on every start, so coming back from another screen also counts as a home page view.
		gameClass.eventsManager.sendHomePageViewed();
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

		// A failure while setting the layout is logged with resource ids and recorded rather than
		// thrown, and setup then continues with whatever views can be found.
		try {
			setContentView(R.layout.screen_menu);

		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log("" + e.getLocalizedMessage());

			FirebaseCrashlytics.getInstance().log("POD resource id:" + R.id.PODButton);
			FirebaseCrashlytics.getInstance().log("Background resource id:2131361798");

			FirebaseCrashlytics.getInstance().recordException(e);
		}

		ViewGroup menuMain = findViewById(R.id.menu_main);

		Button playButton    	= 		 findViewById(R.id.playButton);
		Button removeAdsButton 			= findViewById(R.id.removeAdsButton);
		Button instructionsButton 			= findViewById(R.id.InstructionsButton);
		Button optionsButton = findViewById(R.id.optionsButton);
		Button podButton     = findViewById(R.id.PODButton);


		// Fonts are applied only when the font manager is enabled, and a failure here is recorded
		// without stopping the rest of setup.
		if (gameClass.fontManager.enabled) {
			try {
				playButton.setTypeface(gameClass.fontManager.typeFaceButtons);
				removeAdsButton.setTypeface(gameClass.fontManager.typeFaceButtons);
				podButton.setTypeface(gameClass.fontManager.typeFaceButtons);
			}catch(Exception e){
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}


		// The collection is read once here, but today's puzzle is asked for at click time through
		// getPuzzleOfToday.
		final PuzzleOfTheDayCollection podCollection = gameClass.llistaPuzzles.getPODCollection();
		try {
			podButton.setOnClickListener(view -> {
				gameClass.eventsManager.sendHomePageCTAClicked(0);
				// Selects today's puzzle in the game state before the prepare popup is built from
				// that state.
				gameClass.selectPuzzleAndCollection(getApplicationContext(), podCollection.getPuzzleOfToday());
				PopupPrepareGame puzzlePopup = new PopupPrepareGame(LayoutInflater.from(MenuActivity.this.getApplicationContext()), menuMain, gameClass, new Listeners.OnPreparePuzzleListener() {

					// onStart and onContinue both clear the restart flag and only onRestart sets
					// it; all three then go through startPuzzle.
					@Override
					public void onStart() {
						gameClass.restart = false;
						startPuzzle();
					}

					@Override
					public void onContinue() {
						gameClass.restart = false;
						startPuzzle();
					}

					@Override
					public void onRestart() {
						gameClass.restart = true;
						startPuzzle();
					}

					@Override
					public void onClose() {

					}

					@Override
					public void onErrorDownloading() {
						// Shows a message popup whose dismiss action does nothing.
						new PopupMessage(MenuActivity.this.getApplicationContext(), menuMain, LayoutInflater.from(MenuActivity.this.getApplicationContext()), gameClass.fontManager, () -> {}).show(menuMain);
					}

				});
				puzzlePopup.show(menuMain, gameClass);
			});
		}catch(Exception e){

			// Reached if setting the listener throws, for example when the button lookup returned
			// null; it logs the id and whether the view was found, so the crash is avoided.
			FirebaseCrashlytics.getInstance().log("POD resource id:" + R.id.PODButton);

			if (podButton == null)
				FirebaseCrashlytics.getInstance().log("POD button = null");
			else
				FirebaseCrashlytics.getInstance().log("POD button != null");
		}

		instructionsButton.setOnClickListener(view -> {
			// Cleared before leaving, so this screen's onPause passes false to gameClass.onPause;
			// the options and play buttons do the same.
			pauseMusic = false;
			gameClass.eventsManager.sendHomePageCTAClicked(4);
			Intent i = new Intent(MenuActivity.this, InstructionsActivity.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		});

		optionsButton.setOnClickListener(view -> {
			pauseMusic = false;
			gameClass.eventsManager.sendHomePageCTAClicked(3);
			Intent i = new Intent(MenuActivity.this, OptionsActivity.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		});


		playButton.setOnClickListener(view -> {
			gameClass.eventsManager.sendHomePageCTAClicked(1);
			pauseMusic = false;
			Intent i = new Intent(MenuActivity.this, LibraryActivity.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		});

		removeAdsButton.setOnClickListener(view -> {
			gameClass.eventsManager.sendHomePageCTAClicked(2);
			// After a completed purchase, the activity finishes and restarts with its own intent
			// so that onCreate runs again and re-checks isAdsEnabled; transitions are disabled on
			// both steps.
			gameClass.purchaseManager.purchaseInApp(MenuActivity.this, "com.cyrolia.puzzlesjigsaws.removeads", new Listeners.InAppPurchaseListener() {
				@Override
				public void purchased() {
					finish();
					overridePendingTransition(0, 0);
					startActivity(getIntent());
					overridePendingTransition(0, 0);
				}

				@Override
				public void noPurchased() {

				}
			});
		});
		// With ads enabled, the banner is loaded and its clicks and impressions are reported under
		// the main section; otherwise the banner view is hidden if it exists.
		if (gameClass.preferences.isAdsEnabled()) {
			// LOAD ADS
			AdView mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setAdListener(new AdListener() {
				@Override
				public void onAdClicked() {
					gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Main, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
				}

				@Override
				public void onAdImpression() {
					gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Main, Constants.BANNER_AD_ID, EventsManager.MixPanelAdsType.Banner);
				}
			});
			// An interstitial that is already loaded gets its callbacks now; one that loads later
			// is handled by the InterstitialLoaded broadcast receiver.
			if (gameClass.adsManager.mInterstitialAd != null) {
				setAdDelegate();
			}
			LocalBroadcastManager.getInstance(MenuActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("InterstitialLoaded"));
		}else{
			AdView mAdView = findViewById(R.id.adView);
			if (mAdView!=null)
				mAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches callbacks to the current interstitial. Dismissal and failure to show take the same
	 * path: resume music, save, open InGameActivity, then drop the used ad and request the next
	 * one, so a shown ad is not kept.
	 */
	private void setAdDelegate(){
		gameClass.adsManager.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
			@Override
			public void onAdDismissedFullScreenContent() {
				pauseMusic = false;
				gameClass.resumeMusic();
				gameClass.saveLastOne();
				Intent i = new Intent(MenuActivity.this, InGameActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
				gameClass.adsManager.mInterstitialAd = null;
				gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				pauseMusic = false;
				gameClass.resumeMusic();
				gameClass.saveLastOne();
				Intent i = new Intent(MenuActivity.this, InGameActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
				gameClass.adsManager.mInterstitialAd = null;
				gameClass.adsManager.loadInsterstitialAd(getApplicationContext());
			}

			@Override
			public void onAdImpression() {
				gameClass.eventsManager.sendAdViewed(EventsManager.MixPanelSections.Main, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
			}

			@Override
			public void onAdClicked() {
				gameClass.eventsManager.sendAdClicked(EventsManager.MixPanelSections.Main, "ca-app-pub-0000000000000000/0000000000", EventsManager.MixPanelAdsType.Interstitial);
			}
		});
	}

	/**
	 * Chooses how to open the game. With ads enabled and an interstitial loaded, music is paused
	 * and the ad is shown, and the game opens from the ad callback; in every other case the last
	 * puzzle is saved and InGameActivity opens at once.
	 */
	private void startPuzzle(){
		if (gameClass.preferences.isAdsEnabled()) {
			if(gameClass.adsManager.mInterstitialAd != null) {
				gameClass.pauseMusic();
				gameClass.adsManager.mInterstitialAd.show(MenuActivity.this);
			}
			else {
				pauseMusic = false;
				gameClass.saveLastOne();
				Intent i = new Intent(MenuActivity.this, InGameActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		}else{
			pauseMusic = false;
			gameClass.saveLastOne();
			Intent i = new Intent(MenuActivity.this, InGameActivity.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Registered in onCreate for the InterstitialLoaded local broadcast; each broadcast
	 * re-attaches the callbacks to the newly loaded ad, and onDestroy unregisters it.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setAdDelegate();
		}
	};



	@Override
	protected void onResume() {
		super.onResume();
		gameClass.onResume();
		// Hides the banner if ads became disabled after onCreate loaded it.
		if (!gameClass.preferences.isAdsEnabled()) {
			AdView mAdView = findViewById(R.id.adView);
			if (mAdView!=null)
				mAdView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes the flag and then resets it, so only a pause that directly follows an in-app
		// navigation sees false.
		gameClass.onPause(getApplicationContext(), pauseMusic);
		pauseMusic = true;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Detaches the listener, and removes and destroys the banner only when it still has a
		// parent.
		AdView mAdView = findViewById(R.id.adView);
		if (mAdView!=null){
			mAdView.setAdListener(null);
			ViewGroup parent = (ViewGroup)mAdView.getParent();
			if (parent!=null){
				parent.removeView(mAdView);
				mAdView.destroy();
			}
		}
		LocalBroadcastManager.getInstance(MenuActivity.this).unregisterReceiver(mMessageReceiver);
	}

}
