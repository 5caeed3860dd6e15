/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not served
 * here: one local player. Once signed in (silentSignIn), getLastSignedInAccount returns its
 * account. Like the real one, the signed-in state is kept in the app's storage (shared preferences
 * "google_sign_in_stand_in"), so it starts signed out on a fresh install.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String PREFERENCES = "google_sign_in_stand_in";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        boolean signedIn = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_SIGNED_IN, false);
        return signedIn ? LOCAL_PLAYER : null;
    }

    /**
     * The result of the sign-in screen: the local player's account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forResult(LOCAL_PLAYER);
    }

    static GoogleSignInAccount signIn(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SIGNED_IN, true).apply();
        return LOCAL_PLAYER;
    }
}
