/*
 * Holds the arguments of one PuzzleHelpers.PuzzleImage call and repeats it with the supplied
 * Composer each time it is invoked.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.puzzle.ui3.PuzzleHelpers

class ImageUrlComposable(
    private val size: Int,
    private val imageUrl: String,
    private val modifier: Modifier,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    val onItemClick: Function1<Any?, Unit> =  {Unit}

    override operator fun invoke(composer: Composer, c: Int) {
        // The stored flags reach the call through Q.q_2.Q with the lowest bit set.
        PuzzleHelpers.PuzzleImage(
                size,
            imageUrl,
            modifier,
            composer,
                Q.q_2.Q(flags or 1)
        )
    }
}
