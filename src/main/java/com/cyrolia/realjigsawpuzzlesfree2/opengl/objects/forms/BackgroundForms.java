/*
 * Builds a single 11-vertex triangle strip covering the game rectangle, with texture coordinates
 * into a 512 by 512 region at the high-u, high-v corner of the mask atlas, and draws it tinted
 * with a given colour. The constructor fills both buffers once and draw only binds them, so the
 * rectangle is fixed for the object's life.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects.forms;

import android.opengl.GLES10;

import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.TextureManager;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * MAIN FORMS OF THE BACKGROUND
 *
 */
public class BackgroundForms {
	private FloatBuffer _vertexData;
	
    private FloatBuffer _texCoordsData;
    
    public BackgroundForms(Rect gameRect){
    	createBuffer(gameRect);
    }
    
    private void createBuffer(Rect gameRect)
    {
            // The strip walks the corners, edge midpoints and centre: the two quarters at origin
            // x, then a zero-area triangle along the far y edge, then the two quarters at far x,
            // so one glDrawArrays call covers the whole rectangle.
            float[] vertices = { gameRect.origin.x,      gameRect.origin.y,
                            gameRect.origin.x+gameRect.size.x/2.0f ,gameRect.origin.y,
                            gameRect.origin.x,      gameRect.origin.y+gameRect.size.y/2.0f ,
                            gameRect.origin.x+gameRect.size.x/2.0f, gameRect.origin.y+gameRect.size.y/2.0f ,
                            
                            gameRect.origin.x,gameRect.origin.y+gameRect.size.y ,
                            gameRect.origin.x+gameRect.size.x/2.0f, gameRect.origin.y+gameRect.size.y ,
                            gameRect.origin.x+gameRect.size.x, gameRect.origin.y+gameRect.size.y ,
                            gameRect.origin.x+gameRect.size.x/2.0f,gameRect.origin.y+gameRect.size.y/2.0f ,
                            
                            gameRect.origin.x+gameRect.size.x,gameRect.origin.y+gameRect.size.y/2.0f ,
                            gameRect.origin.x+gameRect.size.x/2.0f,gameRect.origin.y ,
                            gameRect.origin.x+gameRect.size.x,gameRect.origin.y};
            
            ByteBuffer vBB = ByteBuffer.allocateDirect(vertices.length*4);
            vBB.order(ByteOrder.nativeOrder());
            this._vertexData = vBB.asFloatBuffer();
            this._vertexData.put(vertices);
            
            float sizeVertex = 512;
            
            // With u0 = (ATLAS_MASK_SIZE - 512) / ATLAS_MASK_SIZE and v0 = 1 - 512 /
            // ATLAS_MASK_SIZE, every corner of the rectangle gets (u0, 1) and the centre gets (1,
            // v0). The tile is therefore mirrored across both centre lines, and the quarters meet
            // at matching texels.
            float[] textureCoord= {(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE,1,
            		1,1,
            		(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE,1-sizeVertex/Constants.ATLAS_MASK_SIZE,
            		1,1-sizeVertex/Constants.ATLAS_MASK_SIZE,
            		
            		(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE, 1,
        			1, 1,
        			(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE, 1,
        			1, 1-sizeVertex/Constants.ATLAS_MASK_SIZE,
        			(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE, 1-sizeVertex/Constants.ATLAS_MASK_SIZE,
        			1, 1,
        			(Constants.ATLAS_MASK_SIZE-sizeVertex)/Constants.ATLAS_MASK_SIZE, 1
            };
            
            ByteBuffer tBB = ByteBuffer.allocateDirect(textureCoord.length*4);
        	tBB.order(ByteOrder.nativeOrder());
        	_texCoordsData = tBB.asFloatBuffer();
        	_texCoordsData.put(textureCoord);
        	
        	// flip both buffers so GL reads from their first float.
        	_vertexData.flip();
        	_texCoordsData.flip();
    }
    
    public void draw(TextureManager manager, Color color){
    	// Colour channels in 0..255 are scaled to 0..1 with full opacity, and the colour is reset
    	// to white after drawing.
    	GLES10.glColor4f((float)color.r/255.0f, (float)color.g/255.0f, (float)color.b/255.0f, 1.0f);
    	GLES10.glVertexPointer(2, GL11.GL_FLOAT, 0, _vertexData);
		GLES10.glTexCoordPointer(2, GL11.GL_FLOAT, 0, _texCoordsData);
		GLES10.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 11);
		GLES10.glColor4f(1, 1, 1, 1);
    }
}
