/*
 * Mutable axis-aligned rectangle held as two Point objects, origin and size, which it owns. Its
 * setters copy values into these points instead of sharing the given ones, and it offers edge,
 * center, containment and overlap queries.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

public class Rect {
	public final Point origin;
	public final Point size;

	public Rect(float x, float y, float w, float h) {
		origin = new Point(0, 0);
		size = new Point(0, 0);

		origin.x = x;
		origin.y = y;
		size.x = w;
		size.y = h;
	}

	public Rect(Rect r) {
		origin = new Point(0, 0);
		size = new Point(0, 0);

		origin.x = r.origin.x;
		origin.y = r.origin.y;
		size.x = r.size.x;
		size.y = r.size.y;
	}

	public void set(Rect r) {
		origin.x = r.origin.x;
		origin.y = r.origin.y;
		size.x = r.size.x;
		size.y = r.size.y;
	}

	public void setOrigin(Point p) {
		origin.x = p.x;
		origin.y = p.y;
	}

	public void setSize(Point p) {
		size.x = p.x;
		size.y = p.y;
	}

	public float getRight() {
		return origin.x + size.x;
	}

	public void setRight(float right) {
		origin.x = right - size.x;
	}

	public float getTop() {
		return origin.y + size.y;
	}

	public void setTop(float top) {
		origin.y = top - size.y;
	}

	/**
	 * Returns a new point: origin (0,0) and size (10,4) give (5,2).
	 */
	public Point getCenter() {
		return new Point(origin.x + size.x / 2, origin.y + size.y / 2);
	}

	/**
	 * Keeps the size and moves the origin so getCenter returns center.
	 */
	public void setCenter(Point center) {
		origin.x = center.x - size.x / 2;
		origin.y = center.y - size.y / 2;
	}

	/**
	 * True when this rectangle lies wholly within rect; shared edges are allowed.
	 */
	public boolean isInside(Rect rect) {
		if (origin.x < rect.origin.x)
			return false;
		if (getRight() > rect.getRight())
			return false;
		if (origin.y < rect.origin.y)
			return false;
		if (getTop() > rect.getTop())
			return false;
		return true;
	}

	/**
	 * Inclusive on all four edges.
	 */
	public boolean contains(Point p) {
		if (origin.x > p.x)
			return false;
		if (getRight() < p.x)
			return false;
		if (origin.y > p.y)
			return false;
		if (getTop() < p.y)
			return false;
		return true;
	}

	/**
	 * True whenever the two rectangles overlap or touch, not only when rect lies inside. For
	 * example, (0,0,10,10) and (10,5,4,4) share x=10 and pass.
	 */
	public boolean contains(Rect rect) {
		if (origin.x > rect.getRight())
			return false;
		if (getRight() < rect.origin.x)
			return false;
		if (origin.y > rect.getTop())
			return false;
		if (getTop() < rect.origin.y)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "x:" + origin.x + " y:" + origin.y + " w:" + size.x + " h:"
				+ size.y;
	}
}
