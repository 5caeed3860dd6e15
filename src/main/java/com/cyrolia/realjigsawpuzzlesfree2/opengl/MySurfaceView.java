/*
 * An OpenGL ES 1 view that is also its own renderer and draws the puzzle scene held in
 * InGameClass. The constructor picks the EGL config. initialize must run before the surface is
 * created, because onSurfaceCreated and onTouchEvent read gameClass. start then builds the scene
 * and hands its textures to textureManager, and onDrawFrame ticks and draws that scene on the GL
 * thread each frame. Touches are flipped to a bottom-left origin and routed to the scene as drags,
 * taps, pinches or double taps. onSurfaceChanged writes Constants.GAME_WIDTH and GAME_HEIGHT, and
 * the touch code reads GAME_HEIGHT.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.BarraOpcions;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MySurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Stays null until initialize sets it; the renderer callbacks and the touch handling
     * dereference it.
     */
    private GameClass                  gameClass;
    /**
     * The first two constructors pass null; initialize replaces it.
     */
    private Listeners.SurfaceListener  listener;
    /**
     * While true, onTouchEvent consumes every event without forwarding it.
     */
    private boolean                    paused;
    /**
     * Taken from the selected puzzle's rotation setting for the selected difficulty; it gates both
     * tap-to-rotate paths.
     */
    private boolean                    rotationEnabled;

    private final InGameClass        inGameClass      = new InGameClass();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Created only when rotation is on and one-tap rotation is off; onTouchEvent feeds it under
     * the same condition.
     */
    private GestureDetector doubleTapgestureDetector = null;
    private final TextureManager textureManager = new TextureManager();

    /**
     * Position of the last down event, used to tell a tap from a drag when one-tap rotation is on.
     */
    private Point         _offsetForDeactivateTap = new Point(0, 0);
    /**
     * Game time by which the finger must lift for the touch to count as a tap (down time + 0.2).
     */
    private float         _timeForDeactivateTap   = 0.0f;

    /**
     * Ensures sendPuzzleStarted fires once per view instance, on the first down event.
     */
    private boolean anyPieceTouched = false;

    public MySurfaceView(Context context) {
        this(context, "", null);
    }

    /**
     * The attribute set is ignored, so inflating from XML gives the same view as the plain
     * constructor.
     */
    public MySurfaceView(Context context, AttributeSet attributeSet) {
        this(context, "", null);
    }

    public MySurfaceView(Context context, String str, Listeners.SurfaceListener surfacelistener) {
        super(context);
        this.listener = surfacelistener;
        paused = false;
        // Version 1 matches the fixed-function GLES10/GLES11 calls used in the renderer methods.
        setEGLContextClientVersion(1);

        try {
            // Requests 8-bit RGB with no alpha, depth or stencil; if the call throws, the catch
            // drops to 5-6-5 RGB.
            setEGLConfigChooser(8, 8, 8, 0, 0, 0);
            getHolder().setFormat(PixelFormat.RGB_888);
        }
        catch (Exception exception) {
            setEGLConfigChooser(5, 6, 5, 0, 0, 0);
            getHolder().setFormat(PixelFormat.RGB_565);
        }
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, so this call must stay after them.
        setRenderer(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Keeping the EGL context across pauses means onResume can skip reloading textures.
        setPreserveEGLContextOnPause(true);
        setId(R.id.glSurfaceId);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Quick scale is a double-tap-then-drag zoom; turning it off keeps that motion from being
        // read as a pinch.
        mScaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * Must run before the surface is created; only this method builds the double-tap detector.
     */
    public void initialize(GameClass gameClass1, Context context, Listeners.SurfaceListener surfacelistener) {
        this.gameClass = gameClass1;
        this.listener = surfacelistener;
        paused = false;

        rotationEnabled = gameClass1.getSelectedPuzzle(context).getRotation(gameClass1.getSelectedDifficulty());
        if (rotationEnabled && !gameClass1.preferences.rotationInOneTap) {
            doubleTapgestureDetector = new GestureDetector(context, new DoubleTapListener());
        }
    }

    /**
     * Runs on the GL thread when the surface is created. It sets 2D fixed-function state and
     * configures the texture combiner per unit. For example, if GL_MAX_TEXTURE_UNITS reports 2,
     * pieces3d becomes false and units 2 and 3 are never configured.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig ec) {

        // Check how many texture units are available; 3d pieces need at least 4
        IntBuffer intBuffer = IntBuffer.allocate(1);
        gl10.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, intBuffer);
        int caps = intBuffer.get(0);
        gameClass.preferences.pieces3d = caps >= 4;

        // Priority 1 is Thread.MIN_PRIORITY; it lowers the GL thread below the UI thread.
        Thread.currentThread().setPriority(1);
        GLES10.glMatrixMode(GL10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        // Uses whatever size Constants holds now; onSurfaceChanged replaces the viewport with the
        // real window size.
        GLES10.glViewport(0, 0, (int) Constants.GAME_WIDTH, (int) Constants.GAME_HEIGHT);

        GLES10.glMatrixMode(GL10.GL_MODELVIEW);
        // Depth, fog, dither and stencil are off and blending is standard alpha-over, since the
        // scene is drawn as flat layered 2D.
        GLES10.glShadeModel(GL10.GL_FLAT);
        GLES10.glDisable(GL10.GL_DEPTH_TEST);
        GLES10.glDepthMask(false);
        GLES10.glDisable(GL10.GL_FOG);
        GLES10.glDisable(GL10.GL_DITHER);
        GLES10.glDisable(GL10.GL_STENCIL_TEST);
        GLES10.glEnable(GL10.GL_CULL_FACE);
        GLES10.glDisable(GL10.GL_NORMALIZE);
        GLES10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GLES10.glEnable(GL10.GL_BLEND);

        // texture unit 0
        textureManager.updateClientTexture(GL10.GL_TEXTURE0, true);
        GLES10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        textureManager.updateTexture(GL10.GL_TEXTURE0, true);
        // glTexEnvi applies to the active unit, so this relies on the updateTexture call above
        // having selected unit 0. MODULATE multiplies the texture by the incoming color.
        GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
        GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GL10.GL_MODULATE);

        // texture unit 1
        textureManager.updateTexture(GL10.GL_TEXTURE1, true);
        GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
        GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GL10.GL_MODULATE);

        // 3d piece textures (units 2 and 3)
        if (gameClass.preferences.pieces3d) {
            // add to the previous result, keep its alpha
            textureManager.updateTexture(GL10.GL_TEXTURE2, true);
            // Example with the defaults for the other sources: a previous red of 0.5 plus a unit-2
            // texel of 0.2 gives 0.7. Unit 3 then subtracts its own texel, so 0.7 − 0.3 gives 0.4,
            // and GL clamps results to [0,1].
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GL10.GL_ADD);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_ALPHA, GL10.GL_REPLACE);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_SRC0_ALPHA, GLES11.GL_PREVIOUS);

            // subtract this texture from the previous result, keep its alpha
            textureManager.updateTexture(GL10.GL_TEXTURE3, true);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_SUBTRACT);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_SRC0_RGB, GLES11.GL_PREVIOUS);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_SRC1_RGB, GL10.GL_TEXTURE);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_OPERAND0_RGB, GL10.GL_SRC_COLOR);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_OPERAND1_RGB, GL10.GL_SRC_COLOR);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_COMBINE_ALPHA, GL10.GL_REPLACE);
            GLES11.glTexEnvi(GL10.GL_TEXTURE_ENV, GLES11.GL_SRC0_ALPHA, GLES11.GL_PREVIOUS);

            // bind array textures
            textureManager.updateClientTexture(GL10.GL_TEXTURE2, true);
            textureManager.updateClientTexture(GL10.GL_TEXTURE3, true);
        }

        // disable all arrays
        textureManager.updateClientTexture(GL10.GL_TEXTURE0, false);
        textureManager.updateClientTexture(GL10.GL_TEXTURE1, false);
        textureManager.updateClientTexture(GL10.GL_TEXTURE2, false);
        textureManager.updateClientTexture(GL10.GL_TEXTURE3, false);

        // unbind
        textureManager.updateTexture(GL10.GL_TEXTURE0, false);
        textureManager.updateTexture(GL10.GL_TEXTURE1, false);
        textureManager.updateTexture(GL10.GL_TEXTURE2, false);
        textureManager.updateTexture(GL10.GL_TEXTURE3, false);

        //background color
        GLES10.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
        // A recreated surface clears the pause flag, so touches flow again.
        paused = false;
    }

    public void start(Context context, BarraOpcions barraOpcions, GameClass gameClass1) {

        // Read before restart may be forced below, so createObjects gets the caller's original
        // value.
        boolean newGame = gameClass1.restart;

        // Example: an elapsed time of 2 (below 3) sets restart to true; newGame stays whatever
        // restart was on entry. sendPuzzleStarted later reports the forced value.
        if (gameClass1.getSelectedPuzzle(context).getTempsActual(gameClass1.getSelectedDifficulty()) < 3)
            gameClass1.restart = true;

        createObjects(context, barraOpcions, gameClass1, newGame);
    }

    private void createObjects(Context context, BarraOpcions bar, GameClass gameClass1, Boolean newGame) {
        inGameClass.createObjects(context, bar, gameClass1, newGame);
        // The texture request carries the pieces3d flag set in onSurfaceCreated; textures are
        // loaded with the view's own context, not the one passed in.
        inGameClass.loadTextures(getContext(), gameClass1.getSelectedPuzzle(context), gameClass1.getSelectedCollection(context), textureManager, gameClass1.preferences.pieces3d, gameClass1.preferences.isHD);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Runs on the GL thread before the tick, so the texture work done here happens while the
        // GL context is current.
        textureManager.unloadLoadLoop(getContext());

        int i = inGameClass.tickScene(this.gameClass);
        // 2: the puzzle has been finished
        if(i == 2){
            inGameClass.draw(textureManager, this.gameClass.preferences);
            // onDrawFrame runs on the GL thread, so the finish callback is posted to the main
            // looper along with the total game time.
            new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(GameTime.TotalGameTime()));
        }
        else{
            inGameClass.draw(textureManager, this.gameClass.preferences);
            gl10.glFlush();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int windowWidth, int windowHeight) {
        // Maps one GL unit to one pixel with the origin at bottom-left. This is why touch y is
        // flipped: in a 1920-pixel-high window, a touch at y=100 becomes 1820.
        GLES10.glViewport(0, 0, windowWidth, windowHeight);
        GLES10.glMatrixMode(GL10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        GLES10.glOrthof(0, windowWidth, 0, windowHeight, -1.0f, 1.0f);
        GLES10.glMatrixMode(GL10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Written on the GL thread and read by onTouchEvent on the UI thread.
        Constants.GAME_WIDTH = windowWidth;
        Constants.GAME_HEIGHT = windowHeight;
        // Unlike onFinish and onZoomed, this callback runs directly on the GL thread.
        listener.onSurfaceChanged();
    }

    /**
     * An extra overload for callers that also pass the game; it pauses the render thread, lets the
     * scene handle the pause, then blocks touches.
     */
    public void onPause(Context context, GameClass gameClass1) {
        super.onPause();
        inGameClass.onPause(context, gameClass1);
        paused = true;
    }

    @Override
    public void onResume(){
        // The scene is not rebuilt here; it relies on the context having been preserved.
        super.onResume();
        paused = false;
    }

    public boolean touchZoomButton() {
        return inGameClass.touchZoomButton();
    }

    /**
     * ACTION_MASK strips the pointer index, so extra-finger down and up events match none of the
     * branches and only reach the gesture detectors.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (paused)
            return true;

        Point point = new Point(event.getX(), Constants.GAME_HEIGHT - event.getY());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // In one-tap rotation mode, the down position and a 0.2 s deadline are recorded so the
            // matching up can be judged as a tap.
            if (rotationEnabled && gameClass.preferences.rotationInOneTap) {
                _offsetForDeactivateTap = point;
                _timeForDeactivateTap = GameTime.TotalGameTime() + 0.2f;
            }
            inGameClass.touchesBegan(point);
            // The first down starts the puzzle for analytics, reporting the restart flag as it
            // stands now.
            if(!anyPieceTouched){
                anyPieceTouched = true;

                gameClass.eventsManager.sendPuzzleStarted(gameClass.getSelectedPuzzle(getContext()),
                        gameClass.getSelectedCollection(getContext()),
                        gameClass.restart,
                        getContext());

            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            inGameClass.touchesMoved(point);
        }
        else if (action == MotionEvent.ACTION_UP) {

            // Example: down at (100,200) with time 5.0, up at (104,203) with time 5.1. The offset
            // size of 5 is under 10, so the touch counts as a rotate tap.
            if (rotationEnabled && (GameTime.TotalGameTime() < _timeForDeactivateTap)) {
                Point point1 = new Point(point.x - _offsetForDeactivateTap.x, point.y - _offsetForDeactivateTap.y);
                if (point1.getSize() < 10.0f) {
                    inGameClass.tapGesture(point);
                    // Returning here skips touchesEnded and both detectors for this up event.
                    return true;
                }
            }
            inGameClass.touchesEnded(point);
        }
        else if (action == MotionEvent.ACTION_CANCEL) {
            inGameClass.touchesCancelled(point);
        }
        // Same condition that created the detector in initialize, so it is non-null here when the
        // preference has not changed since then.
        if (rotationEnabled && !gameClass.preferences.rotationInOneTap)
            doubleTapgestureDetector.onTouchEvent(event);

        return mScaleDetector.onTouchEvent(event);
    }

    public void touchPreview() {
        inGameClass.touchPreview();
    }

    /**
     * Turns the per-event scale steps into a factor that builds up over one pinch.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float mScaleFactor = 1.f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Posts onZoomed at each pinch start while zoomInformed is false; this class never
            // sets that flag.
            if(!gameClass.preferences.zoomInformed)
                new Handler(Looper.getMainLooper()).post(() -> listener.onZoomed());

            // Starts the product over for each pinch. Example: 1.0 at begin, then steps of 1.1 and
            // 1.2 pass 1.1 and then 1.32 to the scene.
            mScaleFactor = detector.getScaleFactor();
            inGameClass.onScaleEventBegin(detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            inGameClass.onScaleEvent(mScaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            inGameClass.onScaleEnd();
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Flips y the same way onTouchEvent does, so the scene gets bottom-left coordinates.
            Point point = new Point(event.getX(), Constants.GAME_HEIGHT - event.getY());
            inGameClass.tapGesture(point);
            return true;
        }
    }

    /**
     * Writes a bitmap as a 90-quality JPEG named snapshot.jpg in the external storage root, then
     * recycles it, and always returns 1.
     */
    static class SaveBitmapTask extends AsyncTask<Integer, Void, Integer> {

        /**
         * Held weakly, so if the bitmap has been collected, get() returns null; the exception that
         * follows is caught and sent to Crashlytics like any write failure.
         */
        private final WeakReference<Bitmap> imageViewReference;

        SaveBitmapTask(Bitmap bitmap) {
            imageViewReference = new WeakReference<>(bitmap);
        }

        @Override
        protected Integer doInBackground(Integer... p1) {

            // Try-with-resources closes the stream even when compress throws.
            try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "snapshot.jpg")) {
                imageViewReference.get()
                        .compress(Bitmap.CompressFormat.JPEG, 90, fos);
                imageViewReference.get().recycle();
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return 1;
        }
    }
}
