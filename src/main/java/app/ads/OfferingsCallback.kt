/*
 * Consumes the result of a RevenueCat offerings fetch for SubscriptionState; mode says whether the
 * argument is a PurchasesError (0) or Offerings. On success, the current offering, or the one
 * keyed "tier4" when none is current, supplies the annual and monthly packages before loaded is
 * set.
 */
package app.ads

import android.os.Handler
import app.puzzle.board.DelayedRetry
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError

class OfferingsCallback(
    val manager: SubscriptionState,
    val mode: Int
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        when (mode) {
            0 -> {
                val err = p1 as PurchasesError
                manager.loaded = false
                // Doubling gives exponential backoff; Handler delays are in milliseconds, so from
                // the reset value 1 the retries wait 2, then 4, then 8.
                manager.retryDelay *= 2
                Handler().postDelayed(DelayedRetry(manager, 6), manager.retryDelay)
            }
            else -> {
                val data = p1 as Offerings
                if (data.current != null) {
                    manager.annualPackage = data.current!!.annual!!
                    manager.monthlyPackage = data.current!!.monthly!!
                    val weekly = data.current!!.weekly!!
                } else {
                    val tier4Fallback = data["tier4"]!!
                    manager.annualPackage = tier4Fallback.annual!!
                    manager.monthlyPackage = tier4Fallback.monthly!!
                    val weeklyFallback = tier4Fallback.weekly!!
                }
                manager.loaded = true
                manager.retryDelay = 1L
            }
        }
    }
}
