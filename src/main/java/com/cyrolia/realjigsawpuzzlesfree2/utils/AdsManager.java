/*
 * Loads and holds one rewarded ad and one interstitial ad through the mobile ads library, logging
 * each step to Crashlytics. Each load request is posted to the main looper. On success the ad is
 * stored in a public field and a local broadcast announces it. On failure a one-shot Timer retries
 * after a delay that doubles each time. A load is skipped while an ad is held, so a new ad loads
 * only after its field is set back to null.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {
    public InterstitialAd mInterstitialAd;
    public RewardedAd mRewardedAd;
    /**
     * Starting retry delay in milliseconds, the unit Timer.schedule uses; both delays return to it
     * on success or resume.
     */
    final long nextTimeInitial = 50;
    /**
     * Current rewarded retry delay, doubled before each retry, so failures wait 100, 200, 400 ms
     * and so on.
     */
    long nextTimeRewarded = nextTimeInitial;
    long nextTimeInterstitial = nextTimeInitial;

    /**
     * Dropping the held ad is what lets the load below get past its null check; the back-off also
     * restarts at 50 ms.
     */
    public void resumeRewarded(Context context) {
        nextTimeRewarded = nextTimeInitial;
        mRewardedAd = null;
        loadRewardedAd(context);
        FirebaseCrashlytics.getInstance().log("AdsManager resumeRewarded");
    }

    public void resumeInterstitial(Context context) {
        nextTimeInterstitial = nextTimeInitial;
        mInterstitialAd = null;
        loadInsterstitialAd(context);
        FirebaseCrashlytics.getInstance().log("AdsManager resumeInterstitial");
    }

    public void loadRewardedAd(Context ctx) {
        FirebaseCrashlytics.getInstance().log("AdsManager loadRewarded");
        // At most one rewarded ad is held; a loaded ad turns this call, and any pending timer
        // retry, into a no-op.
        if (mRewardedAd != null)
            return;
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Timer retries call this from the Timer thread, so posting here keeps the actual load on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(() ->
                RewardedAd.load(ctx, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        FirebaseCrashlytics.getInstance().log("AdsManager loadRewarded fail "+ loadAdError.getMessage());
                        mRewardedAd = null;
                        // Doubled before scheduling, so the first retry already waits 100 ms, not
                        // 50.
                        nextTimeRewarded *= 2;
                        // A new Timer is made for each failure; cancelling it inside run ends its
                        // thread after this single task.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                loadRewardedAd(ctx);
                            }
                        }, nextTimeRewarded);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        FirebaseCrashlytics.getInstance().log("AdsManager loadRewarded loaded");
                        mRewardedAd = rewardedAd;
                        // Reset so that a later run of failures starts again from 50 ms.
                        nextTimeRewarded = nextTimeInitial;
                        Intent intent = new Intent("RewardedLoaded");
                        // Receivers registered for "RewardedLoaded" learn that mRewardedAd is now
                        // set.
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }
                }));
    }

    public void loadInsterstitialAd(Context ctx) {
        FirebaseCrashlytics.getInstance().log("AdsManager loadInterstitial");
        // Same single-ad rule as for rewarded ads.
        if (mInterstitialAd != null)
            return;
        final AdRequest adRequest = new AdRequest.Builder().build();
        new Handler(Looper.getMainLooper()).post(() ->
                InterstitialAd.load(ctx, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        FirebaseCrashlytics.getInstance().log("AdsManager loadInterstitial loaded");
                        mInterstitialAd = interstitialAd;
                        nextTimeInterstitial = nextTimeInitial;
                        Intent intent = new Intent("InterstitialLoaded");
                        // Receivers registered for "InterstitialLoaded" learn that mInterstitialAd
                        // is now set.
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        FirebaseCrashlytics.getInstance().log("AdsManager loadInterstitial fail " + loadAdError.getMessage());
                        mInterstitialAd = null;
                        // Same doubling back-off as for rewarded ads, with its own separate delay.
                        nextTimeInterstitial *= 2;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                loadInsterstitialAd(ctx);
                            }
                        }, nextTimeInterstitial);
                    }
                }));
    }
}
