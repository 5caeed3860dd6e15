/*
 * Holds four short edge codes of a piece, with helpers that give an edge the paired code of its
 * neighbour's facing edge and that classify the piece by how many codes are zero.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;

public class Costats {
	public short est;
	public short oest;
	public short nord;
	public short sud;
	
	public Costats(int nord, int oest, int sud, int est) {
		this.nord = (short) nord;
		this.oest = (short) oest;
		this.sud = (short) sud;
		this.est = (short) est;
	}
	
	public void setNextToRight(Costats costats){
		// Codes pair as odd/even neighbours: est 4 gives oest 3, and est 3 gives oest 4.
		if(costats.est % 2 == 0)
			oest = (short) (costats.est - 1);
		else
			oest = (short) (costats.est + 1);
	}
	
	public void setNextToBottom(Costats costats){
		if(costats.sud % 2 == 0)
			nord = (short) (costats.sud - 1);
		else
			nord = (short) (costats.sud + 1);
	}
	
	/**
	 * Zero, one, or two or more zero codes map to ALL, BORDER and CORNER.
	 */
	public PieceTypeEnum getType(){
		int count = 0;
        if(est == 0)
        	count++;
        if(oest == 0)
        	count++;
        if(nord == 0)
        	count++;
        if(sud == 0)
        	count++;
        
        if(count == 0)
            return PieceTypeEnum.ALL;
        else if(count == 1)
            return PieceTypeEnum.BORDER;
        else
            return PieceTypeEnum.CORNER;
	}
}
