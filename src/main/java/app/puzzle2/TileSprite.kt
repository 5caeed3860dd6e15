/*
 * Builds and draws one puzzle tile as four triangles, one per side, meeting at the centre of its
 * grid cell. buildBuffers must run before draw: from the cell, the grid size and the four side
 * values in state, it fills three coordinate arrays, one for the image, one for a mask region per
 * side and one for a shine region per side. draw binds these arrays to two or four texture units
 * and draws the 12 vertices under the inherited rotation and a caller-given position and scale.
 * serialize writes the sides, cell, rotation and position as tagged text.
 */
package app.puzzle2

import android.opengl.GLES10
import app.puzzle.AppState
import app.render.PieceState
import app.render.TileState
import app.render.Vector2
import graphics.TextureManager
import buffers.BufferUtils
import java.nio.ByteBuffer
import java.nio.FloatBuffer

class TileSprite : Piece() {
    
    var slotIndex = 0
    /**
     * Side values in top, right, bottom, left order, used by both buildBuffers and serialize.
     */
    var state = TileState()
    var material = PieceState()
    var gridX = 0
    var gridY = 0
    
    lateinit var textureBuffer: FloatBuffer
    lateinit var maskBuffer: FloatBuffer
    lateinit var shineBuffer: FloatBuffer
    
    /**
     * Coordinates span 0..1 over the whole image, with rows dividing x and columns dividing y.
     * Each outer corner reaches 18/64 of a cell past the cell, so with rows 4 a cell is 0.25 wide
     * and the corners extend 0.0703125 beyond it.
     */
    fun buildBuffers(x: Float, y: Float, rows: Int, columns: Int) {
        val xSize = 1f / rows
        val above = xSize * 18f / 64f
        val ySize = 1f / columns
        val below = ySize * 18f / 64f
        var aboveYFix = 0f
        // On a square grid, y is shifted by a quarter of the column count in cells and then
        // compressed to two thirds.
        if (rows == columns) {
            aboveYFix = columns * 0.25f
        }
        val yScale = if (rows == columns) {
            2f / 3f
        } else {
            1f
        }
        // Four triangles, one per side, all meeting at the tile centre
        val positions = arrayListOf<Float>()
        // Triangles come in the same order as the side loop below: low-y edge, high x, high y, low
        // x, each given as outer corner, outer corner, centre.
        positions += (x + 1f) * xSize + above
        positions += ((y + aboveYFix) * ySize - below) * yScale
        positions += x * xSize - above
        positions += ((y + aboveYFix) * ySize - below) * yScale
        positions += (x + 0.5f) * xSize
        positions += (y + aboveYFix + 0.5f) * ySize * yScale
        positions += (x + 1f) * xSize + above
        positions += ((y + aboveYFix + 1f) * ySize + below) * yScale
        positions += (x + 1f) * xSize + above
        positions += ((y + aboveYFix) * ySize - below) * yScale
        positions += (x + 0.5f) * xSize
        positions += (y + aboveYFix + 0.5f) * ySize * yScale
        positions += x * xSize - above
        positions += ((y + aboveYFix + 1f) * ySize + below) * yScale
        positions += (x + 1f) * xSize + above
        positions += ((y + aboveYFix + 1f) * ySize + below) * yScale
        positions += (x + 0.5f) * xSize
        positions += (y + aboveYFix + 0.5f) * ySize * yScale
        positions += x * xSize - above
        positions += ((y + aboveYFix) * ySize - below) * yScale
        positions += x * xSize - above
        positions += ((y + aboveYFix + 1f) * ySize + below) * yScale
        positions += (x + 0.5f) * xSize
        positions += (y + aboveYFix + 0.5f) * ySize * yScale
        val extraPositions = arrayListOf<Float>()
        val extraCoords = arrayListOf<Float>()
        val offsets = listOf(
            Vector2(0.0f, 0.0f),
            Vector2(0.5f, 0.0f),
            Vector2(0.0f, 0.5f),
            Vector2(0.5f, 0.5f)
        )
        val stampRange = 0..3
        
        // Mask and shine coordinates for each side's triangle
        for (i in stampRange) {
            val v = when (i) {
                0 -> state.top
                1 -> state.right
                2 -> state.bottom
                else -> state.left
            }
            // For example, side value 5 on side 1 gives (5 + 3) % 4 = 0, which selects the zero
            // quarter offset, with col 1, row 1 and large 0.
            val flippedIndex = (v + (4 - i) % 4) % 4
            val col = (v % 4).toFloat()
            val row = (v / 4 % 2).toFloat()
            val large = (v / 8).toFloat()
            val xo = offsets[flippedIndex].x
            val yo = offsets[flippedIndex].y
            // col picks which edge of the mask cell at (row, large) pairs with that cell's centre,
            // in the same winding as the tile's triangles: 0 is low y, 1 is high x, 2 is high y
            // and any other value is low x. Mask values are in halves and shine values in quarters
            // plus the quarter offset, so side values 0 to 15 keep both within 0..1.
            if (col == 0.0f) {
                extraPositions += (row + 1.0f) / 2.0f
                extraPositions += (large + 0.0f) / 2.0f
                extraPositions += (row + 0.0f) / 2.0f
                extraPositions += (large + 0.0f) / 2.0f
                extraPositions += (row + 0.5f) / 2.0f
                extraPositions += (large + 0.5f) / 2.0f
                extraCoords += (row + 1.0f) / 4.0f + xo
                extraCoords += (large + 0.0f) / 4.0f + yo
                extraCoords += (row + 0.0f) / 4.0f + xo
                extraCoords += (large + 0.0f) / 4.0f + yo
                extraCoords += (row + 0.5f) / 4.0f + xo
                extraCoords += (large + 0.5f) / 4.0f + yo
                continue
            }
            // For side value 5 this gives mask points (1, 0.5), (1, 0), (0.75, 0.25) and shine
            // points (0.5, 0.25), (0.5, 0), (0.375, 0.125).
            if (col == 1.0f) {
                extraPositions += (row + 1.0f) / 2.0f
                extraPositions += (large + 1.0f) / 2.0f
                extraPositions += (row + 1.0f) / 2.0f
                extraPositions += (large + 0.0f) / 2.0f
                extraPositions += (row + 0.5f) / 2.0f
                extraPositions += (large + 0.5f) / 2.0f
                extraCoords += (row + 1.0f) / 4.0f + xo
                extraCoords += (large + 1.0f) / 4.0f + yo
                extraCoords += (row + 1.0f) / 4.0f + xo
                extraCoords += (large + 0.0f) / 4.0f + yo
                extraCoords += (row + 0.5f) / 4.0f + xo
                extraCoords += (large + 0.5f) / 4.0f + yo
                continue
            }
            if (col == 2.0f) {
                extraPositions += (row + 0.0f) / 2.0f
                extraPositions += (large + 1.0f) / 2.0f
                extraPositions += (row + 1.0f) / 2.0f
                extraPositions += (large + 1.0f) / 2.0f
                extraPositions += (row + 0.5f) / 2.0f
                extraPositions += (large + 0.5f) / 2.0f
                extraCoords += (row + 0.0f) / 4.0f + xo
                extraCoords += (large + 1.0f) / 4.0f + yo
                extraCoords += (row + 1.0f) / 4.0f + xo
                extraCoords += (large + 1.0f) / 4.0f + yo
                extraCoords += (row + 0.5f) / 4.0f + xo
                extraCoords += (large + 0.5f) / 4.0f + yo
                continue
            }
            extraPositions += (row + 0.0f) / 2.0f
            extraPositions += (large + 0.0f) / 2.0f
            extraPositions += (row + 0.0f) / 2.0f
            extraPositions += (large + 1.0f) / 2.0f
            extraPositions += (row + 0.5f) / 2.0f
            extraPositions += (large + 0.5f) / 2.0f
            extraCoords += (row + 0.0f) / 4.0f + xo
            extraCoords += (large + 0.0f) / 4.0f + yo
            extraCoords += (row + 0.0f) / 4.0f + xo
            extraCoords += (large + 1.0f) / 4.0f + yo
            extraCoords += (row + 0.5f) / 4.0f + xo
            extraCoords += (large + 0.5f) / 4.0f + yo
        }
        
        // Each array holds 12 two-float vertices, which is 24 floats at 4 bytes each.
        val textureBuffer2 = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(positions.size * 4))
        BufferUtils.fillBuffer(positions, textureBuffer2, 0)
        this.textureBuffer = textureBuffer2
        
        val maskBuffer2 = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(extraPositions.size * 4))
        BufferUtils.fillBuffer(extraPositions, maskBuffer2, 0)
        this.maskBuffer = maskBuffer2
        
        val shineBuffer2 = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(extraCoords.size * 4))
        BufferUtils.fillBuffer(extraCoords, shineBuffer2, 0)
        this.shineBuffer = shineBuffer2
    }
    
    fun draw(newPosition: Vector2, scale: Float, textureManager: TextureManager) {
        textureManager.selectTexCoordUnit(0x84C0, true)
        GLES10.glTexCoordPointer(2, 0x1406, 0, textureBuffer)
        textureManager.selectTexCoordUnit(0x84C1, true)
        GLES10.glTexCoordPointer(2, 0x1406, 0, maskBuffer)
        // Shine coordinates feed the third and fourth units only when 3D pieces are on.
        if (AppState.settings.boardSettings.pieces3DEnabled) {
            textureManager.selectTexCoordUnit(0x84C2, true)
            GLES10.glTexCoordPointer(2, 0x1406, 0, shineBuffer)
            textureManager.selectTexCoordUnit(0x84C3, true)
            GLES10.glTexCoordPointer(2, 0x1406, 0, shineBuffer)
        }
        // Transforms are undone in reverse order, which leaves the matrix unchanged; a rotation of
        // 0 or a scale of 1 skips both the step and its inverse, and scale must not be 0.
        GLES10.glTranslatef(newPosition.x, newPosition.y, 0f)
        if (rotation != 0f) {
            GLES10.glRotatef(-rotation, 0f, 0f, 1f)
        }
        if (scale != 1f) {
            GLES10.glScalef(scale, scale, 1f)
        }
        // One triangle per side.
        GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 12)
        if (scale != 1f) {
            GLES10.glScalef(1f / scale, 1f / scale, 1f)
        }
        if (rotation != 0f) {
            GLES10.glRotatef(rotation, 0f, 0f, 1f)
        }
        GLES10.glTranslatef(-newPosition.x, -newPosition.y, 0f)
    }
    
    /**
     * Square test with a half-width of margin around position, strict on every edge, so a point on
     * the border, or any margin of 0 or less, gives false.
     */
    fun containsPoint(pos: Vector2, margin: Float): Boolean {
        return pos.x > position.x - margin &&
               pos.x < position.x + margin &&
               pos.y > position.y - margin &&
               pos.y < position.y + margin
    }
    
    fun serialize(): String {
        // Because rotation is truncated to Int first, 90.5 counts as a multiple of 90 and is
        // written without snapping.
        if (rotation.toInt() % 90 != 0) {
            snapRotation(0f)
        }
        
        // Rotation is written as Float text, such as 90.0.
        return "<ficha>" +
                "<costats>${state.top} ${state.right} ${state.bottom} ${state.left}</costats>" +
                "<coordenades>$gridX $gridY</coordenades>" +
                "<rotacio>$rotation</rotacio>" +
                "<posicio>${position.x} ${position.y}</posicio>" +
            "</ficha>"
    }
    
    /**
     * JvmField exposes both lists to Java as static fields without getters.
     */
    companion object {
        /**
         * Unit steps in the order -x, +y, +x, -y.
         */
        @JvmField
        val DIRECTIONS = arrayListOf(
            Vector2(-1.0f, 0.0f),
            Vector2(0.0f, 1.0f),
            Vector2(1.0f, 0.0f),
            Vector2(0.0f, -1.0f)
        )
        
        /**
         * Integer pairs (1,0), (0,1), (-1,0), (0,-1); entries 0 and 2 point opposite to the same
         * entries in DIRECTIONS, so the two lists do not match by index.
         */
        @JvmField
        val DIRECTION_INDEXES = arrayListOf<List<Int>>(
            arrayListOf(1, 0),
            arrayListOf(0, 1),
            arrayListOf(-1, 0),
            arrayListOf(0, -1)
        )
    }
}
