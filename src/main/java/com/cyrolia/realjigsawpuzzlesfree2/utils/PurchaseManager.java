/*
 * Wraps the Play Billing client for one-time products and subscriptions. initialize builds the
 * product ID lists, connects, and once setup succeeds queries product details and restores
 * existing purchases into gameClass.preferences. Purchases flow through procesPurchase, which sets
 * preference flags and acknowledges them. purchaseInApp only works after the asynchronous detail
 * query has filled inAppProductDetails; until then it does nothing. The last InAppPurchaseListener
 * passed to purchaseInApp receives the result of every later purchase update.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseManager {


    /**
     * Created in initialize; calling any other method first dereferences null.
     */
    private BillingClient billingClient;

    private final ArrayList<String> skuInAppList= new ArrayList<>();
    private final ArrayList<String> skuSubsList	= new ArrayList<>();
    /**
     * Filled from the product details callback, keyed by product ID, alongside
     * inAppProductDetails, which holds the same entries as a list.
     */
    public final HashMap<String, ProductDetails> productlist = new HashMap<>();
    private final ArrayList<ProductDetails> inAppProductDetails = new ArrayList<>();
    public static final String SUBSCRIPTION_WEEK = "week_subs1";
    public static final String SUBSCRIPTION_YEAR = "year_subscription";

    public static final String SUBSCRIPTION_MONTH = "month_subs1";

    private Listeners.InAppPurchaseListener inAppPurchaseListener;

    public void initialize(Context context, GameClass gameClass) {
        skuInAppList.add("com.cyrolia.puzzlesjigsaws.removeads");
        // Each code becomes a product ID by appending it to the collection prefix, so "034" yields
        // an ID ending in "034"; procesPurchase later recovers that code from the last three
        // characters.
        ArrayList<String> collectionList = new ArrayList<>(Arrays.asList("000","001","002","003","004","005","006","007","008","009","010","011","012","013","014","015","016","017","018","019","020","021","022","023",
                "024","025","026","027","028","029","034","035","036","040","041","042","043",
                "044","052","053","054","055","056","057","058","059","060","061","062",
                "063","064","065","066","067","068","069","070","073","092"));
        for (String s: collectionList) skuInAppList.add("cyrolia.collection"+s);

        //SUBSCRIPCION
        skuSubsList.add(SUBSCRIPTION_WEEK);
        skuSubsList.add(SUBSCRIPTION_MONTH); // subscription (compras subs)
        skuSubsList.add(SUBSCRIPTION_YEAR); // subscription (compras subs)


        // Receives results of billing flows started by purchaseInApp. Each purchase goes through
        // procesPurchase before the listener is told, so preference flags are already set when
        // purchased() runs.
        PurchasesUpdatedListener listener = (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    procesPurchase(purchase, gameClass);
                }
                if(inAppPurchaseListener!=null)inAppPurchaseListener.purchased();
            }else{
                if(inAppPurchaseListener!=null)inAppPurchaseListener.noPurchased();
            }
        };

        // Enabling pending purchases lets purchases that are not yet paid reach the listener;
        // procesPurchase skips them until their state is PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, no product details are loaded and no purchases are restored, so
                // getInAppPrice finds nothing and purchaseInApp does nothing.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    for (String skuItem:skuInAppList) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(skuItem)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                        );
                    }
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    ProductDetailsResponseListener productDetailsResponseListener =
                            (billingResult1, productDetails) -> {
                                // Runs on a billing callback and stores whatever details were
                                // returned without checking the response code; repeated initialize
                                // calls would append duplicates to the list.
                                inAppProductDetails.addAll(productDetails);
                                for (ProductDetails productDetail:productDetails) productlist.put(productDetail.getProductId(),productDetail);

                            };

                    billingClient.queryProductDetailsAsync( queryProductDetailsParams, productDetailsResponseListener );


                    // Restores one-time purchases the account already owns, so removed ads and
                    // unlocked collections survive a reinstall or a new device.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (billingResult1, list) -> {
                                for (Purchase purchase : list) {
                                    procesPurchase(purchase,gameClass);
                                }
                            });

                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            (billingResult12, list) -> {
                                // Any returned subscription, in whatever state, turns ads off and
                                // marks the user subscribed; with no subscriptions the flags are
                                // left untouched rather than reset.
                                if (billingResult12.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    for (Purchase purchase : list) {
                                        gameClass.preferences.adsEnabled=false;
                                        gameClass.preferences.subscribed=true;
                                    }
                                }

                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
    private void procesPurchase(Purchase purchase, GameClass gameClass) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
        };
        // Pending or unspecified purchases return here, so they set no flags and are not
        // acknowledged.
        if(purchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED) return;

        List<String> skuID = purchase.getProducts();
        for (String singleSkuID : skuID) {
            // Takes the last three characters as the key: the remove-ads ID ends in "ads", and a
            // collection ID ending in "012" gives "012" for setPurchased.
            String sku = singleSkuID.substring(singleSkuID.length() - 3);
            if (sku.equals("ads")) {
                gameClass.preferences.adsEnabled=false;
                gameClass.preferences.subscribed=true;
            }
            // Mark the product as purchased
            else {
                gameClass.preferences.setPurchased(sku,true);
            }
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // Acknowledges the purchase token with a no-op callback; the result is not checked.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Returns the store's localized price string for a one-time product, or an empty string when
     * details have not loaded yet or the product has no one-time offer.
     */
    public String getInAppPrice(String productId) {
        for (ProductDetails productDetail:inAppProductDetails){
            if(productDetail.getProductId().equals(productId)&& productDetail.getOneTimePurchaseOfferDetails()!=null){
                return productDetail.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return "";
    }

    private ProductDetails getProductDetails(String productId){
        for (ProductDetails productDetail:inAppProductDetails){
            if(productDetail.getProductId().equals(productId))
                return productDetail;
        }
        return null;
    }

    /**
     * Stores the listener before launching, so the update listener in initialize reports to this
     * caller; if the product details are not loaded the flow is not launched and the listener is
     * never called.
     */
    public void purchaseInApp(Activity activity, String productId, Listeners.InAppPurchaseListener inAppPurchaseListener) {
        this.inAppPurchaseListener =inAppPurchaseListener;
       ProductDetails productDetails = getProductDetails(productId);
       if(productDetails!=null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    List.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            billingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

}
