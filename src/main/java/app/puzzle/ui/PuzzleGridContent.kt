/*
 * Builds the puzzle pager inside a constraint scope. The available width sets the horizontal
 * content padding. A pager state is remembered that starts at the saved selected page and takes
 * its page count from the puzzle list, and a PageLoader effect keyed on it reports page changes. A
 * coroutine scope, one interaction source and a fling behaviour are remembered too. Two config
 * settings shape the modifier chain, and everything then goes to s7.a_2.f with a PagerContent
 * lambda.
 */
package app.puzzle.ui

import C5.v0_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.puzzle.AppState
import core.LayoutSettings
import core.StyleSettings
import kotlinx.coroutines.CoroutineScope
import providers.StateProvider
import viewmodel.PageItem

class PuzzleGridContent(val callback: PageChangeCallback, val puzzles: List<PageItem>) : (A.u_2, Composer, Int) -> Unit {
    override fun invoke(scope: A.u_2, composer: Composer, changed: Int) {
        val empty = Composer.Empty
        // Zero in the 0xe bits means the caller gave no information on scope, so the composer
        // decides: 4 if scope changed and 2 if not. With changed 0 and an unchanged scope, dirty
        // becomes 2.
        val dirty = if ((changed and 0xe) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // Skipping needs dirty and 0x5b to be exactly 18; for example, changed 16 with an
        // unchanged scope gives 18, and only then is this group skipped while the composer is
        // skipping.
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val constraints = scope.b
            // An unbounded max width gives infinity here, which makes horizontalPadding infinite
            // as well.
            val maxWidth = if (Q0.a_2.d(constraints)) {
                val width = Q0.a_2.h(constraints)
                scope.a.E(width)
            } else {
                Float.POSITIVE_INFINITY
            }
            // Padding that centres one page of the scaled item width.
            val horizontalPadding = (maxWidth - v0_2.D(2131166036, composer) * 1.3768f) / 2.0f
            val config = AppState.config
            // config.c must be a LayoutSettings, or the cast throws ClassCastException.
            val initialPage = (config.c as LayoutSettings).selectedPage
            val pageCount = StateProvider(puzzles, 1)

            composer.startReplaceableGroup(-1210768637)
            val inputs = arrayOf<Any>()
            val saver = E.D_2.H
            composer.startReplaceableGroup(-382513842)
            val stateInvalid = composer.changed(initialPage) or composer.changed(0.0f) or composer.changedInstance(pageCount)
            var init = composer.rememberedValue()
            if (stateInvalid || init == empty) {
                init = E.F_2(initialPage, 0.0f, pageCount)
                composer.updateRememberedValue(init)
            }
            composer.endReplaceableGroup()
            val pagerState = f8.d_2.S(inputs, saver, init as () -> Any?, composer, 4) as E.D_2
            // pageCount is written into pagerState.G on every composition, including when the
            // state was restored through the saver.
            pagerState.G.value = pageCount
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(-235900215)
            val stateChanged = composer.changed(pagerState)
            val onPageChange = callback
            val effectInvalid = stateChanged or composer.changed(onPageChange)
            var effect = composer.rememberedValue()
            // The PageLoader is rebuilt when pagerState or the callback changes, and it is passed
            // to Q.q_2.d with pagerState as key.
            if (effectInvalid || effect == empty) {
                effect = PageLoader(pagerState, onPageChange)
                composer.updateRememberedValue(effect)
            }
            composer.endReplaceableGroup()
            Q.q_2.d(composer, pagerState, effect as suspend (CoroutineScope) -> Unit)

            composer.startReplaceableGroup(773894976)
            composer.startReplaceableGroup(-492369756)
            var scopeHolder = composer.rememberedValue()
            // Created only on the first composition and never rebuilt, so coroutineScope stays the
            // same object across recompositions.
            if (scopeHolder == empty) {
                val holder = Q.x_2(Q.q_2.x(composer))
                composer.updateRememberedValue(holder)
                scopeHolder = holder
            }
            composer.endReplaceableGroup()
            val coroutineScope: CoroutineScope = (scopeHolder as Q.x_2).b
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(-235893280)
            var interactionSource = composer.rememberedValue()
            // Created once and shared by the click modifier of every page.
            if (interactionSource == empty) {
                interactionSource = z.l_2()
                composer.updateRememberedValue(interactionSource)
            }
            val clickSource = interactionSource as z.l_2
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(-235882330)
            val sized = androidx.compose.foundation.layout.c_2.b(Modifier, v0_2.D(2131166036, composer))
            // constrainWidth appends c_2.h with 400; a non-flat style then appends a frame
            // coloured by i0.B_2.b(255).
            val widthLimited = if ((config.c as LayoutSettings).constrainWidth) {
                sized.then(androidx.compose.foundation.layout.c_2.h(Modifier, 400))
            } else {
                sized.then(Modifier)
            }
            val framed = if (!(config.f as StyleSettings).flat) {
                val frameColor = i0.B_2.b(255)
                widthLimited.then(i7.g_2.h0(Modifier, 2, composer.consume(O.A_2.a).b, frameColor, 20))
            } else {
                widthLimited.then(Modifier)
            }
            composer.endReplaceableGroup()
            val pagerModifier = androidx.compose.foundation.a_2.a(f8.l_2.w(framed, composer.consume(O.A_2.a).c), i0.q_2.f, i0.B_2.a)
            val contentPadding = androidx.compose.foundation.layout.a_2.a(horizontalPadding, 2)

            var snapDistance = E.u_2(0)
            composer.startReplaceableGroup(-194065136)
            if ((2 and 0x3c) != 0) {
                snapDistance = E.u_2(1)
            }
            val flingKeys = arrayOfNulls<Any>(6)
            val decaySpec = u.e_2.a(composer)
            val snapSpec = v.c_2.o(400.0f, null, 5)
            val density = composer.consume(y0.Z_2.e)
            val lowVelocitySpec = E.k.a
            flingKeys[0] = pagerState
            flingKeys[1] = lowVelocitySpec
            flingKeys[2] = decaySpec
            flingKeys[3] = snapSpec
            flingKeys[4] = snapDistance
            flingKeys[5] = density
            composer.startReplaceableGroup(-568225417)
            var flingInvalid = false
            // Uses or rather than ||, so composer.changed runs for all six keys on each pass and
            // every key's slot is compared.
            for (i in 0 until 6) {
                flingInvalid = flingInvalid or composer.changed(flingKeys[i])
            }
            var fling = composer.rememberedValue()
            if (flingInvalid || fling == empty) {
                val snapLayoutInfo = E.m_2(pagerState, 0.5f, decaySpec, snapDistance)
                fling = y.i_2(snapLayoutInfo, lowVelocitySpec, decaySpec, snapSpec)
                composer.updateRememberedValue(fling)
            }
            composer.endReplaceableGroup()
            val flingBehavior = fling as y.i_2
            composer.endReplaceableGroup()

            // Each page gets a PagerContent holding the pager state, the shared click source, the
            // puzzle list and the remembered coroutine scope.
            s7.a_2.f(
                0, 0, 196608, 384, contentPadding, E.h_2(v0_2.D(2131166036, composer) * 1.3768f), pagerState, composer,
                Y.g_2.b(composer, 871631761, PagerContent(pagerState, clickSource, puzzles, coroutineScope)),
                null, pagerModifier, null, null, flingBehavior, false, false
            )
        }
    }
}
