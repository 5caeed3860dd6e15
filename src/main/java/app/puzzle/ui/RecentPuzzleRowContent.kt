/*
 * Renders one recent-puzzle grid cell from a chunk string. It resolves the puzzle and its
 * collection through AppState.puzzleManager, then draws a PuzzleHelpers.PuzzleThumbnail with the
 * chunk and both callbacks. Change-flag handling matches PuzzleItemComposable, so cells can be
 * skipped only when changed carries bit 128.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import app.puzzle.AppState
import app.puzzles.BasePuzzleViewModel
import app.puzzles.YourPuzzlesViewModel
import puzzle.LocalPuzzleCollection
import puzzle.Puzzle2
import puzzle.PuzzleCollection

class RecentPuzzleRowContent(
    private val chunks: List<String>,
    private val viewModel: YourPuzzlesViewModel,
    private val onItemClick: PuzzleActionLambda,
    private val onItemLongClick: Function1<Any?, Unit>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override operator fun invoke(
        item: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Skip recomposition when neither the scope nor the index changed
        var dirty = changed
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.changed(item)) 4 else 2)
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            // Returning before startReplaceableGroup leaves no open group to close on the skip
            // path.
            return
        }

        val chunk = chunks[index]
        composer.startReplaceableGroup(1362877239)
        val rawCode: String
        val puzzle: Puzzle2
        val collection: PuzzleCollection

        AppState.logMessage("YP-getRecentPuzzle:" + chunk)

        // A chunk has the form "<puzzleId>:<value>"
        rawCode = chunk.split(":")[0]

        // For an unknown id, the manager's snapshot description is logged first, and then the !!
        // below throws a NullPointerException.
        if (AppState.puzzleManager.findPuzzle(rawCode) == null) {
            AppState.logMessage("YP-getRecentPuzzle->null");
                AppState.logMessage(AppState.puzzleManager.snapshot().describe())
        }

        puzzle = AppState.puzzleManager.findPuzzle(rawCode)!!

        // The collection must also exist. Its type fills the fifth thumbnail argument, which is
        // true only for a LocalPuzzleCollection.
        collection = AppState.puzzleManager.findCollection(puzzle)!!

        // With chunk "p12:3", j is 3. A missing second part or a non-number throws here, before
        // anything is drawn.
        val j = Integer.parseInt(chunk.split(":")[1])

        // The third argument is getBestTime(j) divided by 100, so a best time of 250 gives 2.5.
        // The modifier is null and the change flags are 0.
        PuzzleHelpers.PuzzleThumbnail(
            puzzle.imageResId,
            puzzle.code,
            puzzle.getBestTime(j) / 100.0f,
            BasePuzzleViewModel.getPuzzleLabel(puzzle),
            collection is LocalPuzzleCollection,
            chunk,
            onItemClick,
            onItemLongClick,
            null,
            composer,
            0
        )
        composer.endReplaceableGroup()
    }
}
