/*
 * Base collection of puzzles keyed by code in puzzleMap, with hooks that subclasses override for
 * downloading, paths and caching. The defaults do nothing, return empty strings, report every
 * puzzle cached and none local. Identity rests on collectionId, and toXml writes out the puzzle
 * codes.
 */
package puzzle

import android.content.Context

open class PuzzleCollection {
    var puzzleCount: Int = 0
    var collectionId: String = ""
    var collectionName: String = ""
    val puzzleMap = HashMap<String, Puzzle2>()
    var directory: String = ""

    val puzzles: List<Puzzle2>
        get() = this.puzzleMap.values.toList()

    open fun prepare(puzzle: Puzzle2) {}

    open fun getLocalPath(puzzle: Puzzle2): String {
        return ""
    }

    open fun getImageUrl(puzzle: Puzzle2): String {
        return ""
    }

    open fun containsPuzzle(puzzle: Puzzle2): Boolean {
        val id = puzzle.code
        return if (this.puzzles.size > 0) {
            // When collectionId is not a multiple of 8 and the id matches the first listed puzzle,
            // that puzzle's uniform flag decides membership instead of the map. HashMap order
            // decides which puzzle is first. A non-numeric collectionId throws here.
            if (this.collectionId.toInt() % 8 != 0 && this.puzzles[0].code == id) this.puzzles[0].uniform else this.puzzleMap.containsKey(id)
        } else {
            false
        }
    }

    final override fun equals(other: Any?): Boolean {
        return other is PuzzleCollection && this.collectionId != "" && this.collectionId == other.collectionId
    }

    open fun isCached(puzzle: Puzzle2): Boolean {
        return true
    }

    open fun isLocal(puzzle: Puzzle2): Boolean {
        return false
    }

    open fun saveToFile(context: Context) {}

    final override fun hashCode(): Int {
        return Integer.valueOf(this.collectionId.hashCode())
    }

    fun toXml(): String {
        // For example, one puzzle with code "a1" yields
        // <puzzles><puzzle><idPuzzle>a1</idPuzzle></puzzle></puzzles>.
        var xml = "<puzzles>"
        for (puzzle in this.puzzleMap.values) {
            xml += "<puzzle>"
            xml += "<idPuzzle>" + puzzle.code + "</idPuzzle>"
            xml += "</puzzle>"
        }
        xml += "</puzzles>"
        return xml
    }
}
