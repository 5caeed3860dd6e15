// GPU stand-in: Robolectric draws no OpenGL, so this shadow stands for the device's GL ES 1.x
// driver behind android.opengl.GLES10. GL calls draw nothing; queries answer as a typical device
// (2048 texture size, 4 texture units, texture names counting up). It keeps just enough state for
// glReadPixels to answer a colour pick: colours, matrices, viewport, vertex pointer and, only while
// an offscreen framebuffer is bound, the drawn primitives in window coordinates.
package com.cyrolia.realjigsawpuzzlesfree2.gpu;

import android.opengl.GLES10;
import android.opengl.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

@Implements(GLES10.class)
public class ShadowGLES10 {

    static final int MAX_TEXTURE_SIZE = 2048;
    static final int MAX_TEXTURE_UNITS = 4;

    /** Framebuffer bound through GLES11Ext; 0 is the window. */
    static int framebuffer = 0;

    private static int lastTexture = 0;

    private static final float[] clearColor = new float[4];
    private static final float[] color = {1, 1, 1, 1};
    private static final float[] projection = new float[16];
    private static final float[] modelview = new float[16];
    /** Target of glMatrixMode(GL_TEXTURE); kept apart so it changes nothing that is answered. */
    private static final float[] otherMatrix = new float[16];
    private static float[] current = modelview;
    private static final int[] viewport = new int[4];

    private static Buffer vertexPointer;
    private static int vertexSize;
    private static int vertexStride;
    private static int vertexStart;

    /** Primitives drawn into the offscreen framebuffer since its last glClear, in drawing order. */
    private static final ArrayList<Primitive> primitives = new ArrayList<Primitive>();

    static {
        reset();
    }

    /** Triangles in window coordinates (x, y per corner, three corners per triangle) and a colour. */
    private static class Primitive {
        final float[] triangles;
        final byte[] rgba;
        final int[] viewport;

        Primitive(float[] triangles, byte[] rgba, int[] viewport) {
            this.triangles = triangles;
            this.rgba = rgba;
            this.viewport = viewport;
        }
    }

    /**
     * A new GL context starts from the initial state, with names counting from 1 again.
     * ShadowGLSurfaceView calls it before each onSurfaceCreated (Robolectric runs no resetter of a
     * shadow named in robolectric.properties, so this is also what clears it between tests).
     */
    static void reset() {
        framebuffer = 0;
        lastTexture = 0;
        clearColor[0] = clearColor[1] = clearColor[2] = clearColor[3] = 0;
        color[0] = color[1] = color[2] = color[3] = 1;
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(modelview, 0);
        Matrix.setIdentityM(otherMatrix, 0);
        current = modelview;
        viewport[0] = viewport[1] = viewport[2] = viewport[3] = 0;
        vertexPointer = null;
        primitives.clear();
        ShadowGLES11Ext.reset();
    }

    // ---- queries --------------------------------------------------------------------------------

    static int integer(int pname, int previous) {
        if (pname == GLES10.GL_MAX_TEXTURE_SIZE) return MAX_TEXTURE_SIZE;
        if (pname == GLES10.GL_MAX_TEXTURE_UNITS) return MAX_TEXTURE_UNITS;
        return previous;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        params[offset] = integer(pname, params[offset]);
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), integer(pname, params.get(params.position())));
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = ++lastTexture;
    }

    // ---- state --------------------------------------------------------------------------------------

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    @Implementation
    protected static void glClear(int mask) {
        if ((mask & GLES10.GL_COLOR_BUFFER_BIT) != 0 && framebuffer != 0) primitives.clear();
    }

    @Implementation
    protected static void glColor4f(float red, float green, float blue, float alpha) {
        color[0] = red;
        color[1] = green;
        color[2] = blue;
        color[3] = alpha;
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    @Implementation
    protected static void glMatrixMode(int mode) {
        if (mode == GLES10.GL_PROJECTION) current = projection;
        else if (mode == GLES10.GL_MODELVIEW) current = modelview;
        else current = otherMatrix;
    }

    @Implementation
    protected static void glLoadIdentity() {
        Matrix.setIdentityM(current, 0);
    }

    @Implementation
    protected static void glTranslatef(float x, float y, float z) {
        Matrix.translateM(current, 0, x, y, z);
    }

    @Implementation
    protected static void glRotatef(float angle, float x, float y, float z) {
        Matrix.rotateM(current, 0, angle, x, y, z);
    }

    @Implementation
    protected static void glScalef(float x, float y, float z) {
        Matrix.scaleM(current, 0, x, y, z);
    }

    @Implementation
    protected static void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar) {
        float[] ortho = new float[16];
        float[] result = new float[16];
        Matrix.orthoM(ortho, 0, left, right, bottom, top, zNear, zFar);
        Matrix.multiplyMM(result, 0, current, 0, ortho, 0);
        System.arraycopy(result, 0, current, 0, 16);
    }

    @Implementation
    protected static void glVertexPointer(int size, int type, int stride, Buffer pointer) {
        vertexPointer = pointer;
        vertexSize = size;
        vertexStart = pointer.position();
        int bytes = (type == GLES10.GL_FLOAT) ? 4 : (type == GLES10.GL_SHORT) ? 2 : 1;
        vertexStride = (stride == 0) ? size : stride / bytes;
    }

    // ---- drawing and reading back ---------------------------------------------------------------

    private static float vertexComponent(int vertex, int component) {
        int index = vertexStart + vertex * vertexStride + component;
        if (vertexPointer instanceof FloatBuffer) return ((FloatBuffer) vertexPointer).get(index);
        return ((ShortBuffer) vertexPointer).get(index);
    }

    /** Only what is drawn offscreen is kept; the window's frames stay as cheap as plain no-ops. */
    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        if (framebuffer == 0 || vertexPointer == null) return;
        if (!(vertexPointer instanceof FloatBuffer) && !(vertexPointer instanceof ShortBuffer)) return;

        float[] mvp = new float[16];
        Matrix.multiplyMM(mvp, 0, projection, 0, modelview, 0);
        float[] window = new float[count * 2];
        float[] in = new float[4];
        float[] out = new float[4];
        for (int i = 0; i < count; i++) {
            in[0] = vertexComponent(first + i, 0);
            in[1] = vertexComponent(first + i, 1);
            in[2] = (vertexSize > 2) ? vertexComponent(first + i, 2) : 0;
            in[3] = 1;
            Matrix.multiplyMV(out, 0, mvp, 0, in, 0);
            window[i * 2] = viewport[0] + (out[0] / out[3] + 1) * viewport[2] / 2;
            window[i * 2 + 1] = viewport[1] + (out[1] / out[3] + 1) * viewport[3] / 2;
        }

        int triangleCount;
        if (mode == GLES10.GL_TRIANGLES) triangleCount = count / 3;
        else if (mode == GLES10.GL_TRIANGLE_STRIP || mode == GLES10.GL_TRIANGLE_FAN) triangleCount = Math.max(0, count - 2);
        else return;

        float[] triangles = new float[triangleCount * 6];
        for (int t = 0; t < triangleCount; t++) {
            int a, b, c;
            if (mode == GLES10.GL_TRIANGLES) { a = t * 3; b = a + 1; c = a + 2; }
            else if (mode == GLES10.GL_TRIANGLE_STRIP) { a = t; b = t + 1; c = t + 2; }
            else { a = 0; b = t + 1; c = t + 2; }
            triangles[t * 6] = window[a * 2];
            triangles[t * 6 + 1] = window[a * 2 + 1];
            triangles[t * 6 + 2] = window[b * 2];
            triangles[t * 6 + 3] = window[b * 2 + 1];
            triangles[t * 6 + 4] = window[c * 2];
            triangles[t * 6 + 5] = window[c * 2 + 1];
        }
        primitives.add(new Primitive(triangles, toBytes(color), viewport.clone()));
    }

    /** A colour component is clamped to [0, 1] and rounded to the nearest byte, as a device stores it. */
    private static byte[] toBytes(float[] rgba) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            float c = Math.max(0f, Math.min(1f, rgba[i]));
            bytes[i] = (byte) Math.round(c * 255);
        }
        return bytes;
    }

    private static boolean covers(Primitive primitive, float x, float y) {
        int[] v = primitive.viewport;
        if (x < v[0] || y < v[1] || x >= v[0] + v[2] || y >= v[1] + v[3]) return false;
        float[] t = primitive.triangles;
        for (int i = 0; i < t.length; i += 6) {
            float d1 = edge(t[i], t[i + 1], t[i + 2], t[i + 3], x, y);
            float d2 = edge(t[i + 2], t[i + 3], t[i + 4], t[i + 5], x, y);
            float d3 = edge(t[i + 4], t[i + 5], t[i], t[i + 1], x, y);
            boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
            boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
            if (!(negative && positive)) return true;
        }
        return false;
    }

    private static float edge(float ax, float ay, float bx, float by, float x, float y) {
        return (bx - ax) * (y - ay) - (by - ay) * (x - ax);
    }

    /**
     * Answers GL_RGBA / GL_UNSIGNED_BYTE: each pixel (sampled at its centre) gets the colour of the
     * last primitive drawn over it since the last glClear, or the clear colour. On the window
     * framebuffer nothing is kept, so it answers the clear colour.
     */
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        ByteBuffer out = (ByteBuffer) pixels;
        int at = out.position();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                float px = x + column + 0.5f;
                float py = y + row + 0.5f;
                byte[] rgba = toBytes(clearColor);
                if (framebuffer != 0) {
                    for (int i = primitives.size() - 1; i >= 0; i--) {
                        if (covers(primitives.get(i), px, py)) {
                            rgba = primitives.get(i).rgba;
                            break;
                        }
                    }
                }
                for (int i = 0; i < 4; i++) out.put(at++, rgba[i]);
            }
        }
    }
}
