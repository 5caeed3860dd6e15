/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not served
 * here: silentSignIn signs the local player in at once and returns a completed Task (the real
 * com.google.android.gms.tasks one) holding the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.forResult(GoogleSignIn.signIn(context));
    }

    /**
     * There is no sign-in screen here; the intent names the real one's action and nothing
     * answers it.
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
