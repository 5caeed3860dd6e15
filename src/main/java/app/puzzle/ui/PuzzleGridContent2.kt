/*
 * Adds one lazy-grid item per string in puzzleList, and each item is drawn by
 * RecentPuzzleRowContent with the view model and both callbacks. The PuzzleActionLambda passed in
 * has a default branch that parses strings of the same "<puzzleId>:<value>" form.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.puzzle.FunctionDispatcher
import app.puzzles.YourPuzzlesViewModel

class PuzzleGridContent2(
    private val puzzleList: List<String>,
    private val viewModel: YourPuzzlesViewModel,
    private val onItemClick: PuzzleActionLambda,
    private val onItemLongClick: Function1<Any?, Unit>
) : Function1<LazyGridScope, Unit> {

    override operator fun invoke(scope: LazyGridScope) {
        val keySelector = FunctionDispatcher(8)
        // Keys come from FunctionDispatcher(8) applied to the string at each index.
        // ListIndexLambda mode 6 returns a null content type, and an empty list adds no items.
        scope.items(
            count = puzzleList.size,
            key = IndexedItemLambda(
                keySelector,
                puzzleList,
                4
            ),
            span = null,
            contentType = ListIndexLambda(puzzleList, 6),
            itemContent = Y.b_2(
                699646206,
                RecentPuzzleRowContent(puzzleList, viewModel, onItemClick, onItemLongClick),
                true
            )
        )
    }
}
