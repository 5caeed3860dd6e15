/*
 * Shows the launch subscription popup: three options priced from PurchaseManager2's products, one
 * selected at a time, and a continue button that forwards the chosen option to a
 * subscriptionListener. Option 1 is the year product, option 2 the week product and option 3 the
 * month product, and option 2 starts selected. The close button starts invisible and is revealed
 * by show(parent, activity) three seconds after the popup appears. Callers must use that overload
 * rather than the inherited show, or the close button stays hidden.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.SkuDetails;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.utils.PurchaseManager2;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PopupSubscriptionLaunch extends Popup {

    private final Listeners.subscriptionListener listener;
    /**
     * Kept as a field so the timer task in show can make it visible after construction.
     */
    final TextView buttonClose;
    /**
     * 1 means year, 2 means week and 3 means month. It starts at 2, so pressing continue without
     * tapping any option buys the week product.
     */
    private int selectedOption = 2;

    public PopupSubscriptionLaunch(LayoutInflater inflater, ViewGroup parent, PurchaseManager2 purchaseManager, FontManager fontManager, Listeners.subscriptionListener listener)
    {
        super(inflater.getContext(), false);

        this.listener = listener;

        popupView = inflater.inflate(R.layout.popup_subscription_launch2, parent, false);
        blackView = inflater.inflate(R.layout.popup_blackview, parent, false);


        // --------------------------------------------------------------------------------------

        buttonClose = popupView.findViewById(R.id.closeButton);
        final TextView continueButton = popupView.findViewById(R.id.continueButton);

        final Button option1Button = popupView.findViewById(R.id.option1Button);
        final Button option2Button = popupView.findViewById(R.id.option2Button);
        final Button option3Button = popupView.findViewById(R.id.option3Button);

        final View option1View = popupView.findViewById(R.id.option1View);
        final View option2View = popupView.findViewById(R.id.option2View);
        final View option3View = popupView.findViewById(R.id.option3View);


        final TextView option1Price = popupView.findViewById(R.id.option1Price);
        final TextView option2Price = popupView.findViewById(R.id.option2Price);
        final TextView option3Price = popupView.findViewById(R.id.option3Price);

        // Make close button invisible
        buttonClose.setVisibility(View.INVISIBLE);

        HashMap<String, SkuDetails> productlist = purchaseManager.productlist;
        // Each price text is only overwritten when its product is loaded. Otherwise the text from
        // the layout stays as it is.
        if (productlist != null && productlist.get(PurchaseManager2.SUBSCRIPTION_YEAR) != null) {
            option1Price.setText(productlist.get(PurchaseManager2.SUBSCRIPTION_YEAR).getPrice());
        }

        if (productlist != null && productlist.get(PurchaseManager2.SUBSCRIPTION_WEEK) != null) {
            option2Price.setText(productlist.get(PurchaseManager2.SUBSCRIPTION_WEEK).getPrice());
        }

        if (productlist != null && productlist.get(PurchaseManager2.SUBSCRIPTION_MONTH) != null) {
            option3Price.setText(productlist.get(PurchaseManager2.SUBSCRIPTION_MONTH).getPrice());
        }

        if (fontManager.enabled) {
            continueButton.setTypeface(fontManager.typeFaceButtons);
        }

        //*********** Add listeners ****************************

        buttonClose.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            this.hide();
        });

        // Each option handler sets selectedOption, paints its own view selected and paints the
        // other two normal. After any tap, only the tapped option looks selected and it matches
        // what continue will buy.
        option1Button.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            selectedOption = 1;
            option1View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_selected));
            option2View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
            option3View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
        });

        option2Button.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            selectedOption = 2;
            option2View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_selected));
            option1View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
            option3View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
        });

        option3Button.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            selectedOption = 3;
            option3View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_selected));
            option2View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
            option1View.setBackground(ContextCompat.getDrawable(option1View.getContext(), R.drawable.option_subscription_launch_normal));
        });

        // Any value other than 1 or 2 falls through to month. Only the three option handlers write
        // selectedOption, so in practice that value is 3.
        continueButton.setOnClickListener(v -> {
            // Code here executes on main thread after user presses button
            if (selectedOption == 1) {
                this.listener.onPurchaseYear();
            } else if (selectedOption == 2) {
                this.listener.onPurchaseWeek();
            } else{
                this.listener.onPurchaseMonth();
            }
        });
        //********************************************************

    }

    /**
     * Calls the base show first, then starts a new Timer on every call. Its task runs on the
     * timer's own thread after 3000 ms, which is why the view change goes through the activity.
     */
    public void show(ViewGroup parent, Activity activity) {

        super.show(parent);

        // After 3 seconds, show the close button
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Views must be changed on the UI thread, so setting buttonClose's visibility
                // directly from the timer thread would fail.
                activity.runOnUiThread(() -> {
                    // Make close button visible
                    buttonClose.setVisibility(View.VISIBLE);
                });
            }
        }, 3000);
    }

}
