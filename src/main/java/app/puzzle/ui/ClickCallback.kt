/*
 * Wraps a no-argument callback as a one-argument function whose kind decides when the callback
 * runs.
 */
package app.puzzle.ui

import android.app.Activity
import androidx.activity.result.ActivityResult

class ClickCallback(private val callback: () -> Unit, private val kind: Int) : (Any) -> Any {
    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                callback()
                return Unit
            }
        }
        // Any kind other than 0 expects an ActivityResult, and any other input throws
        // ClassCastException.
        if ((p1 as ActivityResult).resultCode == Activity.RESULT_OK) {
            callback()
        }
        return Unit
    }
}
