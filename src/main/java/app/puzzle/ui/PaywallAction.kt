/*
 * Handles paywall buttons by kind: clearing the busy flags, choosing plan 0 or 1, starting a
 * restore, hiding the dialog, or clearing a purchase that is running.
 */
package app.puzzle.ui

import app.game.GameManager
import app.puzzles.PaywallViewModel
import app.puzzles.RestoreCallback
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith

class PaywallAction(
    @JvmField val viewModel: PaywallViewModel,
    @JvmField val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                viewModel.purchasing.setValue(false)
                viewModel.loading.setValue(false)
            }

            1 -> viewModel.selectedPlan.i(0)

            2 -> viewModel.selectedPlan.i(1)

            3 -> {
                GameManager.log("Paywall restore")
                viewModel.loading.setValue(true)
                // RevenueCat calls the first RestoreCallback on error and the second on success.
                Purchases.sharedInstance.restorePurchasesWith(
                    RestoreCallback(viewModel, 0),
                    RestoreCallback(viewModel, 1)
                )
            }

            4 -> viewModel.dialogVisible.setValue(false)

            else -> {
                val purchasing = viewModel.purchasing
                // Loading is cleared only while a purchase is running, so a restore that set
                // loading on its own keeps it.
                if (purchasing.getValue() as Boolean) {
                    purchasing.setValue(false)
                    viewModel.loading.setValue(false)
                }
            }
        }
        return Unit
    }
}
