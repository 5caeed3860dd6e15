/*
 * Holds one calendar month's name, its fold flag and its puzzles; the short constructor starts it
 * unfolded and empty.
 */
package app.puzzles

import puzzle.Puzzle2

data class MonthPuzzles(val name: String, var folded: Boolean, var puzzles: List<Puzzle2>) {
    constructor(name: String) : this(name, false, emptyList())
}
