/*
 * Base for modal overlays made of a dimming backdrop and a centred panel. A subclass constructor
 * calls this constructor and then inflates popupView and blackView into the package-private
 * fields. Callers then use show to attach both views to a ConstraintLayout root with entry
 * animations. hide plays the exit animations and detaches each view once its animation ends. The
 * visible flag is the only state shared between the two calls, and it lets hide run once per show.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cyrolia.realjigsawpuzzlesfree2.R;

public abstract class Popup {
    /**
     * Panel view. A subclass must assign it after super() and before show or hide, since both
     * dereference it.
     */
    View popupView;
    View blackView;
    /**
     * Starts true and is set true again by show. hide returns early when it is false, so a second
     * hide before the next show does not restart the exit animations.
     */
    boolean visible = true;

    private final Animation popupAnimationShow;
    private final Animation popupAnimationHide;
    private final Animation blackViewAnimationShow;
    private final Animation blackViewAnimationHide;

    Popup(Context context, boolean preparePuzzle) {
        this.popupAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_show);
        this.popupAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_hide);
        // preparePuzzle only picks a different backdrop entry animation. Every other animation is
        // the same in both cases.
        if(!preparePuzzle) {
            this.blackViewAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_show);
        } else {
            this.blackViewAnimationShow = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_prepare_puzzle_show);
        }

        this.blackViewAnimationHide = AnimationUtils.loadAnimation(context, R.anim.popup_blackview_hide);
    }

    public void show(ViewGroup rootView){
        // The backdrop is added before the panel, so as the earlier child it draws beneath it
        // while covering the whole root.
        rootView.addView(blackView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blackView.startAnimation(blackViewAnimationShow);

        rootView.addView(popupView, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ConstraintSet constraintSet = new ConstraintSet();
        // The root must be a ConstraintLayout. Otherwise this cast throws after both views have
        // already been added.
        ConstraintLayout layout = (ConstraintLayout)rootView;
        // Cloning copies the current constraints of every child, so the edits below change only
        // popupView and applyTo leaves the rest as they were.
        constraintSet.clone(layout);
        constraintSet.centerHorizontally(popupView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.connect(popupView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(popupView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.applyTo(layout);
        popupView.startAnimation(popupAnimationShow);

        visible = true;
    }

    public void hide(){
        if(!visible)
            return;

        visible = false;
        popupView.startAnimation(popupAnimationHide);
        popupAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to a later main-thread turn instead of running inside the
                // animation callback. The null check skips a view that has already lost its
                // parent.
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
