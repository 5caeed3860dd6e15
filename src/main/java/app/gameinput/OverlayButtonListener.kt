/*
 * Handles clicks on the overlay buttons, choosing its behavior from the action code given at
 * construction. Code 0 dismisses the options bar, and code 1 flips the piece display between
 * border and all. Any other code refreshes the bar, then starts a show or hide transition on the
 * board's Highlight to match the new preview state. Each transition window is kept as a pair of
 * timestamps on the Highlight, and the shown or hidden result is copied into the muted flag of the
 * shared ToggleState.
 */
package app.gameinput

import android.view.View
import app.puzzle.AppState
import app.puzzle.ToggleState
import app.render.PieceState
import app.render.PreviewState
import app.render.piece.Highlight
import app.time.TimeSource

class OverlayButtonListener(val owner: GameRenderer, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> { owner.gameClass.optionsBar.dismiss(); }

            1 -> {
                val controls = owner.gameClass.optionsBar
                controls.pieceState = if (controls.pieceState == PieceState.border) {
                    PieceState.all
                } else {
                    PieceState.border
                }
            }

            else -> {
                val game = owner.gameClass
                val controls = game.optionsBar
                controls.refresh()
                if (controls.previewState == PreviewState.little) {
                    val highlight = game.pieceAnimator as Highlight
                    var enabled = false
                    if (!highlight.enabled) {
                        highlight.enabled = true
                        enabled = true
                    }
                    if (enabled) {
                        // A hide window still in progress (sizeY in the future) is reversed
                        // part-way. With now 10.0, sizeX 9.6 and sizeY 10.6, offset is 0.4, so
                        // posY becomes 10.4 and posX 9.4. The new one-unit window is then 0.6
                        // along, which is the part the hide had not yet covered.
                        if (highlight.sizeY > TimeSource.now()) {
                            val offset = TimeSource.now() - highlight.sizeX
                            highlight.posY = TimeSource.now() + offset
                            highlight.posX = highlight.posY - 1.0f
                        } else {
                            highlight.posX = TimeSource.now()
                            highlight.posY = TimeSource.now() + 1.0f
                            highlight.sizeX = 0.0f
                            highlight.sizeY = 0.0f
                        }
                    }
                    (AppState.settings.toggleState as ToggleState).muted = true
                    return
                }
                // A preview state that is neither little nor none leaves the Highlight and the
                // muted flag untouched.
                if (controls.previewState == PreviewState.none) {
                    val highlight = game.pieceAnimator as Highlight
                    var flag = false
                    if (highlight.enabled) {
                        highlight.enabled = false
                        flag = true
                    }
                    if (flag) {
                        if (highlight.posY > TimeSource.now()) {
                            val offset = TimeSource.now() - highlight.posX
                            highlight.sizeY = TimeSource.now() + offset
                            highlight.sizeX = highlight.sizeY - 1.0f
                        } else {
                            highlight.sizeX = TimeSource.now()
                            highlight.sizeY = TimeSource.now() + 1.0f
                            highlight.posX = 0.0f
                            highlight.posY = 0.0f
                        }
                    }
                    (AppState.settings.toggleState as ToggleState).muted = false
                    return
                }
            }
        }
    }
}
