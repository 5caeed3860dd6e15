/*
 * Builds shared Compose pieces for the puzzle screens. PlayButton and MessageDialog read
 * AppSettings.current to decide screen width handling and whether shadows are drawn. PlayButton
 * chains sizing, shadow, clip and background modifiers, routes taps through a remembered
 * PlayClickAction, and sizes its label with unscaledFontSize. MessageDialog reuses two PlayButtons
 * that report true or false through one onClick callback.
 */
package app.puzzle.ui2

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.puzzle.effects.coloredShadow
import app.puzzle.settings.AppSettings

object PuzzleScreens {

    /**
     * Draws a rounded, primary-filled tap target. The Boolean color decides whether taps run
     * onPlayClick and whether the label is white or light gray. The Color named modifier tints the
     * shadow.
     */
    @Composable
    fun PlayButton(
        onPlayClick: () -> Unit,
        title: String,
        color: Boolean,
        modifier: Color,
        defaultModifier: Modifier = Modifier,
    ) {
        val settings = AppSettings.current
        val sized = defaultModifier.height(dimensionResource(2131165314))
        // Narrow screens stretch to full width, while wide screens are capped at 500.dp in the
        // next step, so only one sizing rule applies.
        val filled = if (!settings.screen.isWide) {
            sized.then(Modifier.fillMaxWidth())
        } else {
            sized.then(Modifier)
        }
        val limited = if (settings.screen.isWide) {
            filled.then(Modifier.width(500.dp))
        } else {
            filled.then(Modifier)
        }
        // The shadow is added before clip so it is drawn outside the rounded clip; with
        // hideShadows set, the chain passes through unchanged.
        val shadowed = if (!settings.style.hideShadows) {
            limited.then(Modifier.coloredShadow(2.dp, RoundedCornerShape(10), modifier))
        } else {
            limited.then(Modifier)
        }
        // Clip comes before background so the fill takes the rounded corners, and clickable is
        // appended later inside the same clip, which bounds its ripple.
        val background = shadowed
            .clip(RoundedCornerShape(10))
            .background(MaterialTheme.colorScheme.primary)

        // Keyed on onPlayClick and color, the same PlayClickAction is reused across recompositions
        // until either changes, giving clickable a stable callback.
        val actionClick = remember(onPlayClick, color) { PlayClickAction(color, onPlayClick) }

        Box(modifier = background.clickable(onClick = actionClick)) {
            // The font size comes from a dimension resource passed through unscaledFontSize, so
            // the system font scale leaves it unchanged.
            Text(
                text = title,
                modifier = Modifier.align(Alignment.Center),
                color = if (color) Color.White else Color.LightGray,
                fontSize = unscaledFontSize(dimensionResource(2131165310).value.sp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Puts a bold title above caller-supplied content in a Column, with a resource-defined gap
     * under the title.
     */
    @Composable
    fun TitledSection(
        title: String,
        modifier: Modifier,
        content: @Composable () -> Unit,
    ) {
        Column(modifier = modifier) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = dimensionResource(2131166034)),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            content()
        }
    }

    /**
     * Hosts a plain Android View at full width with 4.dp vertical padding; any look it has comes
     * from what defaultModifier adds.
     */
    @Composable
    fun DividerLine(
        defaultModifier: Modifier = Modifier,
    ) {
        AndroidView(
            factory = { context -> View(context) },
            modifier = defaultModifier.fillMaxWidth().padding(vertical = 4.dp),
        )
    }

    /**
     * Shows a 300.dp wide white rounded card. The btn line appears only when btn is not the empty
     * default, and the two buttons call onClick with true and false.
     */
    @Composable
    fun MessageDialog(
        message: String,
        btn: String = "",
        id: Int = 0,
        state: Int = 0,
        onClick: (Boolean) -> Unit,
        modifier: Modifier,
    ) {
        // This uses the same shadow switch as PlayButton, tinted dark gray and placed before the
        // card's clip.
        val shadowed = if (!AppSettings.current.style.hideShadows) {
            modifier.then(Modifier.coloredShadow(2.dp, RoundedCornerShape(10), Color.DarkGray))
        } else {
            modifier.then(Modifier)
        }
        Box(
            modifier = shadowed
                .width(300.dp)
                .clip(RoundedCornerShape(10))
                .background(Color.White)
        ) {
            Column {
                Text(
                    text = message,
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium,
                )
                if (btn != "") {
                    Text(
                        text = btn,
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both buttons pass true, so both always react to taps, and weight(1f) gives
                    // them equal shares of the row.
                    PlayButton(
                        { onClick(true) },
                        stringResource(2132017199),
                        true,
                        MaterialTheme.colorScheme.primary,
                        Modifier.padding(20.dp).weight(1f),
                    )
                    PlayButton(
                        { onClick(false) },
                        stringResource(2132017198),
                        true,
                        MaterialTheme.colorScheme.primary,
                        Modifier.padding(20.dp).weight(1f),
                    )
                }
            }
        }
    }

    // Divides by the user's font scale so the text keeps the given size.
    @Composable
    fun unscaledFontSize(size: TextUnit): TextUnit =
        (size.value / LocalDensity.current.fontScale).sp
}
