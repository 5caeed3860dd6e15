/*
 * Reserves a slot in text while drawing nothing itself; getSize records the paint's font metrics
 * and copies them into the line metrics.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class PlaceholderSpan : ReplacementSpan() {
    private var ascent: Int = 0
    private var width: Int = 0
    private lateinit var fontMetrics: Paint.FontMetricsInt

    private var laidOut: Boolean = false

    /**
     * Throws if read before getSize has run, since the lateinit field is set only there.
     */
    fun getFontMetrics(): Paint.FontMetricsInt =
        fontMetrics

    fun getWidth(): Int {
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return width
    }

    fun getAscent(): Int {
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return ascent
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?,
    ): Int {
        // Set first so the getWidth call in the block below passes its check.
        laidOut = true

        paint.textSize
        this.fontMetrics = paint.fontMetricsInt

        // Rejects metrics whose line height is not positive; ascent -20 with descent 5 passes.
        require(getFontMetrics().descent > getFontMetrics().ascent) { "Invalid fontMetrics: line height can not be negative." }

        ascent = ceil(0f).toInt()
        width = ceil(0f).toInt()

        // In this block ascent, descent, leading, top and bottom are the line metrics' fields;
        // ascent is capped at minus the width, and top and bottom widen to cover it and descent.
        fm?.apply {
            ascent = getFontMetrics().ascent
            descent = getFontMetrics().descent
            leading = getFontMetrics().leading

            if (ascent > -getWidth()) {
                ascent = -getWidth()
            }

            top = min(getFontMetrics().top, ascent)
            bottom = max(getFontMetrics().bottom, descent)
        }

        return getAscent()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) = Unit
}
