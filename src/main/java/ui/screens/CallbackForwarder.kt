/*
 * Wraps a no-argument callback as a Function0 tagged with an index. Every branch, including any
 * index outside 0..12, just invokes the callback, so _Index never changes what happens.
 */
package ui.screens

class CallbackForwarder(
    val callback: () -> Unit,
    val _Index: Int
) : Function0<Unit> {
    override operator fun invoke() {
        when(_Index){
			0 -> {
				callback.invoke()
			}
			1 -> {
				callback.invoke()
			}
			2 -> {
				callback.invoke()
			}
			3 -> {
				callback.invoke()
			}
			4 -> {
				callback.invoke()
			}
			5 -> {
				callback.invoke()
			}
			6 -> {
				callback.invoke()
			}
			7 -> {
				callback.invoke()
			}
			8 -> {
				callback.invoke()
			}
			9 -> {
				callback.invoke()
			}
			10 -> {
				callback.invoke()
			}
			11 -> {
				callback.invoke()
			}
			12 -> {
				callback.invoke()
			}
			else -> {
				callback.invoke()
			}
        }
    }
}
