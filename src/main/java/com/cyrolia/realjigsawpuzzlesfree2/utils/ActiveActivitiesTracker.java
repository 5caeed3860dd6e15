/*
 * Counts started activities across the app to detect a return from background: a start while the
 * count is zero reloads both ads from scratch. Each activityStarted call needs a matching
 * activityStopped call, or the count never gets back to zero.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;

public class ActiveActivitiesTracker
{
    private static int sActiveActivities = 0;

    public static void activityStarted(GameClass gc, Context context)
    {
        if(sActiveActivities == 0)
        {//app returns from background
            gc.adsManager.resumeInterstitial(context);
            gc.adsManager.resumeRewarded(context);
            FirebaseCrashlytics.getInstance().log("ActivityTracker resume");
        }
        sActiveActivities++;
    }

    public static void activityStopped(GameClass gc)
    {
        sActiveActivities--;
        FirebaseCrashlytics.getInstance().log("ActivityTracker pause");
    }
}
