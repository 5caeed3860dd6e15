/*
 * Each kind expects target and action of matching types: kind 0 a String name and a click lambda,
 * kind 1 a SubscriptionView and a click lambda, any other kind a String title and a c0.l_2 value.
 * A mismatch fails at the cast.
 */
package app.puzzle.ui

import app.common.CommonUi
import app.paywall.PaywallUi
import app.puzzles.SubscriptionView
import app.widgets.TitleUi

// Recomposes one of three composables with the captured arguments.
class ParameterizedComposable(
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
    @JvmField val action: Any?,
    @JvmField val changed: Int,
    @JvmField val kind: Int
) : (Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Q.p_2
        when (kind) {
            0 -> {
                val name = target as String
                val onClick = action as () -> Unit
                // All three branches pass changed with bit 0 set through Q.q_2.Q, so 4 becomes 5.
                CommonUi.MenuOption(name, flag, onClick, composer, Q.q_2.Q(changed or 1))
            }

            1 -> {
                val subscriptionView = target as SubscriptionView
                val onClick = action as () -> Unit
                PaywallUi.SubscriptionOption(subscriptionView, flag, onClick, composer, Q.q_2.Q(changed or 1))
            }

            else -> {
                val title = target as String
                TitleUi.Title(title, flag, action as c0.l_2, composer, Q.q_2.Q(changed or 1))
            }
        }
        return Unit
    }
}
