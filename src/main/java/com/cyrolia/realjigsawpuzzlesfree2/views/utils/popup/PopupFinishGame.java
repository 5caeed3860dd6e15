/*
 * End-of-game popup built on Popup, with a backdrop that holds two ray images. The constructor
 * fills in the elapsed time and the piece count for the selected puzzle and difficulty, hides the
 * share button and wires Done to dismiss and then report onExit. show adds the ray animations on
 * top of the base entry animations. After a delay, it also animates three star images onto the top
 * edge of the panel.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleFormsHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class PopupFinishGame extends Popup{
    private final ImageView rays1;
    private final ImageView rays2;

    private final Animation raysAnimation1;
    private final Animation raysAnimation2;

    /**
     * time is read as seconds by getTimeStr, which drops any fraction.
     */
    public PopupFinishGame(LayoutInflater inflater, ViewGroup rootView, GameClass gameClass, float time, Listeners.finishGameListener listener) {
        super(inflater.getContext(), false);

        popupView = inflater.inflate(R.layout.popup_finish, rootView, false);
        blackView = inflater.inflate(R.layout.popup_blackview_finish, rootView, false);
        rays1 = blackView.findViewById(R.id.rays1Image);
        rays2 = blackView.findViewById(R.id.rays2Image);

        Button buttonDone = popupView.findViewById(R.id.ButtonDone);
        Button buttonShare = popupView.findViewById(R.id.ButtonShare);
        TextView timeLabel = popupView.findViewById(R.id.timeValueLabel);
        TextView piecesLabel = popupView.findViewById(R.id.piecesValueLabel);

        raysAnimation1 = AnimationUtils.loadAnimation(popupView.getContext(), R.anim.rays_animation);
        raysAnimation2 = AnimationUtils.loadAnimation(popupView.getContext(), R.anim.rays_animation2);

        PuzzleHdr puzzle = gameClass.getSelectedPuzzle(inflater.getContext());
        int difficulty = gameClass.getSelectedDifficulty();

        timeLabel.setText(getTimeStr(time));

        // Only an exact PuzzleHdr, not a subclass, gets its difficulty text. Any other class is
        // cast to PuzzleFormsHdr and difficulty indexes its numPieces, so difficulty must be a
        // valid index there.
        if (puzzle.getClass().equals(PuzzleHdr.class)) {
            piecesLabel.setText(puzzle.getDifficultyString(difficulty));
        }

        else {
            piecesLabel.setText("" + ((PuzzleFormsHdr) puzzle).numPieces[difficulty]);
        }

        buttonDone.setOnClickListener(view-> {
            hide();
            listener.onExit();
        });

        buttonShare.setVisibility(View.GONE);
        if(gameClass.fontManager.enabled) {
            buttonShare.setTypeface(gameClass.fontManager.typeFaceButtons);
            buttonDone.setTypeface(gameClass.fontManager.typeFaceButtons);
        }
    }

    /**
     * Pads a value below 10 with one leading zero: 5 gives "05", while 42 stays "42".
     */
    private static String addZeros(int valor)
    {
        if (valor < 10)
            return "0" + valor;
        else
            return valor + "";
    }

    /**
     * Formats seconds as hh:mm:ss after truncating and clamping negatives to 0. For 3725.9: 3725
     * gives ss = 3725 % 60 = 5, mm = 3725 % 3600 / 60 = 2 and hh = 3725 / 3600 = 1, so "01:02:05".
     * Hours are not wrapped, so 360000 seconds gives "100:00:00". Any exception is reported to
     * Crashlytics and yields an empty string.
     */
    public static String getTimeStr(float segundosTot)
    {
        int segundos = (int) segundosTot;
        if (segundos < 0)
            segundos = 0;

        String timeValue;

        try
        {
            String ss = addZeros(segundos % 60);
            String mm = addZeros(segundos % 3600 / 60);
            String hh = addZeros(segundos / 3600);
            timeValue = hh + ":" + mm + ":" + ss;
        }
        catch (Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            timeValue = "";
        }

        return timeValue;
    }

    @Override
    public void show(ViewGroup rootView) {
        // The panel and backdrop are attached first, so the ray images and stars are in the
        // hierarchy before the code below touches them.
        super.show(rootView);

        new Handler(rootView.getContext().getMainLooper()).post(() -> {
            rays1.startAnimation(raysAnimation1);
            rays2.startAnimation(raysAnimation2);
            rays1.startAnimation(raysAnimation1);
            rays2.startAnimation(raysAnimation2);
        });

        // Constraints are edited on the panel's inner layout, not the root, and only the three
        // star images change.
        ConstraintLayout layout = popupView.findViewById(R.id.PopupFinishLayout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.clear(R.id.star2, ConstraintSet.TOP);
        // star2 loses its top anchor and its bottom is pinned to the panel image's top, so it ends
        // just above the panel.
        constraintSet.connect(R.id.star2, ConstraintSet.BOTTOM, R.id.panelImage, ConstraintSet.TOP, 0);
        constraintSet.clear(R.id.star1, ConstraintSet.TOP);
        constraintSet.clear(R.id.star1, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.star3, ConstraintSet.TOP);
        constraintSet.clear(R.id.star3, ConstraintSet.BOTTOM);
        // With both top and bottom tied to the panel image's top, star1 and star3 centre
        // vertically on that edge.
        constraintSet.connect(R.id.star1, ConstraintSet.BOTTOM, R.id.panelImage, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.star1, ConstraintSet.TOP, R.id.panelImage, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.star3, ConstraintSet.BOTTOM, R.id.panelImage, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.star3, ConstraintSet.TOP, R.id.panelImage, ConstraintSet.TOP, 0);

        // The star move waits 2000 ms and then takes 1000 ms. The anticipate-overshoot
        // interpolator with tension 1 makes the stars pull back before moving and pass their end
        // point before settling.
        AutoTransition transition = new AutoTransition();
        transition.setDuration(1000);
        transition.setStartDelay(2000);
        transition.setInterpolator(new AnticipateOvershootInterpolator((float)1));

        // beginDelayedTransition must run before applyTo, because it records the current
        // positions; the constraint change is then animated from them.
        new Handler(rootView.getContext().getMainLooper()).post(() -> {
            TransitionManager.beginDelayedTransition(layout, transition);
            constraintSet.applyTo(layout);
        });
    }
}
