/*
 * Holds the paywall screen's state as Compose state values: loading, purchasing, restore and
 * subscription flags, the selected plan, and the shown prices. On creation it replaces the
 * hard-coded fallback prices with localized titles. Where store packages are available, it also
 * uses their formatted store prices. purchasePackage starts a store purchase through the Purchases
 * SDK. When the purchase ends, it updates the pro entitlement on success, reports the outcome to
 * the ad manager, and clears the purchasing flag. The restore flag is set from outside by
 * RestoreResultHandler.
 */
package app.puzzles

import android.os.Bundle
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.common.util.AppHelpers
import app.puzzle.AppState
import app.puzzle.EntitlementState
import com.cyrolia.realjigsawpuzzlesfree2.R
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.purchaseWith
import kotlinx.coroutines.launch

class PaywallViewModel : BasePuzzleViewModel() {
    val isLoading = mutableStateOf(true)
    val isPurchasing = mutableStateOf(false)

    val selectedPlanIndex =
        mutableIntStateOf(0) // 0 for yearly, 1 for monthly

    val isSubscribed = mutableStateOf(false)

    val showPaywall = mutableStateOf(false)

    val isRestored = mutableStateOf(false)

    val yearlyPrice = mutableStateOf(PaywallPrice("1 YEAR", "9,99 $", "0.19$ / week"))

    val monthlyPrice = mutableStateOf(PaywallPrice("1 MONTH", "2,49 $", "0.55$ / week"))

    /**
     * The period in days is 365 for the yearly plan and 30 for the monthly plan, and it stays 7
     * for any other index; it is only used for tracking.
     */
    fun purchasePackage(activity: c.o_2, pack: Package) {

        var packagePeriod = 7
        if (selectedPlanIndex.intValue == 0) packagePeriod = 365
        else if (selectedPlanIndex.intValue == 1) packagePeriod = 30
        // Set before the SDK call and reset in both callbacks, so the UI can block repeated taps
        // while a purchase is running.
        isPurchasing.value = true

        AppState.logMessage("Paywall result 0")

        Purchases.sharedInstance.purchaseWith(
            purchaseParams = PurchaseParams.Builder(activity, pack).build(),
            onError = { purchasesError, userCancelled ->
                if (userCancelled) {
                    AppState.logMessage("Paywall cancelled")
                    // Tracking uses the outcome code 0 for a user cancel, 1 for an error together
                    // with its message, and 2 for success.
                    AppState.adManager.trackPurchaseResult(0, packagePeriod, "")
                } else {
                    AppState.logMessage("Paywall result error")
                    w5.c_2.a().c(Exception(purchasesError.message))
                    AppState.adManager.trackPurchaseResult(1, packagePeriod, purchasesError.message)
                }
                isPurchasing.value = false
                isLoading.value = true
            },
            onSuccess = { _, customerInfo ->
                AppState.logMessage("Paywall result success")
                (AppState.settings.entitlements as EntitlementState).updateProStatus(customerInfo)
                AppState.adManager.trackPurchaseResult(2, packagePeriod, "")
                isPurchasing.value = false
                isLoading.value = true
            }
        )
    }

    init {
        // Runs on the view model scope, so the work stops when the view model is cleared.
        viewModelScope.launch {
            val context = AppHelpers.getAppContext()
            kotlin.run {
                // The fixed price strings stay in place when no store package has been loaded.
                yearlyPrice.value = PaywallPrice(context.getString(R.string.paywall_best_offer_yearly), "9,99 $", "0.19$ ${context.getString(R.string.paywall_best_offer_yearly_richtext)}")
                monthlyPrice.value = PaywallPrice(context.getString(R.string.paywall_best_offer_monthly), "2,49 $", "0.55$ ${context.getString(R.string.paywall_best_offer_yearly_richtext)}")

                // The store price overrides the fallback only when the throttle holds a package;
                // otherwise the localized fallback from the step above remains.
                AppState.throttle.yearlyPackage?.let { yearlyPackage ->
                    yearlyPrice.value = yearlyPrice.value.copy(
                        price = yearlyPackage.product.price.formatted,
                        perWeek = "${yearlyPackage.product.pricePerWeek(context.resources.configuration.locale)!!.formatted}${context.getString(R.string.paywall_best_offer_yearly_richtext)}",
                    )
                }
                AppState.throttle.monthlyPackage?.let { monthlyPackage ->
                    monthlyPrice.value = monthlyPrice.value.copy(
                        price = monthlyPackage.product.price.formatted,
                        perWeek = "${monthlyPackage.product.pricePerWeek(context.resources.configuration.locale)!!.formatted}${context.getString(R.string.paywall_best_offer_yearly_richtext)}",
                    )
                }
                // Logged each time this view model is created, not each time the screen is drawn.
                AppState.adManager.logEvent(Bundle(), "android_paywall_viewed")
            }
        }
    }
}
