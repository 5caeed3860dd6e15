/*
 * Name-entry dialog with its own copy of the overlay handling in Popup, plus soft-keyboard
 * control. The constructor inflates the panel and backdrop and wires the buttons. show attaches
 * both views to a ConstraintLayout root, focuses the name field and asks for the keyboard; hide
 * plays the exit animations and removes the views. Cancel reports onCancel and accept reports onOk
 * with the field's text, both after starting the dismissal. The keyboard is hidden when the
 * backdrop is tapped or the field loses focus.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class PopupCreateName  {
    final View popupView;
    final View blackView;
    final EditText editableText;

    private final Animation popupAnimationShow;
    private final Animation popupAnimationHide;
    private final Animation blackViewAnimationShow;
    private final Animation blackViewAnimationHide;

    public PopupCreateName(Context context, ViewGroup rootView, LayoutInflater inflater, FontManager fontManager, Listeners.CreateNameListener listener){
        // attachToRoot is false, so rootView only supplies layout parameters for inflation; show
        // adds the views later.
        this.popupView = inflater.inflate(R.layout.popup_create_name, rootView, false);
        this.blackView = inflater.inflate(R.layout.popup_blackview, rootView, false);
        Button cancelButton = popupView.findViewById(R.id.cancelButton);
        Button acceptButton = popupView.findViewById(R.id.acceptButton);
        this.editableText = popupView.findViewById(R.id.nameField);

        cancelButton.setOnClickListener( view -> {
            hide();
            listener.onCancel();
        });

        acceptButton.setOnClickListener(view -> {
            // Taps that arrive while the hide animation is attached to the panel are ignored, so a
            // second accept during dismissal does not report the name again.
            if (popupView.getAnimation() == PopupCreateName.this.popupAnimationHide) {
                return;
            }
            hide();
            // The text is read after hide starts. hide only animates and removes views, so the
            // field still holds what was typed.
            listener.onOk(editableText.getText().toString());
        });

        // Tapping the backdrop only dismisses the keyboard. The popup stays open and no listener
        // is called.
        blackView.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) editableText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editableText.getWindowToken(), 0);
        });

        if(fontManager.enabled) {
            acceptButton.setTypeface(fontManager.typeFaceButtons);
            cancelButton.setTypeface(fontManager.typeFaceButtons);
        }

        editableText.setOnFocusChangeListener(new MyFocusChangeListener());

        // The animations are loaded last. The click lambdas above read popupAnimationHide only
        // when tapped, by which time these assignments have run.
        this.popupAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_show);
        this.popupAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_hide);
        this.blackViewAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_show);
        this.blackViewAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_hide);
    }

    public void show(ViewGroup rootView){
        rootView.addView(blackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blackView.startAnimation(blackViewAnimationShow);

        // Same placement as the backdrop's: match-parent panel whose four edges are then pinned to
        // the root so its content is centred.
        rootView.addView(popupView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout layout = (ConstraintLayout)rootView;
        constraintSet.clone(layout);
        constraintSet.centerHorizontally(popupView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.connect(popupView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.applyTo(layout);
        popupView.startAnimation(popupAnimationShow);
        // The field takes focus before the keyboard is requested. SHOW_IMPLICIT is a request that
        // the input method may decline.
        editableText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editableText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editableText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Each call restarts both exit animations and sets fresh listeners. A view is removed only if
     * it still has a parent when the posted removal runs.
     */
    void hide(){
        popupView.startAnimation(popupAnimationHide);
        popupAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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

    /**
     * Static, so it holds no reference to the popup and works only from the view it is given.
     */
    private static class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean b) {
            // b is the new focus state. The keyboard is hidden only when nameField loses focus,
            // and is never shown when it gains it.
            if (view.getId() == R.id.nameField && !b) {
                InputMethodManager imm =  (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
