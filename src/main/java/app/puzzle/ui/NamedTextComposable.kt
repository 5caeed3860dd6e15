/*
 * Stores the arguments of one MathUtils.NamedText call and replays it with the supplied Composer
 * on every invocation, passing the flags through Q.q_2.Q with the lowest bit set.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.common.util.MathUtils

class NamedTextComposable(
    private val size: Int,
    private val name: String,
    private val modifier: Modifier,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override operator fun invoke(composer: Composer, c: Int) {
        MathUtils.NamedText(
                size,
            name,
            modifier,
            composer,
                Q.q_2.Q(flags or 1)
        )
    }
}
