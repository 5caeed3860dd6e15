/*
 * Handles Google Play task completions in one of two modes chosen by kind. Kind 0 copies
 * remote-config flags into ToggleState and may raise EntitlementState.lastVersionAvailable. Any
 * other kind stores the task result in the holder passed as target. A failed task leaves all state
 * unchanged in both modes.
 */
package app.puzzle

import android.util.Log
import app.config.ConfigHolder
import org.json.JSONException

class TaskCompletionHandler(val target: Any, val kind: Int)
    : com.google.android.gms.tasks.OnCompleteListener<kotlin.Any> {
    override fun onComplete(task: com.google.android.gms.tasks.Task<kotlin.Any>) {
        val source = target
        when (kind) {
            0 -> {
                val remoteConfig: a6.b_2 = source as a6.b_2
                // Nothing is copied on failure, so the ToggleState values loaded earlier remain in
                // effect.
                if (task.isSuccessful()) {
                    val a: ConfigHolder = app.puzzle.AppState.settings
                    val t: app.puzzle.ToggleState = a.toggleState as app.puzzle.ToggleState
                    t.enabled = remoteConfig.a("AndroidInterfaceShadows")
                    t.visible = remoteConfig.a("AndroidLoadHiRes")
                    t.locked = remoteConfig.a("AndroidOpenGL2")
                    t.muted = remoteConfig.a("AndroidPreviewEnabled")
                    Log.d("DEBUG", "*** preview load default: " + t.muted)
                    // locked can stay true only when hinted is already set; otherwise it is forced
                    // to false whatever the config says.
                    if (!t.hinted) {
                        t.locked = false
                    }

                    // Read last_version_android from the activated values, else from the defaults
                    val handler: b6.k = remoteConfig.f
                    val activated: b6.d_2 = handler.c
                    val container: b6.f_2? = activated.c()
                    var fallback: kotlin.Long? = null
                    val v: kotlin.Long?
                    if (container != null) {
                        v = try {
                            container.b.getLong("last_version_android")
                        } catch (e: JSONException) {
                            null
                        }
                    } else {
                        v = null
                    }
                    val ver1: kotlin.Long
                    if (v != null) {
                        handler.a("last_version_android", activated.c())
                        ver1 = v
                    } else {
                        val defaults: b6.f_2? = handler.d.c()
                        if (defaults != null) {
                            try {
                                fallback = defaults.b.getLong("last_version_android")
                            } catch (e: JSONException) {
                            }
                        }
                        // When neither source has the key, the version becomes 0 and so can never
                        // raise the stored value.
                        if (fallback != null) {
                            ver1 = fallback
                        } else {
                            b6.k.b("last_version_android", "Long")
                            ver1 = 0L
                        }
                    }

                    // Check a future version
                    val entitlement: app.puzzle.EntitlementState = a.entitlementState as app.puzzle.EntitlementState
                    // The stored version only grows: with a stored 240, a value of 250 is kept and
                    // 200 is ignored.
                    if (ver1 > entitlement.lastVersionAvailable) {
                        entitlement.lastVersionAvailable = ver1
                        // askUpdate is cleared on every raise except when the new version is
                        // exactly 230.
                        if (230L != ver1) {
                            entitlement.askUpdate = false
                        }
                    }
                }
                return
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val completed: Q.X_2<c5.a_2?> = source as Q.X_2<c5.a_2?>
                if (task.isSuccessful()) {
                    // On success the task result is stored in the holder's value; a failure leaves
                    // the previous value in place.
                    completed.value = task.getResult() as c5.a_2?
                }
                return
            }
        }
    }
}
