/*
 * Zero-argument callback that hands its stored string to onClick.
 */
package app.puzzle.ui

class ItemClickLambda(
    private val mode: Int,
    private val value: String,
    private val onClick: Function1<Any?, Any>
) : Function0<Any> {

    override fun invoke(): Any {
        // Every mode makes the same call, including values outside 0 to 3. The result is dropped
        // and Unit is returned.
        when (mode) {
            0 -> onClick.invoke(value)
            1 -> onClick.invoke(value)
            2 -> onClick.invoke(value)
            3 -> onClick.invoke(value)
            else -> onClick.invoke(value)
        }
        return Unit
    }
}
