package collections

/**
 * A new mutable ArrayList holding the array's elements in order.
 */
fun <T> toArrayList(elements: Array<out T>): ArrayList<T> {
    return ArrayList(elements.asList())
}
