/*
 * Paints a rectangle the size of the draw area, shifted by offsetX and offsetY and optionally
 * blurred, as a shadow layer usable wherever a DrawScope lambda is accepted.
 */
package app.puzzle.ui2

import android.graphics.BlurMaskFilter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class BlurShadowDrawer(
    private val blurRadius: Dp,
    private val offsetX: Dp,
    private val offsetY: Dp,
    private val shadowColor: Color
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) = with(scope) {
        val canvas = drawContext.canvas
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        // A zero radius skips the mask filter, so the rectangle keeps hard edges.
        if (blurRadius != 0.dp) {
            frameworkPaint.maskFilter = BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL)
        }
        frameworkPaint.color = shadowColor.toArgb()
        // At density 2, an offsetX of 3.dp gives left 6px, so the rectangle spans from 6 to width
        // plus 6.
        val left = offsetX.toPx()
        val top = offsetY.toPx()
        canvas.drawRect(left, top, size.width + left, size.height + top, paint)
    }
}
