/*
 * Builds the subscription offer popup, picking one of two layouts at random, filling price text
 * from the products PurchaseManager2 has loaded, and forwarding button presses to a
 * subscriptionListener. The standard layout offers week, month and year buttons. The alternate
 * layout only wires the week button, so month and year are neither priced nor clickable there.
 * When productlist has no entry for a product, its price falls back to a fixed string.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.utils.PurchaseManager2;

import java.util.HashMap;
import java.util.Random;

public class PopupSubscription extends Popup {

    private final Listeners.subscriptionListener listener;

    public PopupSubscription(LayoutInflater inflater, ViewGroup parent, FontManager fManager, PurchaseManager2 purchaseManager, Listeners.subscriptionListener listener)
    {
        super(inflater.getContext(), false);

        this.listener = listener;

        // nextInt(2) returns 0 or 1, so each layout is chosen about half the time. The choice is
        // fixed for this popup's life and gates the month and year setup and listeners below.
        boolean altLayout = new Random().nextInt(2) != 0;


        if (altLayout) {
            popupView = inflater.inflate(R.layout.popup_subscription_alt, parent, false);
        }else{
            popupView = inflater.inflate(R.layout.popup_subscription, parent, false);
        }

        blackView = inflater.inflate(R.layout.popup_blackview, parent, false);



        // --------------------------------------------------------------------------------------
        final Button closeButton = popupView.findViewById(R.id.button_close);
        final TextView weekButton = popupView.findViewById(R.id.button_week);
        final Button monthButton = popupView.findViewById(R.id.button_month);
        final Button yearButton = popupView.findViewById(R.id.button_year);

        final TextView buttonText = popupView.findViewById(R.id.buttonText);

        if (fManager.enabled) {
            weekButton.setTypeface(fManager.typeFaceExtraBold);
        }

        final HashMap<String, SkuDetails> productlist = purchaseManager.productlist;
        // The week price text is set in both layouts, because the week option is the one action
        // both of them offer.
        if (productlist == null || productlist.get(PurchaseManager2.SUBSCRIPTION_WEEK) == null) {
            // Replaces the XXX token in the layout's text. With no week product loaded, any text
            // containing XXX gets 0.99$ in its place. replace swaps every occurrence, not just the
            // first.
            buttonText.setText(buttonText.getText().toString().replace("XXX", "0.99$"));
        } else {
            buttonText.setText(buttonText.getText().toString().replace("XXX", "" + productlist.get(PurchaseManager2.SUBSCRIPTION_WEEK).getPrice()));
        }
        // Month and year pricing only happens in the standard layout, in step with the listeners
        // wired below.
        if (!altLayout) {

            if (fManager.enabled) {
                monthButton.setTypeface(fManager.typeFaceButtons);
                yearButton.setTypeface(fManager.typeFaceButtons);
            }

            // Same fallback pattern as the week price: a missing month product shows 3.99$ in
            // place of XXX.
            if (productlist == null || productlist.get(PurchaseManager2.SUBSCRIPTION_MONTH) == null) {
                monthButton.setText(monthButton.getText().toString().replace("XXX", "3.99$"));
            } else {
                monthButton.setText(monthButton.getText().toString().replace("XXX", "" + productlist.get(PurchaseManager2.SUBSCRIPTION_MONTH).getPrice()));
            }

            if (productlist == null || productlist.get(PurchaseManager2.SUBSCRIPTION_YEAR) == null) {
                yearButton.setText(yearButton.getText().toString().replace("XXX", "19.99$"));
            } else {
                yearButton.setText(yearButton.getText().toString().replace("XXX", "" + productlist.get(PurchaseManager2.SUBSCRIPTION_YEAR).getPrice()));
            }
        }
        //*********** Add listeners ****************************
        closeButton.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            this.hide();
        });

        // Wired in both layouts. What a press actually does is decided by the caller's listener,
        // not by this popup.
        weekButton.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            this.listener.onPurchaseWeek();
        });

        // In the alternate layout the month and year buttons get no click handlers.
        if (!altLayout) {

            monthButton.setOnClickListener(v -> {
                // Code here executes on main thread after user presses button
                this.listener.onPurchaseMonth();
            });

            yearButton.setOnClickListener(v -> {
                // Code here executes on main thread after user presses button
                this.listener.onPurchaseYear();
            });
        }
        //********************************************************

    }


}
