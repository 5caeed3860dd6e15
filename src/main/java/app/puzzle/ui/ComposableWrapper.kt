/*
 * Holds four captured values and a case index, and when invoked as a composable casts those values
 * back to the types the chosen case expects and calls one puzzle screen composable with them. The
 * secondary constructor takes a click and a long-click callback in that order but stores them
 * swapped, so cases 3 and 4 read the click callback from the third slot and the long-click
 * callback from the second. Each case gives the four slots their own meaning, so a wrapper must be
 * built with the slot order its case index expects, or a cast fails with ClassCastException.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.puzzle.ui3.PuzzleHelpers
import app.puzzles.BasePuzzleViewModel
import app.puzzles.PuzzleItemViewModel
import app.puzzles.PuzzleViewModel
import puzzle.Puzzle2
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function0

class ComposableWrapper(
    private val captured1: Any?,
    private val captured2: Any?,
    private val captured3: Function<*>,
    private val captured4: Any?,
    private val changedFlags: Int,
    private val caseIndex: Int
) {
    // The click callback is stored in the third slot, the long-click callback in the second
    constructor(
        captured1: Any?,
        onItemClick: Function1<*, *>,
        onItemLongClick: Function1<*, *>,
        modifier: Modifier,
        changedFlags: Int,
        caseIndex: Int
    ) : this(captured1, onItemLongClick, onItemClick, modifier as Any?, changedFlags, caseIndex)

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun invoke() {
        val captured1 = captured1
        val captured2 = captured2
        val captured3 = captured3
        val captured4 = captured4

        // Indexes 0 to 4 pick one composable each, and every other value falls to the last branch,
        // where the fourth slot is a callback rather than a Modifier.
        when (caseIndex) {
            0 -> {
                val parentViewModel = captured1 as BasePuzzleViewModel
                val puzzles = captured2 as List<Puzzle2>
                val onItemClick = captured3 as Function1<Puzzle2, Unit>
                val modifier = captured4 as Modifier
                // The puzzle list comes from the second slot, which the secondary constructor
                // fills with its long-click argument, so this case must be built with the primary
                // constructor.
                PuzzleTileWrapper(parentViewModel, puzzles, onItemClick, modifier)
            }
            1 -> {
                val puzzle = captured1 as Puzzle2
                val url = captured2 as String
                val onItemClick = captured3 as Function0<Unit>
                val modifier = captured4 as Modifier
                PuzzleTileImage(puzzle, url, onItemClick, modifier)
            }
            2 -> {
                val viewModel = captured1 as PuzzleViewModel
                val onPreparePuzzle = captured2 as Function0<Unit>
                val onPaywall = captured3 as Function0<Unit>
                val modifier = captured4 as Modifier
                PuzzleHelpers.MainScreenPart(viewModel, onPreparePuzzle, onPaywall, modifier)
            }
            3 -> {
                val viewModel = captured1 as PuzzleItemViewModel
                // The click callback is read from the third slot and the long-click callback from
                // the second, which undoes the swap made by the secondary constructor.
                val onItemClick = captured3 as Function1<String, Unit>
                val onItemLongClick = captured2 as Function1<String, Unit>
                val modifier = captured4 as Modifier
                PuzzleHelpers.PuzzleGrid(viewModel, onItemClick, onItemLongClick, modifier)
            }
            4 -> {
                val idPuzzle = captured1 as String
                val onItemClick = captured3 as Function1<String, Unit>
                val onItemLongClick = captured2 as Function1<String, Unit>
                val modifier = captured4 as Modifier
                PuzzleHelpers.PuzzleItem(idPuzzle, onItemClick, onItemLongClick, modifier)
            }
            else -> {
                // This branch has no Modifier, and all three callbacks are read in slot order, so
                // the first slot is the view model and the second, third and fourth slots are the
                // finish, prepare and paywall callbacks.
                val viewModel = captured1 as PuzzleItemViewModel
                val onFinishPuzzle = captured2 as Function0<Unit>
                val onPreparePuzzle = captured3 as Function0<Unit>
                val onPaywall = captured4 as Function0<Unit>
                PuzzleHelpers.MainScreen(viewModel, onFinishPuzzle, onPreparePuzzle, onPaywall)
            }
        }
    }
}
