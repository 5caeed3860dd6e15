/*
 * Caches the OpenGL ES 1.x texture state for units GL_TEXTURE0 to GL_TEXTURE3: the active unit,
 * the GL_TEXTURE_2D and texture-coordinate-array enables, and the bound texture name. Each GL call
 * is skipped when the cached value already matches. Textures are queued with loadTexture and only
 * created in unloadLoadLoop, which must run where a GL context is current. A queued texture that
 * equals one already created reuses its GL name instead of being uploaded again. The cache is only
 * right while every change to these states goes through this class.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl;

import android.content.Context;
import android.opengl.GLES10;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager {

	/**
	 * Name last bound to GL_TEXTURE_2D on each unit; -1 means nothing has been bound here yet, so
	 * the first bind always reaches GL.
	 */
	private int idTextura0;
	private int idTextura1;
	private int idTextura2;
	private int idTextura3;

	/**
	 * Enable flag for GL_TEXTURE_2D on each unit, as last set by updateTexture.
	 */
	private boolean textureEnabled0;
	private boolean textureEnabled1;
	private boolean textureEnabled2;
	private boolean textureEnabled3;

	/**
	 * Enable flag for GL_TEXTURE_COORD_ARRAY on each client unit, as last set by
	 * updateClientTexture.
	 */
	private boolean clientTextureEnabled0;
	private boolean clientTextureEnabled1;
	private boolean clientTextureEnabled2;
	private boolean clientTextureEnabled3;

	/**
	 * Last units sent to glActiveTexture and glClientActiveTexture; -1 forces the first call
	 * through.
	 */
	private int activeTexture;
	private int clientActiveTexture;
	
	/**
	 * Textures that already have a GL name, searched with equals so later equal textures can share
	 * it; nothing here ever removes entries.
	 */
	private final ArrayList<Texture> textures;
	private final ArrayList<Texture> texturesToLoad;

	/**
	 * Asks GL for one unused texture name.
	 */
	private static int newTextureID() {
		int[] tex = new int[1];
		GLES10.glGenTextures(1, tex, 0);
		return tex[0];
	}
	
	public TextureManager() {
		idTextura0 = -1;
		idTextura1 = -1;
		idTextura2 = -1;
		idTextura3 = -1;

		textureEnabled0 = false;
		textureEnabled1 = false;
		textureEnabled2 = false;
		textureEnabled3 = false;

		clientTextureEnabled0 = false;
		clientTextureEnabled1 = false;
		clientTextureEnabled2 = false;
		clientTextureEnabled3 = false;

		activeTexture = -1;
		clientActiveTexture = -1;
		
		textures = new ArrayList<Texture>();
		texturesToLoad = new ArrayList<Texture>();
	}
	
	private void setClientActiveTexture(int client) {
		if (client != clientActiveTexture) {
			clientActiveTexture = client;
			GLES10.glClientActiveTexture(client);
		}
	}
	
	private void setActiveTexture(int active) {
		if (active != activeTexture) {
			activeTexture = active;
			GLES10.glActiveTexture(active);
		}
	}
	
	/**
	 * The active unit is switched first because glEnable and glDisable act on it. A unit outside 0
	 * to 3 only changes the active unit and leaves the enable state alone.
	 */
	public void updateTexture(int texture, boolean enabled) {
		setActiveTexture(texture);
		if (texture == GL10.GL_TEXTURE0) {
			if (!textureEnabled0 && enabled)
				GLES10.glEnable(GL10.GL_TEXTURE_2D);
			else if (textureEnabled0 && !enabled)
				GLES10.glDisable(GL10.GL_TEXTURE_2D);
			textureEnabled0 = enabled;
		} else if (texture == GL10.GL_TEXTURE1) {
			if (!textureEnabled1 && enabled)
				GLES10.glEnable(GL10.GL_TEXTURE_2D);
			else if (textureEnabled1 && !enabled)
				GLES10.glDisable(GL10.GL_TEXTURE_2D);
			textureEnabled1 = enabled;
		} else if (texture == GL10.GL_TEXTURE2) {
			if (!textureEnabled2 && enabled)
				GLES10.glEnable(GL10.GL_TEXTURE_2D);
			else if (textureEnabled2 && !enabled)
				GLES10.glDisable(GL10.GL_TEXTURE_2D);
			textureEnabled2 = enabled;
		} else if (texture == GL10.GL_TEXTURE3) {
			if (!textureEnabled3 && enabled)
				GLES10.glEnable(GL10.GL_TEXTURE_2D);
			else if (textureEnabled3 && !enabled)
				GLES10.glDisable(GL10.GL_TEXTURE_2D);
			textureEnabled3 = enabled;
		}
	}

	/**
	 * Same scheme as updateTexture, but for the client-side texture coordinate array selected by
	 * glClientActiveTexture.
	 */
	public void updateClientTexture(int texture, boolean enabled) {
		setClientActiveTexture(texture);
		if (texture == GL10.GL_TEXTURE0) {
			if (!clientTextureEnabled0 && enabled)
				GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			else if (clientTextureEnabled0 && !enabled)
				GLES10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			clientTextureEnabled0 = enabled;
		} else if (texture == GL10.GL_TEXTURE1) {
			if (!clientTextureEnabled1 && enabled)
				GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			else if (clientTextureEnabled1 && !enabled)
				GLES10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			clientTextureEnabled1 = enabled;
		} else if (texture == GL10.GL_TEXTURE2) {
			if (!clientTextureEnabled2 && enabled)
				GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			else if (clientTextureEnabled2 && !enabled)
				GLES10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			clientTextureEnabled2 = enabled;
		} else if (texture == GL10.GL_TEXTURE3) {
			if (!clientTextureEnabled3 && enabled)
				GLES10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			else if (clientTextureEnabled3 && !enabled)
				GLES10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			clientTextureEnabled3 = enabled;
		}
	}

	/**
	 * updateTexture leaves activeTexture equal to unit, so the later branches that test
	 * activeTexture pick the same unit as the first. The bind is skipped when that unit already
	 * holds idTextura.
	 */
	public void bindTexture(int unit, int idTextura) {
		updateTexture(unit, true);
		if (unit == GL10.GL_TEXTURE0) {
			if (this.idTextura0 != idTextura) {
				this.idTextura0 = idTextura;
				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, this.idTextura0);
			}
		} else if (activeTexture == GL10.GL_TEXTURE1) {
			if (idTextura1 != idTextura) {
				idTextura1 = idTextura;
				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, idTextura1);
			}
		} else if (activeTexture == GL10.GL_TEXTURE2) {
			if (idTextura2 != idTextura) {
				idTextura2 = idTextura;
				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, idTextura2);
			}
		} else if (activeTexture == GL10.GL_TEXTURE3) {
			if (idTextura3 != idTextura) {
				idTextura3 = idTextura;
				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, idTextura3);
			}
		}
	}
	
	/**
	 * Only queues the texture; nothing reaches GL until unloadLoadLoop.
	 */
	public void loadTexture(Texture t) {
		texturesToLoad.add(t);
	}

	public void unloadLoadLoop(Context c) {
		if (texturesToLoad.size() == 0)
			return;

		// Walks the queue from the end. A texture equal to a loaded one copies its idTexture; any
		// other texture gets a fresh name and is uploaded by Texture.loadTexture. Every queued
		// texture is then appended to textures, so that list can hold equal entries.
		for (int i = texturesToLoad.size() - 1; i >= 0; i--) {

			Texture t = texturesToLoad.get(i);

			if (textures.contains(t)) {
				for (int j = 0; j < textures.size(); j++) {
					if (textures.get(j).equals(t)) {
						t.idTexture = textures.get(j).idTexture;
						break;
					}
				}
			} else {
				t.loadTexture(c, newTextureID());
			}
			
			textures.add(t);
		}
		
		// Emptying the queue keeps the next call from loading these textures again.
		texturesToLoad.clear();
	}
}
