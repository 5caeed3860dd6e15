/*
 * Entry identified by its key alone; label and count don't affect equality or hashing.
 */
package puzzle

class PuzzleEntry {
    lateinit var key: String
    lateinit var label: String
    var count = 0
    
    /**
     * Reading key before it is assigned throws, so set key before equals or hashCode is used.
     */
    override fun equals(other: Any?): Boolean {
        return other is PuzzleEntry && key != "" && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
