/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth), which is not served
 * here: the account of the local player. The app reads nothing from it.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
