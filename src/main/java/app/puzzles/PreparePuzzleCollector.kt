/*
 * Readies the saved game's puzzle for play. If the puzzle's collection already has it cached, the
 * view model is marked ready at once. Otherwise the progress is reset and a download is started.
 * The code then listens on the shared download queue for events carrying this puzzle's code. Those
 * events drive the progress, ready and error state values until the view model scope ends.
 */
package app.puzzles

import androidx.lifecycle.viewModelScope
import app.common.util.AppHelpers
import app.download.DownloadEventType
import app.puzzle.AppState
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

suspend fun PreparePuzzleViewModel.preparePuzzleCollector() {
    // The error flag is cleared at the start, so a retry does not show an earlier failure.
    this.isError.value = false


        val puzzle = AppHelpers.getSavedGame()
        AppState.logMessage("PreparePuzzleViewModel:${puzzle.code}")
        val collection = AppState.puzzleRepository.collectionOf(puzzle)!!
        if (!collection.isCached(puzzle)) {
            this.progress.update { 0 }
            collection.prepare(puzzle)
            // The queue is shared, so only events whose first argument equals this puzzle's code
            // are handled.
            val downloadFlow = AppState.downloadQueue.events.onEach { event ->
                if (puzzle.code == event.args[0]) {
                    if (event.type == DownloadEventType.DOWNLOAD_OK) {
                        // A reported success still counts as a failure unless the collection now
                        // finds the puzzle cached.
                        if (collection.isCached(puzzle)) {
                            AppState.logMessage("Prepare Puzzle - Download OK ->${puzzle.code}")
                            this.isReady.value = true
                        } else {
                            this.isError.value = true
                            this.progress.update { 100 }
                            AppState.logMessage("Prepare Puzzle - Download KO ->${puzzle.code}")
                        }
                    }
                    if (event.type == DownloadEventType.DOWNLOAD_PROGRESS) {
                        this.progress.update {
                            // The second argument is a fraction, so 0.42 becomes 42 percent; the
                            // cast throws if it is not a Float.
                            val progress = event.args[1] as Float
                            (progress * 100).toInt()
                        }
                    }
                    if (event.type == DownloadEventType.DOWNLOAD_KO) {
                        this.isError.value = true
                        // On a failure, progress is set to 100 so the progress indicator ends
                        // together with the error.
                        this.progress.update { 100 }
                        AppState.logMessage("Prepare Puzzle - Download KO ->${puzzle.code}")
                    }
                }
            }
            // The collector runs until the view model scope is cancelled, so it does not stop
            // after the puzzle becomes ready.
            downloadFlow.launchIn(this.viewModelScope)
        } else {
            isReady.value = true
        }

}
