/*
 * Holds subscription and update flags that AppState.saveAll persists, with the pro status
 * refreshed from RevenueCat customer info.
 */
package app.puzzle

import com.revenuecat.purchases.CustomerInfo

class EntitlementState {
    @kotlin.jvm.JvmField
    var firstInstalledVersion: kotlin.Long = 0
    @kotlin.jvm.JvmField
    var lastVersionAvailable: kotlin.Long = 0
    @kotlin.jvm.JvmField
    var askUpdate: kotlin.Boolean = false
    @kotlin.jvm.JvmField
    var promoShown: kotlin.Boolean = false
    @kotlin.jvm.JvmField
    var subscriptionEnabled: kotlin.Boolean = false
    @kotlin.jvm.JvmField
    var lastProEntitlement: kotlin.Boolean = false
    @kotlin.jvm.JvmField
    var askedUMPConsent: kotlin.Boolean = false

    fun updateProStatus(customerInfo: CustomerInfo) {
        // Both flags follow the "pro" entitlement: true only when it exists and is active, and
        // false when it is absent or inactive.
        val entitlement = customerInfo.entitlements.all["pro"]
        if (entitlement != null && entitlement.isActive) {
            this.lastProEntitlement = true
            this.subscriptionEnabled = true
        } else {
            this.lastProEntitlement = false
            this.subscriptionEnabled = false
        }
    }
}
