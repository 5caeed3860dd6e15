/*
 * Redraws SizeUi.SizeButton with the captured size label, selection, value, click action and
 * modifier when invoked with a composer.
 */
package app.puzzle.ui

import app.widgets.SizeUi

class SizedComposable(
    size: String,
    selected: Boolean,
    value: Int,
    onClick: SizeClickAction,
    modifier: c0.l_2,
    changed: Int
) : (Any?, Any?) -> Any? {
    @JvmField
    val size: String = size

    @JvmField
    val selected: Boolean = selected

    @JvmField
    val value: Int = value

    @JvmField
    val onClick: Function1<*, *> = onClick

    @JvmField
    val modifier: c0.l_2 = modifier

    @JvmField
    val changed: Int = changed

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Q.p_2
        val flags = Q.q_2.Q(changed or 1)
        // onClick is kept as a Function1 and cast back here, so it must be a SizeClickAction; the
        // flags have bit 0 set.
        SizeUi.SizeButton(size, selected, value, onClick as SizeClickAction, modifier, composer, flags)
        return Unit
    }
}
