/*
 * One Function1 whose behaviour depends on mode. Modes 0 to 7 act as an index-to-content-type
 * lookup, and every other mode loops over the whole list.
 */
package app.puzzle.ui

class ListIndexLambda(
    private val items: List<Any?>,
    private val mode: Int
) : Function1<Any?, Any?> {

    override operator fun invoke(param: Any?): Any? {
        return when (mode) {
            in 0..7 -> {
                // Content type lookup: touches the item, content type is always null
                val index = (param as Number).toInt()
                // The lookup still throws if the index is outside the list, for example index 3 on
                // a list of size 3.
                items[index]
                null
            }

            8 -> {
                // Param must be a v0.O_2 and every item a v0.P_2, or the cast throws. Each item
                // goes to v0.O_2.f with two zero arguments.
                val scope = param as v0.O_2
                val size = items.size
                for (i in 0 until size) {
                    v0.O_2.f(scope, items[i] as v0.P_2, 0, 0)
                }
                Unit
            }

            9 -> {
                // Forwards the argument to every function in the list
                val size = items.size
                for (i in 0 until size) {
                    (items[i] as (Any?) -> Any?).invoke(param)
                }
                Unit
            }

            else -> {
                // Runs the same loop as mode 8 but calls v0.O_2.g. This branch is reached for
                // negative modes and for modes above 9.
                val scope = param as v0.O_2
                val size = items.size
                for (i in 0 until size) {
                    v0.O_2.g(scope, items[i] as v0.P_2, 0, 0)
                }
                Unit
            }
        }
    }
}
