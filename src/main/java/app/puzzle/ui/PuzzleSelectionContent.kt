/*
 * A composable body that shows a puzzle selection grid from a list kept in the puzzle repository's
 * cache. A call that finds the cache empty builds the list from the global game state and stores
 * it, so later calls reuse it until the cache is replaced. Each call copies the list into a fresh
 * SnapshotStateList and passes it along with the selection state, the player's max level and the
 * click handler.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.puzzle.AppState
import app.puzzle.GameState
import app.puzzles.PuzzleSelectionState
import puzzle.Puzzle2

class PuzzleSelectionContent(private val state: PuzzleSelectionState, private val onClick: (Puzzle2) -> Unit) : (Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any): Any {
        val composer = (p1 as Composer)
        if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val repo = AppState.puzzleRepository
            val gameState = (AppState.settings.value) as GameState
            // Built once: completed puzzles first, then the first 40 open puzzles of each collection, round by round
            val list: List<Puzzle2> =
                repo.cache.takeIf { it.isNotEmpty() } ?: ArrayList<Puzzle2>().apply {
                    val iterator = gameState.completedPuzzles.iterator()
                    while (iterator.hasNext()) {
                        // Each completed code must resolve to a puzzle, or the !! throws
                        // NullPointerException.
                        val puzzle = repo.getPuzzle(iterator.next())!!
                        if (!puzzle.hidden) {
                            this.add(puzzle)
                        }
                    }
                    // With collections A and B, the list gains A0 and B0 before A1 and B1. A
                    // collection shorter than i+1 adds nothing in that round, and the three listed
                    // collection IDs never add anything.
                    for (i in 0..39) {
                        for (collection in repo.collections) {
                            if (collection.collectionId != "000" && collection.collectionId != "102030" && collection.collectionId != "092") {
                                if (collection.getPuzzles().size > i) {
                                    val puzzle2: Puzzle2 = collection.getPuzzles()[i]
                                    if (!(puzzle2.hidden) && !(gameState.completedPuzzles.contains(collection.getPuzzles()[i].code))) {
                                        this.add(collection.getPuzzles()[i])
                                    }
                                }
                            }
                        }
                    }
                    // An empty result leaves the cache empty, so the list is rebuilt on the next
                    // call.
                    repo.cache = this
                }
            PuzzleSelectionGrid(
                state,
                SnapshotStateList<Puzzle2>().apply {
                    addAll(list)
                },
                gameState.maxLevel,
                onClick,
                null,
                composer,
                64,
                16
            )
        }
        return Unit
    }

}
