/*
 * Fades a puzzle preview image in and out and draws it in one of two layouts. The LITTLE layout is
 * a small centred rectangle sized 66 units per column and row. The other layout fills the full
 * width of the area at the puzzle's aspect ratio, over a dark backdrop. activate and deActivate
 * set a one-unit time window, update turns game time into an eased alpha, and draw uses that
 * alpha. willDraw and hasChanged let a caller skip a redraw when neither the alpha nor the preview
 * type has moved.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Preview {
    /**
     * Upper bound for the small preview's alpha. The large layout ignores it.
     */
    private final float _maxAlpha;
    private float _alpha = 0;
    private float _lastAlpha = 0;
    /**
     * Type recorded by the last willDraw call, compared in hasChanged.
     */
    private PreviewEnum _lastPreview = PreviewEnum.NONE;
    private float _colorAlpha = 0;
    private boolean _activated = false;
    private float _timeActivated = 0;
    private float _timeFinalActivated = 0;
    private float _timeDeactivated = 0;
    private float _timeFinalDeactivated = 0;
    private FloatBuffer _textureCoords;
    private FloatBuffer _vertexDataBig;
    private FloatBuffer _vertexDataLittle;
    private FloatBuffer _vertexDataBack;

    public Preview(int columns, int rows, Rect mRect_3_4, PreviewEnum previewEnum, float alpha) {
        createBuffers(columns, rows, mRect_3_4);
        // Any mode other than NONE starts fully shown. The activation window stays at 0, so update
        // keeps alpha at 1 once game time has reached 0.
        if (previewEnum != PreviewEnum.NONE) {
            _alpha = 1;
            _activated = true;
        }

        _maxAlpha = alpha;
    }

    private void createBuffers(int columns, int rows, Rect mRect_3_4) {
        ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(8 * 4);
        verticesByteBuffer.order(ByteOrder.nativeOrder());
        _vertexDataLittle = verticesByteBuffer.asFloatBuffer();
        // Example: 4 columns and 3 rows give a 264 by 198 rectangle centred on the area.
        _vertexDataLittle.put(new float[] {
                mRect_3_4.getCenter().x - columns * 66.0f / 2,		mRect_3_4.getCenter().y - rows * 66.0f / 2,
                mRect_3_4.getCenter().x + columns * 66.0f / 2,	    mRect_3_4.getCenter().y - rows * 66.0f / 2,
                mRect_3_4.getCenter().x - columns * 66.0f / 2,		mRect_3_4.getCenter().y + rows * 66.0f / 2,
                mRect_3_4.getCenter().x + columns * 66.0f / 2,		mRect_3_4.getCenter().y + rows * 66.0f / 2,

        });
        _vertexDataLittle.flip();

        // This is the height at full width that keeps the rows to columns ratio, and delta centres
        // it vertically. For a 600 by 800 area with 4 columns and 3 rows, the height is 450 and
        // delta is 175.
        float delta = (mRect_3_4.size.y - mRect_3_4.size.x * rows / columns) / 2;

        Rect aux = new Rect(mRect_3_4.origin.x, mRect_3_4.origin.y + delta, mRect_3_4.size.x, mRect_3_4.size.x * rows / columns);

        ByteBuffer verticesByteBuffer2 = ByteBuffer.allocateDirect(8 * 4);
        verticesByteBuffer2.order(ByteOrder.nativeOrder());
        _vertexDataBig = verticesByteBuffer2.asFloatBuffer();
        _vertexDataBig.put(new float[] {
                aux.origin.x,		                aux.origin.y,
                aux.origin.x + aux.size.x,	        aux.origin.y,
                aux.origin.x,		                aux.origin.y + aux.size.y,
                aux.origin.x + aux.size.x,	        aux.origin.y + aux.size.y,

        });
        _vertexDataBig.flip();

        ByteBuffer verticesByteBuffer3 = ByteBuffer.allocateDirect(8 * 4);
        verticesByteBuffer3.order(ByteOrder.nativeOrder());
        _vertexDataBack = verticesByteBuffer3.asFloatBuffer();
        // The backdrop overhangs the area by 100 units on every side.
        _vertexDataBack.put(new float[] {
                mRect_3_4.origin.x - 100,		                    mRect_3_4.origin.y - 100,
                mRect_3_4.origin.x + mRect_3_4.size.x + 100,	    mRect_3_4.origin.y - 100,
                mRect_3_4.origin.x - 100,		                    mRect_3_4.origin.y + mRect_3_4.size.y + 100,
                mRect_3_4.origin.x + mRect_3_4.size.x + 100,	    mRect_3_4.origin.y + mRect_3_4.size.y + 100,

        });
        _vertexDataBack.flip();

        ByteBuffer texCoords = ByteBuffer.allocateDirect(8 * 4);
        texCoords.order(ByteOrder.nativeOrder());
        _textureCoords = texCoords.asFloatBuffer();
        // v is 1 on the first two vertices, at origin.y, and 0 on the far edge, so the image is
        // flipped vertically against the vertex y axis.
        _textureCoords.put(new float[] {
                0, 1,
                1, 1,
                0, 0,
                1, 0
        });

        _textureCoords.flip();
    }

    public void update() {
        // Kept so hasChanged can tell whether this update moved the alpha.
        _lastAlpha = _alpha;

        if (_activated) {
            if (GameTime.TotalGameTime() < _timeFinalActivated) {
                // Progress is the fraction of the activation window that has elapsed, eased to a
                // value from 0 to 1.
                _alpha = Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeActivated) / (_timeFinalActivated - _timeActivated));
            } else {
                _alpha = 1;
            }
        } else {
            if (GameTime.TotalGameTime() < _timeFinalDeactivated) {
                _alpha = 1 - Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeDeactivated) / (_timeFinalDeactivated - _timeDeactivated));
            } else {
                _alpha = 0;
            }
        }

        // Only the small layout uses this scaled alpha.
        _colorAlpha = _alpha * _maxAlpha;
    }

    /**
     * Draws with whatever texture is already bound to unit 0, since nothing is bound here.
     */
    public void draw(PreviewEnum type, TextureManager textureManager) {
        if (_alpha != 0) {
            textureManager.updateClientTexture(GLES10.GL_TEXTURE0, true);
            if (type == PreviewEnum.LITTLE) {
                GLES10.glColor4f(1.0f, 1.0f, 1.0f, _colorAlpha);
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexDataLittle);
            } else {
                // The backdrop is drawn untextured in dark grey. Texturing is then turned back on
                // for the image.
                GLES10.glColor4f(0.2f, 0.2f, 0.2f, _alpha);
                textureManager.updateTexture(GLES10.GL_TEXTURE0, false);
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexDataBack);
                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
                textureManager.updateTexture(GLES10.GL_TEXTURE0, true);
                GLES10.glColor4f(1.0f, 1.0f, 1.0f, _alpha);
                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexDataBig);
            }

            // Both layouts share the texture coordinates and the final draw call.
            GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, _textureCoords);
            GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
        }

    }

    public void activate() {
        if (!_activated) {
            _activated = true;
            // If a fade-out is still running, the new window resumes from the same point.
            // Deactivated at 10 and called at 10.3, the window becomes 9.6 to 10.6, so progress is
            // 0.7, the complement of the fade-out's 0.3.
            if (_timeFinalDeactivated > GameTime.TotalGameTime()) {
                _timeFinalActivated = GameTime.TotalGameTime() - _timeDeactivated + GameTime.TotalGameTime();
                _timeActivated = _timeFinalActivated - 1.0f;
            } else {
                // Otherwise a fresh one-unit fade starts now, and the old fade-out window is
                // cleared.
                _timeActivated = GameTime.TotalGameTime();
                _timeFinalActivated = GameTime.TotalGameTime() + 1.0f;
                _timeDeactivated = 0;
                _timeFinalDeactivated = 0;
            }
        }
    }

    public void deActivate() {
        if (_activated) {
            _activated = false;
            // Works like activate in reverse: a running fade-in turns around from its current
            // progress instead of restarting.
            if (_timeFinalActivated > GameTime.TotalGameTime()) {
                _timeFinalDeactivated = GameTime.TotalGameTime() - _timeActivated + GameTime.TotalGameTime();
                _timeDeactivated = _timeFinalDeactivated - 1.0f;
            } else {
                _timeDeactivated = GameTime.TotalGameTime();
                _timeFinalDeactivated = GameTime.TotalGameTime() + 1.0f;
                _timeActivated = 0;
                _timeFinalActivated = 0;
            }
        }
    }

    public boolean willDraw(PreviewEnum type) {
        // Records the type so hasChanged can compare against it.
        _lastPreview = type;
        return _alpha > 0;
    }

    public boolean hasChanged(PreviewEnum type) {
        // True when the last update moved the alpha or the type differs from the one recorded by
        // willDraw.
        return _lastAlpha != _alpha || type != _lastPreview;
    }
}
