/*
 * Accepts every puzzle and derives each image URL from the third dash-separated part of the puzzle
 * code.
 */
package puzzle

class PodPuzzleCollection : DownloadPuzzleCollection() {
    public override fun containsPuzzle(puzzle: Puzzle2): Boolean {
        return true
    }

    override fun getImageUrl(puzzle: Puzzle2): String {
        val id: List<String> = puzzle.code.split("-")
        // A one-character part is zero-padded: "x-y-3" gives folder 03, "x-y-12" keeps 12; fewer
        // than two dashes throws.
        if (id[2].length < 2) {
            return "https://assets.example/pod/big/2015" + "/0" + id[2] + "/" + puzzle.code + ".jpg"
        }
        return "https://assets.example/pod/big/2015" + "/" + id[2] + "/" + puzzle.code + ".jpg"
    }
}
