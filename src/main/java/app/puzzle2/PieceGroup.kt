/*
 * Moves, rotates and draws a set of joined puzzle pieces as one unit. A move is set up by
 * startMove (directly or through moveBy and keepInView), which records start and target Motion and
 * captures each piece's offset from the group centre into pieceOffsets. advanceAnimation, called
 * each frame, eases progress with a quarter sine and hands it to interpolate to reposition and
 * rotate the pieces; a separate returning animation blends pieces from startOffsets to endOffsets.
 * Fixed-function GL drawing goes through draw and drawMoving, shader drawing through drawShaded,
 * all filtered by isPieceStateVisible. The last piece in the list supplies the group's rotation
 * and material.
 */
package app.puzzle2

import android.opengl.GLES10
import android.opengl.GLES11
import android.opengl.GLES20
import app.puzzle.AppState
import app.render.AnimationConfig
import app.render.PieceState
import app.render.ShaderProgram
import app.render.Vector2
import app.support.SharedHolder
import app.texture.TextureManager
import app.time.TimeSource
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

internal class PieceGroup {
    /**
     * Subtracted from every piece position in applyOffset.
     */
    var scale: Vector2? = null
    /**
     * Order matters: the last piece supplies rotation and material, and drawMoving anchors the
     * layout on the first.
     */
    val pieces = ArrayList<TileSprite>()
    /**
     * Flash tint strength; any value above zero tints draw and drawShaded when flashing is enabled
     * in settings.
     */
    var alpha = 0F
    val fromState = Motion()
    val targetState = Motion()

    /**
     * Each piece's position minus the group centre, captured by updateOffsets; needs one entry per
     * piece before interpolate, applyOffset or drawMoving runs.
     */
    var pieceOffsets = ArrayList<Vector2>()
    /**
     * Absolute start and end positions per piece for the returning animation; a piece whose two
     * entries are equal is left where it is.
     */
    var startOffsets = ArrayList<Vector2>()
    var endOffsets = ArrayList<Vector2>()
    var progress = 0F
    var moving = false
    var returning = false

    /**
     * If no piece centre lies at least 32 units inside the area, computes a shift so the padded
     * bounds overlap the nearest area edge by 64 and starts an animated move. Example: area left
     * edge 0 and group right edge -100 give an x shift of 0 - (-100) + 64 = 164. Returns true only
     * when a move was started.
     */
    fun keepInView(areaVisibleMax: SharedHolder): Boolean {
        val overlap = 64f

        if (!this.intersects(areaVisibleMax, 32f)) {
            val target = Vector2(0, 0)
            if (areaVisibleMax.first.x > this.getBounds().getRight() - overlap) {
                target.x = areaVisibleMax.first.x - this.getBounds().getRight() + overlap
            } else if (areaVisibleMax.getRight() < this.getBounds().first.x + overlap) {
                target.x = areaVisibleMax.getRight() - this.getBounds().first.x - overlap
            }

            if (areaVisibleMax.first.y > this.getBounds().getBottom() - overlap) {
                target.y = areaVisibleMax.first.y - this.getBounds().getBottom() + overlap
            } else if (areaVisibleMax.getBottom() < this.getBounds().first.y + overlap) {
                target.y = areaVisibleMax.getBottom() - this.getBounds().first.y - overlap
            }

            this.moveBy(target, true)
            return true
        }

        return false
    }

    /**
     * Groups of more than one piece always pass. A single piece passes for all, and otherwise by
     * its material: a border filter accepts border and corner pieces, any other filter accepts
     * only corner pieces.
     */
    fun isPieceStateVisible(pieceState: PieceState): Boolean {
        if (this.pieces.size > 1) {
            return true
        } else if (pieceState === PieceState.all) {
            return true
        } else if (pieceState === PieceState.border && this.pieces.last().material === PieceState.border) {
            return true
        } else {
            return this.pieces.last().material === PieceState.corner
        }
    }

    fun draw(
        areaVisible: SharedHolder,
        pieceState: PieceState,
        force: Boolean,
        textureManager: TextureManager,
    ) {
        if (!this.isPieceStateVisible(pieceState)) {
            return
        }

        // Culled unless some piece centre lies within the area grown by 50 units; force skips the
        // culling.
        if (!this.intersects(areaVisible, -50f) && !force) {
            return
        }

        // The tint changes the texture environment before the loop and the matching block after it
        // restores it, so later drawing is not tinted; both test the same condition.
        if (this.alpha > 0f && AppState.settings.boardSettings.flashEnabled) {
            textureManager.selectTextureUnit(33984, true)
            GLES10.glColor4f(this.alpha, this.alpha, this.alpha, 1f)
            GLES11.glTexEnvi(8960, 34161, 260)
        }

        for (piece in this.pieces) {
            piece.draw(piece.position, 1f, textureManager)
        }

        if (this.alpha > 0f && AppState.settings.boardSettings.flashEnabled) {
            GLES11.glTexEnvi(8960, 34161, 8448)
            GLES10.glColor4f(1f, 1f, 1f, 1f)
        }
    }

    /**
     * With onlyTop only the last piece is drawn. Otherwise the first piece lands on newPosition
     * and each other piece keeps its offset from it scaled by amount: offsets (0,0) and (64,0)
     * with amount 0.5 put the second piece 32 units right.
     */
    fun drawMoving(
        newPosition: Vector2,
        amount: Float,
        onlyTop: Boolean,
        highlight: Boolean,
        highlightAmount: Float,
        textureManager: TextureManager?,
        pieceState: PieceState
    ) {
        if (this.isPieceStateVisible(pieceState)) {
            if (onlyTop) {
                this.pieces.last().draw(newPosition, amount, textureManager)
            } else {
                for ((index, piece) in pieces.withIndex()) {
                    // Highlighted pieces other than the first fade between 0.4 and 1 alpha;
                    // highlightAmount 0.5 gives 0.7.
                    if (index != 0 && highlight) {
                        GLES10.glColor4f(1f, 1f, 1f, 0.4f + highlightAmount * 0.6f)
                    } else {
                        GLES10.glColor4f(1f, 1f, 1f, 1f)
                    }
                    piece.draw(
                        newPosition.plus((this.pieceOffsets[index].minus(this.pieceOffsets[0])).times(amount)),
                        amount,
                        textureManager
                    )
                }
                // Resets the colour so later draws are not faded.
                GLES10.glColor4f(1f, 1f, 1f, 1f)
            }
        }
    }

    /**
     * Sets the tint colour (all zeros when not flashing), then for each piece binds texture, mask
     * and, with 3D pieces on, shine coordinates, applies its position and rotation at unit scale
     * and draws.
     */
    fun drawShaded(
        areaVisible: SharedHolder,
        pieceState: PieceState,
        shaderProgram: ShaderProgram,
    ) {
        if (!this.isPieceStateVisible(pieceState)) {
            return
        }

        val visible = this.intersects(areaVisible, -50f)
        if (this.alpha > 0f && AppState.settings.boardSettings.flashEnabled) {
            shaderProgram.setColor(this.alpha, this.alpha, this.alpha, 1f)
        } else {
            shaderProgram.setColor(0f, 0f, 0f, 0f)
        }

        for (piece in pieces) {
            val textureBufferHandle = piece.textureBuffer
            shaderProgram.setTextureCoordPointer(textureBufferHandle)

            val maskBufferHandle = piece.maskBuffer
            // Two floats per vertex, so the stride is 8 bytes.
            GLES20.glVertexAttribPointer(
                shaderProgram.maskCoords,
                2,
                GLES20.GL_FLOAT,
                false,
                2 * Float.SIZE_BYTES,
                maskBufferHandle
            )

            if(AppState.settings.boardSettings.pieces3DEnabled) {
                val shineBufferHandle = piece.shineBuffer
                GLES20.glVertexAttribPointer(
                    shaderProgram.shineCoords,
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    2 * Float.SIZE_BYTES,
                    shineBufferHandle
                )
            }

            shaderProgram.setTransform(
                position = Vector2(piece.position.x, piece.position.y),
                rotation = piece.rotation,
                scale = Vector2(1f, 1f)
            )
            // Twelve vertices make four triangles per piece, so each bound buffer must hold that
            // many.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 2 * 3 + 2 * 3)
        }
    }

    /**
     * Jumps progress to the current time only when more than 0.5 time units have passed since it
     * was last set, and only while flashing is enabled.
     */
    fun updateProgress() {
        val nextProgress = this.progress + 0.5f
        AnimationConfig.speed
        if (nextProgress < TimeSource.now() && AppState.settings.boardSettings.flashEnabled) {
            this.progress = TimeSource.now()
        }
    }

    /**
     * Returns the box around the piece centres, padded 32 units on every side, as origin and size.
     * Example: centres at x 100 and 164 give left 68 and width 128. With no pieces the sentinels
     * stay and the width comes out negative.
     */
    fun getBounds(): SharedHolder {
        var maxX = -10000f
        var maxY = -10000f
        var minX = 10000f
        var minY = 10000f

        for (piece in pieces) {
            minX = min(piece.position.x, minX)
            minY = min(piece.position.y, minY)
            maxX = max(piece.position.x, maxX)
            maxY = max(piece.position.y, maxY)
        }

        return SharedHolder(
            minX - 32f,
            minY - 32f,
            maxX + 32f - (minX - 32f),
            maxY + 32f - (minY - 32f)
        )
    }

    /**
     * Padding is symmetric, so for several pieces the box centre equals the centre of the piece
     * positions.
     */
    fun getCenter(): Vector2 {
        return if (pieces.size == 1) {
            pieces.last().position
        } else {
            this.getBounds().center()
        }
    }

    /**
     * Reads list[0] as columns and list[1] as rows. Only the last piece is checked: it must be
     * unrotated and sit exactly on its target, with no tolerance.
     */
    fun isPlacementValid(list: MutableList<Int>, areaVisibleMax: SharedHolder): Boolean {
        val piece = this.pieces.last()
        if (piece.rotation != 0f) {
            return false
        }

        val columns = list[0]
        val rows = list[1]

        // Target position of the piece's grid cell on a board centred in the visible area.
        val centerPos = Vector2(
            (piece.gridX + 0.5f - columns * 0.5f) * 64f + areaVisibleMax.center().x,
            (rows / 2f - piece.gridY - 0.5f) * 64f + areaVisibleMax.center().y
        )

        // Example: 4 columns and gridX 0 put the target (0.5 - 2) * 64 = -96 units from the area
        // centre in x.
        return piece.position.minus(centerPos).length() == 0f
    }

    /**
     * True when at least one piece centre lies inside the rectangle shrunk by extend on every
     * side; a negative extend grows it. Only centres are tested, not piece extents.
     */
    private fun intersects(groupBounds: SharedHolder, extend: Float): Boolean {
        for (piece in pieces) {
            if (piece.position.x - extend < groupBounds.first.x ||
                piece.position.x + extend > groupBounds.first.x + groupBounds.second.x
            ) {
                continue
            } else if (piece.position.y - extend < groupBounds.first.y ||
                piece.position.y + extend > groupBounds.first.y + groupBounds.second.y
            ) {
                continue
            } else {
                return true
            }
        }

        return false
    }

    fun isAnimating(): Boolean {
        if (this.moving) {
            return true
        }

        if (this.returning) {
            return true
        }

        return false
    }

    /**
     * With animate, records the current centre and last-piece rotation as the start, newPos and
     * rotation as the target, over startTime to startTime + duration, for advanceAnimation to
     * play. Without it, times stay untouched and interpolate(1f) snaps the pieces to the target.
     */
    fun startMove(newPos: Vector2, rotation: Float, startTime: Float, duration: Float, animate: Boolean) {
        if (animate) {
            this.moving = true

            val f = this.fromState
            val t = this.targetState

            f.time = startTime
            f.position = Vector2(this.getCenter())
            f.rotation = this.pieces.last().rotation

            t.time = startTime + duration
            t.position = Vector2(newPos)
            t.rotation = rotation

            // Offsets must be taken before any piece moves, because interpolate adds them back
            // onto the centre.
            this.updateOffsets()
        } else {
            val f = this.fromState
            val t = this.targetState

            f.position = this.getCenter()
            f.rotation = this.pieces.last().rotation

            t.position = Vector2(newPos)
            t.rotation = rotation

            this.updateOffsets()
            this.interpolate(1f)
        }
    }

    /**
     * Shifts the centre by delta over 0.2 time units from now, keeping the current rotation.
     */
    fun moveBy(delta: Vector2, animate: Boolean) {
        val target = this.getCenter().plus(delta)
        val rotation = this.pieces.last().rotation
        AnimationConfig.speed
        this.startMove(
            target,
            rotation,
            TimeSource.now(),
            0.2f,
            animate
        )
    }

    /**
     * getCenter is recomputed per piece, but nothing moves here, so every offset uses the same
     * centre.
     */
    private fun updateOffsets() {
        this.pieceOffsets = ArrayList<Vector2>()

        for (piece in pieces) {
            this.pieceOffsets.add(piece.position.minus(this.getCenter()))
        }
    }

    /**
     * Puts every piece at the start centre plus its offset, shifted by point minus scale.
     */
    fun applyOffset(point: Vector2) {
        for (index in pieces.indices) {
            val sprite = this.pieces[index]
            sprite.position = (fromState.position.plus(this.pieceOffsets[index]))
                .plus(point).minus(this.scale)
        }
    }

    /**
     * Returns true only on the frame a return or move finishes. Both ease with sin(elapsed /
     * duration * π / 2), forced to 1 at the end time: with duration 0.2 and 0.1 elapsed, progress
     * is sin(π/4) ≈ 0.71. A finishing return exits before the move step runs that frame.
     */
    fun advanceAnimation(): Boolean {
        if (this.returning) {
            val speed = AnimationConfig.speed
            val f = this.fromState
            val t = this.targetState

            var progress = sin((TimeSource.now() - f.time) / (t.time - f.time) * PI.toFloat() / 2f)
            if (TimeSource.now() >= t.time) {
                progress = 1f
            }

            for (index in pieces.indices) {
                val piece = this.pieces[index]

                if (this.startOffsets[index] != this.endOffsets[index]) {
                    // Linear blend from start to end position by progress.
                    piece.position = ((this.endOffsets[index].minus(this.startOffsets[index])).times(progress))
                        .plus(this.startOffsets[index])
                }
            }

            if (progress == 1f) {
                this.returning = false
                AnimationConfig.speed
                t.time = TimeSource.now() - 0.1f
                return true
            }
        }

        if (this.moving) {
            val speed = AnimationConfig.speed
            val f = this.fromState
            val t = this.targetState

            // A move whose start time is still ahead does nothing yet.
            if (TimeSource.now() >= f.time) {
                var progress = sin((TimeSource.now() - f.time) / (t.time - f.time) * PI.toFloat() / 2f)
                if (TimeSource.now() >= t.time) {
                    progress = 1f
                }

                this.interpolate(progress)
                if (progress == 1f) {
                    this.moving = false
                    t.time = 0f
                    return true
                }
            }
        }

        return false
    }

    /**
     * Starts each piece from the start centre. When rotation changes, the offset is rotated about
     * the origin by the eased angle turned from degrees into negated radians, and the piece
     * rotation follows. With a changed centre the translation times progress is added. Without
     * rotation: start + (target − start) × progress + offset, so (0,0) to (100,0) with offset
     * (64,0) at 0.5 gives (114,0). If neither changes, nothing is set.
     */
    private fun interpolate(progress: Float) {
        for (index in pieces.indices) {
            var sprite = this.pieces[index]

            var position = Vector2(this.fromState.position)
            if (this.fromState.rotation != this.targetState.rotation) {
                val rotation = (this.targetState.rotation - this.fromState.rotation) * progress
                position = position.plus(
                    (this.pieceOffsets[index]).rotateAround(
                        vector = Vector2(0, 0),
                        degree = -(rotation * 2f * PI.toFloat()) / 360f
                    )
                )
                sprite.rotation = (this.fromState.rotation + rotation)
                if (this.fromState.position == this.targetState.position) {
                    sprite.position = position
                }
            }

            if (this.fromState.position != this.targetState.position) {
                if (this.fromState.rotation == this.targetState.rotation) {
                    sprite.position = position.plus(
                        (this.targetState.position.minus(this.fromState.position))
                            .times(progress)
                            .plus(this.pieceOffsets[index])
                    )
                } else {
                    sprite.position = position.plus((this.targetState.position.minus(this.fromState.position)).times(progress))
                }
            }
        }
    }
}
