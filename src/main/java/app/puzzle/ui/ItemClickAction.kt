/*
 * Each invoke calls onClick with the captured index; kind is stored but never read here.
 */
package app.puzzle.ui

class ItemClickAction(
    @JvmField val index: Int,
    @JvmField val kind: Int,
    @JvmField val onClick: (Int) -> Any?
) : () -> Any? {

    constructor(index: Int) : this(index, 2, DefaultItemClick.INSTANCE)

    override fun invoke(): Any? {
        onClick.invoke(index)
        return Unit
    }
}
