/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served here. Logs and recorded exceptions go to android.util.Log instead of a crash server.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }
}
