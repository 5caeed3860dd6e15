/*
 * Shared puzzle queries for the screen view models; each finds the puzzle's collection in the
 * repository and throws if none exists.
 */
package app.puzzles

import androidx.lifecycle.ViewModel
import app.puzzle.AppState
import app.puzzle.GameState
import puzzle.Puzzle2

open class BasePuzzleViewModel : ViewModel() {
    fun getPuzzleLabel(puzzle: Puzzle2) =
        AppState.puzzleRepository.collectionOf(puzzle)!!.let {
            // Local puzzles get an empty label, while others show the collection's image URL.
            if (it.isLocal(puzzle)) ""
            else
                it.getImageUrl(puzzle)
        }

    fun getPuzzleDetail(puzzle: Puzzle2) =
        AppState.puzzleRepository.collectionOf(puzzle)!!.getLocalPath(puzzle)

    /**
     * Playable when the saved game lists the puzzle as completed, the user is pro, or its
     * collection reports containing it.
     */
    fun canPlayPuzzle(puzzle: Puzzle2): Boolean =
        with(AppState.settings) {
            (state as GameState).completedPuzzles.contains(puzzle.code) || isPro() || AppState.puzzleRepository.collectionOf(puzzle)!!.containsPuzzle(puzzle)
        }
}
