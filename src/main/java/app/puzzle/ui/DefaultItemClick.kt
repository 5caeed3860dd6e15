package app.puzzle.ui

/**
 * The item click used when none is given: it ignores the index and does nothing.
 */
class DefaultItemClick : (Int) -> Any? {
    override fun invoke(index: Int): Any? = Unit

    companion object {
        @JvmField
        val INSTANCE = DefaultItemClick()
    }
}
