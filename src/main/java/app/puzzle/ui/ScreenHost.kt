/*
 * Dispatches on kind: 0 calls f8.d_2.c, 1 calls PuzzleScreens.DividerLine and any other kind calls
 * f8.l_2.n. Each gets value, content cast to the type that call expects, and flags or 1 passed
 * through Q.q_2.Q.
 */
package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.puzzle.ui2.PuzzleScreens
import navigation.TabBarClickHandler

class ScreenHost(val value: Int, val flags: Int, val kind: Int, val content: Any?) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int): Unit = when (kind) {
        0 -> f8.d_2.c(value, content as Modifier, composer, Q.q_2.Q(flags or 1))
        1 -> PuzzleScreens.DividerLine(value, content as Modifier, composer, Q.q_2.Q(flags or 1))
        else -> f8.l_2.n(value, content as TabBarClickHandler, composer, Q.q_2.Q(flags or 1))
    }
}
