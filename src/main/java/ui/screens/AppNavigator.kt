package ui.screens

/**
 * Keeps the screens opened so far; the last one in stack is the one shown.
 */
class AppNavigator {
    val stack = ArrayList<Screen>()

    fun navigate(screen: Screen) {
        stack.add(screen)
    }

    /**
     * Closes the screen shown; the stack must not be empty.
     */
    fun back() {
        stack.removeAt(stack.size - 1)
    }
}
