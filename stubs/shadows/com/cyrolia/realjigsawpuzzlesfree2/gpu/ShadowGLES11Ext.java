// GPU stand-in: Robolectric draws no OpenGL, so this shadow stands for the device's GL ES 1.x
// driver behind android.opengl.GLES11Ext (the OES framebuffer objects): names count up, every
// framebuffer is complete, and the bound framebuffer is kept for ShadowGLES10's read-back.
package com.cyrolia.realjigsawpuzzlesfree2.gpu;

import android.opengl.GLES11Ext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES11Ext.class)
public class ShadowGLES11Ext {

    private static int lastFramebuffer = 0;
    private static int lastRenderbuffer = 0;

    /** Called through ShadowGLES10.reset when a new GL context is made. */
    static void reset() {
        lastFramebuffer = 0;
        lastRenderbuffer = 0;
    }

    @Implementation
    protected static void glGenFramebuffersOES(int n, int[] framebuffers, int offset) {
        for (int i = 0; i < n; i++) framebuffers[offset + i] = ++lastFramebuffer;
    }

    @Implementation
    protected static void glGenRenderbuffersOES(int n, int[] renderbuffers, int offset) {
        for (int i = 0; i < n; i++) renderbuffers[offset + i] = ++lastRenderbuffer;
    }

    @Implementation
    protected static void glBindFramebufferOES(int target, int framebuffer) {
        ShadowGLES10.framebuffer = framebuffer;
    }

    @Implementation
    protected static int glCheckFramebufferStatusOES(int target) {
        return GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES;
    }
}
