/*
 * Keeps puzzle images in the app's files directory named by puzzle code, and writes the
 * collection's code list as XML to puzzles_0.xml there.
 */
package puzzle

import android.content.Context
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication
import store.FileStore
import java.io.File

class LocalPuzzleCollection : PuzzleCollection() {
    var storage: FileStore? = null

    override fun getLocalPath(puzzle: Puzzle2): String {
        return getDirectoryPath() + puzzle.code + ".jpg"
    }

    override fun saveToFile(context: Context) {
        // writeText replaces the whole file with the current toXml output.
        File("${context.filesDir.absolutePath}${File.separator}puzzles_0.xml").writeText(toXml())
    }

    fun getDirectoryPath(): String {
        return "${MainApplication.appContext.filesDir.path}${File.separator}"
    }
}
