/*
 * Zero-argument callback that reports a fixed tab choice to onTabBarClick.
 */
package app.puzzle.ui

class TabClickLambda(
    private val tabIndex: Int,
    private val onTabBarClick: Function1<Any?, Any>
) : Function0<Any> {

    override fun invoke(): Any {
        // Indexes 0 to 2 pass the index itself, 3 passes true and any other value passes false, so
        // 7 gives false. The result is dropped.
        when (tabIndex) {
            0 -> onTabBarClick.invoke(0)
            1 -> onTabBarClick.invoke(1)
            2 -> onTabBarClick.invoke(2)
            3 -> onTabBarClick.invoke(true)
            else -> onTabBarClick.invoke(false)
        }
        return Unit
    }
}
