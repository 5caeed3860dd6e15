/*
 * Stand-in for the old Play Core library (com.google.android.play:core), which is not served here:
 * makes the in-app review manager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
