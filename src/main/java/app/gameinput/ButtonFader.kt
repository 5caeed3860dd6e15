/*
 * Runnable that switches an options bar between two layouts. Mode 0 marks it visible, applies
 * showLayout to the container's parent ConstraintLayout and fades the button out over 100 ms. Any
 * other mode marks it hidden, applies hideLayout and fades the button back in.
 */
package app.gameinput

import app.layout.LayoutAction
import app.render.Visibility
import android.transition.TransitionManager
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

class ButtonFader(
    val owner: OptionsBar,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                owner.state = Visibility.visible
                val container = owner.container as ViewGroup
                // The delayed transition has to begin before the layout is applied; otherwise the
                // constraint change jumps into place instead of animating.
                TransitionManager.beginDelayedTransition(container.parent as ConstraintLayout)
                (owner.showLayout as LayoutAction).apply(container.parent as ConstraintLayout)
                (owner.button as Button).animate().setDuration(100L).alpha(0f)
            }

            else -> {
                owner.state = Visibility.hidden
                val container = owner.container as ViewGroup
                TransitionManager.beginDelayedTransition(container.parent as ConstraintLayout)
                (owner.hideLayout as LayoutAction).apply(container.parent as ConstraintLayout)
                (owner.button as Button).animate().setDuration(100L).alpha(1f)
            }
        }
    }
}
