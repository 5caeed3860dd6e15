/*
 * Treats every puzzle as already cached and local with an empty local path, and claims membership
 * for one fixed puzzle code only.
 */
package puzzle

class BundledPuzzleCollection : PuzzleCollection() {
    override fun isCached(puzzle: Puzzle2): Boolean {
        return true
    }

    override fun isLocal(puzzle: Puzzle2): Boolean {
        return true
    }

    override fun containsPuzzle(puzzle: Puzzle2): Boolean {
        return puzzle.code == "p092_002"
    }

    override fun getLocalPath(puzzle: Puzzle2): String {
        return ""
    }
}
