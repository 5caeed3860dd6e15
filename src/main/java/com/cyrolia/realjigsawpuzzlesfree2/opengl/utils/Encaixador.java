/*
 * Reusable flag and offset pair; the constructor and clear both reset it to false and (0,0).
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

public class Encaixador {
	public Point offset;
	public boolean encaixa;
	
	public Encaixador(){
		this.offset = new Point(0, 0);
		encaixa = false;
		offset.x = 0;
		offset.y = 0;
	}
	
	
	public void clear(){
		encaixa = false;
		offset.x = 0;
		offset.y = 0;
	}
}
