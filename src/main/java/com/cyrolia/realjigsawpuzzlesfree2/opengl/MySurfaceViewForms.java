/*
 * Hosts the puzzle's OpenGL ES 1 view, acting as both the GLSurfaceView and its renderer, and
 * forwards drawing and touches to an InGameFormsClass. Setup has an order: initialize supplies the
 * GameClass that onSurfaceCreated reads, and start builds the scene and sets created, without
 * which onDrawFrame draws nothing. Touches arrive on the UI thread, but piece picking needs GL
 * calls. So onTouchEvent and the double-tap listener only store a point and an action in shared
 * fields, and the next onDrawFrame runs pickColor on the GL thread. The finish callback and the
 * first-zoom notice are posted to the listener on the main looper.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class MySurfaceViewForms extends GLSurfaceView implements GLSurfaceView.Renderer {
	private final TextureManager textureManager;
	private Listeners.SurfaceListener listener;

	private final InGameFormsClass inGameClass;
	private boolean paused;
	private boolean created = false;

	private ScaleGestureDetector mScaleDetector;

	/**
	 * Created only by initialize, when rotation is on and one-tap rotation is off.
	 */
	private GestureDetector doubleTapgestureDetector = null;		
		
	private boolean rotationEnabled;
	private GameClass gameClass;

	/**
	 * Position and deadline of the last touch-down, used to tell a quick tap from a drag when
	 * one-tap rotation is on.
	 */
	private Point _offsetForDeactivateTap = new Point(0f, 0f);
	private float _timeForDeactivateTap = 0;
	/**
	 * Set on the UI thread and consumed by onDrawFrame on the GL thread; together with
	 * actionForPicker and touchPointForPicker it describes one pending pick.
	 */
	private boolean processColorPicker = false;
	/**
	 * 0 sends the picked colour to touchesBegan; any other value sends it to tapGesture.
	 */
	private int actionForPicker=0;
	private final Point touchPointForPicker = new Point(0, 0);
	/**
	 * Offscreen framebuffer and renderbuffer names generated in onSurfaceCreated, into which
	 * pickColor draws the selection colours.
	 */
	private int backFrameBuffer = 0;
	private int backRenderBuffer = 0;
	/**
	 * Makes the puzzle-started event go out once, on the first touch-down.
	 */
	private boolean anyPieceTouched = false;

	public MySurfaceViewForms(Context context, String condition, Listeners.SurfaceListener listener) {
		super(context);
		textureManager = new TextureManager();
		inGameClass = new InGameFormsClass();
		this.listener = listener; 
		paused = false;
						
		// OpenGL ES 1.x context. It asks for 8 bits per RGB channel with no alpha, depth or
		// stencil, and falls back to 5-6-5 if that setup throws.
		setEGLContextClientVersion(1);
		try {
			this.setEGLConfigChooser(8, 8, 8, 0, 0, 0); 
			this.getHolder().setFormat(PixelFormat.RGB_888); 
		}catch(Exception ex) {
			this.setEGLConfigChooser(5, 6, 5, 0, 0, 0); 
			this.getHolder().setFormat(PixelFormat.RGB_565); 
		}		
		
		setRenderer(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Asks to keep the EGL context, and so the uploaded textures, across pause where the
		// device allows it.
		setPreserveEGLContextOnPause(true);
		
		this.setId(R.id.glSurfaceId);
		
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// Quick scale (double-tap then drag) is off, so only a two-finger pinch zooms.
		mScaleDetector.setQuickScaleEnabled(false);
	}

	public MySurfaceViewForms(Context context) {
		this (context, "", null);
	}

	public MySurfaceViewForms(Context context, AttributeSet attrs) {
		this (context, "", null);
	}	
	
	/**
	 * Must run before the surface is created, because onSurfaceCreated and onTouchEvent
	 * dereference gameClass. Rotation comes from the selected puzzle at the selected difficulty.
	 */
	public void initialize(GameClass gc, Context context, Listeners.SurfaceListener listener) {
		this.gameClass = gc;
		this.listener = listener;
		paused = false; 
		rotationEnabled = gc.getSelectedPuzzle(context).getRotation(gc.getSelectedDifficulty());
		if (rotationEnabled && !gc.preferences.rotationInOneTap)
			doubleTapgestureDetector = new GestureDetector(context, new DoubleTapListener());
	}		
		
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		IntBuffer intbuffer = IntBuffer.allocate(1);
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_UNITS, intbuffer);
		final int tmData = intbuffer.get(0);
		// pieces3d is on only when the device offers at least 4 texture units; for example, 2
		// units turns it off.
		gameClass.preferences.pieces3d = (tmData >= 4);
			
		// Lowers the priority of the GL render thread, which runs this callback.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		intbuffer = IntBuffer.allocate(1);
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, intbuffer);		
	
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        GLES10.glViewport(0, 0, (int) Constants.GAME_WIDTH, (int) Constants.GAME_HEIGHT);
        
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        
        GLES10.glShadeModel(GLES10.GL_FLAT);        
        
        // Flat 2D drawing: no depth test or depth writes, no fog, dither or stencil, back faces
        // culled, and source-alpha blending.
        GLES10.glDisable(GLES10.GL_DEPTH_TEST);
        GLES10.glDepthMask(false);
        GLES10.glDisable(GLES10.GL_FOG);
        GLES10.glDisable(GLES10.GL_DITHER);
        GLES10.glDisable(GLES10.GL_STENCIL_TEST);
        GLES10.glEnable(GLES10.GL_CULL_FACE);
        GLES10.glDisable(GLES10.GL_NORMALIZE);
        
        GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		GLES10.glEnable(GLES10.GL_BLEND);
			    
		// Each of texture units 0 and 1 gets GL_COMBINE with modulated RGB (texture colour times
		// incoming colour) after its manager call with true. The four calls with false follow once
		// both units are configured.
		textureManager.updateClientTexture(GLES10.GL_TEXTURE0, true);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY); 
		textureManager.updateTexture(GLES10.GL_TEXTURE0,true);  	    
		
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE); 
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_MODULATE);

		textureManager.updateTexture(GLES10.GL_TEXTURE1, true);  
	    
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE); 
		GLES11.glTexEnvi(GLES11.GL_TEXTURE_ENV, GLES11.GL_COMBINE_RGB, GLES11.GL_MODULATE);	
			   
		textureManager.updateClientTexture(GLES10.GL_TEXTURE0, false); 
		textureManager.updateClientTexture(GLES10.GL_TEXTURE1, false); 
		textureManager.updateTexture(GLES10.GL_TEXTURE0, false);  
		textureManager.updateTexture(GLES10.GL_TEXTURE1, false);          
        
		GLES10.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
		
		paused = false;		
		
		// Only names are generated here; pickColor attaches storage at the current game size.
		int[] myFramebuffer = new int[1];
		GLES11Ext.glGenFramebuffersOES(1, myFramebuffer, 0);
		backFrameBuffer = myFramebuffer[0];		
		int[] renderBufferNew = new int[1];
		GLES11Ext.glGenRenderbuffersOES(1, renderBufferNew, 0);
		backRenderBuffer = renderBufferNew[0];		
	}
	
    public void start(Context context, BarraOpcions bO, GameClass gc) throws Throwable {
    	// The flag is read before it may be forced to true, so createObjects gets the earlier
    	// value. Later readers, such as the puzzle-started event, see true when the saved time is
    	// under 3.
    	boolean restartAux = gc.restart;
    	if (gc.getSelectedPuzzle(context).getTempsActual(gc.getSelectedDifficulty()) < 3)
    		gc.restart = true;
    	createObjects(context, bO, gc, restartAux);
    	// Lets onDrawFrame start ticking and drawing.
    	created = true;
    }

	private void createObjects(Context context, BarraOpcions bO, GameClass gc, boolean restart) throws Throwable  {
		inGameClass.createObjects(context, bO, gc, restart);
		inGameClass.loadTextures(textureManager); 
	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) {
		if (!created) return;
		textureManager.unloadLoadLoop(this.getContext());
		
		// A tick result of 2 draws the frame and posts onFinish with the total game time to the
		// main thread; any other result draws and flushes.
		if (inGameClass.tickScene(gameClass) == 2) {
			inGameClass.draw(textureManager, gameClass.preferences);
			Handler mainHandler = new Handler(Looper.getMainLooper());

			mainHandler.post(() -> listener.onFinish(GameTime.TotalGameTime()));
		}else {
			inGameClass.draw(textureManager, gameClass.preferences);
			glUnused.glFlush();
		}
				
		// The pick runs after the frame is drawn, on the GL thread, and clears the flag first so
		// one touch is picked once.
		if (processColorPicker){
			processColorPicker = false;
			pickColor();
		}
	}
	
	// Draws the selection colours into an offscreen buffer and reads the pixel under the touch point
	private void pickColor() {
		try {
			
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, backFrameBuffer);
		    GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES , backRenderBuffer);
		    // Storage is reallocated at the current GAME_WIDTH x GAME_HEIGHT on each pick, so it
		    // follows size changes from onSurfaceChanged.
		    GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGB8_OES, (int)Constants.GAME_WIDTH, (int)Constants.GAME_HEIGHT);
		    GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES11Ext.GL_RENDERBUFFER_OES, backRenderBuffer);
		
		    final int status = GLES11Ext.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES);
		    // An incomplete framebuffer throws to the catch, which rebinds the screen and drops
		    // the touch.
		    if (status != GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES) {
		            throw new RuntimeException("Framebuffer is not complete: " + Integer.toHexString(status));
		    }
		    // Byte alignment, so one RGBA pixel is read without row padding.
		    GLES10.glPixelStorei(GLES10.GL_PACK_ALIGNMENT,1); 
		    GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);		
		    GLES10.glViewport(0, 0, (int)Constants.GAME_WIDTH, (int)Constants.GAME_HEIGHT);						 
									
			inGameClass.drawSelection();
			
			GLES10.glViewport(0, 0, (int)Constants.GAME_WIDTH, (int)Constants.GAME_HEIGHT);
			
			GLES10.glFlush();
			
			
			// Reads one RGBA pixel at the touch point, whose y was already flipped to GL's
			// bottom-left origin.
			ByteBuffer bb = ByteBuffer.allocate(4);
			bb.order(ByteOrder.nativeOrder());			
			GLES10.glReadPixels(
					(int)touchPointForPicker.x, 
					(int)touchPointForPicker.y, 
					1, 
					1, 
					GLES10.GL_RGBA, 
					GLES10.GL_UNSIGNED_BYTE, 
					bb);
			 // Red and green, masked to 0..255, combine into one id; blue and alpha are ignored.
			 // For example, r=10 and g=2 give 10 + 2*255 = 520.
			 int r = bb.get(0) & 0xFF;
			 int g = bb.get(1) & 0xFF;
			 int color = r + g * 255;				
	
			if (actionForPicker == 0)
				inGameClass.touchesBegan(touchPointForPicker, color);
			else
				inGameClass.tapGesture(touchPointForPicker, color);
				
			// Clears the offscreen buffer, then binds 0 so later frames draw to the screen again.
			// It restores the pixel-unit orthographic projection and white colour that
			// onSurfaceChanged sets.
			GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
			
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);

		    GLES10.glViewport(0, 0, (int)Constants.GAME_WIDTH, (int)Constants.GAME_HEIGHT);
		            
		    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
		    GLES10.glLoadIdentity();
		    GLES10.glOrthof(0, Constants.GAME_WIDTH, 0, Constants.GAME_HEIGHT, -1, 1);
		    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
		    GLES10.glLoadIdentity();
			
		    GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			
			GLES10.glFlush();
		}catch (Exception ex) {
			GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);
			Log.d("DEBUG", String.valueOf(ex.getLocalizedMessage())); 
		}
	}

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Sets a projection in pixels with the origin at bottom-left, matching the flipped touch
        // coordinates. GAME_WIDTH and GAME_HEIGHT are shared with touch handling and pickColor.
        // The listener must already be set, by the three-argument constructor or by initialize.
        GLES10.glViewport(0, 0, width, height);
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        GLES10.glLoadIdentity();

		GLES10.glOrthof(0.0f, width, 0.0f, height, -1.0f, 1.0f); 
        
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        GLES10.glLoadIdentity();	
	    GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		Constants.GAME_WIDTH = (float)width;
		Constants.GAME_HEIGHT = (float)height;
    	this.listener.onSurfaceChanged();		
	}	
	
	/**
	 * Also pauses the game state; paused makes onTouchEvent swallow events until onResume.
	 */
	public void onPause(Context context, GameClass gameClass) {
		super.onPause();
		inGameClass.onPause(context, gameClass);
		paused = true;
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		paused = false;
	}		
			
	public boolean touchZoomButton() {
		return inGameClass.touchZoomButton();
	}

	public void touchPreview() {
		inGameClass.touchPreview();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent e) {
		if (paused) return true;
		
    	// Flips y to GL's bottom-left origin: on a 1000-pixel-high surface, a touch at y=100
    	// becomes 900.
    	Point GL_EVENT = new Point(e.getX(), Constants.GAME_HEIGHT - e.getY());
    	int fingerAction = (e.getAction() & MotionEvent.ACTION_MASK);
    	// A touch-down always queues a pick with action 0. With one-tap rotation, it also records
    	// the spot and a deadline 0.2 s ahead.
    	if (fingerAction == MotionEvent.ACTION_DOWN){
    		if (rotationEnabled && gameClass.preferences.rotationInOneTap) {
	    		_offsetForDeactivateTap = GL_EVENT;
	    		_timeForDeactivateTap = GameTime.TotalGameTime() + (float)(200)/(float)1000; 
    		}
    		processColorPicker = true;
    		touchPointForPicker.x = GL_EVENT.x;
    		touchPointForPicker.y = GL_EVENT.y;
    		actionForPicker = 0;
    		if (!anyPieceTouched){
    			anyPieceTouched=true;
    			gameClass.eventsManager.sendPuzzleStarted(gameClass.getSelectedPuzzle(this.getContext()), gameClass.getSelectedCollection(this.getContext()), gameClass.restart, this.getContext());
    		}
	    } else if (fingerAction == MotionEvent.ACTION_MOVE){
	    	inGameClass.touchesMoved(GL_EVENT);
	    } else if (fingerAction == MotionEvent.ACTION_UP){
	    	// A release before the deadline whose offset from the down point has getSize() under
	    	// 10 counts as a tap. It queues a pick with action 1 and returns without calling
	    	// touchesEnded, the double-tap detector or the scale detector.
	    	if (rotationEnabled && GameTime.TotalGameTime() < _timeForDeactivateTap){
	    		Point difference = new Point(GL_EVENT.x - _offsetForDeactivateTap.x, GL_EVENT.y - _offsetForDeactivateTap.y);
	    		if (difference.getSize() < 10.0f){
		    		processColorPicker = true;
		    		touchPointForPicker.x = GL_EVENT.x;
		    		touchPointForPicker.y = GL_EVENT.y;
		    		actionForPicker = 1;
		    		return true;
	    		}
    		}
    		inGameClass.touchesEnded(GL_EVENT);
	    }else if (fingerAction == MotionEvent.ACTION_CANCEL) {
	    	inGameClass.touchesCancelled(GL_EVENT);
	    }  
    	// Same condition under which initialize created the detector, so it is non-null here.
    	if (rotationEnabled && !gameClass.preferences.rotationInOneTap)
    		doubleTapgestureDetector.onTouchEvent(e);

    	// Every event not consumed as a tap reaches the scale detector, and its result is
    	// returned.
    	return mScaleDetector.onTouchEvent(e);
    }
    
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { return true; }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
			Point GL_EVENT = new Point(e.getX(), Constants.GAME_HEIGHT - e.getY());
    		processColorPicker = true;
    		touchPointForPicker.x = GL_EVENT.x;
    		touchPointForPicker.y = GL_EVENT.y;
    		actionForPicker = 1;
    		return true;
        }
    }
    /**
     * mScaleFactor is the product of the factors since the gesture began. For example, begin at
     * 1.1, then events of 1.1 and 0.9, give 1.1*1.1*0.9 = 1.089, which is passed to onScaleEvent
     * with the focus point.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float mScaleFactor = 1.f;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

        	// Until zoomInformed is set, each pinch start posts onZoomed to the main thread.
        	if (!gameClass.preferences.zoomInformed) {
				Handler mainHandler = new Handler(Looper.getMainLooper());

        		mainHandler.post(() -> listener.onZoomed());
    		}        	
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

	/**
	 * Writes the bitmap as JPEG at quality 90 to snapshot.jpg in external storage, then recycles
	 * it. The weak reference does not keep the bitmap alive while the task is queued. Failures go
	 * to Crashlytics, and the result is 1 in every case.
	 */
	static class SaveBitmapTask extends AsyncTask<Integer, Void, Integer> {

		private final WeakReference<Bitmap> imageViewReference;

		SaveBitmapTask(Bitmap imageView) {
			imageViewReference = new WeakReference<>(imageView);
		}

		@Override
		protected Integer doInBackground(Integer... pars) {

			try {
				final String fileName = Environment.getExternalStorageDirectory() + File.separator + "snapshot.jpg";
				try (FileOutputStream fileOutput = new FileOutputStream(fileName)) {
					imageViewReference.get().compress(Bitmap.CompressFormat.JPEG, 90, fileOutput);
					imageViewReference.get().recycle();
				}
			}catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
			
			return 1;
		}		
	}

}
