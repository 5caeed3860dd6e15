/*
 * Stand-in for the old Play Core library (com.google.android.play:core), which is not served here:
 * the in-app review's ReviewInfo, which carries nothing here.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
