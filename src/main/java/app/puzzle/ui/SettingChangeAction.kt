/*
 * Kind 0 stores a picked size index in both the saved settings and GameManager.sizeIndex, which
 * PlayAction checks. Other kinds flip optionEnabled and copy it into toggleState.
 */
package app.puzzle.ui

import app.game.GameManager
import app.game.GameSettings
import app.puzzles.PreparePuzzleViewModel

class SettingChangeAction(
    @JvmField val viewModel: PreparePuzzleViewModel,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val value = p1 as Int
                (GameManager.config.settings as GameSettings).sizeIndex = value
                GameManager.sizeIndex = value
            }

            else -> {
                val settings = GameManager.config.settings as GameSettings
                // xor true negates the flag, so true becomes false and false becomes true.
                settings.optionEnabled = settings.optionEnabled xor true
                viewModel.toggleState.setValue(settings.optionEnabled)
            }
        }
        return Unit
    }
}
