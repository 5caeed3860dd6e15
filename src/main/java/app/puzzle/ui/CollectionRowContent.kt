/*
 * Fills a lazy list with one entry per collection. Each entry's content is a
 * CollectionItemComposable built from the same list, the selected index and name, and the click
 * callback.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.LazyListScope
import puzzle.PuzzleCollection

class CollectionRowContent(
    private val collections: ArrayList<PuzzleCollection>,
    private val selectedIndex: Int,
    private val selectedCollection: String,
    private val onItemClick: Function1<Any?, Unit>
) : Function1<LazyListScope, Unit> {

    override operator fun invoke(scope: LazyListScope) {
        // The key is null, so entries are keyed by position. ListIndexLambda in mode 1 reads the
        // item at each index and returns a null content type. An empty list yields no entries.
        scope.items(
            count = collections.size,
            key = null,
            contentType = ListIndexLambda(collections, 1),
            itemContent = Y.b_2(
                -1091073711,
                CollectionItemComposable(collections, selectedIndex, selectedCollection, onItemClick),
                true
            )
        )
    }
}
