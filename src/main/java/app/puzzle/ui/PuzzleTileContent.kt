/*
 * A recomposition lambda that redraws one puzzle with its captured arguments: kind 0 draws it
 * through PuzzleHelpers.PuzzleItem, and any other kind through PuzzleCard.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.puzzle.ui3.PuzzleHelpers
import puzzle.Puzzle2

class PuzzleTileContent(private val puzzle: Puzzle2, private val url: String, private val onItemClick: (Puzzle2) -> Unit, private val modifier: Modifier?, private val changed: Int, private val kind: Int) :
    (Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any): Any {
        when (kind) {
            0 -> {
                val composer = (p1 as Composer)
                (p2 as Int)
                // The captured flags get their lowest bit set and pass through updateChangedFlags,
                // while p2 is only checked to be an Int.
                PuzzleHelpers.PuzzleItem(puzzle, url, onItemClick, modifier, composer, updateChangedFlags(changed or 1))
                return Unit
            }
        }
        val composer = (p1 as Composer)
        (p2 as Int)
        PuzzleCard(puzzle, url, onItemClick, modifier, composer, updateChangedFlags(changed or 1))
        return Unit
    }
}
