/*
 * Lazy-list item content that draws puzzles[index] using image URLs from the BasePuzzleViewModel:
 * a list row for kind 0 and a grid tile for any other kind. Each call first merges the caller's
 * change flags with whether the item and the index changed, then skips to the group end when it is
 * allowed to.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import app.puzzles.BasePuzzleViewModel
import app.puzzle.ui3.PuzzleHelpers
import puzzle.Puzzle2

class PuzzleListContent(private val puzzles: List<Puzzle2>, private val provider: BasePuzzleViewModel, private val onItemClick: (Puzzle2) -> Unit, private val kind: Int) :
    (Any, Any, Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        when (kind) {
            0 -> {
                val index = (p2 as Number).toInt()
                val composer = (p3 as Composer)
                val changed = (p4 as Number).toInt()
                var dirty = if ((changed and 0xe) == 0) (if (composer.changed(p1)) 4 else 2) or changed else changed
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // With p4 = 0 and nothing changed, dirty is 2 | 16 = 18, which is not 146 after
                // masking, so the item recomposes; skipping needs the caller's flags to add 128.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val puzzle = puzzles[index]
                    composer.startReplaceableGroup(-1578325955)
                    PuzzleHelpers.PuzzleItem(puzzle, provider.getHdUrl(puzzle), onItemClick, null, composer, 8)
                    composer.endReplaceableGroup()
                }
                return Unit
            }
        }
        val index = (p2 as Number).toInt()
        val composer = (p3 as Composer)
        val changed = (p4 as Number).toInt()
        var dirty = if ((changed and 0xe) == 0) (if (composer.changed(p1)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val puzzle = puzzles[index]
            composer.startReplaceableGroup(-2087441497)
            // The grid tile gets both the HD URL and the regular URL, while the row gets only the
            // HD one.
            PuzzleGridItem(puzzle, provider.getHdUrl(puzzle), provider.getUrl(puzzle), onItemClick, null, composer, 8)
            composer.endReplaceableGroup()
        }
        return Unit
    }
}
