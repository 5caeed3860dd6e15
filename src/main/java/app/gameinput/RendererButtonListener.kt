/*
 * Routes clicks on the renderer's option buttons, which PuzzleRenderer wires with action codes 0,
 * 1 and 2. Code 0 dismisses the options bar, and code 1 toggles pieces between border and all.
 * Code 2 refreshes the bar, then starts a one-unit show or hide window on the board's Highlight to
 * match the new preview state.
 */
package app.gameinput

import android.view.View
import app.render.PieceState
import app.render.PreviewState
import app.render.piece.Highlight
import app.time.TimeSource

class RendererButtonListener(val owner: PuzzleRenderer, val action: Int) : View.OnClickListener {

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
                        // If a hide window is still in progress, the show window is placed so that
                        // its elapsed part equals what the hide had left. With now 10.0, sizeX 9.7
                        // and sizeY 10.7, offset is 0.3, so posY becomes 10.3 and posX 9.3.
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
                    return
                }
                if (controls.previewState == PreviewState.none) {
                    val highlight = game.pieceAnimator as Highlight
                    // Only a Highlight that is currently enabled starts a hide window, so repeated
                    // clicks while hidden leave the timestamps alone.
                    if (highlight.enabled) {
                        highlight.enabled = false
                        // Mirrors the show case with the two timestamp pairs swapped; when no show
                        // window is in progress, the pos pair is zeroed and a fresh window starts
                        // now.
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
                    return
                }
            }
        }
    }
}
