/*
 * Extends TextPaint, created with the anti-alias flag, and caches the current draw style, text
 * decoration and shadow so that each setter changes the paint only when its value differs. Field a
 * wraps this same paint, so calls made through a.c act on this object. Setters b, c and d ignore
 * null and keep the last accepted value. Method a hands the brush its opacity, clamped to 0..1, or
 * the paint's current alpha when NaN is passed.
 */
package M0

import android.graphics.Paint
import android.text.TextPaint
import i0.B_2
import i0.E_2
import i0.H_2
import i0.n_2
import i0.q_2
import u4.r_2

class e_2(density: Float) : TextPaint(1) {
    @JvmField
    var d: k0.c_2? = null

    @JvmField
    val a: r_2

    @JvmField
    var b: P0.g_2

    @JvmField
    var c: E_2

    init {
        this.density = density
        a = r_2(this)
        b = P0.g_2.b
        c = E_2.d
    }

    fun a(brush: B_2?, size: Long, alpha: Float) {
        if((brush is H_2 && brush.e !== q_2.k) || (brush is n_2 && size != h0.f_2.c)) 
        {
            // Example: alpha 1.4 is clamped to 1.0; alpha NaN with a paint alpha of 128 gives 128
            // / 255 ≈ 0.502.
            brush!!.h(if(alpha.isNaN()) (a.c as Paint).alpha / 255.0f else alpha.coerceIn(0f, 1f), size, a)
            return 
        }
        else if(brush == null)
        {
            a.l(null)
        }
    }

    fun b(d: k0.c_2?) {
        if(d == null) return 
        if(this.d != d)
        {
            this.d = d
            if(d == k0.f_2.b) {
                a.p(0)
            } else if(d is k0.g_2) {
                a.p(1)
                (a.c as Paint).strokeWidth = d.b
                (a.c as Paint).strokeMiter = d.c
                a.n(d.e)
                a.m(d.d)
                (a.c as Paint).pathEffect = null
            }
        }
    }

    fun c(c1: E_2?) {
        if(c1 == null) return 
        if(c != c1)
        {
            c = c1
            if(c1 == E_2.d) {
                this.clearShadowLayer()
            } else {
                c.let {
                    // A blur radius of 0 is raised to Float.MIN_VALUE because Android's
                    // setShadowLayer removes the shadow when the radius is 0.
                    this.setShadowLayer((if(it.c == 0.0f) Float.MIN_VALUE else it.c), h0.c_2.d(it.b),
                        h0.c_2.e(it.b), B_2.x(it.a))
                }
            }
        }
    }

    fun d(b: P0.g_2?) {
        if(b == null) return 
        if(this.b != b)
        {
            this.b = b
            this.b.a.also {
                // Bit 1 drives underline and bit 2 drives strike-through; for example, a = 3 turns
                // on both, and a = 2 turns on only strike-through.
                this.isUnderlineText = (it or 1) == it
                this.isStrikeThruText = (it or 2) == it
            }
        }
    }
}
