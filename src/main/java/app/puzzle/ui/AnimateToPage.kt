/*
 * Suspending block that waits 100 milliseconds, then calls pagerState.b with the fixed page, a
 * zero offset and the spec from c_2.o.
 */
package app.puzzle.ui

import E.A_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import v.c_2

class AnimateToPage(val pagerState: A_2, val page: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(100L)
        pagerState.b(page, 0f, c_2.o(0f, null, 7))
    }
}
