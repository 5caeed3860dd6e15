/*
 * Fetches puzzle images into the app's files directory on demand and reports whether a usable copy
 * is there. prepare builds a download task keyed by a hash of the image URL, directory and file
 * name. It registers the task in the downloader queue's map and launches it on the dispatcher's
 * coroutine scope, unless the puzzle code is already pending. isCached counts a puzzle as
 * available when it is completed (isLocal) or when the saved file decodes to valid bounds. The URL
 * comes from the overridable getImageUrl, while the local path is fixed.
 */
package puzzle

import android.graphics.BitmapFactory
import app.puzzle.AppState
import app.puzzle.GameState
import cache.CacheSettings
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication
import config.ConfigHolder
import download.DownloadQueue
import download.DownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import limits.CacheLimits
import loader.PuzzleDownloader
import java.io.File
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

open class DownloadPuzzleCollection : PuzzleCollection() {
    final override fun prepare(puzzle: Puzzle2) {
        val downloader: PuzzleDownloader = AppState.downloader
        val ImageURL: String = getImageUrl(puzzle)
        val fileName: String = puzzle.imageName + ".jpg"
        val appDir: String = MainApplication.appContext.filesDir.path + File.separator
        // Skips all setup when the downloader already lists this puzzle code as pending, so a
        // repeat call queues nothing.
        if (!downloader.pendingIds.contains(puzzle.code)) {
            val settings: CacheSettings = downloader.settings as CacheSettings
            val settingsReal: CacheLimits? = settings.limits
            // Both limits travel with the task; a null limits object throws a NullPointerException
            // here.
            val maxFiles: Int = settingsReal!!.maxFiles
            val maxSize: Int = settingsReal!!.maxSize
            // Task id: hash of the MD5 digest string of url, directory and file name
            val key: String = ImageURL + File.separator + appDir + File.separator + fileName
            val mdBytes: ByteArray?
            try {
                val md: MessageDigest? = MessageDigest.getInstance("MD5")
                mdBytes = md!!.digest(key.toByteArray(charset("UTF-8")))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("NoSuchAlgorithmException", e)
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("UnsupportedEncodingException", e)
            }
            val sb: StringBuilder = StringBuilder(2 * mdBytes!!.size)
            for (b: Byte? in mdBytes) {
                // Bytes below 0x10 get a leading zero, so byte 0x0A appends "0a".
                if (b!! < 0x10) sb.append("0")
                sb.append(Integer.toHexString(b.toInt()))
            }
            // String.hashCode folds the hex text to an Int, so the map key and task id are that
            // 32-bit hash, not the digest.
            val id: Int = sb.toString().hashCode()
            val task: DownloadTask? = DownloadTask(ImageURL, appDir, id, fileName, maxFiles, maxSize)
            task!!.config = ConfigHolder(puzzle, puzzle, downloader, puzzle)
            val queue: DownloadQueue? = settings.queue
            val tasks = queue!!.payload as HashMap<Int, DownloadTask>
            // A later task with the same URL, directory and file name gets the same id and
            // replaces this map entry.
            tasks[id] = task
            val dispatcher = queue.dispatcher as DownloadQueue
            // launch returns at once, so prepare finishes before the download does; the job is
            // kept on the task.
            task.job = (dispatcher.payload as CoroutineScope).launch { dispatcher.execute(task) }
        }
    }

    open override fun getImageUrl(puzzle: Puzzle2): String {
        // For example, collectionId "12" and imageName "cat" give .../collections/12/cat.jpg.
        return "https://assets.example/collections/" + collectionId + "/" + puzzle.imageName + ".jpg"
    }

    final override fun getLocalPath(puzzle: Puzzle2): String {
        // There is no collection subfolder, so equal imageNames in different collections share one
        // path.
        return MainApplication.appContext.filesDir.path + File.separator + puzzle.imageName + ".jpg"
    }

    final override fun isCached(puzzle: Puzzle2): Boolean {
        if (isLocal(puzzle)) return true
        val saved: File? = File(getLocalPath(puzzle))
        if (saved!!.exists()) {
            val options: BitmapFactory.Options = BitmapFactory.Options()
            // Only the header is read; outWidth and outHeight stay -1 when decoding fails, so a
            // broken or non-image file counts as not cached.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(getLocalPath(puzzle), options)
            return (options.outWidth != -1 && options.outHeight != -1)
        }
        return false
    }

    final override fun isLocal(puzzle: Puzzle2): Boolean {
        // Completed puzzles count as local, which makes isCached return true without touching the
        // file system.
        return (AppState.config.state as GameState).completedPuzzles.contains(puzzle.code)
    }
}
