/*
 * Stand-in for Play Games Services v2 (com.google.android.gms:play-services-games-v2), which is
 * not served here: logs each unlock and keeps it in the static list "calls" ("unlock <id>"), which
 * a test may read.
 */
package com.google.android.gms.games;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AchievementsClient {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    AchievementsClient() {
    }

    public void unlock(String id) {
        Log.d("AchievementsClient", "unlock " + id);
        calls.add("unlock " + id);
    }
}
