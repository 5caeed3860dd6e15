/*
 * Texture whose pixels come from an image file path. loadTexture shrinks the image to the device's
 * texture limit and uploads it into a caller-supplied GL texture name. Equality compares paths, so
 * two instances for the same path count as the same texture.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ImageUtilities;

public class TextureFromFile extends Texture {
	private final String filePath;
	public TextureFromFile(String filePath) {
		super();
		this.filePath = filePath;
	}

	@Override
	public boolean equals(Object alpha) {
		boolean result = false;
		if (alpha!= null && alpha.getClass().equals(TextureFromFile.class)) {
			if (this.filePath != null && ((TextureFromFile)alpha).filePath != null) { 
				result = this.filePath.equals(((TextureFromFile)alpha).filePath);
			}
		}

		return result;
	}	
	
	@Override
	public void loadTexture(Context context, int textureIdToLoad) {		
		try {
			// The device's maximum texture size is passed to the resize helper, so the uploaded
			// bitmap fits the GL limit.
			int[] MAX_TEXTURE_SIZE = new int[1];
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE, 0);
			Bitmap bitmap = ImageUtilities.resizeImageFileIfNecessary(filePath, MAX_TEXTURE_SIZE[0]);		
			// A null bitmap uploads nothing, and idTexture keeps its previous value, -1 for a new
			// instance.
			if(bitmap != null) {
				GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureIdToLoad); 
				
				
	            GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap , 0);
	            // Clamped edges, nearest filtering and no mipmaps.
	            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
	            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
	            
	   			GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
				GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
												
	            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES10.GL_FALSE);
				
	            // texImage2D copies the pixels to GL, so the bitmap can be freed; idTexture is set
	            // only after a full upload.
	            bitmap.recycle();
	            
	            this.idTexture = textureIdToLoad;
	        }
		}catch (Exception ex) {
			FirebaseCrashlytics.getInstance().log("Image filepath: " + filePath);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}catch (OutOfMemoryError ex) {
			Runtime.getRuntime().gc();
			// Logs an estimate of free heap as max minus total plus free; for example, 256 MB max,
			// 200 MB total and 20 MB free give 76 MB.
			float available = (float) (Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()) + Runtime.getRuntime().freeMemory();
			FirebaseCrashlytics.getInstance().log("Memory: " + available);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}		
	}
}
