package app.puzzle.ui

// Fills the drawing area when visible.
class DrawBehindAction(@JvmField val visible: Boolean) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as k0.d_2
        // When visible is false nothing is drawn and the area stays untouched.
        if (visible) {
            k0.d_2.m0(scope, i0.q_2.h, 0L, 0L, 126)
        }
        return Unit
    }
}
