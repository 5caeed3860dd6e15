/*
 * Draws one category cell of a lazy grid. The change flags decide whether the cell can be skipped.
 * Otherwise puzzles[index] is rendered through ComposeCompat.categoryItem with onItemClick.
 */
package app.puzzle.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.compose.compat.ComposeCompat
import puzzle.PuzzleEntry

class PuzzleItemComposable(
    private val onItemClick: Function1<PuzzleEntry, Unit>,
    private val puzzles: List<PuzzleEntry>
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override operator fun invoke(
        item: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Skip recomposition when neither the scope nor the index changed
        var dirty = changed
        // Bits 0xe describe the item scope and bits 0x70 describe the index. When the caller left
        // them unset, composer.changed fills in 4 or 2 for the scope and 32 or 16 for the index.
        if ((changed and 0xe) == 0) {
            dirty = dirty or (if (composer.changed(item)) 4 else 2)
        }
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Bit 128 can only come from changed. For example, with changed 128 and both inputs
        // unchanged, dirty is 128+2+16 = 146, and the cell is skipped while the composer is
        // skipping.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val cat = puzzles[index]
            // The skip path opens no group, so start and end are only paired inside this branch.
            composer.startReplaceableGroup(612329236)
            ComposeCompat.categoryItem(cat, onItemClick,
                    androidx.compose.foundation.layout.a_2.b(Modifier, 1.5f),
                    composer,
                    392)
            composer.endReplaceableGroup()
        }
    }
}
