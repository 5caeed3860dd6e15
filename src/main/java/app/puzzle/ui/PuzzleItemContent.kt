/*
 * Draws one row of a lazy category list for a given index, marking an entry as selected when its
 * id equals selectedId.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.puzzle.PuzzleCategory

class PuzzleItemContent(
    private val categories: ArrayList<PuzzleCategory>,
    private val count: Int,
    private val selectedId: String,
    private val onItemClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The category is fetched before the index test, so an empty list throws
        // IndexOutOfBoundsException even for index 0.
        val category: PuzzleCategory = categories.get(index)

        if (index == 0) {
            // The first row is preceded by the entry that selects everything
            CategoryItem(count, stringResource(2132017492), "",
                selectedId == "", onItemClick, null)
            // Index 0 draws two entries, the leading one with an empty id and then the first
            // category, so every category is still shown exactly once.
            CategoryItem(category.imageRes, category.title, category.id,
                selectedId == category.id, onItemClick, null)
        } else {
            CategoryItem(category.imageRes, category.title, category.id,
                selectedId == category.id, onItemClick, null)
        }
    }
}
