package app.puzzle.ui

import androidx.compose.runtime.MutableState

// Selects an own puzzle (kind 0) or a recent chunk (other kinds); both are handled alike.
class SelectPuzzleHandler(
    val showDeleteView: MutableState<Boolean>,
    val selectedPuzzle: MutableState<String>,
    val kind: Int
) : (String) -> Unit {
    override fun invoke(puzzleId: String) {
        // Both values are set together, so the delete view opens with the chosen id.
        showDeleteView.value = true
        selectedPuzzle.value = puzzleId
    }
}
