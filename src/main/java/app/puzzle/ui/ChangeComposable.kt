/*
 * Calls CommonUi.SizeOption again with the captured value, selection and callback, using the
 * composer passed as the first argument.
 */
package app.puzzle.ui

import app.common.CommonUi

class ChangeComposable(
    @JvmField val value: Int,
    @JvmField val selected: Boolean,
    @JvmField val onChange: (Int) -> Unit,
    @JvmField val changed: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Q.p_2
        CommonUi.SizeOption(value, selected, onChange, composer, Q.q_2.Q(changed or 1))
        return Unit
    }
}
