/*
 * Holds the arguments of one MathUtils.CollectionRow call and repeats that call with them each
 * time it is invoked with a Composer.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.common.util.MathUtils
import puzzle.PuzzleCollection

class CollectionRowComposable(
    private val collections: ArrayList<PuzzleCollection>,
    private val selectedCollection: String,
    private val size: Int,
    private val onItemClick: Function1<Any?, Unit>,
    private val modifier: Modifier,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override operator fun invoke(composer: Composer, c: Int) {
        // The stored flags go through Q.q_2.Q with their lowest bit forced on, so flags 6 become 7
        // while flags 7 stay 7.
        MathUtils.CollectionRow(
                collections,
            selectedCollection,
            size,
            onItemClick,
            modifier,
            composer,
                Q.q_2.Q(flags or 1)
        )
    }
}
