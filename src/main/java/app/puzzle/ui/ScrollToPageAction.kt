/*
 * Ignores its Int argument and launches AnimateToPage for the fixed page in the given scope,
 * returning without waiting for it.
 */
package app.puzzle.ui

import E.A_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToPageAction(val scope: CoroutineScope, val pagerState: A_2, val page: Int) : (Int) -> Unit {
    override fun invoke(it: Int) {
        scope.launch(block = AnimateToPage(pagerState, page))
    }
}
