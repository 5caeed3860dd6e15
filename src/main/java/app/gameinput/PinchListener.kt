/*
 * Scale-gesture listener that turns pinches into pinchGesture events on the active renderer's
 * eventQueue. It uses a Sprite in game mode and a TouchEvent otherwise. Focus points get the same
 * y flip as touches. Events are queued under queueLock, and only while the renderer is ready. A
 * gesture sends began with scale 1, then changed with the running product of scales, then ended
 * with zero vectors.
 */
package app.gameinput

import app.render.TouchPhase
import app.render.TouchType
import app.render.Vec2
import app.render.Sprite
import app.render.TouchEvent
import app.puzzle.PuzzleDefaults
import android.view.ScaleGestureDetector

class PinchListener(val view: GameView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    /**
     * Running product of the per-event scale steps in the current gesture; it is reset to 1 when
     * the gesture ends.
     */
    var scaleFactor = 1.0f

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaleFactor = detector.scaleFactor
        if (view.gameMode) {
            val state = view.touchState!!
            val focus = Vec2(detector.focusX, PuzzleDefaults.maxSize.y - detector.focusY)
            if (state.ready) {
                val event = Sprite(TouchType.pinchGesture, focus, state.gameClass.toBoardPoint(focus), TouchPhase.began, 1f, 0)
                synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event) }
            }
        } else {
            val renderer = view.binding!!
            val focus = Vec2(detector.focusX, PuzzleDefaults.maxSize.y - detector.focusY)
            if (renderer.ready) {
                val event = TouchEvent(TouchType.pinchGesture, focus, renderer.gameClass.toBoardPoint(focus), TouchPhase.began, 1f)
                synchronized(renderer.gameClass.queueLock) { renderer.gameClass.eventQueue.add(event) }
            }
        }
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Because onScale returns true, the detector restarts its factor on each event, so the
        // steps have to be multiplied here: steps of 1.1 then 1.2 give 1.32.
        scaleFactor *= detector.scaleFactor
        if (view.gameMode) {
            val state = view.touchState!!
            val currentScale = scaleFactor
            val focus = Vec2(detector.focusX, PuzzleDefaults.maxSize.y - detector.focusY)
            if (state.ready) {
                val event = Sprite(TouchType.pinchGesture, focus, state.gameClass.toBoardPoint(focus), TouchPhase.changed, currentScale, 0)
                synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event) }
            }
        } else {
            val renderer = view.binding!!
            val currentScale = scaleFactor
            val focus = Vec2(detector.focusX, PuzzleDefaults.maxSize.y - detector.focusY)
            if (renderer.ready) {
                val event = TouchEvent(TouchType.pinchGesture, focus, renderer.gameClass.toBoardPoint(focus), TouchPhase.changed, currentScale)
                synchronized(renderer.gameClass.queueLock) { renderer.gameClass.eventQueue.add(event) }
            }
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        scaleFactor = 1.0f
        if (view.gameMode) {
            val state = view.touchState!!
            if (state.ready) {
                // The end event carries no position, only the ended phase and a neutral scale of
                // 1.
                val event = Sprite(TouchType.pinchGesture, Vec2(), Vec2(), TouchPhase.ended, 1f, 0)
                synchronized(state.gameClass.queueLock) { state.gameClass.eventQueue.add(event) }
            }
        } else {
            val renderer = view.binding!!
            if (renderer.ready) {
                val event = TouchEvent(TouchType.pinchGesture, Vec2(), Vec2(), TouchPhase.ended, 1f)
                synchronized(renderer.gameClass.queueLock) { renderer.gameClass.eventQueue.add(event) }
            }
        }
    }
}
