/*
 * Runs the click callback only while enabled; otherwise taps do nothing.
 */
package app.puzzle.ui2

internal class PlayClickAction(
    private val enabled: Boolean,
    private val onPlayClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            onPlayClick()
        }
    }
}
