/*
 * Texture backed by an already decoded Bitmap: loadTexture uploads its pixels into a given GL
 * texture name and then recycles the bitmap. Equality is decided by file path alone.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.Texture;

public class TextureFromBmp extends Texture {
	private final String filePath;
	private final Bitmap bmp;
	
	@Override
	public boolean equals(Object x) {
	    boolean eq = false;
	    
	    // Equal only for exactly this class, with both paths non-null and equal; a null path makes
	    // even the same instance unequal.
	    if(x != null && x.getClass().equals(TextureFromBmp.class) && filePath != null)
	    {
	    	if(((TextureFromBmp)x).filePath != null)
	    		eq = this.filePath.equals(((TextureFromBmp)x).filePath);
	    }
	    
	    return eq;
	}
	
	@Override
    public void loadTexture(Context gameContext, int id) {        
		// Any exception is swallowed, leaving idTexture as it was.
		try {
        // Bind the texture name.
        if(bmp != null){
        		// Binds id, then uploads the bitmap as mip level 0 with both wrap directions
        		// clamped to the edge.
        		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, id);

                // Load the bitmap into the bound texture.
                GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bmp, 0);
                // Set the wrapping and filtering modes.
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                                GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,
                                GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
                // Uses nearest filtering with mipmap generation turned off, so only level 0 is
                // sampled.
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,
                                GLES10.GL_NEAREST);
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,
                                GLES10.GL_NEAREST);
                GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, 0);
                // We are done with the bitmap now.
                bmp.recycle();
                // Set last, so idTexture records id only after a complete upload; the recycled
                // bitmap cannot supply pixels again.
                this.idTexture = id;
        }
		} catch (Exception e) {
		} catch (OutOfMemoryError e){
			// On out-of-memory it only requests a garbage collection, and the texture stays
			// unloaded.
			Runtime.getRuntime().gc();
		}
	}
	
	public TextureFromBmp(String filePath, Bitmap bmp) {
		this.filePath = filePath;
		this.bmp = bmp;
	}

}
