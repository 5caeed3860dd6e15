/*
 * Draws the loaded background texture over the given rectangle as four quadrants, mirrored about
 * both centre lines so each quadrant shows the whole image. The constructor fills both buffers
 * once. loadTextures must run before draw, because draw reads the texture id.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.Texture;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureFromResource;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Background {
    private final boolean _mirrored;
    private Texture _texture;
    private FloatBuffer _vertexData;
    private FloatBuffer _texCoordsData;

    public Background(Rect limits) {
        _mirrored = true;
        createBuffer(limits);
    }

    public void loadTextures(TextureManager textureManager) {
        _texture = new TextureFromResource(R.drawable.fondo0);
        textureManager.loadTexture(_texture);
    }

    private void createBuffer(Rect limits) {
        // Eleven vertices of two floats at four bytes each, in native order for the GL pointer
        // calls.
        ByteBuffer verticesByteBuffer = ByteBuffer.allocateDirect(11 * 2 * 4);
        verticesByteBuffer.order(ByteOrder.nativeOrder());
        _vertexData = verticesByteBuffer.asFloatBuffer();
        // The strip goes along the left half to the far edge and then back along the right half.
        // The three vertices on the far edge are collinear, so one of the nine triangles is empty
        // and eight fill the rectangle.
        _vertexData.put(new float[] {
                limits.origin.x, limits.origin.y,
                limits.origin.x + limits.size.x / 2, limits.origin.y,
                limits.origin.x, limits.origin.y + limits.size.y / 2,
                limits.origin.x + limits.size.x / 2, limits.origin.y + limits.size.y / 2,
                limits.origin.x, limits.origin.y + limits.size.y,
                limits.origin.x + limits.size.x / 2, limits.origin.y + limits.size.y,
                limits.origin.x + limits.size.x, limits.origin.y + limits.size.y,
                limits.origin.x + limits.size.x / 2, limits.origin.y + limits.size.y / 2,
                limits.origin.x + limits.size.x, limits.origin.y + limits.size.y / 2,
                limits.origin.x + limits.size.x / 2, limits.origin.y,
                limits.origin.x + limits.size.x, limits.origin.y,
        });

        ByteBuffer texCoords = ByteBuffer.allocateDirect(11 * 2 * 4);
        texCoords.order(ByteOrder.nativeOrder());
        _texCoordsData = texCoords.asFloatBuffer();
        // u is 0 at both side edges and 1 on the vertical centre line, and v does the same across
        // the horizontal centre line, which mirrors the image in each quadrant.
        _texCoordsData.put(new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 0.0f,
        });

        // Resets position to zero so GL reads from the first vertex.
        _vertexData.flip();
        _texCoordsData.flip();
    }

    public void draw(TextureManager textureManager, Color currentColor) {

        textureManager.bindTexture(GLES10.GL_TEXTURE0, _texture.idTexture);
        textureManager.updateClientTexture(GLES10.GL_TEXTURE0, true);

        // Colour components come on a 0 to 255 scale and tint the texture, and alpha is forced
        // opaque.
        GLES10.glColor4f(currentColor.r / 255f, currentColor.g / 255f, currentColor.b / 255f, 1);

        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, _vertexData);
        // A stride of 8 bytes is two packed floats, the same layout as stride 0.
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 2 * 4, _texCoordsData);

        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 11);
    }
}
