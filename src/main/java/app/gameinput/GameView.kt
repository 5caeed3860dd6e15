/*
 * Surface view that sends touch input to one of two renderers, chosen by gameMode. In game mode,
 * single-pointer actions have y flipped to a bottom origin. Each is then either queued as a Sprite
 * event under queueLock or recorded as a pending snapshot on the PuzzleRenderer. Otherwise the raw
 * MotionEvent goes to the GameRenderer. Every event then reaches scaleDetector for pinch handling.
 */
package app.gameinput

import app.board.PuzzleBoard
import app.common.util.AppHelpers
import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import app.render.TouchPhase
import app.render.TouchType
import app.render.Vec2
import app.render.Sprite
import app.common.util.TimeSource
import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.Button
import kotlin.math.sqrt

class GameView(context: Context) : GLSurfaceView(context) {

    var binding: GameRenderer? = null
    var touchState: PuzzleRenderer? = null
    /**
     * Must be assigned before the first touch arrives, because onTouchEvent always forwards to it.
     */
    lateinit var scaleDetector: ScaleGestureDetector
    var gameMode = false

    /**
     * Saves only when the active renderer reports ready. Each mode casts its board to a different
     * PuzzleBoard type and takes the Context from the options bar's button.
     */
    fun dispatchAction() {
        if (gameMode) {
            if (touchState!!.ready) {
                val board = touchState!!.gameClass.board as PuzzleBoard
                val buttonContext = (touchState!!.gameClass.optionsBar.button as Button).context
                board.savePuzzle(buttonContext, AppHelpers.getSavedGame(), AppState.puzzleIndex)
            }
        } else if (binding!!.ready) {
            val board = binding!!.gameClass.board as app.puzzle2.PuzzleBoard
            val buttonContext = (binding!!.gameClass.optionsBar.button as Button).context
            board.saveProgress(buttonContext, AppHelpers.getSavedGame(), AppState.puzzleIndex)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gameMode) {
            val state = touchState!!
            if (state.ready) {
                // Flips y so the origin is at the bottom: with a maxSize.y of 1000, a touch at y
                // 300 becomes 700.
                val point = Vec2(event.x, PuzzleDefaults.maxSize.y - event.y)
                when (event.action and MotionEvent.ACTION_MASK) {
                    // On a completed puzzle, the press point and a deadline 0.2 time units ahead
                    // are kept in viewport and scale, so the release can be tested as a tap. Every
                    // press also requests a mode 0 snapshot at the contact point.
                    MotionEvent.ACTION_DOWN -> {
                        if (AppHelpers.isPuzzleCompleted()) {
                            state.viewport = point
                            state.scale = TimeSource.currentTime() + 0.2f
                        }
                        state.snapshotPending = true
                        state.contactPoint.x = point.x
                        state.contactPoint.y = point.y
                        state.mode = 0
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val event2 = Sprite(TouchType.touchMoved, point, state.gameClass.toBoardPoint(point), TouchPhase.began, 1f, 0)
                        synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event2) }
                    }

                    // Take a press at (100, 200) and a release at (106, 208). The distance is
                    // exactly 10, which is not below the limit, so a touchEnded event is queued
                    // instead of a tap.
                    MotionEvent.ACTION_UP -> {
                        // A short tap close to the press point is handled as a tap, not as a touch end
                        if (AppHelpers.isPuzzleCompleted() &&
                            TimeSource.currentTime() < state.scale &&
                            sqrt(((point.x - state.viewport.x) * (point.x - state.viewport.x) + (point.y - state.viewport.y) * (point.y - state.viewport.y)).toDouble()).toFloat() < 10.0f
                        ) {
                            state.snapshotPending = true
                            state.contactPoint.x = point.x
                            state.contactPoint.y = point.y
                            state.mode = 1
                            // Returning here skips the touchEnded event, so a tap never reaches
                            // the queue as a release.
                            return scaleDetector.onTouchEvent(event)
                        }
                        val event2 = Sprite(TouchType.touchEnded, point, state.gameClass.toBoardPoint(point), TouchPhase.began, 1f, 0)
                        synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event2) }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        val event2 = Sprite(TouchType.touchCancelled, point, state.gameClass.toBoardPoint(point), TouchPhase.began, 1f, 0)
                        synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event2) }
                    }
                }
            }
        } else {
            binding!!.handleTouch(event)
        }
        return scaleDetector.onTouchEvent(event)
    }
}
