/*
 * Redraws PaywallUi.LinkText for kind 0 or RestoreText for any other kind, passing the captured
 * text, click callback and flags with bit 0 set.
 */
package app.puzzle.ui

import app.paywall.PaywallUi

class LinkTextComposable(
    @JvmField val text: String,
    @JvmField val onClick: () -> Unit,
    @JvmField val changed: Int,
    @JvmField val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Q.p_2
        when (kind) {
            0 -> PaywallUi.LinkText(text, onClick, composer, Q.q_2.Q(changed or 1))
            else -> PaywallUi.RestoreText(text, onClick, composer, Q.q_2.Q(changed or 1))
        }
        return Unit
    }
}
