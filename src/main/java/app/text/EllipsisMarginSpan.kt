/*
 * Shifts the drawing of a layout's last line sideways when that line is ellipsized, by translating
 * the canvas from the leading-margin callback.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import app.config.AppSettings
import app.textlayout.LayoutMetrics

class EllipsisMarginSpan : LeadingMarginSpan {
    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        direction: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?,
    ) {
        if (layout == null || paint == null) {
            return
        }

        val line = layout.getLineForOffset(start)

        if (line != layout.lineCount - 1) {
            return
        }

        AppSettings.instance

        if (layout.getEllipsisCount(line) <= 0) {
            return
        }

        // Shift the ellipsized last line by both paddings combined.
        val lineStart = LayoutMetrics.lineLeft(layout, line, paint)
        // The translation stays on the canvas for whatever is drawn on it afterwards, until the
        // canvas is restored.
        val offset = lineStart + LayoutMetrics.ellipsisWidth(layout, line, paint)

        if (offset != 0f) {
            canvas!!.translate(offset, 0f)
        }
    }

    /**
     * No margin width is reserved, so the shift changes drawing only, not line layout.
     */
    override fun getLeadingMargin(first: Boolean): Int = 0
}
