/*
 * Captures every argument of one PuzzleHelpers.PuzzleThumbnail call, including the click and
 * long-click callbacks and a nullable modifier, and repeats that call with the given Composer each
 * time it runs.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class PuzzleCardComposable(
    private val size: Int,
    private val idPuzzle: String,
    private val progress: Float,
    private val hdUrl: String,
    private val completed: Boolean,
    private val progressChunk: String,
    private val onItemClick: Function1<Any?, Unit>,
    private val onItemLongClick: Function1<Any?, Unit>,
    private val modifier: Modifier?,
    private val flags: Int
) : Function2<Composer, Int, Unit> {

    override operator fun invoke(composer: Composer, c: Int) {
        // The flags reach the call through Q.q_2.Q with the lowest bit forced on, so flags 0
        // arrive as 1.
        PuzzleHelpers.PuzzleThumbnail(
                size,
                idPuzzle,
                progress,
                hdUrl,
                completed,
                progressChunk,
                onItemClick,
                onItemLongClick,
                modifier,
                composer,
                Q.q_2.Q(flags or 1)
        )
    }
}
