/*
 * Keeps app-wide puzzle state in one singleton: settings holders, the puzzle repository,
 * selection, played keys and saved images. pauseSound calls saveAll, which writes board, game,
 * entitlement and toggle values to the "PREFERENCES" shared preferences in four editor batches,
 * rewrites gameStatistics.txt and asks each collection to save itself. selectPuzzle stores the
 * chosen code under "SelectedPuzzleId", and getSelectedPuzzle reads it back when selectedPuzzle is
 * null. removeProgress and saveAll both work on puzzleKeys, whose entries take the form
 * "id:pieceIndex".
 */
package app.puzzle

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.MediaPlayer
import app.ads.InterstitialManager
import app.ads.SubscriptionState
import app.config.ConfigHolder
import app.helpers.UnusedHelper
import app.puzzle.board.FontCacheEntry
import app.state.StateHolder
import app.support.SharedHolder
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Calendar
import puzzle.PodPuzzleCollection
import puzzle.Puzzle2
import puzzle.PuzzleCollection
import puzzle.PuzzleEntry
import puzzle.PuzzleGroups

object AppState {
    /**
     * Read only behind hasSoundManager or an isInitialized check, because it stays unassigned
     * until set elsewhere.
     */
    lateinit var soundManager: SharedHolder

    @JvmField
    var analytics: FirebaseAnalytics? = null
    /**
     * Joined with commas and saved under completedPuzzlesKey; saveThumbnails names its files from
     * this list's size.
     */
    @JvmField
    var savedImages: ArrayList<String>
    @JvmField
    var initialized: Boolean = false
    @JvmField
    var settings: ConfigHolder
    @JvmField
    var selectedPuzzle: Puzzle2? = null
    /**
     * Empty until assigned, and saveThumbnails writes its JPEG files into this directory.
     */
    @JvmField
    var imageDir: String
    @JvmStatic
    var puzzleGroups: PuzzleGroups
    @JvmField
    var puzzleSet: PuzzleEntry? = null
    @JvmField
    var counter: Int = 0
    @JvmField
    var puzzleRepository: FontCacheEntry
    @JvmStatic
    var effects: SharedHolder
    @JvmStatic
    var adManager: StateHolder
    @JvmStatic
    var unusedManager: InterstitialManager

    @JvmStatic
    val unusedHelper: UnusedHelper
    @JvmField
    var lastLabel: String? = ""
    @JvmField
    val throttle: SubscriptionState
    /**
     * Entries are "id:pieceIndex" strings; saveAll joins them under puzzleIdsPlayedKey and
     * removeProgress deletes them.
     */
    @JvmField
    var puzzleKeys: a0.q_2<String>
    /**
     * Builds every non-lateinit holder eagerly, so they exist before any lifecycle callback calls
     * saveAll.
     */
    init {
        settings = ConfigHolder(3)
        puzzleGroups = PuzzleGroups()
        puzzleGroups.items = ArrayList()
        puzzleRepository = FontCacheEntry(3)
        effects = SharedHolder(24)
        adManager = StateHolder(24)
        unusedManager = InterstitialManager()
        unusedHelper = UnusedHelper(0)
        val tmp = SubscriptionState()
        tmp.interval = 500L
        throttle = tmp
        puzzleKeys = a0.q_2()
        savedImages = ArrayList<String>()
        imageDir = ""
    }

    fun hasSoundManager(): Boolean = ::soundManager.isInitialized

    fun logMessage(msg: String) {
        w5.c_2.a().b(msg)
    }

    /**
     * Pads one-digit indexes with a zero outside the parentheses: 5 gives "0(5)" and 12 gives
     * "(12)".
     */
    fun formatIndex(index: Int): String {
        val sb: StringBuilder = StringBuilder()
        if (index < 10) {
            sb.append("0(")
        } else {
            sb.append("(")
        }
        sb.append(index).append(")")
        return sb.toString()
    }

    /**
     * Searches puzzleKeys from the end, so with duplicates only the last match is removed; e.g.
     * ["a:1","b:2","a:1"] with "a:1" removes index 2.
     */
    fun removeProgress(code: String) {
        var idx: Int = 0
        // Searched from the last key backwards
        val loop_range: IntProgression = (0 until puzzleKeys.size step 1).reversed()
        val step: Int = loop_range.step
        val last: Int = loop_range.last
        var index: Int = loop_range.first

        // For an empty list the reversed range runs from -1 down to 0, so this test fails and
        // nothing happens.
        if (step > 0 && index <= last || step < 0 && last <= index) {
            // search code
            while (code != puzzleKeys[index]) {
                if (index == last) {
                    // Not found
                    return
                }
                index += step
            }

            // found
            idx = index
            // The part before the colon is the puzzle id and the part after is the piece index
            // whose best time and stars are reset.
            val l = code.split(":")
            val tmp = l.toTypedArray()
            val id = tmp[0]
            if (puzzleRepository.getPuzzle(id) != null) {
                val puz = puzzleRepository.getPuzzle(id)!!
                puz.pieces[tmp[1].toInt()].bestTime = 0
                puz.pieces[tmp[1].toInt()].stars = 0
            }
            // The key is removed even when the repository has no puzzle for the id.
            puzzleKeys.removeAt(idx)
        }
    }

    /**
     * Finds the puzzle-of-the-day by building its code from today's date in collection "102030",
     * falling back to that collection's first puzzle.
     */
    val todayPuzzle: Puzzle2
        get() {
            val poc: PuzzleCollection =
                puzzleRepository.getCollection("102030") as PodPuzzleCollection
            val calendar: Calendar = Calendar.getInstance()
            // Calendar field 2 is the zero-based month, hence the +1; field 5 is the day of the
            // month.
            val month: Int = calendar.get(2) + 1
            val day: Int = calendar.get(5)
            var code: String = "pod-" + day + "-" + month + "-2015"
            // Only the day is zero-padded: March 5 yields "pod-05-3-2015" and December 15 yields
            // "pod-15-12-2015".
            if (day < 10) {
                code = "pod-0" + day + "-" + month + "-2015"
            }
            for (p: Puzzle2 in poc.getPuzzles()) {
                if (p.code == code) {
                    return p
                }
            }
            return poc.getPuzzles()[0]
        }

    fun getSelectedPuzzle(context: Context): Puzzle2 {
        // if null, read from preferences which was selected the last time and load the puzzle
        val puz: Puzzle2? = selectedPuzzle
        if (puz != null) {
            return puz
        }
        val settings: SharedPreferences =
            context.getSharedPreferences("PREFERENCES", 0)
        val code: String = settings.getString("SelectedPuzzleId", "")!!
        logMessage("getSelectedPuzzle:" + code)
        // Throws if the repository has no puzzle for the stored code.
        return puzzleRepository.getPuzzle(code)!!
    }

    fun pauseSound(context: Context) {
        // Saving runs before the music pauses, so every activity pause persists the full state.
        saveAll(context)

        if (::soundManager.isInitialized) {
            val d: MediaPlayer = soundManager.second as MediaPlayer
            if (d.isPlaying) {
                d.pause()
            }
        }
    }

    fun saveAll(context: Context) {
        // Each state holder is cast to its concrete type; a holder of another type throws
        // ClassCastException.
        val a: ConfigHolder = AppState.settings
        val bs: BoardSettings = a.boardSettings as BoardSettings

        // Save the preferences
        val settings: SharedPreferences =
            context.getSharedPreferences("PREFERENCES", 0)
        val editor: SharedPreferences.Editor = settings.edit()
        editor.putInt(bs.pieceSizeIndexKey, bs.pieceSizeIndex)
        editor.putBoolean(bs.showBackgroundKey, bs.showBackground)
        editor.putBoolean(bs.flashEnabledKey, bs.flashEnabled)
        editor.putBoolean(bs.regularPiecesEnabledKey, bs.regularPiecesEnabled)
        editor.putBoolean(bs.blockPiecesEnabledKey, bs.blockPiecesEnabled)
        editor.putBoolean(bs.pieces3DEnabledKey, bs.pieces3DEnabled)
        editor.putBoolean(bs.zoomEnabledKey, bs.zoomEnabled)
        editor.putFloat(bs.previewOpacityKey, bs.previewOpacity)
        editor.putBoolean(bs.barActivatedKey, bs.isBarActivated)
        editor.apply()

        val gs: GameState = a.gameState as GameState
        val settings2: SharedPreferences =
            context.getSharedPreferences("PREFERENCES", 0)

        val images: ArrayList<String> = savedImages
        var str: String = ""
        // Joins with commas and no trailing separator: ["a","b","c"] gives "a,b,c" and an empty
        // list gives "".
        for (i in 0 until images.size) {
            str += images[i]
            if (i < images.size - 1) {
                str += ","
            }
        }

        val keys = puzzleKeys
        var str2: String = ""
        for (i in 0 until keys.size) {
            str2 += keys[i]
            if (i < keys.size - 1) {
                str2 += ","
            }
        }

        val played = gs.lastJigsawsPlayed
        var str3: String = ""
        for (i in 0 until played.size) {
            str3 += played[i]
            if (i < played.size - 1) {
                str3 += ","
            }
        }

        // Save the preferences
        val editor2: SharedPreferences.Editor = settings2.edit()
        editor2.putString(gs.completedPuzzlesKey, str)
        editor2.putBoolean(gs.adsDisabledKey, gs.adsDisabled)
        editor2.putBoolean(gs.hintsEnabledKey, gs.hintsEnabled)
        editor2.putBoolean(gs.optionFlagKey, gs.optionFlag)
        editor2.putInt(gs.rotationIndexKey, gs.rotationIndex)
        editor2.putBoolean(gs.musicEnabledKey, gs.musicEnabled)
        editor2.putString(gs.puzzleIdsPlayedKey, str2)
        editor2.putInt(gs.solvedCountKey, gs.solvedCount)
        editor2.putInt(gs.sessionCountKey, gs.sessionCount)
        // installDate must be set before any save, or this line throws.
        editor2.putLong(gs.installDateKey, gs.installDate!!.time)
        editor2.apply()

        val res: EntitlementState = a.entitlementState as EntitlementState
        val settings3: SharedPreferences =
            context.getSharedPreferences("PREFERENCES", 0)
        // Save the preferences
        val editor3: SharedPreferences.Editor = settings3.edit()
        editor3.putBoolean("subscriptionEnabled", res.subscriptionEnabled)
        editor3.putBoolean("lastProEntitlement", res.lastProEntitlement)
        editor3.putLong("firstInstalledVersion2", res.firstInstalledVersion)
        editor3.putLong("lastVersionAvailable2", res.lastVersionAvailable)
        editor3.putBoolean("askUpdate", res.askUpdate)
        editor3.putBoolean("askedUMPConsent", res.askedUMPConsent)
        editor3.apply()

        val t: ToggleState = a.toggleState as ToggleState
        val settings4: SharedPreferences =
            context.getSharedPreferences("PREFERENCES", 0)
        // Save the preferences
        val editor4: SharedPreferences.Editor = settings4.edit()
        editor4.putBoolean("AndroidInterfaceShadows", t.enabled)
        editor4.putBoolean("AndroidLoadHiRes", t.visible)
        editor4.putBoolean("AndroidOpenGL2", t.locked)
        editor4.putBoolean("AndroidPreviewEnabled", t.muted)
        editor4.putInt("CONFIGChooser", t.level)
        editor4.apply()

        // Save the Puzzle Statistics
        val puz: FontCacheEntry = puzzleRepository
        // The file is overwritten in full on each save with one line per played piece.
        val ss: String = context.filesDir.absolutePath + File.separator + "gameStatistics.txt"

        val cols: ArrayList<*> = puz.collections as ArrayList<*>
        var result: String = ""
        val entries: Iterator<*> = cols.iterator()
        while (entries.hasNext()) {
            val pc: PuzzleCollection = entries.next() as PuzzleCollection

            var res3: String = ""
            for (p: Puzzle2 in pc.getPuzzles()) {
                val pieces = p.pieces
                var resi: String
                // Uniform puzzles store only piece 0; others store one line for each piece that is
                // not new, built up in resi.
                if (p.isUniform) {
                    if (!p.isNew(0)) {
                        // Line format is code,index,bestTime,stars,value,visibleFlag, e.g.
                        // "p1,0,42,3,9,1" followed by a newline.
                        val line = "${p.code},0,${p.getBestTime(0)},${p.getStars(0)}," +
                            "${if (p.isUniform) pieces[0].value else pieces[0].value},"
                        resi = if (p.isVisible(0)) line + "1\n" else line + "0\n"
                    } else {
                        resi = ""
                    }
                } else {
                    resi = ""
                    for (i in 0 until pieces.size) {
                        if (!p.isNew(i)) {
                            val line = "$resi${p.code},$i,${p.getBestTime(i)},${p.getStars(i)}," +
                                "${if (p.isUniform) pieces[0].value else pieces[i].value},"
                            resi = if (p.isVisible(i)) line + "1\n" else line + "0\n"
                        }
                    }
                }
                res3 += resi
            }
            result += res3
        }
        File(ss).writeText(result, Charsets.UTF_8)

        // Save configurations
        val entries2: Iterator<*> = cols.iterator()
        while (entries2.hasNext()) {
            val col: PuzzleCollection = entries2.next() as PuzzleCollection
            col.saveToFile(context)
        }
    }

    fun saveThumbnails(image: Bitmap?) {
        val ss: String
        val file: File
        val out: OutputStream
        val ssm: String
        val filem: File
        val outm: OutputStream

        // Files are named after the last index of savedImages, so with three entries they become
        // "2_big.jpg" and "2_little.jpg".
        ss = (savedImages.size - 1).toString() + "_big.jpg"
        file = File(imageDir, ss)
        out = FileOutputStream(file)
        // A null image throws here; both images are JPEGs at quality 25.
        image!!.compress(Bitmap.CompressFormat.JPEG, 25, out)
        out.flush()
        out.close()

        val imageM: Bitmap

        // Square images become 200x200 thumbnails and all others become 200x300, whatever their
        // orientation.
        imageM = if ((image.getWidth() == image.getHeight())) {
            Bitmap.createScaledBitmap(image, 200, 200, false)
        } else {
            Bitmap.createScaledBitmap(image, 200, 300, false)
        }
        ssm = (savedImages.size - 1).toString() + "_little.jpg"
        filem = File(imageDir, ssm)
        outm = FileOutputStream(filem)
        imageM.compress(Bitmap.CompressFormat.JPEG, 25, outm)
        outm.flush()
        outm.close()
    }

    fun selectPuzzle(puz: Puzzle2, context: Context?) {
        selectedPuzzle = puz
        logMessage("Select Puzzle: " + puz.code)
        val settings: SharedPreferences =
            context!!.getSharedPreferences("PREFERENCES", 0)
        val editor: SharedPreferences.Editor = settings.edit()
        editor.putString("SelectedPuzzleId", puz.code)
        editor.apply()
    }
}
