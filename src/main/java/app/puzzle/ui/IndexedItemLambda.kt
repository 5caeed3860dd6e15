package app.puzzle.ui

class IndexedItemLambda(
    private val onItemClick: Function1<Any?, Any?>,
    private val items: List<Any?>,
    private val mode: Int
) : Function1<Any?, Any?> {

    // Maps an item index to the result of the wrapped function for that item
    override operator fun invoke(param: Any?): Any? {
        // param must be a number from 0 until items.size, or the lookup throws.
        val index = (param as Number).toInt()
        return onItemClick.invoke(items[index])
    }
}
