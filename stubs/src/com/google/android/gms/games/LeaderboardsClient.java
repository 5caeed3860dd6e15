/*
 * Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2), which is
 * not served here: logs each score and keeps it in the static list "calls" ("submitScore <id>
 * <score>"), which a test may read.
 */
package com.google.android.gms.games;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderboardsClient {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Log.d("LeaderboardsClient", "submitScore " + leaderboardId + " " + score);
        calls.add("submitScore " + leaderboardId + " " + score);
    }
}
