/*
 * Wraps one GLES 2.0 shader program chosen by an ImageSource kind. load compiles the matching
 * shader pair and caches its attribute and uniform locations. enableAttributes makes the program
 * current and switches on the attribute arrays that kind reads, and the setters then push colour,
 * transform, projection, textures and vertex pointers into it. disableAttributes undoes
 * enableAttributes for the same kind. Every call issues GL commands, so it has to run where a GL
 * context is current, and load must come before the rest.
 */
package app.render

import android.content.Context
import android.opengl.GLES20.*
import android.opengl.Matrix.*
import app.puzzle.AppState
import app.puzzle.BoardSettings
import app.puzzle.ui3.ShaderLoader
import app.support.SharedHolder
import com.cyrolia.realjigsawpuzzlesfree2.R
import java.nio.FloatBuffer

class ShaderProgram {
    /**
     * Program handle from ShaderLoader; it stays 0 until load runs, and also when kind is none.
     */
    var program = 0
    /**
     * Set by load and read by enableAttributes and disableAttributes to decide which arrays to
     * touch, so all three must see the same kind.
     */
    var kind = ImageSource.none
    /**
     * Scratch array reused by setTransform for the object matrix instead of allocating one per
     * call.
     */
    val matrix = FloatArray(16)
    /**
     * Each location starts at -2 and keeps that value for any name that the current kind's branch
     * in load never looks up.
     */
    var vertexBuffer = -2
    var worldModel = -2
    var objectModel = -2
    var modelColor = -2
    var textureCoords = -2
    var maskCoords = -2
    var shineCoords = -2
    var textureUnit = -2
    var maskTextureUnit = -2
    var shineTextureUnit = -2
    var darkTextureUnit = -2

    fun disableAttributes() {
        when (kind) {
            ImageSource.scrolls -> glDisableVertexAttribArray(vertexBuffer)
            ImageSource.background, ImageSource.preview -> {
                glDisableVertexAttribArray(vertexBuffer)
                glDisableVertexAttribArray(textureCoords)
            }
            ImageSource.puzzle -> {
                glDisableVertexAttribArray(vertexBuffer)
                glDisableVertexAttribArray(textureCoords)
                glDisableVertexAttribArray(maskCoords)
                // The setting is read again here rather than stored, so it must still match what
                // load saw, or the shine array toggled here is not the one load located.
                if ((AppState.settings.value as BoardSettings).pieces3DEnabled) glDisableVertexAttribArray(shineCoords)
            }
            ImageSource.puzzleShadow -> {
                glDisableVertexAttribArray(vertexBuffer)
                glDisableVertexAttribArray(maskCoords)
            }
            ImageSource.forms ->  {
                glDisableVertexAttribArray(vertexBuffer)
                glDisableVertexAttribArray(textureCoords)
                }
            ImageSource.forms_picker ->  {
                glDisableVertexAttribArray(vertexBuffer)
                glDisableVertexAttribArray(textureCoords)
            }
            ImageSource.none ->          {}
        }
    }


    /**
     * Makes program current before enabling arrays, so any setColor, setTransform, setProjection
     * or bindTexture that follows writes to this program's uniforms; none skips even glUseProgram.
     */
    fun enableAttributes() {

        when (kind) {
            ImageSource.scrolls ->{
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
            }
            ImageSource.background, ImageSource.preview -> {
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
                glEnableVertexAttribArray(textureCoords)
            }

            ImageSource.puzzle ->{
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
                glEnableVertexAttribArray(textureCoords)
                glEnableVertexAttribArray(maskCoords)
                if ((AppState.settings.value as BoardSettings).pieces3DEnabled) glEnableVertexAttribArray(shineCoords)
            }

            ImageSource.puzzleShadow ->{
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
                glEnableVertexAttribArray(maskCoords)
            }

            ImageSource.forms ->{
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
                glEnableVertexAttribArray(textureCoords)
            }

            ImageSource.forms_picker ->{
                glUseProgram(program)
                glEnableVertexAttribArray(vertexBuffer)
                glEnableVertexAttribArray(textureCoords)
            }
            ImageSource.none ->          {}
        }
    }

    fun load(kind: ImageSource, context: Context) {
        // Stored first so that later enable and disable calls follow the same branch taken here.
        this.kind = kind
        when (kind) {
            ImageSource.scrolls -> {
                program = ShaderLoader.loadProgram(R.raw.scrolls_vs, context, R.raw.scrolls_fs)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                objectModel = glGetUniformLocation(program, "objectModel")
                modelColor = glGetUniformLocation(program, "modelColor")
            }
            // Background and preview share one shader pair and the same set of locations.
            ImageSource.background, ImageSource.preview -> {
                program = ShaderLoader.loadProgram(R.raw.background_vs, context, R.raw.background_fs)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                worldModel = glGetUniformLocation(program, "worldModel")
                objectModel = glGetUniformLocation(program, "objectModel")
                modelColor = glGetUniformLocation(program, "modelColor")
                textureCoords = glGetAttribLocation(program, "textureCoords")
                textureUnit = glGetUniformLocation(program, "textureUnit")
            }
            ImageSource.puzzle -> {
                val settings = AppState.settings.value as BoardSettings
                // pieces3DEnabled selects the animated tile shaders, which add a shine attribute
                // plus shine and dark samplers; with it off, those three fields keep their earlier
                // values.
                program = if (settings.pieces3DEnabled)
                    ShaderLoader.loadProgram(R.raw.anim_tile_vs, context, R.raw.anim_tile_fs)
                else
                    ShaderLoader.loadProgram(R.raw.tile_vs,      context, R.raw.tile_fs)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                textureCoords = glGetAttribLocation(program, "textureCoords")
                maskCoords = glGetAttribLocation(program, "maskCoords")
                if (settings.pieces3DEnabled) shineCoords = glGetAttribLocation(program, "shineCoords")
                worldModel = glGetUniformLocation(program, "worldModel")
                objectModel = glGetUniformLocation(program, "objectModel")
                modelColor = glGetUniformLocation(program, "modelColor")
                textureUnit = glGetUniformLocation(program, "textureUnit")
                maskTextureUnit = glGetUniformLocation(program, "maskTextureUnit")
                if (settings.pieces3DEnabled) {
                    shineTextureUnit = glGetUniformLocation(program, "shineTextureUnit")
                    darkTextureUnit = glGetUniformLocation(program, "darkTextureUnit")
                }
            }
            // Shadow drawing uses only positions and mask coordinates, with no colour and no main
            // texture.
            ImageSource.puzzleShadow -> {
                program = ShaderLoader.loadProgram(R.raw.shadow_vs, context, R.raw.shadow_fs)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                maskCoords = glGetAttribLocation(program, "maskCoords")
                worldModel = glGetUniformLocation(program, "worldModel")
                objectModel = glGetUniformLocation(program, "objectModel")
                maskTextureUnit = glGetUniformLocation(program, "maskTextureUnit")
            }
            ImageSource.forms -> {
                program = ShaderLoader.loadProgram(R.raw.form_vs, context, R.raw.form_fs)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                textureCoords = glGetAttribLocation(program, "textureCoords")
                worldModel = glGetUniformLocation(program, "worldModel")
                objectModel = glGetUniformLocation(program, "objectModel")
                modelColor = glGetUniformLocation(program, "modelColor")
                textureUnit = glGetUniformLocation(program, "textureUnit")
            }
            ImageSource.forms_picker -> {
                // Same vertex shader as forms, paired with a different fragment shader.
                program = ShaderLoader.loadProgram(R.raw.form_vs, context, R.raw.form_fs_picker)
                vertexBuffer = glGetAttribLocation(program, "vertexBuffer")
                textureCoords = glGetAttribLocation(program, "textureCoords")
                worldModel = glGetUniformLocation(program, "worldModel")
                objectModel = glGetUniformLocation(program, "objectModel")
                modelColor = glGetUniformLocation(program, "modelColor")
                textureUnit = glGetUniformLocation(program, "textureUnit")
            }
            ImageSource.none -> {}
        }

    }

    /**
     * Writes to modelColor of whichever program is current, so enableAttributes must run first.
     */
    fun setColor(r: Float, g: Float, b: Float, a: Float) {
        glUniform4f(modelColor, r, g, b, a)
    }

    /**
     * The matrix calls post-multiply, so a vertex is scaled, then rotated, then translated; with
     * position (10, 5), angle 0 and scale (2, 3), vertex (1, 1) lands at (12, 8).
     */
    fun setTransform(position: Vec2, angle: Float, scale: Vec2) {
        val m = matrix
        setIdentityM(m, 0)
        translateM(m, 0, position.x, position.y, 0f)
        // rotateM takes degrees, and the axis (0, 0, -1) turns positive angles opposite to a
        // rotation about +z; matrix and m name the same array.
        if (angle != 0f) rotateM(matrix, 0, angle, 0f, 0f, -1f)
        // A z scale of 0 flattens every vertex onto z = 0.
        scaleM(m, 0, scale.x, scale.y, 0f)
        glUniformMatrix4fv(objectModel, 1, false, m, 0)
    }

    /**
     * Maps areaVisible to clip space: x from first.x to right() and y from first.y to bottom()
     * each span -1 to 1, so with first (0, 0), right() 100 and bottom() 50, the point (50, 25)
     * lands at the centre.
     */
    fun setProjection(areaVisible: SharedHolder) {
        val projectionHandle = worldModel
        // A new array is allocated on every call, unlike the reused matrix in setTransform.
        val projection = FloatArray(16)
        orthoM(projection, 0, (areaVisible.first as Vec2).x, areaVisible.right(), (areaVisible.first as Vec2).y, areaVisible.bottom(), -1f, 1f)
        glUniformMatrix4fv(projectionHandle, 1, false, projection, 0)
    }

    /**
     * glIdx selects the GL texture unit and textureIdx is written into the sampler uniform, so
     * both must name the same unit, for example 1 with GL_TEXTURE1 for the mask.
     */
    fun bindTexture(textureIdx: Int, glIdx: Int, textureID: Int) {
        glActiveTexture(glIdx)
        glBindTexture(GL_TEXTURE_2D, textureID)
        // 0 is the main texture, 1 the mask, 2 shine and 3 dark; any other index binds the texture
        // but sets no sampler.
        when (textureIdx) {
            0 -> glUniform1i(textureUnit, textureIdx)
            1 -> glUniform1i(maskTextureUnit, textureIdx)
            2 -> glUniform1i(shineTextureUnit, textureIdx)
            3 -> glUniform1i(darkTextureUnit, textureIdx)
        }

    }

    /**
     * Two floats per vertex, tightly packed with an 8-byte stride; the client-side buffer is read
     * at draw time, so it must stay unchanged until the draw call.
     */
    fun setTextureCoordPointer(buffer: FloatBuffer) {
        glVertexAttribPointer(textureCoords, 2, GL_FLOAT, false, 2 * Float.SIZE_BYTES, buffer)
    }

    /**
     * Positions are 2D pairs laid out the same way as the texture coordinates.
     */
    fun setVertexPointer(buffer: FloatBuffer) {
        glVertexAttribPointer(vertexBuffer, 2, GL_FLOAT, false, 2 * Float.SIZE_BYTES, buffer)
    }
}
