/*
 * Lists the puzzles of the selected category and narrows them to one collection on request. Both
 * the list and the collection name and label are Compose state, so the UI follows changes.
 */
package app.puzzles

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import app.common.util.AppHelpers
import app.puzzle.AppState
import kotlinx.coroutines.launch

class PuzzleCollectionViewModel : BasePuzzleViewModel() {

    /**
     * An empty collection name is passed at first, the same value used when an unknown collection
     * is selected.
     */
    val puzzles = AppState.puzzleRepository.filterPuzzles(AppHelpers.getSelectedCategory().key, "").toMutableStateList()
    val collectionName = mutableStateOf("")
    val collectionLabel = mutableStateOf("")

    init {
        viewModelScope.launch { loadCollections() }
    }

    fun selectCollection(idCollection: String) {
        val collection = AppState.puzzleRepository.findCollection(idCollection)

        // An unknown id resets the filter to an empty name and the label "ALL".
        if (collection != null) {
            collectionName.value = collection.collectionId
            collectionLabel.value = collection.directory
        } else {
            collectionName.value = ""
            collectionLabel.value = "ALL"
        }
        puzzles.clear()
        // The repository's stored filter result is reset before filtering, so the new list is not
        // built on top of the earlier one.
        AppState.puzzleRepository.filteredPuzzles = arrayListOf()

        puzzles.addAll(AppState.puzzleRepository.filterPuzzles(AppHelpers.getSelectedCategory().key, collectionName.value))
    }
}
