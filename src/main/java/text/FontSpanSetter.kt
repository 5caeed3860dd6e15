/*
 * Kind 0 takes a span style plus start and end offsets, resolves a Typeface through the
 * four-argument function in second, and sets it on the Spannable in first. Other kinds take a
 * composer as the second argument and return a w.g0_2 built from the indication in first, or from
 * w.H_2.c when that is null.
 */
package text

import android.graphics.Typeface
import android.text.Spannable
import kotlin.jvm.internal.Lambda

// Kind 0 puts a typeface span on a text range, any other kind remembers an indication modifier.
class FontSpanSetter(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Lambda<Any?>(3), (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            0 -> {
                val spanStyle = p1 as E0.q_2
                val start = (p2 as Number).toInt()
                val end = (p3 as Number).toInt()
                val fontFamily: J0.q_2? = spanStyle.f
                val weight = spanStyle.c
                // A missing weight, style or synthesis falls back to J0.k.d, 0 or 1 respectively
                // before the lookup.
                val fontWeight = if (weight == null) J0.k.d else weight
                val style = spanStyle.d
                val fontStyle = J0.i_2(if (style != null) style.a else 0)
                val synthesis = spanStyle.e
                val fontSynthesis = J0.j(if (synthesis != null) synthesis.a else 1)
                val typeface = (second as (Any?, Any?, Any?, Any?) -> Any?)
                    .invoke(fontFamily, fontWeight, fontStyle, fontSynthesis) as Typeface
                val span = H0.b_2(typeface, 1)
                (first as Spannable).setSpan(span, start, end, 33)
                Unit
            }

            else -> {
                val composer = p2 as Q.p_2
                composer.U(-353972293)
                val indication = first as w.d0_2?
                val instance = (if (indication == null) w.H_2.c else indication).a(second as z.l_2, composer)
                composer.U(1157296644)
                val changed = composer.g(instance)
                var remembered = composer.K()
                // A new w.g0_2 is built only when composer.g reports a change or K returns
                // Q.l_2.a; otherwise the earlier object is reused.
                if (changed || remembered === Q.l_2.a) {
                    remembered = w.g0_2(instance)
                    composer.g0(remembered)
                }
                composer.t(false)
                val modifier = remembered as w.g0_2
                composer.t(false)
                modifier
            }
        }
    }
}
