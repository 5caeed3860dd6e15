/*
 * Forwards each RevenueCat customer-info update to the shared EntitlementState, so its pro flags
 * follow the latest purchase status.
 */
package app.puzzle

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener

class EntitlementListener : UpdatedCustomerInfoListener {
    override fun onReceived(customerInfo: CustomerInfo) {
        val tmp = AppState.settings
        (tmp.entitlementState as EntitlementState).updateProStatus(customerInfo)
    }
}
