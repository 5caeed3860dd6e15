/*
 * Builds one textured quad centred on the visible area and draws it at a fixed alpha over the
 * board. The first constructor sizes the quad from PuzzleDefaults.pieceSpacing and pieceRatio, and
 * the second sizes it at 64 units per target coordinate. Both constructors fill direct
 * FloatBuffers once, and draw reads those buffers every frame. The locked flag on
 * AppState.settings.soundManager is read on each draw: when it is set, draw uses the GLES20
 * ShaderProgram path, and otherwise the GLES10 fixed-function path. Drawing happens only while
 * opacity is nonzero, which the constructors set only when the muted flag is on.
 */
package app.render.piece

import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import app.puzzle.ToggleState
import app.render.ImageSource
import app.render.PreviewState
import app.render.ShaderProgram
import app.render.Vec2
import app.support.SharedHolder
import textures.TextureManager
import buffers.BufferUtils
import android.content.Context
import android.opengl.GLES10
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.FloatBuffer

class Highlight {
    val renderer                                    = ShaderProgram()

    /**
     * Set to 0 by the piece-sized constructor and to 1 by the cell-sized one; setState branches on
     * it.
     */
    val variant                                     : Int
    lateinit var _vertexBuffer                      : FloatBuffer
    lateinit var _textureBuffer                     : FloatBuffer
    /**
     * Only compared against zero, as the on/off gate for drawing; the translucency actually drawn
     * comes from alpha.
     */
    var opacity                                     = 0f
    var enabled                                     = false
    var state                                       = PreviewState.none
    /**
     * Alpha passed to both draw paths, so by default the quad covers what lies beneath it at 10%.
     */
    var alpha                                       = 0.1f
    var originX                                     = 0f
    var posX                                        = 0f
    var posY                                        = 0f
    var sizeX                                       = 0f
    var sizeY                                       = 0f
    /**
     * Kept so draw can load the shader image later if locked was off at construction.
     */
    private lateinit var loadContext                : Context
    private var shaderLoaded                        = false
    
    constructor(
        areaVisibleMax                              : SharedHolder,
        context                                     : Context
    ) {
        variant                                     = 0
        buildQuad(areaVisibleMax)
        
        // The cast throws ClassCastException if soundManager is not a ToggleState.
        val toggles                                 = AppState.settings.soundManager as ToggleState
        if(toggles.muted) {
            opacity = 1f
            enabled = true
        }
        
        // The shader image is loaded at construction when locked is set, or at the first shader
        // draw otherwise, and draw takes the shader path only while locked is set.
        loadContext = context
        if(toggles.locked) {
            renderer.load(ImageSource.preview, context)
            shaderLoaded = true
        }
    }
    fun buildQuad(
        areaVisibleMax                              : SharedHolder
    ) {
        // The v axis is flipped against vertex y, so the texture's top row (v = 0) lands on the
        // higher-y vertices.
        val textureCoords                           = arrayListOf(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f)
        
        // Corners go (-,-), (+,-), (-,+), (+,+), the order GL_TRIANGLE_STRIP needs to form two
        // triangles covering the rectangle.
        val vertices                                = arrayListOf(
            areaVisibleMax.center().x - PuzzleDefaults.pieceSpacing / 2, areaVisibleMax.center().y - PuzzleDefaults.pieceRatio / 2,
            areaVisibleMax.center().x + PuzzleDefaults.pieceSpacing / 2, areaVisibleMax.center().y - PuzzleDefaults.pieceRatio / 2,
            areaVisibleMax.center().x - PuzzleDefaults.pieceSpacing / 2, areaVisibleMax.center().y + PuzzleDefaults.pieceRatio / 2,
            areaVisibleMax.center().x + PuzzleDefaults.pieceSpacing / 2, areaVisibleMax.center().y + PuzzleDefaults.pieceRatio / 2
        )
        
        // Each float takes 4 bytes, so 8 coordinates need a 32-byte direct buffer, which GL can
        // read in place.
        val vertexBuffer                            = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(vertices.size * 4))
        BufferUtils.fillFloatBuffer(vertices, vertexBuffer, 0)
        _vertexBuffer                               = vertexBuffer
        
        val textureBuffer                           = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureCoords.size * 4))
        BufferUtils.fillFloatBuffer(textureCoords, textureBuffer, 0)
        _textureBuffer                              = textureBuffer
    }
    constructor(                                    // cell-sized highlight
        targetCoord                                 : List<Number>,
        areaVisibleMax                              : SharedHolder,
        context                                     : Context
    ) {
        variant                                     = 1
        // toInt truncates toward zero before the float conversion, so a coordinate of 2.7 builds a
        // quad 2 cells wide.
        buildCellQuad(Vec2(targetCoord[0].toInt().toFloat(), targetCoord[1].toInt().toFloat()), areaVisibleMax)
        
        val toggles                                 = AppState.settings.soundManager as ToggleState
        if(toggles.muted) {
            opacity = 1f
            enabled = true
        }
        
        loadContext = context
        if(toggles.locked) {
            renderer.load(ImageSource.preview, context)
            shaderLoaded = true
        }
    }
    fun buildCellQuad(
        targetCoord                                 : Vec2,
        areaVisibleMax                              : SharedHolder
    ) {
        // Half extents are coordinate × 32; for target (2, 3) centred at (100, 100), x spans 36 to
        // 164 and y spans 4 to 196.
        val vertices                                = arrayListOf(
            areaVisibleMax.center().x - targetCoord.x * 64f / 2f, areaVisibleMax.center().y - targetCoord.y * 64f / 2f,
            areaVisibleMax.center().x + targetCoord.x * 64f / 2f, areaVisibleMax.center().y - targetCoord.y * 64f / 2f,
            areaVisibleMax.center().x - targetCoord.x * 64f / 2f, areaVisibleMax.center().y + targetCoord.y * 64f / 2f,
            areaVisibleMax.center().x + targetCoord.x * 64f / 2f, areaVisibleMax.center().y + targetCoord.y * 64f / 2f
        )
        
        val vertexBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(vertices.size * 4))
        BufferUtils.fillFloatBuffer(vertices, vertexBuffer, 0)
        _vertexBuffer = vertexBuffer
        
        var textureCoords                        = arrayListOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )
        // Square cells use only the middle of the texture
        if (targetCoord.x == targetCoord.y) {
            // v runs from 1/6 to 5/6, so a square quad samples the full width but only the middle
            // two thirds of the height.
            textureCoords                        = arrayListOf(
                0f, 0.8333333f,
                1f, 0.8333333f,
                0f, 0.16666667f,
                1f, 0.16666667f
            )
        }
        val textureBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(textureCoords.size * 4))
        BufferUtils.fillFloatBuffer(textureCoords, textureBuffer, 0)
        _textureBuffer = textureBuffer
    }
        
    fun draw(
        textureManager                              : TextureManager,
        textureId                                   : Int,
        areaVisible                                 : SharedHolder
    ) {
        // Checked on every frame, so switching locked at runtime changes the draw path without
        // rebuilding the object.
        if((AppState.settings.soundManager as ToggleState).locked) {
            if(!shaderLoaded) {
                renderer.load(ImageSource.preview, loadContext)
                shaderLoaded = true
            }
            if(opacity != 0f) {
                renderer.apply {
                    enableAttributes()
                    setVertexPointer(_vertexBuffer)
                    setTextureCoordPointer(_textureBuffer)
                    setProjection(areaVisible)
                    // Identity transform, because the vertices are already in area coordinates and
                    // only the projection maps them to the screen.
                    setTransform(Vec2(0f, 0f), 0f, Vec2(1f, 1f))
                    setColor(1f, 1f, 1f, alpha)
                    // The shader path binds textureId to unit 0, but the GLES10 path never binds
                    // it and draws whatever texture is already bound.
                    bindTexture(0, GLES20.GL_TEXTURE0, textureId)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    disableAttributes()
                }
            }
        } else {
            if(opacity != 0f) {
                // Straight alpha blending is used for this quad only.
                GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
                textureManager.enableTextureUnit(GLES10.GL_TEXTURE0, true)
                GLES10.glColor4f(1f, 1f, 1f, alpha)
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexBuffer)
                GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _textureBuffer)
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                // Leaves the blend function at GL_ONE / GL_ONE_MINUS_SRC_ALPHA for later
                // fixed-function draws, not at the one it found.
                GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA)
            }
        }
    }
    
    /**
     * Stores the new state and returns whether the highlight is currently visible; both variants
     * behave the same.
     */
    fun setState(
        previewState                                : PreviewState
    ): Boolean {
        when(variant) {
            0 -> {
                state                               = previewState
                
                return opacity > 0
            }
            else -> {
                state                               = previewState
                
                return opacity > 0
            }
        }
    }
}
