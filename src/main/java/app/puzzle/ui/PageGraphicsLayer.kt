/*
 * Derives this page's signed distance from two pagerState.g values and passes its absolute value
 * through v0_2.q with 0 and 1. One minus that result feeds three a_2.L calls, whose results go to
 * the graphics layer.
 */
package app.puzzle.ui

import C5.v0_2
import E.A_2
import i0.D_2
import S2.a_2
import kotlin.math.abs

class PageGraphicsLayer(val pagerState: A_2, val page: Int) : (D_2) -> Unit {
    override fun invoke(graphicsLayer: D_2) {
        val pageOffset = pagerState.g.a() - page + pagerState.g.b()
        val offset = v0_2.q(abs(pageOffset), 0f, 1f)
        val progress = 1f - offset
        val scale = a_2.L(0.5f, 1f, progress)
        val scaleY = a_2.L(0.75f, 1f, progress)
        val scaleX = a_2.L(0.75f, 1f, progress)
        graphicsLayer.b(scale)
        graphicsLayer.f(scaleY)
        graphicsLayer.e(scaleX)
    }
}
