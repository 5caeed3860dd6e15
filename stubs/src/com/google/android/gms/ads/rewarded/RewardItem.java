/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served
 * here: the reward of a rewarded ad. The app reads nothing from it.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
