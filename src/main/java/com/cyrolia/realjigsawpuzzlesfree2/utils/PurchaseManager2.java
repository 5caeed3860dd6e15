/*
 * Connects to Google Play Billing, loads details for the three subscription products into
 * productlist, and reports to a PurchaseListener whether the user holds an active subscription.
 * initialize must run first: it builds the client and connects, and only after a successful setup
 * does it query product details and existing purchases. purchase relies on productlist having been
 * filled by that asynchronous detail query. Purchase lists from the startup query and from new
 * purchases both pass through hasActivePurchase, which also acknowledges them.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseManager2  implements PurchasesUpdatedListener {
    public static final String SUBSCRIPTION_WEEK = "week_subs1";
    public static final String SUBSCRIPTION_MONTH= "month_subs1";
    public static final String SUBSCRIPTION_YEAR= "year_subscription";
    private BillingClient billingClient;
    private Listeners.PurchaseListener listener;

    /**
     * Keyed by product id and filled only after a successful setup and detail query. Until then it
     * is empty, so purchase and the popups that read it find no entry.
     */
    public final HashMap<String, SkuDetails> productlist = new HashMap<>();


    /**
     * Counts reconnect attempts over the object's whole life and is never reset, so after five
     * disconnects no further reconnection is tried.
     */
    public int timesRetried = 0;

    public void initialize(Context context, Listeners.PurchaseListener listener){
        this.listener = listener;

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    List<String> skuList = new ArrayList<>(Arrays.asList(SUBSCRIPTION_WEEK, SUBSCRIPTION_MONTH, SUBSCRIPTION_YEAR));

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    // This query runs asynchronously, and the purchase query below does not wait
                    // for it, so the subscription state may be reported before any prices are in
                    // productlist.
                    billingClient.querySkuDetailsAsync(params.build(), (BillingResult, skuDetailsList) -> {
                        if (BillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuD: skuDetailsList){
                                productlist.put(skuD.getSku(), skuD);
                            }
                        }
                    });

                    // unSubscribed is reported when no purchase is in the PURCHASED state, so a
                    // pending purchase counts as not subscribed.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult12, list) -> {
                        if (hasActivePurchase(list)){
                            listener.subscribed();
                        }
                        else{
                            listener.unSubscribed();
                        }

                    });

                }

            }
            public void onBillingServiceDisconnected() {
                // Values 0 to 4 pass, so up to five reconnects follow the first attempt. Passing
                // this reuses the same listener, so a later successful setup runs both queries
                // again.
                if (timesRetried <5){
                    timesRetried +=1;
                    billingClient.startConnection(this);
                }
            }
        });
    }

    /**
     * Does nothing if the product id was never loaded, for example when called before the detail
     * query has finished or when that query did not return OK.
     */
    public void purchase(String sku, Activity activity){
        if (productlist.get(sku) != null) {
            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(productlist.get(sku))
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        }
    }


    /**
     * Only the subscribed case is reported here, so a cancelled or failed purchase produces no
     * listener callback.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null && hasActivePurchase(list)) {
            listener.subscribed();
        }
    }

    /**
     * Returns true if any purchase is PURCHASED. As a side effect, each such purchase that is not
     * yet acknowledged gets acknowledged, and the acknowledgement result is ignored.
     */
    private boolean hasActivePurchase(List<Purchase> purchases) {
        boolean active = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                active = true;
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(ackParams, ackResult -> { });
                }
            }
        }
        return active;
    }


    public void onDestroy(){
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

}
