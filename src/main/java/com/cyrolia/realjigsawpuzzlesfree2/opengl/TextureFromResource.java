/*
 * Texture built from an Android drawable resource. Like the file variant, it shrinks the image to
 * the GL limit and uploads it to the given texture name. A fixed set of drawables (mask_3d,
 * mask_shine, dark, mask_flat, each with its _hd form, plus fondo0) gets a full mipmap chain with
 * GL_LINEAR_MIPMAP_NEAREST minification. All others use nearest filtering with no mipmaps.
 * Equality compares resource ids.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.ImageUtilities;

public class TextureFromResource extends Texture{

	private final int idResource;
	public TextureFromResource(int resourceId) {
		super();
		this.idResource = resourceId;
	}
	
	@Override
	public boolean equals(Object alpha) {
		// Equal to another TextureFromResource (not a subclass) when both ids match and neither is
		// -1.
		boolean result = false;
		if (alpha!= null && alpha.getClass().equals(TextureFromResource.class)) {
			if (this.idResource != -1 && ((TextureFromResource)alpha).idResource != -1) { 
				result = (this.idResource == ((TextureFromResource)alpha).idResource);
			}
		}
		
		return result;
	}	
	
	@Override
	public void loadTexture(Context context, int textureIdToLoad) {
		try {
			int[] MAX_TEXTURE_SIZE = new int[1];
			GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE, 0);
			Bitmap bitmap = ImageUtilities.resizeImageResourceIfNecessary(context.getResources(), idResource, MAX_TEXTURE_SIZE[0]);		
			// A null bitmap uploads nothing, and idTexture stays unchanged.
			if(bitmap != null) {
				GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureIdToLoad); 
				
	            GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap , 0);
	            
	            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
	            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);
	            
	            // Level 0 is uploaded just above; this branch turns on GL_GENERATE_MIPMAP and also
	            // uploads each smaller level itself. GL_LINEAR_MIPMAP_NEAREST needs every level
	            // down to 1x1, and the loop supplies them.
	            if (idResource == R.drawable.mask_3d || idResource == R.drawable.fondo0
	            	|| idResource == R.drawable.mask_3d_hd || idResource == R.drawable.mask_shine
	            	|| idResource == R.drawable.mask_shine_hd || idResource == R.drawable.dark
					|| idResource == R.drawable.dark_hd || idResource == R.drawable.mask_flat
					|| idResource == R.drawable.mask_flat_hd){
		            // Current mipmap level; the loop skips the upload while it is 0, since level 0
		            // is already in place.
		            int temp = 0;
		            
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES10.GL_TRUE);
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR_MIPMAP_NEAREST);

		            int height = bitmap.getHeight();
		            int width = bitmap.getWidth();
		            
		            // Upload each halved level until both sides reach 1 pixel
		            while (true) {
		            	// Uploads levels 1 and up. A 256x64 bitmap yields 128x32, 64x16, 32x8,
		            	// 16x4, 8x2, 4x1, 2x1 and 1x1, then stops. The loop ends when both sides
		            	// reach 1; a side already at 1 stays at 1. An odd side halves downward; 3
		            	// becomes 1.
		            	if (temp != 0){
		            		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, temp, bitmap , 0);
		            	}
		                
		            	if (width == 1 && height == 1) break;
		            	
		            	temp++;
		            	
		            	height = Math.max(1, height / 2);
		            	width = Math.max(1, width / 2);
		            	// Each level is scaled with filtering from the previous one, which is then
		            	// recycled, so at most two bitmaps are alive at once.
		            	Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true );
		            	bitmap.recycle();
		            	bitmap = bitmap2;
		            }		            	
	            }else{
		            // Nearest filtering and no mipmaps.
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_MAG_FILTER, GLES10.GL_NEAREST);
	            	
		            GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES10.GL_FALSE);
	            }
	            // In the mipmap branch this frees the final 1x1 bitmap; the larger ones were freed
	            // inside the loop.
	            bitmap.recycle();
	            
	            this.idTexture = textureIdToLoad;
			}
		}catch (Exception ex) {
			FirebaseCrashlytics.getInstance().log("Image resId: " + textureIdToLoad);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}catch (OutOfMemoryError ex) {
			Runtime.getRuntime().gc();
			// Same free-heap estimate as the file loader: max minus total plus free.
			float available = (float) (Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()) + Runtime.getRuntime().freeMemory();
			FirebaseCrashlytics.getInstance().log("Memory: " + available);
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}
}
