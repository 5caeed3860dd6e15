/*
 * Draws one of four back-button or dialog visuals, chosen by the kind passed to the constructor,
 * with shared instances for each kind kept in the companion. Invoking an instance inside a
 * composition emits only the content for its kind and keeps no state between calls.
 */
package app.puzzle.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider
import app.puzzle.ui3.PuzzleIcons
import com.cyrolia.realjigsawpuzzlesfree2.R

class IconComposable(val kind: Int) {
    companion object {
        /**
         * Shared instances map primary to 0, secondary to 1, dialog to 2 and boxed to 3, which
         * matches the branches of invoke.
         */
        val primary: IconComposable = IconComposable(0)
        val secondary: IconComposable = IconComposable(1)
        val dialog: IconComposable = IconComposable(2)
        val boxed: IconComposable = IconComposable(3)
    }

    @Composable
    operator fun invoke() {
        // Kinds 0 and 1 draw the black and the white arrow drawable at 28 dp, kind 2 draws the
        // dialog text, and kind 3 or any other value draws the vector arrow.
        when (kind) {
            0 -> Image(painterResource(R.drawable.ic_arrow_back_black_24dp), "backIcon",
                Modifier.size(28.dp))
            1 -> Image(painterResource(R.drawable.ic_arrow_back_white_24dp), "backIcon",
                Modifier.size(28.dp))
            // This branch must run inside a dialog: outside one, the parent of LocalView.current
            // is not a DialogWindowProvider and the cast throws ClassCastException.
            2 -> {
                // Removes the dim behind the hosting dialog window
                val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
                dialogWindowProvider.window.setDimAmount(0.0f)
                // The text is clipped to 10 dp rounded corners before the background and padding
                // are applied, so the rounding also covers the padded area.
                Text(stringResource(R.string.privacy_policy_link),
                    Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.Unspecified, RectangleShape)
                        .padding(horizontal = 20.dp, vertical = 40.dp)
                )
            }
            else -> Icon(PuzzleIcons.backArrow(), "backIcon",
                Modifier.padding(3.dp).size(24.dp), Color.Unspecified)
        }
    }
}
