package manager

import com.google.firebase.crashlytics.FirebaseCrashlytics

object AppManager {
    /**
     * Adds the message to the crash log.
     */
    fun logMessage(msg: String) {
        FirebaseCrashlytics.getInstance().log(msg)
    }
}
