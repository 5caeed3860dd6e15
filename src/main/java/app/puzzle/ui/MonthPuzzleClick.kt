/*
 * Wraps a month-click callback and its month into a no-argument function that passes that month on
 * every call.
 */
package app.puzzle.ui

import app.puzzles.MonthPuzzles
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class MonthPuzzleClick(
    private val onItemClick: Function1<MonthPuzzles, Unit>,
    private val monthPuzzle: MonthPuzzles,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        onItemClick.invoke(monthPuzzle)
    }
}
