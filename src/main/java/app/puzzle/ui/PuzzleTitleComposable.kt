/*
 * Keeps the arguments of one MathUtils.PuzzleTitle call, including the name, id, completed flag
 * and untyped click callback, and replays the call with the given Composer whenever it is invoked.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.common.util.MathUtils

class PuzzleTitleComposable(
    private val size: Int,
    private val name: String,
    private val id: String,
    private val completed: Boolean,
    private val onItemClick: Function1<*, *>,
    private val modifier: Modifier,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override operator fun invoke(composer: Composer, c: Int) {
        // The flags pass through Q.q_2.Q with the lowest bit set, so flags 2 become 3.
        MathUtils.PuzzleTitle(
                size,
                name,
                id,
                completed,
                onItemClick,
                modifier,
                composer,
                Q.q_2.Q(flags or 1)
        )
    }
}
