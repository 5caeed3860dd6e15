/*
 * Stand-in for the old Play Core library (com.google.android.play:core), which is not served here:
 * the in-app review. Requesting gives a ReviewInfo; launching shows nothing and completes. Each
 * call is logged and kept in the static list "calls" ("requestReviewFlow", "launchReviewFlow"),
 * which a test may read.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewManager {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.d("ReviewManager", "requestReviewFlow");
        calls.add("requestReviewFlow");
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "launchReviewFlow");
        calls.add("launchReviewFlow");
        return new Task<>(null);
    }
}
