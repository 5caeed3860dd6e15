/*
 * Base for textures; idTexture stays -1 until a subclass finishes an upload.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;

public abstract class Texture {
	public int idTexture;

	public Texture(){
		idTexture = -1;
	}
	public abstract void loadTexture(Context context, int textureId);
}
