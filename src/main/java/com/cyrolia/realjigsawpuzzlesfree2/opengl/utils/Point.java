/*
 * Mutable 2D float vector with in-place operations (set, add, negate, rotate) and static helpers
 * that return new points and leave their inputs unchanged.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

public class Point {
	public float x,y;
	
	public Point(float x, float y){
    	this.x = x;
    	this.y = y;
    }
    
    /**
     * Copy constructor; the new point shares no state with ponto.
     */
    public Point(Point ponto){
    	this.x = ponto.x;
    	this.y = ponto.y;
    }
    
    public void set(Point ponto) {
		this.x = ponto.x;
		this.y = ponto.y;
	}

	/**
	 * Euclidean length: (3,4) gives 5.
	 */
	public float getSize(){
        return (float) Math.sqrt((float)(x*x + y*y));
    }
    
    /**
     * Translates to center, applies the standard rotation matrix, then translates back. For
     * example, rotating (2,1) about (1,1) by π/2 gives about (1,2).
     */
    public void rotate(Point center, float angleRad){
    	float sin= (float) Math.sin(angleRad);
        float cos= (float) Math.cos(angleRad);
        
        x -= center.x;
        y -= center.y;

        float xnew = x * cos - y * sin;
        float ynew = x * sin + y * cos;
        
        x = xnew + center.x;
        y = ynew + center.y;
    }
    
    /**
     * Same rotation as rotate, but applied to a copy, so this point is unchanged.
     */
    public Point getRotation(Point center, float angleRad){
    	Point result = new Point(this);
    	float sin= (float) Math.sin(angleRad);
        float cos= (float) Math.cos(angleRad);
        
        result.x -= center.x;
        result.y -= center.y;

        float xnew = (float) (result.x * cos - result.y * sin);
        float ynew = (float) (result.x * sin + result.y * cos);
        
        result.x = xnew + center.x;
        result.y = ynew + center.y;
        return result;
    }
    
    /**
     * Package-private; points on the edges count as inside.
     */
    boolean isInside(Rect rect){
    	if(x < rect.origin.x)
    		return false;
    	if(x > rect.getRight())
    		return false;
    	if(y < rect.origin.y)
    		return false;
    	if(y > rect.getTop())
    		return false;
    	return true;
    }
    
    /**
     * A zero-length point gives NaN components, since both divisions are 0/0.
     */
    Point getUnitary(){
    	return new Point(x/getSize(), y/getSize());
    }
    
    public void add(Point ponto){
    	this.x += ponto.x;
    	this.y += ponto.y;
    }
    
    public void negate(){
    	this.x = -this.x;
    	this.y = -this.y;
    }
    
    
    public static Point sum(Point p1, Point p2){
    	return new Point(p1.x+p2.x, p1.y+p2.y);
    }
    
    public static Point sum(Point p1, Point p2, Point p3){
    	return new Point(p1.x+p2.x+p3.x, p1.y+p2.y+p3.y);
    }
    
    public static Point minus(Point p1, Point p2){
    	return new Point(p1.x-p2.x, p1.y-p2.y);
    }
    
    /**
     * Component-wise product: (2,3) and (4,5) give (8,15).
     */
    public static Point mul(Point p1, Point p2){
    	return new Point(p1.x*p2.x, p1.y*p2.y);
    }
    
    public static Point mul(Point p1, float i){
    	return new Point(p1.x*i, p1.y*i);
    }
    
    /**
     * Component-wise division; a zero divisor follows float rules and yields infinity or NaN
     * instead of throwing.
     */
    public static Point div(Point p1, Point p2){
    	return new Point(p1.x/p2.x, p1.y/p2.y);
    }
    
    public static Point div(Point p1, float i){
    	return new Point(p1.x/i, p1.y/i);
    }
}
