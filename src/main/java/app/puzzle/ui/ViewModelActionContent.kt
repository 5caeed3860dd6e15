package app.puzzle.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.common.util.AppHelpers
import app.puzzles.PuzzleViewModel

/**
 * kind picks the section: 0 is SettingsSection, 1 is StatisticsSection, 2 is SettingsContent, and
 * any other value is ToggleSettings.
 */
class ViewModelActionContent(private val viewModel: PuzzleViewModel, private val changed: Int, private val kind: Int) :
    (Any, Any) -> Any {
    override fun invoke(p1: Any, p2: Any): Any {
        // No branch returns, so every kind ends at the single return Unit below.
        when (kind) {
            0 -> {
                // Casting arguments
                val composer = p1 as Composer
                (p2 as Int)
                // Every kind passes the same flags, with the low bit set.
                val changedValue = updateChangedFlags(changed or 1)

                // Calling the SettingsSection method
                AppHelpers.SettingsSection(viewModel, composer, changedValue)
            }
            1 -> {
                // Casting arguments for the second case
                val composer = p1 as Composer
                (p2 as Int)
                val changedValue = updateChangedFlags(changed or 1)

                // Calling the StatisticsSection method
                AppHelpers.StatisticsSection(viewModel, composer, changedValue)
            }
            2 -> {
                // Casting arguments for the third case
                val composer = p1 as Composer
                (p2 as Int)
                val changedValue = updateChangedFlags(changed or 1)

                // Calling the SettingsContent method
                AppHelpers.SettingsContent(viewModel, composer, changedValue)
            }
            else -> {
                // Fallback case for ToggleSettings
                val composer = p1 as Composer
                (p2 as Int)
                val changedValue = updateChangedFlags(changed or 1)

                // Calling the ToggleSettings method
                AppHelpers.ToggleSettings(viewModel, composer, changedValue)
            }
        }
        return Unit
    }
}
