/*
 * Maps an index to one navigation step on a shared AppNavigator. Most indexes push a Screen and
 * then log a "source->destination" label. Several indexes reach the same screen and differ only in
 * that label, so the log records where the user came from. Index 0, index 12 and any index not
 * listed go back instead.
 */
package ui.screens

import manager.AppManager

class NavigationAction(
    val navigator: AppNavigator,
    val _Index: Int
) : Function0<Unit> {
    override operator fun invoke() {
        when(_Index){
            0 -> {
                // Index 0 goes back only when the stack holds more than one entry, so the first
                // screen is never popped. Indexes 12 and the else branch call back() without this
                // check.
                if(navigator.stack.size > 1)
                {
                    navigator.back()
                }
            }
            1 -> {
                // Navigation happens before the log call in every forward branch.
                navigator.navigate(Screen.PayWallScreen)
                AppManager.logMessage("Home->PayWallScreen")
            }
            2 -> {
                navigator.navigate(Screen.CategoryScreen)
                AppManager.logMessage("Categories->CategoryScreen")
            }
            3 -> {
                navigator.navigate(Screen.PreparePuzzleScreen)
                AppManager.logMessage("DailyPuzzles->PreparePuzzleScreen")
            }
            4 -> {
                navigator.navigate(Screen.FinishedPuzzleScreen)
                AppManager.logMessage("YourPuzzles->FinishedPuzzleScreen")
            }
            5 -> {
        
                // Reaches the same screen as indexes 3, 7 and 13; only the logged label differs.
                navigator.navigate(Screen.PreparePuzzleScreen)
                AppManager.logMessage("YourPuzzles->PreparePuzzleScreen")
            }
            6 -> {
                navigator.navigate(Screen.PayWallScreen)
                AppManager.logMessage("YourPuzzles->PayWallScreen")
            }
            7 -> {
                navigator.navigate(Screen.PreparePuzzleScreen)
                AppManager.logMessage("CategoryScreen->PreparePuzzleScreen")
            }
            8 -> {
                navigator.navigate(Screen.PayWallScreen)
                AppManager.logMessage("CategoryScreen->PayWallScreen")
            }
            9 -> {
                navigator.navigate(Screen.FinishedPuzzleScreen)
                AppManager.logMessage("PreparePuzzleScreen->FinishedPuzzleScreen")
            }
            10 -> {
                navigator.navigate(Screen.PayWallScreen)
                AppManager.logMessage("TopBar->PayWallScreen")
            }
            11 -> {
                navigator.navigate(Screen.OptionsScreen)
                AppManager.logMessage("TopBar->OptionsScreen")
            }
            12 -> {
                navigator.back()
                AppManager.logMessage("TopBar->Back")
            }
            13 -> {
                navigator.navigate(Screen.PreparePuzzleScreen)
                AppManager.logMessage("Home->PreparePuzzleScreen")
            }
            14 -> {
                navigator.navigate(Screen.PayWallScreen)
                AppManager.logMessage("PreparePuzzleScreen->PayWallScreen")
            }
            15 -> {
                navigator.navigate(Screen.HomeScreen)
                AppManager.logMessage("FinishedPuzzleScreen->HomeScreen")
            }
            else -> {
                // Any index above 15, or a negative one, goes back and logs the paywall label.
                navigator.back()
                AppManager.logMessage("PayWallScreen->Back")
            }
        }
    }
}
