/*
 * Starts InGameActivity through the given result launcher after logging a tag chosen by kind:
 * Prepare_onPlay_launch for kind 0 and YourPuzzles_onRecentClick_launch otherwise; the intent is
 * identical in both branches.
 */
package app.puzzle.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import com.cyrolia.realjigsawpuzzlesfree2.ui.InGameActivity
import app.puzzle.AppState

class GameLauncher(
    val startLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val context: Context,
    val kind: Int
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> {
            AppState.logMessage("Prepare_onPlay_launch")
            startLauncher.launch(Intent(context, InGameActivity::class.java))
        }
        else -> {
            AppState.logMessage("YourPuzzles_onRecentClick_launch")
            startLauncher.launch(Intent(context, InGameActivity::class.java))
        }
    }
}
