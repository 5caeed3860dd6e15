/*
 * Draws a given texture as a preview in one of two forms, either a small fixed-size image or a
 * large 2:3 image over a dark backdrop, and fades it in and out over one second. createBuffers
 * builds the three quads and the shared texture coordinates once. activate and deActivate set fade
 * times, update turns them into _alpha while keeping the previous value, and draw renders the
 * chosen form at that alpha. willDraw records the preview type so that hasChanged can report when
 * either the alpha or the type differs from the last frame.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.forms;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * PREVIEW FORMS
 *
 */
public class PreviewForms {
	/**
     * Vertex data buffer, little version
     */
	private FloatBuffer _vertexDataLittle;
	
	/**
     * Vertex data buffer, big version
     */
	private FloatBuffer _vertexDataBig;
	
	/**
     * Vertex data buffer, background of puzzle
     */
	private FloatBuffer _vertexDataBack;
	
	/**
     * Texture coordinates buffer
     */
	private FloatBuffer _textureCoords;
	
	/**
     * Transparency on when to draw
     */
	private float _alpha;
	
	/**
     * Last transparency on when to draw
     */
	private float _lastAlpha;
	
	/**
     * Transparency scaled by the max transparency, used for the little preview
     */
	private float _colorAlpha;
	
	/**
     * Last preview type
     */
	private PreviewEnum _lastPreview;
	
	/**
     * Max transparency at which we should draw
     */
	private final float _maxAlpha;
	
	/**
     * Whether this preview is activated
     */
    private boolean _activated;
    
    /**
     * Time activated
     */
    private float _timeActivated;
    
    /**
     * Final time activated
     */
    private float _timeFinalActivated;
    
    /**
     * Time deactivated
     */
    private float _timeDeactivated;
    
    /**
     * Final time deactivated
     */
    private float _timeFinalDeactivated;
	
	/**
     * Main constructor
     * @param previewRect Rect to put the preview on
     */
	public PreviewForms(Rect previewRect, PreviewEnum currentPreview, float maxAlpha) {
		this._alpha = 0.0f;
		this._lastAlpha = 0.0f;
		this._lastPreview = PreviewEnum.NONE;
		this._colorAlpha = 0.0f;
		this._activated = false;
	    this._timeActivated = 0;
	    this._timeFinalActivated = 0;
	    this._timeDeactivated = 0;
	    this._timeFinalDeactivated = 0;
	    
	    this.createBuffers(previewRect);
        
        // A preview already selected at construction starts fully shown and active, with no
        // fade-in.
        if (currentPreview != PreviewEnum.NONE){
        	this._alpha = 1;
        	this._activated = true;
        }
        
        this._maxAlpha = maxAlpha;
	}
	
	/**
	 * Creates the buffers
	 * @param previewRect Rect to put the preview on
	 */
	private void createBuffers(Rect previewRect)
    {
		// Small quad: IMAGE_WIDTH by IMAGE_HEIGHT, centred on previewRect whatever its size.
		float[] verticesLittle = {previewRect.getCenter().x - Constants.IMAGE_WIDTH * 0.5f, previewRect.getCenter().y - Constants.IMAGE_HEIGHT * 0.5f,
				previewRect.getCenter().x + Constants.IMAGE_WIDTH * 0.5f, previewRect.getCenter().y - Constants.IMAGE_HEIGHT * 0.5f,  
    			 previewRect.getCenter().x - Constants.IMAGE_WIDTH * 0.5f, previewRect.getCenter().y + Constants.IMAGE_HEIGHT * 0.5f,
    			 previewRect.getCenter().x + Constants.IMAGE_WIDTH * 0.5f, previewRect.getCenter().y + Constants.IMAGE_HEIGHT * 0.5f };
		
		ByteBuffer vBBLittle = ByteBuffer.allocateDirect(verticesLittle.length*4);
    	vBBLittle.order(ByteOrder.nativeOrder());
    	_vertexDataLittle = vBBLittle.asFloatBuffer();
    	_vertexDataLittle.put(verticesLittle);
    	_vertexDataLittle.flip();
    	
    	Rect big;
    	//Conserver ratio 2:3
    	if (Constants.GAME_HEIGHT/Constants.GAME_WIDTH > 1.5){
    		float middleHeight = (previewRect.size.y - previewRect.size.x* (3/2f)) /2;
    		big = new Rect(previewRect.origin.x, previewRect.origin.y+middleHeight, previewRect.size.x, previewRect.size.x*3f/2f);
    		
    	} else{
    		float middleWidth = (previewRect.size.x - previewRect.size.y* (2/3f)) /2;
    		big = new Rect(previewRect.origin.x+middleWidth, previewRect.origin.y, previewRect.size.y*2f/3f, previewRect.size.y);
    	}
    	
		float[] verticesBig = {big.origin.x, big.origin.y,
				big.origin.x + big.size.x, big.origin.y,  
    			 big.origin.x, big.origin.y + big.size.y,
    			 big.origin.x + big.size.x, big.origin.y + big.size.y };
		
		ByteBuffer vBBBig = ByteBuffer.allocateDirect(verticesBig.length*4);
    	vBBBig.order(ByteOrder.nativeOrder());
    	_vertexDataBig = vBBBig.asFloatBuffer();
    	_vertexDataBig.put(verticesBig);
    	_vertexDataBig.flip();
    	
    	// Backdrop quad: previewRect grown by 100 units on every side.
    	float[] verticesBack = {previewRect.origin.x-100, previewRect.origin.y-100,
    			previewRect.origin.x + previewRect.size.x+100, previewRect.origin.y-100,  
    			 previewRect.origin.x-100, previewRect.origin.y + previewRect.size.y+100,
    			 previewRect.origin.x + previewRect.size.x+100, previewRect.origin.y + previewRect.size.y+100 };
    	
    	ByteBuffer vBBBack = ByteBuffer.allocateDirect(verticesBack.length*4);
    	vBBBack.order(ByteOrder.nativeOrder());
    	_vertexDataBack = vBBBack.asFloatBuffer();
    	_vertexDataBack.put(verticesBack);
    	_vertexDataBack.flip();
    	
    	// v runs against y: the two vertices at the smaller y take v = 1, and the two at the
    	// larger y take v = 0.
    	float[] texCoords = {0,1,
    			 1,1,
    			 0,0,
    			 1,0};
    	
    	ByteBuffer vBBTexCoords = ByteBuffer.allocateDirect(texCoords.length*4);
    	vBBTexCoords.order(ByteOrder.nativeOrder());
    	_textureCoords = vBBTexCoords.asFloatBuffer();
    	_textureCoords.put(texCoords);
    	_textureCoords.flip();
    }
	
	/**
	 * Updates the transparency
	 */
	public void update() {
		// Saved before recomputing so hasChanged can see whether this update moved the alpha.
		_lastAlpha = _alpha;
		
		// Same eased fade that activate and deActivate schedule: held at 1 after a fade-in and at
		// 0 after a fade-out.
		if (_activated) {
			if (GameTime.TotalGameTime() < _timeFinalActivated) {
				_alpha = Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeActivated) / (_timeFinalActivated - _timeActivated));
			} else _alpha = 1;
		} else {
			if (GameTime.TotalGameTime() < _timeFinalDeactivated) {
				_alpha = 1 - Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeDeactivated) / (_timeFinalDeactivated - _timeDeactivated));
			} else _alpha = 0;
		}
		
		// Only the small preview uses this capped value; the big one uses _alpha directly.
		_colorAlpha = _alpha * _maxAlpha;
	}
	
	/**
	 * Draws correspondent preview
	 * @param preview Type of preview
	 * @param manager TextureManager
	 * @param texture Texture to render
	 */
	public void draw(PreviewEnum preview, TextureManager manager, int texture){
		// At alpha 0 nothing is drawn and texture state is left untouched.
		if (_alpha != 0) {
			// Unit 0 is passed false, and the texture is bound on unit 1 with updateClientTexture
			// true. The end of this block sets unit 1 to false and unit 0 to true, whichever form
			// was drawn.
			manager.updateTexture(GL11.GL_TEXTURE0, false);
			manager.updateClientTexture(GL11.GL_TEXTURE0, false);
			
			if (preview == PreviewEnum.LITTLE) {
				manager.bindTexture(GL11.GL_TEXTURE0 + 1, texture);
				manager.updateClientTexture(GL11.GL_TEXTURE0 + 1, true);
				
				GLES10.glColor4f(1.0f, 1.0f, 1.0f, _colorAlpha);
				
				GLES10.glVertexPointer(2, GL11.GL_FLOAT, 0, _vertexDataLittle);
				GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureCoords);
				
				GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);	
			} else {
				// The grey backdrop is drawn before unit 1 gets the texture, then the big image is
				// drawn on top; both use the uncapped alpha.
				GLES10.glColor4f(0.2f, 0.2f, 0.2f, _alpha);
				
				GLES10.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexDataBack);
				GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
				
				manager.bindTexture(GL11.GL_TEXTURE0 + 1, texture);
				manager.updateClientTexture(GL11.GL_TEXTURE0 + 1, true);
				
				GLES10.glColor4f(1.0f, 1.0f, 1.0f, _alpha);
				
				GLES10.glVertexPointer(2, GL11.GL_FLOAT, 0, _vertexDataBig);
				GLES10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureCoords);
				
				GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
			}
			
			manager.updateClientTexture(GL11.GL_TEXTURE0 + 1, false);
			manager.updateTexture(GL11.GL_TEXTURE0 + 1, false);
			
			manager.updateTexture(GL11.GL_TEXTURE0, true);
			manager.updateClientTexture(GL11.GL_TEXTURE0, true);
			
			GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
	
	/**
	 * Activate the preview
	 */
	public void activate() {
		if (!_activated) {
			_activated = true;
			
			// Activating mid fade-out reverses the fade from the same point over one second. A
			// fade-out begun at 5.0, with now at 5.25 (fraction 0.25), gives end 5.5 and start
			// 4.5, so the fade-in fraction is 0.75. Otherwise a full one second fade-in starts
			// now.
			if (_timeFinalDeactivated > GameTime.TotalGameTime()) {
				_timeFinalActivated = (GameTime.TotalGameTime() - _timeDeactivated) + GameTime.TotalGameTime(); 
				_timeActivated = _timeFinalActivated - 1;
			} else {
				_timeActivated = GameTime.TotalGameTime();
        		_timeFinalActivated = GameTime.TotalGameTime() + 1f;
        		
        		_timeDeactivated = 0;
        		_timeFinalDeactivated = 0;
			}
		}
	}
	
	/**
	 * Deactivate the preview
	 */
	public void deActivate() {
		if (_activated) {
			_activated = false;
			
			// Mirror of activate: a fade-in still running is reversed from its current fraction,
			// otherwise a full one second fade-out starts now.
			if (_timeFinalActivated > GameTime.TotalGameTime()) {
				_timeFinalDeactivated = (GameTime.TotalGameTime() - _timeActivated) + GameTime.TotalGameTime(); 
				_timeDeactivated = _timeFinalDeactivated - 1;
			} else {
				_timeDeactivated = GameTime.TotalGameTime();
        		_timeFinalDeactivated = GameTime.TotalGameTime() + 1f;
        		
        		_timeActivated = 0;
        		_timeFinalActivated = 0;
			}
		}
	}
	
	/**
	 * Will draw or not
	 * @param preview Type of preview
	 * @return will draw or not
	 */
	public boolean willDraw(PreviewEnum preview) {
		// Side effect: records the type for the next hasChanged call.
		_lastPreview = preview;
		return _alpha > 0;
	}
	
	/**
	 * Returns if has changed, so there is a need to redraw the Bitmap
	 * @param preview Type of preview
	 * @return has changed or not
	 */
	public boolean hasChanged(PreviewEnum preview) {
		// True when the last update moved alpha, for example from 0.4 to 0.55, or when the type
		// differs from the one last passed to willDraw. A settled fade with an unchanged type
		// gives false.
		return _lastAlpha != _alpha || preview != _lastPreview;
	}
}
