/*
 * Callback for a purchase restore started from the paywall. A kind of 0 logs the restore error,
 * and any other kind updates pro status from the restored customer info. Both cases set the
 * owner's isRestored flag.
 */
package app.puzzles

import app.puzzle.AppState
import app.puzzle.EntitlementState
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

// kind 0 handles a restore error, any other kind handles the restored customer info
class RestoreResultHandler(private val owner: PaywallViewModel, private val kind: Int) : (Any?) -> Unit {


    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if a handler of kind 0 receives anything other than a
                // PurchasesError.
                val error = value as PurchasesError
                AppState.logMessage("Restore purchases error:${error.message}")
                owner.isRestored.value = true
            }
            else -> {
                val customerInfo = value as CustomerInfo
                (AppState.settings.entitlements as EntitlementState).updateProStatus(customerInfo)
                owner.isRestored.value = true
            }
        }
    }
}
