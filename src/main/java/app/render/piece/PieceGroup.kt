/*
 * Keeps a set of pieces that move, animate and draw as one unit around a shared pivot. bounds
 * unions the pieces' extents, and pivot is the position of a single piece or the centre of that
 * union. To move the group, startAnimation records start and end Motion states and each piece's
 * offset from the pivot, then stepAnimation is called per frame and eases progress with a sine
 * curve and passes it to interpolatePieces. A separate appearing phase moves each piece from
 * fromPositions to toPositions by list index. draw uses fixed-function GL with an additive tint,
 * and drawWithShader sets the same per-piece transforms on a ShaderProgram.
 */
package app.render.piece

import timing.TimeSource
import app.puzzle.AppState
import app.puzzle.BoardSettings
import app.puzzle2.Motion
import app.puzzle2.Piece
import app.render.PieceState
import app.render.ShaderProgram
import app.render.Vec2
import app.support.SharedHolder
import android.opengl.GLES10
import android.opengl.GLES11
import android.opengl.GLES20
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class PieceGroup {
    val pieces                                  = ArrayList<Piece>()
    var animating                               = false
    var appearing                               = false
    var extent                                  = 0f
    /**
     * Grey level added to texture colour in draw, or passed as colour in drawWithShader; 0
     * disables it.
     */
    var tint                                    = 0f
    /**
     * Holds a TimeSource timestamp, not a distance; see clampScroll.
     */
    var scrollOffset                            = 0f
    var anchor: Vec2?                           = null
    
    val startState                              = Motion()
    val endState                                = Motion()
    /**
     * Each piece's offset from the pivot, captured when an animation starts and rotated or added
     * back during interpolation.
     */
    var targetPositions                         = ArrayList<Vec2>()
    /**
     * Must have one entry per piece, matched by index, before appearing is set, or stepAnimation
     * fails with an index error.
     */
    var fromPositions                           = ArrayList<Vec2>()
    var toPositions                             = ArrayList<Vec2>()
    
    fun slideIntoView(
        areaVisibleMax                          : SharedHolder,
    ): Boolean {
        // Nothing to do as soon as one piece lies fully inside the area
        val inside                              = pieces.any { 
            it.bounds().first.x >= areaVisibleMax.first.x && 
            it.bounds().right <= areaVisibleMax.right &&
            it.bounds().first.y >= areaVisibleMax.first.y && 
            it.bounds().bottom <= areaVisibleMax.bottom 
        }
        
        if (inside) return false
        
        val delta                               = Vec2(0, 0)
        
        // Shifts the group's box back toward the area, and the left/top edge wins if both sides
        // overflow; with the area at x 0..100 and the group at -20..30, delta.x is 20.
        if (areaVisibleMax.first.x > bounds().first.x) {
            delta.x                             = areaVisibleMax.first.x - bounds().first.x
        } else if (areaVisibleMax.right < bounds().right) {
            delta.x                             = areaVisibleMax.right - bounds().right
        }
        
        if (areaVisibleMax.first.y > bounds().first.y) {
            delta.y                             = areaVisibleMax.first.y - bounds().first.y
        } else if (areaVisibleMax.bottom < bounds().bottom) {
            delta.y                             = areaVisibleMax.bottom - bounds().bottom
        }
        
        val targetPosition                      = pivot + delta
        // Keeps the first piece's current rotation, so this is a pure 0.2-unit slide with no turn.
        startAnimation(targetPosition, pieces.first().rotation, TimeSource.now(), 0.2f)
        
        return true
    }
    
    fun shouldDraw(
        state                                   : PieceState,
    ) = pieces.size > 1 || state == PieceState.all || state == PieceState.border && pieces.first().state == PieceState.border
        
    fun draw(
        areaVisible                             : SharedHolder,
        state                                   : PieceState,
    ) {
        if (!shouldDraw(state)) return
        
        val overaps                             = overlapsArea(areaVisible)
        
        // GL_ADD in the RGB combiner adds the grey tint to the texture colour, which brightens the
        // pieces; the two calls after the loop restore MODULATE and white.
        if (overaps && tint > 0) {
            GLES10.glColor4f(tint, tint, tint, 1f)
            GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_ADD)
        }
        
        if (overaps) {
            for (piece in pieces) {
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, piece._vertexBuffer)
                GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, piece._texCoordsPieceBuffer)
                // Each translate and rotate is undone in reverse order after the draw, which
                // brings the modelview matrix back without a push or pop.
                GLES10.glTranslatef(piece.position.x, piece.position.y, 0f)
                
                if (piece.rotation != 0f) {
                    GLES10.glRotatef(-piece.rotation, 0f, 0f, 1f)
                }
                
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                
                if (piece.rotation != 0f) {
                    GLES10.glRotatef(piece.rotation, 0f, 0f, 1f)
                }
                
                GLES10.glTranslatef(-piece.position.x, -piece.position.y, 0f)
            }
        }
        
        if (overaps && tint > 0) {
            GLES11.glTexEnvi(GLES10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE)
            GLES10.glColor4f(1f, 1f, 1f, 1f)
        }
    }
    
    fun drawWithShader(
        areaVisible                             : SharedHolder,
        state                                   : PieceState,
        shaderProgram                           : app.render.ShaderProgram,
    ) {
        if (!shouldDraw(state)) return
        
        overlapsArea(areaVisible)
        
        // The tint is applied only when flashEnabled is set; otherwise the colour is all zeros.
        if (tint > 0 && (AppState.settings.puzzleGroups as BoardSettings).flashEnabled) {
            shaderProgram.setColor(tint, tint, tint, 1f)
        } else {
            shaderProgram.setColor(0f, 0f, 0f, 0f)      
        }
        
        // Unlike draw, every piece is drawn whether or not it overlaps the area.
        for (piece in pieces) {
            shaderProgram.setVertexPointer(piece._vertexBuffer)
            shaderProgram.setTextureCoordPointer(piece._texCoordsPieceBuffer)
            shaderProgram.setTransform(
                position                        = Vec2(piece.position.x, piece.position.y),
                rotationDegrees                 = piece.rotation,
                scale                           = Vec2(1f, 1f)
            )
            
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }
    }
    
    fun clampScroll() {
        // Advances the timestamp to now once more than 0.5 units have passed with flashing on; if
        // scrollOffset is 10, it becomes 10.6 at time 10.6.
        if (scrollOffset + 0.5f < TimeSource.now() && (AppState.settings.puzzleGroups as BoardSettings).flashEnabled) {
            scrollOffset                        = TimeSource.now()
        }
    }
    
    fun bounds()                            : SharedHolder {
        // Sentinel values: an empty group yields a box at (10000, 10000) with width and height of
        // -20000.
        var minX                                = 10000f
        var minY                                = 10000f
        var maxX                                = -10000f
        var maxY                                = -10000f
        
        pieces.forEach {
            val pieceBounds                     = it.bounds()
            // Treats the position as the centre and half the bounds' second vector as the half
            // extent; a piece at (50, 50) with (20, 10) covers 40..60 by 45..55.
            minX                                = min(it.position.x - pieceBounds.second.x / 2f, minX)
            minY                                = min(it.position.y - pieceBounds.second.y / 2f, minY)
            maxX                                = max(it.position.x + pieceBounds.second.x / 2f, maxX)
            maxY                                = max(it.position.y + pieceBounds.second.y / 2f, maxY)
        }
        
        return SharedHolder(minX, minY, maxX - minX, maxY - minY)
    }
    
    /**
     * Recomputed on every read, so it moves as the pieces move.
     */
    val pivot                                   : Vec2
        get() = if (pieces.size == 1) pieces.first().position else bounds().center()
    
     
    fun isSettled()                         : Boolean {
        // Only the first piece is checked
        val piece                               = pieces.first()
        // Uses exact float comparisons with no tolerance, so a piece only almost at rest counts as
        // unsettled.
        return piece.rotation == 0f &&
            (piece.position - piece.size).length() == 0f
    }
        
    /**
     * Edges that only touch count as overlapping, because of the >= and <= comparisons.
     */
    fun overlapsArea(
        area                                    : SharedHolder
    ) = pieces.any { p1 -> 
            pieces.any { p2 -> 
                p2.bounds().right >= area.first.x && 
                p2.bounds().first.x <= area.right &&
                p2.bounds().bottom >= area.first.y && 
                p2.bounds().first.y <= area.bottom 
            }
        }
    
    fun isAnimating() = animating || appearing
    
    fun startAnimation(
        newPos                                  : Vec2,
        rotation                                : Float,
        startTime                               : Float,
        duration                                : Float
    ) {
        animating                               = true
        
        startState.time                         = startTime
        // Copies rather than sharing the vector, so later moves of the pieces cannot change the
        // recorded start.
        startState.position                     = Vec2(pivot)
        startState.rotation                     = pieces.first().rotation
        
        endState.time                           = startTime + duration
        endState.position                       = Vec2(newPos)
        endState.rotation                       = rotation
        
        updateTargets()
    }
    
    fun updateTargets() {
        // Must run before any piece moves, since every offset is measured from the same
        // pre-animation pivot.
        targetPositions                         = ArrayList<Vec2>()
        
        pieces.forEach {
            targetPositions.add(it.position - pivot)
        }
    }
    
    fun stepAnimation(
    ): Boolean {
        if (appearing) {
            val elapsedTime1                    = TimeSource.now() - startState.time
            val totalTime1                      = endState.time - startState.time
            // Ease-out: elapsed/total times π/2 goes into sin, so halfway in time gives about
            // 0.707 of the distance.
            var progress1                       = sin((elapsedTime1 / totalTime1) * PI.toFloat() / 2f)
            // Pins progress to exactly 1 at or after the end time; this makes the == 1f finish
            // check reliable and stops sin from curving back down past π/2.
            if(TimeSource.now() >= endState.time) progress1 = 1f
            
            pieces.forEachIndexed { index, piece ->
                if (fromPositions[index] != toPositions[index]) {
                    piece.position              = (toPositions[index] - fromPositions[index]) * progress1 + fromPositions[index]
                }
            }
            
            if(progress1 == 1f) {
                appearing                       = false
                // Returns on this frame, so any pending move animation starts being stepped only
                // on the next call.
                endState.time                   = TimeSource.now() - 0.1f
                
                return true
            }
        }
        
        // A startTime in the future delays the move; a zero duration finishes on the first step
        // because the end time has already passed.
        if (animating && TimeSource.now() >= startState.time) {
            val elapsedTime                     = TimeSource.now() - startState.time
            val totalTime                       = endState.time - startState.time
            var progress                        = sin((elapsedTime / totalTime) * PI.toFloat() / 2f)
            if(TimeSource.now() >= endState.time) progress = 1f
            
            interpolatePieces(progress)
            
            if(progress == 1f) {
                animating                       = false
                endState.time                   = 0f
                // True only on the frame an animation finishes; the caller can use it to react
                // once.
                return true
            }
        }
        return false
    }
    
    fun interpolatePieces(
        progress                                : Float,
    ) {
        pieces.forEachIndexed { index, piece ->
            
            var pos = Vec2(startState.position)
            // Rotation eases like position: from 0 to 90 at progress 0.5 gives 45, passed to
            // rotateAround as -π/4, so each offset orbits the start pivot.
            if(startState.rotation != endState.rotation) {
                val rotationDeltaDegrees        = endState.rotation - startState.rotation
                val rotationDeltaRadians        = rotationDeltaDegrees * progress
                val rotationDegrees             = -(rotationDeltaRadians * 2f * PI.toFloat() / 360f)
                pos                             += targetPositions[index].rotateAround(Vec2(0, 0), rotationDegrees)
                piece.applyRotation(startState.rotation + rotationDeltaRadians)
                if (startState.position == endState.position) {
                    piece.position              = pos
                }
            }
            // Without rotation, pos is still the start pivot, so the offset is added here; for a
            // pivot from (0,0) to (10,0), offset (2,1) and progress 0.5, the piece lands at (7,1).
            if (startState.position != endState.position) {
                piece.position                  = (
                    if (startState.rotation == endState.rotation) {
                        pos + ((endState.position - startState.position) * progress + targetPositions[index])
                    } else {
                        pos + (endState.position - startState.position) * progress
                    }
                )
            }
        }
    }
}
