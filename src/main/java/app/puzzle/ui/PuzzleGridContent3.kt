/*
 * Builds the body of a lazy puzzle grid: invoked with a LazyGridScope, it adds one item per
 * puzzle, takes keys and content types from IndexedKey and IndexedContentType, and draws each cell
 * through PuzzleGridItem. The kind selects which variant numbers go to those helpers, with 0 using
 * one set and any other value the other.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.puzzle.FunctionDispatcher
import puzzle.Puzzle2
import app.puzzles.BasePuzzleViewModel
import kotlin.jvm.functions.Function1

class PuzzleGridContent3(
    private val puzzles: List<Puzzle2>,
    private val parentViewModel: BasePuzzleViewModel,
    private val onItemClick: Function1<Puzzle2, Unit>,
    private val kind: Int
) : Function1<LazyGridScope, Unit> {
    override fun invoke(scope: LazyGridScope) {
        val puzzles = puzzles
        val parentViewModel = parentViewModel
        val onItemClick = onItemClick
        when (kind) {
            // The third argument is the span, and null leaves every cell at the default
            // single-cell span.
            0 -> scope.items(
                puzzles.size,
                IndexedKey(FunctionDispatcher(3), puzzles, 1),
                null,
                IndexedContentType(puzzles, 2)
            ) { index ->
                PuzzleGridItem(puzzles, parentViewModel, onItemClick, 0)(this, index)
            }
            else -> scope.items(
                puzzles.size,
                IndexedKey(FunctionDispatcher(11), puzzles, 5),
                null,
                IndexedContentType(puzzles, 7)
            ) { index ->
                PuzzleGridItem(puzzles, parentViewModel, onItemClick, 1)(this, index)
            }
        }
    }
}
