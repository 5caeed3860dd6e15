/*
 * Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2), which is
 * not served here: hands out the achievements and leaderboards clients, which log what they are
 * given.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
