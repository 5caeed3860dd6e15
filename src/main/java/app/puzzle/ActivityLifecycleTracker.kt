/*
 * Counts started versus stopped activities and ties app-wide sound and saving to activity
 * transitions. onActivityStarted and onActivityStopped keep startedActivities in step, so a value
 * of 0 means no activity is currently started. Each pause saves all state through
 * AppState.pauseSound and pauses the music, and each resume restarts the music when sound is
 * enabled.
 */
package app.puzzle

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.os.Bundle
import app.common.util.AppHelpers

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    @JvmField
    var startedActivities: Int = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppState.logMessage("APPLIFE-onActivityCreated")
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities == 0) {
            AppState.logMessage("APPLIFE-onActivityStarted -> 0")
        } else {
            AppState.logMessage("APPLIFE-onActivityStarted != 0")
        }
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        AppState.logMessage("APPLIFE-onActivityResumed")
        // soundManager is lateinit, so it is checked first; reading it before assignment would
        // throw instead of skipping the music restart.
        if (AppState.hasSoundManager()) {
            val manager = AppState.soundManager
            if ((AppState.settings.gameState as GameState).soundEnabled) {
                val player: MediaPlayer = manager.second as MediaPlayer
                if (!player.isPlaying) {
                    player.start()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        AppState.pauseSound(AppHelpers.getAppContext())

        AppState.logMessage("APPLIFE-onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities == 0) {
            AppState.logMessage("APPLIFE-onActivityStopped ->0")
        } else {
            AppState.logMessage("APPLIFE-onActivityStopped != 0")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        AppState.logMessage("APPLIFE-onActivityDestroyed")
    }
}
