/*
 * On play, decides between launching InGameActivity and calling onPayWall, based on the current
 * puzzle, its group, the config and GameManager.sizeIndex. Before a launch it resets the game and
 * clears resumePending. When the config asks for an ad, the launch is handed to an interstitial.
 */
package app.puzzle.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.common.CommonUi
import app.data.CustomPuzzleGroup
import app.game.GameManager
import app.game.GameSettings
import app.navigation.OpenPaywall
import app.puzzles.PreparePuzzleViewModel
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication
import com.cyrolia.realjigsawpuzzlesfree2.ui.InGameActivity

// Starts the game when the puzzle may be played, otherwise opens the paywall.
class PlayAction(
    viewModel: PreparePuzzleViewModel,
    context: Context,
    startLauncher: d.i_2,
    onPayWall: OpenPaywall
) : () -> Any? {
    @JvmField
    val viewModel: PreparePuzzleViewModel = viewModel

    @JvmField
    val context: Context = context

    @JvmField
    val startLauncher: d.i_2 = startLauncher

    @JvmField
    val onPayWall: Function0<*> = onPayWall

    override fun invoke(): Any? {
        val appState = MainApplication.appState
        val puzzle = CommonUi.currentPuzzle()
        // Throws if the current puzzle has no group in the catalog.
        val group = GameManager.catalog.groupOf(puzzle)!!
        val config = GameManager.config
        // && binds tighter than ||, so premium users always pass. Others need the puzzle unlocked
        // and a size index below 4, or exactly 0 for a custom group; for example, an unlocked
        // puzzle at size 4 opens the paywall.
        if (config.isPremium() || (!puzzle.locked || (config.settings as GameSettings).unlockedPuzzles.contains(puzzle.id))
            && (if (group !is CustomPuzzleGroup) GameManager.sizeIndex < 4 else GameManager.sizeIndex == 0)
        ) {
            GameManager.log("PreparePuzzle->Play()")
            GameManager.log("before:" + GameManager.state(context).current)
            CommonUi.resetGame()
            GameManager.resumePending = false
            GameManager.log("prepare puzzle play:" + (viewModel.playState.getValue() as Boolean))
            if (config.shouldShowAd()) {
                GameManager.ads.showInterstitial(context as Activity, LaunchGameAction(startLauncher, context, 0))
            } else {
                startLauncher.a(Intent(context, InGameActivity::class.java))
            }
        } else {
            GameManager.log("PreparePuzzle->Paywall()")
            onPayWall.invoke()
        }
        return Unit
    }
}
