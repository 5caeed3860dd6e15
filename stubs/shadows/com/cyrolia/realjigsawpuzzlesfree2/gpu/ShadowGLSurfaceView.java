// GPU stand-in: Robolectric draws no OpenGL and its GLSurfaceView renders no frame, so this shadow
// stands for the device's GL thread. It starts no thread: the renderer's callbacks run on the main
// looper like frames (onSurfaceCreated, onSurfaceChanged with the view's size, then onDrawFrame
// every FRAME_MS while rendering continuously and not paused). A test advances frames with
// shadowOf(Looper.getMainLooper()).idleFor(...).
package com.cyrolia.realjigsawpuzzlesfree2.gpu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    /** One frame at 60 frames per second, rounded down. */
    public static final long FRAME_MS = 16;

    @RealObject
    private GLSurfaceView realView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;

    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean attached;
    private boolean paused;
    private boolean scheduled;
    private boolean renderRequested = true;
    private boolean contextCreated;
    private boolean surfaceSized;
    private int surfaceWidth;
    private int surfaceHeight;

    /** The GL10 handed to the renderer: answers glGetIntegerv as the device does, ignores the rest. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGetIntegerv")) {
                    if (args[1] instanceof IntBuffer) {
                        IntBuffer params = (IntBuffer) args[1];
                        params.put(params.position(), ShadowGLES10.integer((Integer) args[0], params.get(params.position())));
                    } else {
                        int[] params = (int[]) args[1];
                        int offset = (Integer) args[2];
                        params[offset] = ShadowGLES10.integer((Integer) args[0], params[offset]);
                    }
                    return null;
                }
                if (name.equals("hashCode")) return System.identityHashCode(proxy);
                if (name.equals("equals")) return proxy == args[0];
                if (name.equals("toString")) return "GL10 (GPU stand-in)";
                Class<?> type = method.getReturnType();
                if (type == int.class) return GLES10.GL_NO_ERROR;
                if (type == boolean.class) return false;
                return null;
            });

    private static final EGLConfig CONFIG = new EGLConfig() { };

    /** The real one starts a GL thread; here the renderer is kept and frames come from the looper. */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        schedule();
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        schedule();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        renderRequested = true;
        schedule();
    }

    /** The GL thread would run it before its next frame; here it runs on the main looper. */
    @Implementation
    protected void queueEvent(Runnable r) {
        handler.post(r);
    }

    /** As on a device, the surface is released: onResume brings onSurfaceChanged again, and also
     *  onSurfaceCreated when the context is not preserved. */
    @Implementation
    protected void onPause() {
        paused = true;
        surfaceSized = false;
        if (!realView.getPreserveEGLContextOnPause()) contextCreated = false;
        handler.removeCallbacks(frame);
        scheduled = false;
    }

    @Implementation
    protected void onResume() {
        paused = false;
        renderRequested = true;
        schedule();
    }

    /** Named apart from ShadowSurfaceView.onAttachedToWindow, which the real super call reaches. */
    @Implementation(methodName = "onAttachedToWindow")
    protected void onAttachedToWindowWithRenderer() {
        reflector(GLSurfaceViewReflector.class, realView).onAttachedToWindow();
        attached = true;
        renderRequested = true;
        schedule();
    }

    /** Leaving the window ends the GL thread and its context on a device. */
    @Implementation
    protected void onDetachedFromWindow() {
        attached = false;
        contextCreated = false;
        surfaceSized = false;
        handler.removeCallbacks(frame);
        scheduled = false;
        reflector(GLSurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    private void schedule() {
        if (!scheduled && renderer != null && attached && !paused) {
            scheduled = true;
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private void frame() {
        scheduled = false;
        if (renderer == null || !attached || paused) return;
        int width = realView.getWidth();
        int height = realView.getHeight();
        // No surface until the view has been laid out with a size.
        if (width <= 0 || height <= 0) {
            schedule();
            return;
        }
        if (!contextCreated) {
            contextCreated = true;
            surfaceSized = false;
            ShadowGLES10.reset();
            renderer.onSurfaceCreated(GL, CONFIG);
        }
        if (!surfaceSized || width != surfaceWidth || height != surfaceHeight) {
            surfaceSized = true;
            surfaceWidth = width;
            surfaceHeight = height;
            renderRequested = true;
            renderer.onSurfaceChanged(GL, width, height);
        }
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || renderRequested) {
            renderRequested = false;
            renderer.onDrawFrame(GL);
        }
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) schedule();
    }

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindow();
    }
}
