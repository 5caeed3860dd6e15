/*
 * Composes one pager page. A PageGraphicsLayer remembered for this page and pager state is applied
 * to the fill modifier, and a click modifier with ClickAction(0) is added. The result hosts a
 * layout node that shows the page item's title, description and image, with a ScrollToPageAction
 * bound to the same page.
 */
package app.puzzle.ui

import Q.A0_2
import actions.ClickAction
import androidx.compose.runtime.Composer
import com.applovin.impl.H2_2
import kotlinx.coroutines.CoroutineScope
import viewmodel.PageItem

class PagerContent(
    val pagerState: E.D_2,
    val interactionSource: z.l_2,
    val pages: List<PageItem>,
    val scope: CoroutineScope
) : (E.t_2, Int, Composer, Int) -> Unit {
    override fun invoke(pager: E.t_2, page: Int, composer: Composer, changed: Int) {
        val fill = androidx.compose.foundation.layout.c_2.b
        composer.startReplaceableGroup(870044497)
        val stateChanged = composer.changed(pagerState)
        // Reads the page bits of changed: bits 0x30 equal to 32 mark page as changed without
        // asking, as with changed 0x20. With changed 0, 0 xor 0x30 is 48, so
        // composer.changed(page) decides; any pagerState change also invalidates.
        val invalid = (((changed and 0x70) xor 0x30) > 32 && composer.changed(page) || (changed and 0x30) == 32) or stateChanged
        var layer = composer.rememberedValue()
        if (invalid || layer == Composer.Empty) {
            layer = PageGraphicsLayer(pagerState, page)
            composer.updateRememberedValue(layer)
        }
        composer.endReplaceableGroup()
        val layered = androidx.compose.ui.graphics.a_2.a(fill, layer as (i0.D_2) -> Unit)
        val clickable = androidx.compose.foundation.a_2.c(layered, interactionSource, null, true, null, ClickAction(0), 24)

        // Emits the layout node that hosts the page item.
        composer.startReplaceableGroup(733328855)
        val measurePolicy = A.o_2.c(c0.a_2.b, false, composer)
        composer.startReplaceableGroup(-1323940314)
        val compositeKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalMap
        val factory = x0.f_2.b
        val skippableUpdate = v0.V_2.h(clickable)
        if (composer.applier !is Q.d_2<*>) {
            Q.q_2.D()
        }
        composer.startReusableNode()
        // The first composition creates the node from factory, and a recomposition reuses the
        // existing one.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        Q.q_2.P(composer, measurePolicy, x0.f_2.e)
        Q.q_2.P(composer, localMap, x0.f_2.d)
        val setCompositeKeyHash = x0.f_2.f
        // The key hash is written on insert, or when the remembered value differs from the current
        // hash.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            H2_2.q(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }
        R1.a_2.w(0, skippableUpdate, A0_2(composer), composer, 2058660585)
        // Going through toString and parseInt yields page unchanged, so an index outside pages
        // throws IndexOutOfBoundsException.
        val item = pages[Integer.parseInt(page.toString())]
        f8.d_2.j(item.title, item.description, item.image, ScrollToPageAction(scope, pagerState, page), null, composer, 0)
        R1.a_2.y(composer, false, true, false, false)
    }
}
