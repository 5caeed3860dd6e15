/*
 * Draws up to two thin translucent black bars whose length and placement mirror how much of a
 * larger area is shown, and fades them in and out. startAnimation and reverseAnimation only set
 * time windows. updateLayout, which must run before each draw, turns those windows into alpha and
 * turns the two corner pairs into an offset and scale for each bar. draw stretches one unit square
 * to each bar, through the shader program when the locked setting is on and through fixed-function
 * GL otherwise. A bar is skipped when its axis already fits entirely.
 */
package app.puzzle2

import android.content.Context
import android.opengl.GLES10
import android.opengl.GLES20
import app.puzzle.AppState
import app.render.ImageSource
import app.render.ShaderProgram
import app.render.Vector2
import app.support.SharedHolder
import graphics.TextureManager
import timing.TimeSource
import buffers.BufferUtils
import java.nio.ByteBuffer
import java.nio.FloatBuffer

class TileShadow(context: Context) {
    
    val program = ShaderProgram()
    /**
     * Unit square corners in triangle-strip order, so each bar is just this square scaled and
     * offset.
     */
    lateinit var vertexBuffer: FloatBuffer
    
    /**
     * Set by updateLayout and multiplied by maxAlpha when drawn, so a fully shown bar is black at
     * 0.7 opacity.
     */
    var alpha = 0f
    var animating = false
    /**
     * The A pair is the fade-in window and the B pair the fade-out window, both in TimeSource time
     * and each 0.5 long; zeros at both ends mark a cleared window.
     */
    var animStartA = 0f
    var animEndA = 0f
    var animStartB = 0f
    var animEndB = 0f
    var offsetA = Vector2(0f, 0f)
    var offsetB = Vector2(0f, 0f)
    var scaleA = Vector2(0f, 0f)
    var scaleB = Vector2(0f, 0f)
    /**
     * Inset for the horizontal bar's x start, reduced to 0.005 once the tutorial has been shown.
     */
    var edgeWidth = 0.015f
    val maxAlpha = 0.7f
    var drawA = true
    var drawB = true
    
    init {
        if (AppState.settings.gameState.tutorialShown) {
            edgeWidth = 0.005f
        }
        
        if (AppState.settings.toggleState.locked) {
            program.load(ImageSource.scrolls, context)
        }
        
        val vertices = arrayListOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )
        
        vertexBuffer = BufferUtils.toFloatBuffer(ByteBuffer.allocateDirect(vertices.size * 4))
        BufferUtils.fillBuffer(vertices, vertexBuffer, 0)
    }
    
    /**
     * While a fade-out is still running, the fade-in window is placed so its progress mirrors the
     * fade-out's, and the symmetric easing keeps alpha continuous. For example, 0.2 into a
     * fade-out alpha is 0.7952; the new window ends 0.2 from now and started 0.3 ago, which gives
     * progress 0.6 and the same 0.7952.
     */
    fun startAnimation() {
        animating = true
        
        if (animEndB > TimeSource.now()) {
            val elapsed = TimeSource.now() - animStartB
            animEndA = TimeSource.now() + elapsed
            animStartA = animEndA - 0.5f
        } else {
            animStartA = TimeSource.now()
            animEndA = TimeSource.now() + 0.5f
            animStartB = 0f
            animEndB = 0f
        }
    }
    
    /**
     * Does nothing unless a fade-in was started; otherwise it mirrors startAnimation, reversing a
     * running fade-in from its current alpha.
     */
    fun reverseAnimation() {
        if (animating) {
            animating = false
            
            if (animEndA > TimeSource.now()) {
                val elapsed = TimeSource.now() - animStartA
                animEndB = TimeSource.now() + elapsed
                animStartB = animEndB - 0.5f
            } else {
                animStartB = TimeSource.now()
                animEndB = TimeSource.now() + 0.5f
                animStartA = 0f
                animEndA = 0f
            }
        }
    }
    
    fun draw(textureManager: TextureManager) {
        if (AppState.settings.toggleState.locked) {
            program.enableAttributes()
            program.setVertexPointer(vertexBuffer)
            program.setColor(0f, 0f, 0f, alpha * maxAlpha)
            
            if (drawA) {
                program.setTransform(offsetA, 0f, scaleA)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            }
            
            if (drawB) {
                program.setTransform(offsetB, 0f, scaleB)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            }
            
            program.disableAttributes()
        } else {
            // Texturing is switched off on that unit so the square is drawn as flat colour.
            textureManager.setTextureEnabled(0x84C0, false)
            GLES10.glColor4f(0f, 0f, 0f, alpha * maxAlpha)
            GLES10.glVertexPointer(2, 0x1406, 0, vertexBuffer)
            
            if (drawA) {
                // Scale and translate are undone in reverse order, which leaves the matrix
                // unchanged; the scale components must be non-zero.
                GLES10.glTranslatef(offsetA.x, offsetA.y, 0f)
                GLES10.glScalef(scaleA.x, scaleA.y, 0f)
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                GLES10.glScalef(1f / scaleA.x, 1f / scaleA.y, 0f)
                GLES10.glTranslatef(-offsetA.x, -offsetA.y, 0f)
            }
            
            if (drawB) {
                GLES10.glTranslatef(offsetB.x, offsetB.y, 0f)
                GLES10.glScalef(scaleB.x, scaleB.y, 0f)
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                GLES10.glScalef(1f / scaleB.x, 1f / scaleB.y, 0f)
                GLES10.glTranslatef(-offsetB.x, -offsetB.y, 0f)
            }
            
            // Restore opaque white so later fixed-function draws are not tinted.
            GLES10.glColor4f(1f, 1f, 1f, 1f)
        }
    }
    
    /**
     * Each holder's first and second must be Vector2 or the casts throw; first is read as the
     * minimum corner and second as the maximum.
     */
    fun updateLayout(areaActual: SharedHolder, areaMax: SharedHolder) {
        val actualMin = areaActual.first as Vector2
        val actualMinX = actualMin.x
        val actualMinY = actualMin.y
        val actualMax = areaActual.second as Vector2
        val actualMaxX = actualMax.x
        val actualMaxY = actualMax.y
        val maxMin = areaMax.first as Vector2
        val maxMinX = maxMin.x
        val maxMinY = maxMin.y
        val maxMax = areaMax.second as Vector2
        val maxMaxX = maxMax.x
        val maxMaxY = maxMax.y
        val minYDiff = actualMinY - maxMinY
        val minXDiff = actualMinX - maxMinX
        // With an actual maximum of (2, 1) and an edge of 0.01, the branch below makes offset 0.01
        // and the bar width 0.005; with (1, 2), offset is 0.005 and the width stays 0.01.
        var edgeSize = if (AppState.settings.gameState.tutorialShown) 0.005f else 0.01f
        var offset = edgeSize * actualMaxX / actualMaxY
        val shadowScaleX: Float
        
        // Keep the edge thickness even on the shorter side
        if (actualMaxX > actualMaxY) {
            shadowScaleX = edgeSize * actualMaxY / actualMaxX
            offset = edgeSize
            edgeSize = shadowScaleX
        } else {
            shadowScaleX = edgeSize
        }
        
        // Share of the slack already passed on each axis; equal shown and full extents make this
        // NaN or infinite, which is reset to 0 below.
        var shadowOffsetY = minYDiff / (maxMaxY - actualMaxY)
        var shadowOffsetX = minXDiff / (maxMaxX - actualMaxX)
        
        if (shadowOffsetY.isNaN() || shadowOffsetY == Float.POSITIVE_INFINITY || shadowOffsetY == Float.NEGATIVE_INFINITY) {
            shadowOffsetY = 0f
        }
        
        if (shadowOffsetX.isNaN() || shadowOffsetX == Float.POSITIVE_INFINITY || shadowOffsetX == Float.NEGATIVE_INFINITY) {
            shadowOffsetX = 0f
        }
        
        // The bar's length is the shown fraction and its start is the remaining fraction times the
        // slack share, both shrunk by a margin at each end. For example, shown 0.5 of 1, with the
        // min 0.25 past the full min and offset 0.01, gives a start of 0.245 and a length of 0.49.
        val scaleYFactor = actualMaxY / maxMaxY
        val offsetYFactor = (1.0f - scaleYFactor) * shadowOffsetY
        val scaledOffsetY = 1.0f - 2 * offset
        val finalOffsetY = offsetYFactor * scaledOffsetY
        
        offsetB = Vector2(edgeSize, finalOffsetY)
        scaleB = Vector2(shadowScaleX, scaleYFactor * scaledOffsetY)
        
        drawB = actualMaxY != maxMaxY
        
        if (finalOffsetY < offset) {
            offsetB.y = offset
        }
        
        val scaleXFactor = actualMaxX / maxMaxX
        val offsetXFactor = (1.0f - scaleXFactor) * shadowOffsetX
        val scaledOffsetX = 1.0f - 2 * edgeWidth
        val finalOffsetX = edgeWidth + offsetXFactor * scaledOffsetX
        
        offsetA = Vector2(finalOffsetX, offset)
        scaleA = Vector2((1.0f - 2 * edgeSize) * scaleXFactor, offset)
        drawA = actualMaxX != maxMaxX
        
        if (finalOffsetX < edgeSize) {
            offsetA.x = edgeSize
        }
        
        // Quartic ease-in-out of the fade
        if (animating) {
            // Progress 0.25 gives 8 × 0.25⁴ = 0.03125, and 0.75 gives 0.96875.
            if (TimeSource.now() < animEndA) {
                val progress = (TimeSource.now() - animStartA) / (animEndA - animStartA)
                alpha = if (progress < 0.5f) {
                    8 * progress * progress * progress * progress
                } else {
                    val p = progress - 1
                    -8 * p * p * p * p + 1
                }
            } else {
                alpha = 1f
            }
        } else {
            if (TimeSource.now() < animEndB) {
                val progress = (TimeSource.now() - animStartB) / (animEndB - animStartB)
                val eased = if (progress < 0.5f) {
                    8 * progress * progress * progress * progress
                } else {
                    val p = progress - 1
                    -8 * p * p * p * p + 1
                }
                alpha = 1.0f - eased
            } else {
                alpha = 0f
            }
        }
    }
    
    /**
     * Exactly 0 is reached only after a fade-out window ends, or before any animation has started.
     */
    val isVisible: Boolean
        get() = alpha != 0f
}
