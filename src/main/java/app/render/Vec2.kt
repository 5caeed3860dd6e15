/*
 * Mutable 2D float vector. Its arithmetic methods return new instances and leave the receiver
 * unchanged, while x and y can be written directly.
 */
package app.render

import app.support.SharedHolder
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class Vec2 {
    var x = 0f
    var y = 0f

    constructor() {}
    constructor(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    constructor(x: Int, y: Int) {
        this.x = x.toFloat()
        this.y = y.toFloat()
    }

    constructor(vec2: Vec2) {
        x = vec2.x
        y = vec2.y
    }

    fun times(s: Float): Vec2 {
        return Vec2(x * s, y * s)
    }

    fun multiplyComponents(inc: Vec2): Vec2 {
        return Vec2(x * inc.x, y * inc.y)
    }
    fun divideScalar(scalar:Float):Vec2{
        return Vec2(x/ scalar, y / scalar )
    }
    fun divide(divisor:Vec2):Vec2{
        return Vec2(x / divisor.x, y / divisor.y)
    }

    fun plus(inc: Vec2): Vec2 {
        return Vec2(x + inc.x, y + inc.y)
    }

    fun minus(inc: Vec2): Vec2 {
        return Vec2(x - inc.x, y - inc.y)
    }

    /**
     * theta is in radians, and the turn is counterclockwise in a y-up frame, so rotating (1, 0)
     * around (0, 0) by pi/2 gives about (0, 1).
     */
    fun rotateAround(center: Vec2, theta: Float): Vec2 {
        val sin = sin(theta)
        val cos = cos(theta)
        val ret = minus(center) // copy
        val x2 = ret.x
        val y2 = ret.y
        ret.x = x2 * cos - y2 * sin + center.x
        ret.y = y2 * cos + x2 * sin + center.y
        return ret
    }
    fun length():Float{
        return sqrt((x*x+y*y).toDouble()).toFloat()
    }
    /**
     * Equality and hash depend on the mutable x and y, so changing a vector after using it as a
     * hash set entry or map key loses it.
     */
    override fun hashCode(): Int {
        return 31 * x.hashCode() + y.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Vec2
                && x == other.x && y == other.y
    }
    /**
     * Edges count as inside: with first (0, 0), a point lying exactly at right() or bottom() still
     * returns true.
     */
    fun isWithin(container: SharedHolder):Boolean{
        if(x < (container.first as Vec2).x)return false
        if(x > container.right())return false
        if(y < (container.first as Vec2).y)return false
        if(y > container.bottom())return false
        return true
    }
}
