/*
 * Drives the in-game options bar. It wires the bar's buttons to the game listener, tracks the
 * current piece filter and preview mode, and slides the bar in and out by rewriting its
 * ConstraintLayout constraints. Tapping the main button ties the bar's top to the parent top and
 * fades the button out. While the bar is shown, touchesBegan ties the bar's bottom to the parent
 * top, which moves it up out of view, and fades the button back in. The visible flag links the two
 * paths, and both layout changes are posted to the main looper.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.objects;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class BarraOpcions {

    private final Listeners.GameListener listener;
    private final View groupViews;
    private final Button mainButton;
    /**
     * True from the slide-in step until the slide-out step, and it gates both of them.
     */
    private boolean visible = false;

    private PieceTypeEnum pieceState = PieceTypeEnum.ALL;
    private PreviewEnum previewState;
    private boolean enabled;

    public BarraOpcions(View groupViews, Preferences preferences, View constraintLayout, FontManager fontManager, Listeners.GameListener listener) {
        this.listener = listener;
        this.groupViews = groupViews;
        TextView shapeLabel = groupViews.findViewById(R.id.shapeLabel);
        TextView previewLabel = groupViews.findViewById(R.id.previewLabel);
        TextView optionsLabel = groupViews.findViewById(R.id.optionsLabel);
        TextView exitLabel = groupViews.findViewById(R.id.exitLabel);

        Button shapeButton = groupViews.findViewById(R.id.shapeButton);
        Button optionsButton = groupViews.findViewById(R.id.optionsButton);
        Button exitButton = groupViews.findViewById(R.id.exitButton);
        mainButton = constraintLayout.findViewById(R.id.MainButtonId);

        View view = groupViews.findViewById(R.id.gradientView);
        // Both colours differ only in their alpha byte, so the gradient runs from transparent on
        // the left to partly opaque on the right.
        int[] colorsPlay_1 = new int[]{Color.parseColor("#00E873F3"), Color.parseColor("#60E873F3")};
        GradientDrawable gd =
                new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsPlay_1);
        gd.setCornerRadius(0f);
        view.setBackground(gd);

        if (fontManager.enabled) {
            shapeLabel.setTypeface(fontManager.typeFaceExtraBold);
            previewLabel.setTypeface(fontManager.typeFaceExtraBold);
            optionsLabel.setTypeface(fontManager.typeFaceExtraBold);
            exitLabel.setTypeface(fontManager.typeFaceExtraBold);
        }

        // Each tap moves to the next filter value. The button image is edges2 only while the
        // filter is BORDER. The listener is told after the state changes, so getPieceState already
        // returns the new value.
        shapeButton.setOnClickListener(v -> {
            pieceState = pieceState.next();

            if(pieceState==PieceTypeEnum.BORDER){
                shapeButton.setBackground(ContextCompat.getDrawable(shapeButton.getContext(), R.drawable.button_game_edges2));
            }
            else{
                shapeButton.setBackground(ContextCompat.getDrawable(shapeButton.getContext(), R.drawable.button_game_edges1));
            }
            listener.onEdges();
        });
        // Read once from preferences. Later changes come only from touchPreview.
        previewState = preferences.preferedPreview;
        optionsButton.setOnClickListener(v -> listener.onOptions());

        // Exit is posted to the main looper instead of running inside the click.
        exitButton.setOnClickListener(v -> new Handler(shapeButton.getContext().getMainLooper()).post(listener::onExit));
        mainButton.setOnClickListener(v -> {
            // Hides the bar at once. It reappears only in the posted step, just before the
            // constraint change is animated.
            if (!visible) this.groupViews.setVisibility(View.GONE);

            new Handler(shapeButton.getContext().getMainLooper()).post(() -> {
                // Checked again inside the runnable, so a second tap queued before the first one
                // ran does not repeat the slide-in.
                if (!visible) {
                    this.groupViews.setVisibility(View.VISIBLE);

                    visible = true;

                    ConstraintSet constraintCapa = new ConstraintSet();
                    // The cast requires the bar's parent to be a ConstraintLayout. Clearing the
                    // bottom link before connecting the top leaves a single vertical anchor.
                    constraintCapa.clone((ConstraintLayout) this.groupViews.getParent());
                    constraintCapa.clear(R.id.barraOpcionsConstraintLayout, ConstraintSet.BOTTOM);
                    constraintCapa.connect(R.id.barraOpcionsConstraintLayout, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                    // beginDelayedTransition must come before applyTo, so the change animates
                    // instead of jumping.
                    TransitionManager.beginDelayedTransition((ViewGroup) this.groupViews.getParent());
                    constraintCapa.applyTo((ConstraintLayout) this.groupViews.getParent());

                    mainButton.animate().setDuration(100).alpha(0.0f);
                }
            });

        });
    }

    public void touchesBegan() {

        // Touches while the bar is hidden leave the layout alone.
        if (visible) {

            new Handler(mainButton.getContext().getMainLooper()).post(() -> {
                visible = false;

                mainButton.animate().setDuration(300).alpha(1.0f);

                ConstraintSet constraintCapa = new ConstraintSet();
                constraintCapa.clone((ConstraintLayout) groupViews.getParent());
                constraintCapa.clear(R.id.barraOpcionsConstraintLayout, ConstraintSet.TOP);
                // Tying the bar's bottom to the parent's top places the whole bar just above the
                // parent, out of view.
                constraintCapa.connect(R.id.barraOpcionsConstraintLayout, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                TransitionManager.beginDelayedTransition((ViewGroup) groupViews.getParent());
                constraintCapa.applyTo((ConstraintLayout) groupViews.getParent());

            });
        }
    }

    public PreviewEnum getPreviewState() {
        return previewState;
    }

    public PieceTypeEnum getPieceState() {
        return pieceState;
    }

    /**
     * The state advances before the listener is notified, so getPreviewState already returns the
     * new mode.
     */
    public void touchPreview() {
        previewState = previewState.next();
        listener.onPreview();
    }
}
