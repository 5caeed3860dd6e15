/*
 * Mutable axis-aligned rectangle stored as a float origin and size, with a hit test that can widen
 * or narrow its bounds and helpers that read or move its far edges without resizing it.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

public class CGRect {
	
    public float originY;
    public float originX;
    public float sizeY;
    public float sizeX;

    public CGRect() {
        super();
        this.originY = 0;
        this.originX = 0;
        this.sizeY = 0;
        this.sizeX = 0;
    }

    public CGRect(float originX, float originY, float sizeX, float sizeY) {
        super();
        this.originY = originY;
        this.originX = originX;
        this.sizeY = sizeY;
        this.sizeX = sizeX;
    }
    
    /**
     * Bounds are inclusive and margem widens every side, while a negative value narrows them. For
     * example, origin (10,20), size (30,40) and margem 5 accept x from 5 to 45 and y from 15 to
     * 65.
     */
    public boolean containsPoint(float x, float y, float margem){
        if (x >= (originX-margem) && y >= (originY-margem) && x <= (originX+sizeX+margem) && y <= (originY+sizeY+margem)) {
            return true;
        }
        return false;
    }

    public void setValues(float originX, float originY, float sizeX, float sizeY){
    	this.originY = originY;
    	this.originX = originX;
    	this.sizeY = sizeY;
    	this.sizeX = sizeX;
    }
    
    public float getRight() {
        return originX + sizeX;
    }

    public float getTop() {
        return originY + sizeY;
    }

    /**
     * Shifts the origin and keeps sizeX, so getRight then returns right.
     */
    public void setRight(float right) {
        originX = right - sizeX;
    }

    public void setTop(float top) {
        originY = top - sizeY;
    }
}
