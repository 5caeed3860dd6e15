/*
 * Acts on the answer from a delete confirmation for the id in selectedPuzzle. For kind 0, a
 * confirmed answer removes the downloaded puzzle's image files and pieces, drops it from both
 * downloaded lists and saves them. For any other kind, a confirmed answer has AppState remove that
 * id's progress.
 */
package app.puzzle.ui

import androidx.compose.runtime.MutableState
import app.puzzle.AppState
import java.io.File
import util.AppContext
import viewmodel.PuzzlesViewModel

class DeletePuzzleHandler(
    val viewModel: PuzzlesViewModel,
    val selectedPuzzle: MutableState<String>,
    val showDeleteView: MutableState<Boolean>,
    val kind: Int
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        when (kind) {
            0 -> {
                if (confirmed) {
                    val puzzleId = selectedPuzzle.value
                    val manager = AppState.puzzleStore
                    AppState.logMessage("YP-deletePuzzle1: " + manager.downloadedPuzzles().summary())
                    AppState.logMessage("YP-deletePuzzle: $puzzleId")
                    val puzzle = manager.findPuzzle(puzzleId)
                    if (puzzle != null) {
                        AppState.logMessage("YP-deleted")
                        val downloadedPuzzles = manager.downloadedPuzzles()
                        val context = AppContext.get()
                        // Both file names come from the puzzle id, so id abc maps to abc.jpg and
                        // abc_little.jpg in the app files directory; File.delete returns false for
                        // a missing file and that result is ignored.
                        val imagePath = puzzle.id + ".jpg"
                        val thumbPath = puzzle.id + "_little.jpg"
                        val filesDir = context.getFilesDir().getAbsolutePath()
                        File(filesDir, imagePath).delete()
                        File(filesDir, thumbPath).delete()
                        // A single-piece puzzle deletes only index 0; otherwise every index from 0
                        // to pieces.size - 1 is deleted, and an empty list makes no calls.
                        if (puzzle.singlePiece) {
                            puzzle.deletePiece(0, context)
                        } else {
                            val pieceCount = puzzle.pieces.size
                            for (i in 0..pieceCount - 1) {
                                puzzle.deletePiece(i, context)
                            }
                        }
                        downloadedPuzzles.puzzleIds.remove(puzzle.id)
                        downloadedPuzzles.puzzles.remove(puzzle)
                        downloadedPuzzles.save(context)
                    }
                    AppState.logMessage("YP-deletePuzzle2: " + AppState.puzzleStore.downloadedPuzzles().summary())
                }
            }
            else -> {
                if (confirmed) {
                    AppState.removeProgress(selectedPuzzle.value)
                }
            }
        }
        // Runs for every kind and for a declined answer too, so cancelling also closes the view.
        showDeleteView.value = false
    }
}
