/*
 * Single-button message dialog with its own copy of Popup's overlay handling. The constructor
 * inflates the message panel and backdrop and wires the close button to dismiss and then report
 * onOk. show attaches both views to a ConstraintLayout root with entry animations. hide plays the
 * exit animations and removes each view when its animation ends.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class PopupMessage {
    final View popupView;
    final View blackView;

    private final Animation popupAnimationShow;
    private final Animation popupAnimationHide;
    private final Animation blackViewAnimationShow;
    private final Animation blackViewAnimationHide;

    public PopupMessage(Context context, ViewGroup rootView, LayoutInflater inflater, FontManager fontManager, Listeners.MessageListener listener){
        // attachToRoot is false, so rootView only gives the inflater layout parameters; show does
        // the adding.
        this.popupView = inflater.inflate(R.layout.popup_message, rootView, false);
        this.blackView = inflater.inflate(R.layout.popup_blackview, rootView, false);
        Button closeButton = popupView.findViewById(R.id.closeButton2);

        closeButton.setOnClickListener( view -> {
            // hide only starts the exit animations, so onOk runs while the popup is still on
            // screen and fading.
            hide();
            listener.onOk();
        });

        // The empty listener makes the backdrop consume taps, so touches neither reach the views
        // under it nor close the popup.
        blackView.setOnClickListener(view -> {

        });

        if(fontManager.enabled) {
            closeButton.setTypeface(fontManager.typeFaceButtons);
        }

        // The close lambda reads the hide animation only when tapped, by which time this
        // assignment has run.
        this.popupAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_show);
        this.popupAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_hide);
        this.blackViewAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_show);
        this.blackViewAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_hide);
    }

    public void show(ViewGroup rootView){
        // The backdrop goes in first, so the panel added after it draws on top.
        rootView.addView(blackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blackView.startAnimation(blackViewAnimationShow);

        rootView.addView(popupView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ConstraintSet constraintSet = new ConstraintSet();
        // rootView must be a ConstraintLayout, or this cast throws with both views already
        // attached.
        ConstraintLayout layout = (ConstraintLayout)rootView;
        // Cloning keeps every existing child's constraints, so applyTo changes only the panel's.
        constraintSet.clone(layout);
        constraintSet.centerHorizontally(popupView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.connect(popupView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.applyTo(layout);
        popupView.startAnimation(popupAnimationShow);
    }

    /**
     * Each call restarts both exit animations and sets fresh listeners. A view is removed only if
     * it still has a parent when its removal runs.
     */
    void hide(){
        popupView.startAnimation(popupAnimationHide);
        popupAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted to the main looper, so the removal runs after the animation callback
                // returns rather than inside it.
                new Handler(Looper.getMainLooper()).post(() -> {
                    ViewGroup viewGroup = (ViewGroup)popupView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(popupView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        blackView.startAnimation(blackViewAnimationHide);
        blackViewAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    ViewGroup viewGroup = (ViewGroup)blackView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(blackView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
