/*
 * Suspending effect that collects a snapshot flow over a StateProvider of the pager state into a
 * PageCollector wrapping onPageChange, until its coroutine ends.
 */
package app.puzzle.ui

import androidx.compose.runtime.snapshotFlow
import collectors.PageCollector
import kotlinx.coroutines.CoroutineScope
import providers.StateProvider

class PageLoader(val pagerState: E.D_2, val onPageChange: PageChangeCallback) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow(StateProvider(pagerState, 2)).collect(PageCollector(onPageChange, 1))
    }
}
