/*
 * Lazy-list item content that takes an item index, a Composer and change flags, and picks one of
 * two layouts by kind. Kind 0, built from a CalendarViewModel, renders a month header and then
 * that month's puzzle grid when the month is expanded. Kind 1, built from an OptionsBar and a
 * handler, renders an options row for one puzzle code. Both paths compute the same dirty flags and
 * skip composition when nothing changed.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import app.puzzles.CalendarViewModel
import app.puzzles.MonthPuzzles
import app.puzzle.actions.MonthHeaderClick
import app.puzzle.ui3.PuzzleHelpers
import puzzle.Puzzle2
import androidx.compose.ui.Modifier

class PuzzleGridContent4 private constructor(private val kind: Int, private val puzzles: List<Any?>, private val onClick: (Puzzle2) -> Unit, private val handler: Any) :
    (Any, Any, Any, Any) -> Any {
    /**
     * The OptionsBar fills the click-function slot, so it must itself be a (Puzzle2) -> Unit; the
     * handler is stored untyped and cast back in invoke.
     */
    constructor(puzzles: List<Any?>, options: OptionsBar, handler: kotlin.Function1<*, kotlin.Unit>) : this(
        1,
        puzzles,
        options,
        handler
    ) {
    }

    constructor(puzzles: List<Any?>, calendar: CalendarViewModel, onClick: (Puzzle2) -> Unit) : this(
        0,
        puzzles,
        onClick,
        calendar
    ) {
    }

    override fun invoke(p1: Any, p2: Any, p3: Any, p4: Any): Any {
        when (kind) {
            0 -> {
                val index = (p2 as Number).toInt()
                val composer = (p3 as Composer)
                val changed = (p4 as Number).toInt()
                // p1 fills the low slot (4 if changed, 2 if same) and index fills the next one (32
                // or 16), unless the caller's flags already set them.
                var dirty = if ((changed and 0xe) == 0) (if (composer.changed(p1)) 4 else 2) or changed else changed
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // Skipping needs 146 = 2 + 16 + 128 under the mask. This code never sets 128, so
                // it must arrive in p4: for example, p4 = 128 with both values unchanged gives
                // 146.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val month = puzzles[index] as MonthPuzzles
                    composer.startReplaceableGroup(2015517524)
                    PuzzleHelpers.MonthHeader(month, MonthHeaderClick(1, handler as CalendarViewModel, month), composer, 8)
                    composer.startReplaceableGroup(896303353)
                    // The month's puzzles are only shown while it is expanded
                    if (!month.collapsed) {
                        val monthPuzzles = month.puzzles
                        val modifier = androidx.compose.foundation.layout.c_2.b(Modifier, 500)
                        PuzzleHelpers.MonthPuzzleGrid(handler as CalendarViewModel, monthPuzzles, onClick, modifier, composer, 25024)
                    }
                    composer.endReplaceableGroup()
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
            // For kind 1, every element of puzzles must be a Puzzle2, or this cast throws.
            val puzzle = puzzles[index] as Puzzle2
            composer.startReplaceableGroup(-1481039125)
            PuzzleOptionsItem(puzzle.code, onClick, handler as kotlin.Function1<*, kotlin.Unit>, null, composer, 0)
            composer.endReplaceableGroup()
        }
        return Unit
    }
}
