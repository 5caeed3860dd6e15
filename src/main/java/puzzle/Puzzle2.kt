/*
 * Holds one puzzle's identity and six per-style progress slots (best time, stars, play count,
 * visibility) in pieces. When uniform is set, every setter also writes slot 0 and every getter
 * reads only slot 0, so all styles share one record. parse feeds saved rows into these setters.
 * getDimensions maps the level (uniform) or a mosaic style index to a grid size that getPieceCount
 * multiplies out. Equality and hashing rest on code alone.
 */
package puzzle

import android.content.Context
import app.puzzle.AppState
import app.puzzle.GameState
import java.io.File

open class Puzzle2 {
    var uniform: Boolean = false
    var level: Int = 0
    var hidden: Boolean = false
    var imageResId: Int = 0
    var littleResId: Int = 0
    var code: String = ""
    var imageName: String = ""
    /**
     * init fills exactly six slots, indices 0 to 5; any other index throws.
     */
    val pieces: ArrayList<OptionsBar?> = ArrayList<OptionsBar?>(6)

    init {
        for (i in 0..5) {
            this.pieces.add(OptionsBar())
        }
    }

    open fun loadResources(appContext: Context) {
        // imageResId gets the "_little" drawable, and littleResId the full-name drawable only for
        // completed puzzles; getIdentifier returns 0 when no match exists.
        imageResId = appContext.resources.getIdentifier("${this.imageName}_little", "drawable", appContext.packageName)
        if ((AppState.config.state as GameState).completedPuzzles.contains(code)) {
            littleResId = appContext.resources.getIdentifier(imageName, "drawable", appContext.packageName)
        }
        // Runs after the lookups, so they use the unstripped name; then a leading 'p' before a
        // digit is dropped, e.g. "p12" becomes "12". A name shorter than two characters throws.
        if (this.imageName[0] == 'p' && this.imageName[1].isDigit()) {
            this.imageName = this.imageName.substring(1)
        }
    }

    /**
     * Expects info[1] style index, [2] best time, [3] stars, [4] play count, [5] visibility where
     * "0" means hidden and anything else visible; info[0] is not read and non-numeric fields
     * throw.
     */
    fun parse(info: Array<String>) {
        var index = info[1].toInt()
        if (this.uniform) {
            index = 0
        }
        setBestTime(index, info[2].toInt())
        setStars(index, info[3].toInt())
        val playCount = info[4].toInt()
        if (this.uniform) {
            this.pieces[0]!!.playCount = playCount
        }
        this.pieces[index]!!.playCount = playCount
        if (info[5] == "0") {
            setVisible(index, false)
        } else {
            setVisible(index, true)
        }
    }

    fun setStars(ndx: Int, value: Int) {
        if (this.uniform) {
            this.pieces[0]!!.stars = value
        }
        this.pieces[ndx]!!.stars = value
    }

    fun setBestTime(ndx: Int, value: Int) {
        if (this.uniform) {
            this.pieces[0]!!.bestTime = value
        }
        this.pieces[ndx]!!.bestTime = value
    }

    fun setVisible(ndx: Int, value: Boolean) {
        if (this.uniform) {
            this.pieces[0]!!.visible = value
        }
        this.pieces[ndx]!!.visible = value
    }

    fun isVisible(ndx: Int): Boolean {
        return if (this.uniform) this.pieces[0]!!.visible else this.pieces[ndx]!!.visible
    }

    fun getStars(ndx: Int): Int {
        return if (this.uniform) this.pieces[0]!!.stars else this.pieces[ndx]!!.stars
    }

    fun getBestTime(ndx: Int): Int {
        return if (this.uniform) this.pieces[0]!!.bestTime else this.pieces[ndx]!!.bestTime
    }

    fun getDimensions(mosaicStyleNDX: Int): List<Int> {
        // Uniform puzzles ignore the style index for levels 1 to 7; any other level falls through
        // to the style table.
        if (this.uniform) {
            when (this.level) {
                1 -> return listOf(18, 27)
                2 -> return listOf(22, 33)
                3 -> return listOf(26, 39)
                4 -> return listOf(32, 48)
                5 -> return listOf(36, 54)
                6 -> return listOf(50, 75)
                7 -> return listOf(58, 87)
            }
        }
        // An unknown style index yields 0 by 0, so getPieceCount returns 0.
        when (mosaicStyleNDX) {
            0 -> return listOf(3, 3)
            1 -> return listOf(4, 6)
            2 -> return listOf(6, 9)
            3 -> return listOf(8, 12)
            4 -> return listOf(10, 15)
            5 -> return listOf(14, 21)
            else -> return listOf(0, 0)
        }
    }

    fun getPieceCount(mosaicStyleNDX: Int): Int {
        val size = getDimensions(mosaicStyleNDX)
        // For example, style 2 gives 6 x 9 = 54 pieces, and a uniform level 3 puzzle 26 x 39 =
        // 1014.
        return size[0] * size[1]
    }

    val levelCode: String
        get() {
            // Unknown levels fall back to "500", the same as level 1.
            when (this.level) {
                1 -> return "500"
                2 -> return "750"
                3 -> return "1000"
                4 -> return "1500"
                5 -> return "2000"
                6 -> return "3750"
                7 -> return "5000"
                else -> return "500"
            }
        }

    fun isNew(ndx: Int): Boolean {
        // A slot counts as new only while it has neither stars nor plays.
        return if (this.uniform) this.pieces[0]!!.stars == 0 && this.pieces[0]!!.playCount == 0 else this.pieces[ndx]!!.stars == 0 && this.pieces[ndx]!!.playCount == 0
    }

    final override fun equals(other: Any?): Boolean {
        // Needs a non-empty code here; two puzzles with the same non-empty code are equal whatever
        // their other fields.
        return other is Puzzle2 && this.code != "" && this.code == other.code
    }

    final override fun hashCode(): Int {
        return this.code.hashCode()
    }

    fun deleteFiles(mosaicStyleNDX: Int, context: Context) {
        val appDir: String = context.filesDir.absolutePath
        // For code "abc" and style 2 this deletes abc_2.xml and abc_2_bar.xml; a missing file just
        // makes delete return false.
        val path: String = appDir + File.separator + code + "_" + mosaicStyleNDX + ".xml"
        val pathBar: String = appDir + File.separator + code + "_" + mosaicStyleNDX + "_bar.xml"
        File(path).delete()
        File(pathBar).delete()
    }
}
