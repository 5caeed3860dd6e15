/*
 * Holds three captured values and a case index; invoke casts its argument and the captured values
 * to whatever the chosen case needs. Cases 0, 1 and 4 either select a puzzle and call the prepare
 * callback or call the paywall callback. Case 2 saves a picked image and its thumbnail as a new
 * own puzzle. Case 3 fills a lazy grid with own puzzles. Case 5 forwards Coil image states to
 * optional callbacks, and any other index returns a state with its painter replaced.
 */
package app.puzzle.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import app.puzzle.AppState
import app.puzzle.ConfigHolder
import app.puzzle.FunctionDispatcher
import puzzle.LocalPuzzleCollection
import puzzle.Puzzle2
import app.common.util.StringHelper
import app.puzzles.BasePuzzleViewModel
import coil.compose.AsyncImagePainter
import coil.request.NullRequestDataException
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class PuzzleLambda(
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val caseIndex: Int
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val captured1 = captured1
        val captured2 = captured2
        val captured3 = captured3

        // Cases 0 to 5 return Unit; only the last branch returns a state, so callers of that
        // branch must use the returned value.
        return when (caseIndex) {
            0 -> {
                val selectedPuzzle = p1 as Puzzle2
                val onPrepareLink = captured2 as Function0<Unit>
                val onPaywallLink = captured3 as Function0<Unit>
                // The puzzle is stored in AppState before the prepare callback runs; when
                // canPlayPuzzle refuses it, nothing is selected and only the paywall callback
                // runs.
                if (BasePuzzleViewModel.canPlayPuzzle(selectedPuzzle)) {
                    AppState.selectPuzzle(selectedPuzzle, MainApplication.getAppContext())
                    onPrepareLink()
                } else {
                    onPaywallLink()
                }
                Unit
            }
            1 -> {
                val selectedPuzzle = p1 as Puzzle2
                val onPreparePuzzle = captured2 as Function0<Unit>
                val onPaywall = captured3 as Function0<Unit>
                // This case matches case 0 except that it logs the puzzle code first.
                AppState.logMessage("HS_onPuzzleClick: " + selectedPuzzle.code)
                if (BasePuzzleViewModel.canPlayPuzzle(selectedPuzzle)) {
                    AppState.selectPuzzle(selectedPuzzle, MainApplication.getAppContext())
                    onPreparePuzzle()
                } else {
                    onPaywall()
                }
                Unit
            }
            2 -> {
                // Stores the picked image and a small thumbnail as a new own puzzle
                val result = p1 as PickResult
                val context = captured1 as Context
                val image = captured3 as MutableState<Bitmap?>
                // Something is saved only when the pick result has no bitmap but does have a uri;
                // a result that already carries a bitmap, or has neither, does nothing.
                if (result.bitmap == null) {
                    val uri: Uri? = result.uri
                    if (uri != null) {
                        val bitmap: Bitmap
                        // ImageDecoder exists only from API 28, so older devices decode through
                        // MediaStore.Images.Media.getBitmap.
                        if (Build.VERSION.SDK_INT < 28) {
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri)
                        } else {
                            val source: ImageDecoder.Source =
                                ImageDecoder.createSource(context.getContentResolver(), uri)
                            bitmap = ImageDecoder.decodeBitmap(source)
                        }
                        image.value = bitmap
                        val bmp: Bitmap = image.value!!
                        val settings = AppState.settings
                        // The name comes from the current own-puzzle count; for example, a count
                        // of 3 gives own3, written as own3.jpg and own3_little.jpg in the app
                        // files directory.
                        val name = "own" + (settings.value as ConfigHolder).ownPuzzleCount
                        val fileName = StringHelper.concat(name, ".jpg")
                        val thumbnailName = StringHelper.concat(name, "_little.jpg")
                        val absolutePath = context.getFilesDir().getAbsolutePath()
                        val file = File(absolutePath, fileName)
                        val stream: OutputStream = FileOutputStream(file)
                        val format = Bitmap.CompressFormat.JPEG
                        // JPEG quality is 25 on the 0 to 100 scale, and the same quality is used
                        // for the thumbnail.
                        bmp.compress(format, 25, stream)
                        stream.flush()
                        stream.close()
                        // The thumbnail is always 200 by 300 pixels whatever the source aspect
                        // ratio, and it is scaled without filtering.
                        val thumbnail = Bitmap.createScaledBitmap(bmp, 200, 300, false)
                        val thumbnailFile = File(absolutePath, thumbnailName)
                        val thumbnailStream: OutputStream = FileOutputStream(thumbnailFile)
                        thumbnail.compress(format, 25, thumbnailStream)
                        thumbnailStream.flush()
                        thumbnailStream.close()
                        // The new puzzle carries only its code; it is added both to the map keyed
                        // by that code and to the list before the collection is saved.
                        val collection: LocalPuzzleCollection = AppState.puzzleRepository.getLocalCollection()
                        val puzzle = Puzzle2()
                        puzzle.code = name
                        collection.puzzleMap.put(name, puzzle)
                        collection.puzzles.add(puzzle)
                        collection.save(context)
                        collection.save(context)
                        // The count is raised only after both files and the collection are
                        // written, so with a count of 3 the next pick is named own4; if a write
                        // throws, the count stays the same and the next pick reuses the name.
                        AppState.logMessage("YP-createPuzzle: " + name)
                        (settings.value as ConfigHolder).ownPuzzleCount++
                    }
                }
                Unit
            }
            3 -> {
                val scope = p1 as LazyGridScope
                val ownPuzzles = captured1 as List<*>
                val onItemClick = captured2 as Function1<String, Unit>
                val onItemLongClick = captured3 as Function1<String, Unit>
                // One grid cell per own puzzle, each drawn by OwnPuzzleGridItem; the null argument
                // keeps the default span.
                scope.items(
                    ownPuzzles.size,
                    IndexedKey(FunctionDispatcher(9), ownPuzzles, 3),
                    null,
                    IndexedContentType(ownPuzzles, 5)
                ) { index ->
                    OwnPuzzleGridItem(ownPuzzles, onItemClick, onItemLongClick)(this, index)
                }
                Unit
            }
            4 -> {
                val puzzleId = p1 as String
                val onPreparePuzzle = captured2 as Function0<Unit>
                val onPaywall = captured3 as Function0<Unit>
                // Unlike cases 0 and 1, this case checks the global unlock setting rather than the
                // puzzle itself; an id that getPuzzle cannot find makes the non-null assertion
                // throw.
                if (AppState.settings.isUnlocked()) {
                    val appContext = MainApplication.getAppContext()
                    val puzzleById = AppState.puzzleRepository.getPuzzle(puzzleId)
                    AppState.selectPuzzle(puzzleById!!, appContext)
                    onPreparePuzzle()
                } else {
                    onPaywall()
                }
                Unit
            }
            5 -> {
                // Forwards image loading states to the matching optional callback
                val state = p1 as AsyncImagePainter.State
                // Each callback is nullable, so a missing handler is skipped, and the Empty state
                // reaches no callback.
                when (state) {
                    is AsyncImagePainter.State.Loading ->
                        (captured1 as Function1<AsyncImagePainter.State.Loading, Unit>?)?.invoke(state)
                    is AsyncImagePainter.State.Success ->
                        (captured2 as Function1<AsyncImagePainter.State.Success, Unit>?)?.invoke(state)
                    is AsyncImagePainter.State.Error ->
                        (captured3 as Function1<AsyncImagePainter.State.Error, Unit>?)?.invoke(state)
                    is AsyncImagePainter.State.Empty -> {}
                }
                Unit
            }
            else -> {
                // Swaps in the placeholder, fallback or error painter for the given state
                var state = p1 as AsyncImagePainter.State
                // Loading with a placeholder becomes Loading with that placeholder; an Error
                // caused by NullRequestDataException gets the fallback painter, and any other
                // Error gets the error painter. When the matching painter is null, and for Success
                // or Empty, the state is returned unchanged.
                if (state is AsyncImagePainter.State.Loading) {
                    val placeholder = captured1 as Painter?
                    if (placeholder != null) {
                        state = AsyncImagePainter.State.Loading(placeholder)
                    }
                } else if (state is AsyncImagePainter.State.Error) {
                    val result = state.result
                    // Coil reports NullRequestDataException when the request data is null, which
                    // is why that error uses the fallback painter rather than the error painter.
                    if (result.throwable is NullRequestDataException) {
                        val fallback = captured2 as Painter?
                        if (fallback != null) {
                            state = AsyncImagePainter.State.Error(fallback, result)
                        }
                    } else {
                        val error = captured3 as Painter?
                        if (error != null) {
                            state = AsyncImagePainter.State.Error(error, result)
                        }
                    }
                }
                state
            }
        }
    }
}
