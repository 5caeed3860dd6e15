/*
 * Computes and draws two translucent black scroll bars that show which part of a larger area the
 * view covers, and fades them in and out. update turns the view's offset within the total
 * rectangle into a scroll fraction and stores a translate and scale for each bar in a 0..1 space.
 * draw then stretches one shared unit square with those values. activate and deActivate set the
 * times of a 0.5 second fade, which update turns into _alpha, so update must run before draw for
 * each frame to be current.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Curve;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

public class Scrolls {
	/**
     * Translate vector, horizontal version
     */
	private Point _translateH;
	
	/**
     * Translate vector, vertical version
     */
	private Point _translateV;
	
	/**
     * Scale vector, horizontal version
     */
	private Point _scaleH;
	
	/**
     * Scale vector, vertical version
     */
	private Point _scaleV;
	
	/**
     * Alpha at which we should draw
     */
	private float _alpha;
	
	/**
     * Max alpha at which we should draw
     */
	private final float _maxAlpha;
	
	/**
     * Whether to draw the horizontal scroll
     */
	private boolean _drawH;
	
	/**
     * Whether to draw the vertical scroll
     */
	private boolean _drawV;
	
	/**
     * Whether this scroll is activated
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
     * Vertex data buffer
     */
    private ShortBuffer _vertexData;
    
    /**
     * Main constructor
     */
	public Scrolls() {
		this._translateH = new Point(0, 0);
		this._translateV = new Point(0, 0);
		this._scaleH = new Point(0, 0);
		this._scaleV = new Point(0, 0);
		this._alpha = 0.0f;
		this._maxAlpha = 0.7f;
		this._drawH = true;
		this._drawV = true;
		this._activated = false;
        this._timeActivated = 0;
        this._timeFinalActivated = 0;
        this._timeDeactivated = 0;
        this._timeFinalDeactivated = 0;
        
        createVertices();
	}
	
	/**
	 * Creates the vertices
	 */
	private void createVertices()
    {
		// Unit square corners in triangle strip order: the four vertices form two triangles that
		// cover it, and draw stretches it into each bar.
		short[] vertices = {0, 0, 
    			 			1, 0, 
    			 			0, 1,  
    			 			1, 1,  };
		
    	ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length*3*2);
    	vBB.order(ByteOrder.nativeOrder());
    	_vertexData = vBB.asShortBuffer();
    	_vertexData.put(vertices);
    	_vertexData.flip();
    }
	
	/**
	 * Updates the scroll
	 * @param view view
	 * @param total total
	 */
	public void update(Rect view, Rect total) {
		Rect v = new Rect(view);
		Rect t = new Rect(total);
		
		// Translate everything to 0,0 for ease of calculations
		v.origin.y -= (total).origin.y;
		v.origin.x -= (total).origin.x;
		t.origin.y = 0;
		t.origin.x =  0;
			
		// Thickness is corrected for aspect ratio along the longer side. For a 480 by 800 view,
		// scrollHeightH = 0.015 * 480 / 800 = 0.009 while scrollWidthV stays 0.015; a landscape
		// view scales the vertical bar instead.
		float scrollHeightH= 0.015f * view.size.x/view.size.y;
        float scrollWidthH = 0.015f * view.size.x/view.size.y;
        float scrollHeightV= 0.015f;
        float scrollWidthV = 0.015f;
        if (view.size.x > view.size.y) {
        	scrollHeightH= 0.015f;
            scrollWidthH = 0.015f;
            scrollHeightV= 0.015f * view.size.y/view.size.x;
            scrollWidthV = 0.015f * view.size.y/view.size.x;
        }
		
        // Scroll fraction, 0 at the start of travel and 1 at the end: total width 2000, view width
        // 500 and view x 750 give 750 / 1500 = 0.5. A view as large as the total makes the divisor
        // 0, and the resulting NaN or infinity is reset to 0 below.
        float wPercentage = (float)v.origin.x  / (float)(t.size.x - v.size.x);
        float hPercentage = (float)v.origin.y / (float)(t.size.y - v.size.y);
        
        if (Float.isNaN(wPercentage) || Float.isInfinite(wPercentage))
        		wPercentage = 0;
        if (Float.isNaN(hPercentage) || Float.isInfinite(hPercentage))
        		hPercentage = 0;
        		
        
        // The vertical bar keeps a margin of scrollHeightH at both ends: its bottom moves by the
        // fraction times the free length, so at fraction 1 the bar ends exactly at 1 -
        // scrollHeightH.
        float realSpaceV = (1.0f - 2.0f*scrollHeightH);
        float trV = scrollWidthV;
        // With the example above: 0.015 + (0.5 * (1 - 500 / 2000)) * 0.97 = 0.37875, and the bar's
        // length, set below, is 0.25 times 1 - 2 * scrollWidthV.
        float trH = 0.015f + ( wPercentage * (1.0f - v.size.x/total.size.x) ) * 0.97f;
        
        
		_translateV = new Point(trV, scrollHeightH + (hPercentage * (1.0f - v.size.y/total.size.y)) * realSpaceV);
		_scaleV = new Point(scrollHeightV, (v.size.y/total.size.y) * realSpaceV);
		
		
		if (v.size.y != total.size.y)
			_drawV = true;
		else _drawV = false;
		
		// A view origin before the total's origin gives a negative fraction; only this lower bound
		// is clamped.
		if (_translateV.y < scrollHeightH)
			_translateV.y = scrollHeightH;
		
		
		_translateH = new Point(trH, scrollHeightH);
		_scaleH = new Point(v.size.x/total.size.x * (1.0f - 2.0f * scrollWidthV), scrollWidthH);
		
		if (v.size.x != total.size.x)
			_drawH = true;
		else _drawH = false;
		
		if (_translateH.x < scrollWidthV)
			_translateH.x = scrollWidthV;
		
		// Fading
		if (_activated) {
			// Alpha is the eased fraction of elapsed fade time, held at 1 after a fade-in ends and
			// at 0 after a fade-out ends.
			if (GameTime.TotalGameTime() < _timeFinalActivated) {
				_alpha = Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeActivated) / (_timeFinalActivated - _timeActivated));
			} else _alpha = 1;
		} else {
			if (GameTime.TotalGameTime() < _timeFinalDeactivated) {
				_alpha = 1 - Curve.quadraticEaseInOut((GameTime.TotalGameTime() - _timeDeactivated) / (_timeFinalDeactivated - _timeDeactivated));
			} else _alpha = 0;
		}
			
	}
	
	/**
	 * Draws the scroll
	 * @param manager TextureManager
	 */
	public void draw(TextureManager manager){
		manager.updateTexture(GL11.GL_TEXTURE0, false);
		
		GLES10.glColor4f(0, 0, 0, _alpha * _maxAlpha);
		
		manager.updateTexture(GL11.GL_TEXTURE0, false);
		
		GLES10.glVertexPointer(2, GL11.GL_SHORT, 0, _vertexData);
		
		// Each bar applies its translate and scale, draws, then undoes them with the inverse scale
		// and the negative translate in reverse order, so the caller's matrix is back as it was up
		// to rounding.
		if (_drawH) {
			GLES10.glTranslatef(_translateH.x, _translateH.y, 0);
			GLES10.glScalef(_scaleH.x, _scaleH.y, 0);
			
			GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES10.glScalef(1 / _scaleH.x, 1 / _scaleH.y, 0);
			GLES10.glTranslatef(-_translateH.x, -_translateH.y, 0);
		}
		
		
		if (_drawV) {
			GLES10.glTranslatef(_translateV.x, _translateV.y, 0);
			GLES10.glScalef(_scaleV.x, _scaleV.y, 0);
			
			GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES10.glScalef(1 / _scaleV.x, 1 / _scaleV.y, 0);
			GLES10.glTranslatef(-_translateV.x, -_translateV.y, 0);
		}

		// Resets to opaque white so later draws are not tinted.
		GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Activate the scrolls
	 */
	public void activate() {
		// Activating mid fade-out reverses the fade from the same point. A fade-out begun at 10.0,
		// with now at 10.2 (fraction 0.4), gives end 10.4 and start 9.9, so the fade-in fraction
		// is 0.6. Otherwise a fresh 0.5 second fade starts now.
		if (!_activated) {
			_activated = true;
			
			if (_timeFinalDeactivated > GameTime.TotalGameTime()) {
				_timeFinalActivated = (GameTime.TotalGameTime() - _timeDeactivated) + GameTime.TotalGameTime(); 
				_timeActivated = _timeFinalActivated - 0.5f;
			} else {
				_timeActivated = GameTime.TotalGameTime();
        		_timeFinalActivated = GameTime.TotalGameTime() + 0.5f;
        		
        		_timeDeactivated = 0;
        		_timeFinalDeactivated = 0;
			}
		}
	}
	
	/**
	 * Deactivate the scrolls
	 */
	public void deActivate() {
		// Mirror of activate, reversing a fade-in that is still running.
		if (_activated) {
			_activated = false;
			
			if (_timeFinalActivated > GameTime.TotalGameTime()) {
				_timeFinalDeactivated = (GameTime.TotalGameTime() - _timeActivated) + GameTime.TotalGameTime(); 
				_timeDeactivated = _timeFinalDeactivated - 0.5f;
			} else {
				_timeDeactivated = GameTime.TotalGameTime();
        		_timeFinalDeactivated = GameTime.TotalGameTime() + 0.5f;
        		
        		_timeActivated = 0;
        		_timeFinalActivated = 0;
			}
		}
	}
	
	/**
	 * Returns if it has to draw or not
	 * @return will draw or not
	 */
	public boolean willDraw() {
		// False before any fade-in and once a fade-out has finished.
		return _alpha != 0;
	}
}
