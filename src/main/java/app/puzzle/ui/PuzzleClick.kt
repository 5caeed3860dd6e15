/*
 * Wraps a puzzle-click callback and one puzzle into a no-argument function that passes that puzzle
 * on every call.
 */
package app.puzzle.ui

import puzzle.Puzzle2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class PuzzleClick(
    private val onItemClick: Function1<Puzzle2, Unit>,
    private val puzzle: Puzzle2,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        onItemClick.invoke(puzzle)
    }
}
