/*
 * Shows a popup offering the selected puzzle in exchange for watching a rewarded ad: a thumbnail
 * of the puzzle, a button that asks for the ad, and a loading indicator. The constructor sets the
 * initial button state from whether the ads manager already holds a rewarded ad. Afterwards the
 * caller drives the state: rewardReady enables the button, stopIndicator hides the spinner, and
 * hide resets both to the waiting state. Both buttons delegate to the listener field.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.squareup.picasso.Picasso;

public class PopupPurchase extends Popup{

    final Button buttonShowRewarded;
    final ProgressBar loadingIndicator;
    /**
     * Not final: the click lambdas read this field each time they fire, so setListener redirects
     * buttons that are already wired.
     */
    private Listeners.ShowRewardedAdsListener listener;

    public PopupPurchase(LayoutInflater inflater, ViewGroup container, FontManager fontManager, GameClass gc, Listeners.ShowRewardedAdsListener listener){
        super(inflater.getContext(),false);

        this.listener=listener;
        // Popup principal
        popupView = inflater.inflate(R.layout.popup_purchase,container,false);

        // Vista de la imatge
        blackView=inflater.inflate(R.layout.popup_blackview,container,false);

        Button closeButton=popupView.findViewById(R.id.button_close);
        buttonShowRewarded=popupView.findViewById(R.id.rewardedButtonId);
        loadingIndicator=popupView.findViewById(R.id.rewardedLoadingIndicator);
        ImageView puzzleImage=popupView.findViewById(R.id.imagePuzzleId);
        PuzzleHdr puzzle = gc.getSelectedPuzzle(inflater.getContext());
        Collection collectionSoldHere=gc.getSelectedCollection(inflater.getContext());

        // Obtenir la miniatura dels puzzles a comprar
        if(gc.preferences.isHD){
            try{
                String imgURL = Constants.ASSETS_SERVER + "collections/"+ collectionSoldHere.iosId+"/little2/"+puzzle.imgFile2+"_little2.jpg";
                Picasso.get()
                        .load(imgURL)
                        .placeholder(inflater.getContext().getResources().getIdentifier(puzzle.imgFile.toLowerCase()+"_little", "drawable", inflater.getContext().getPackageName()))
                        .priority(Picasso.Priority.LOW)
                        .error(inflater.getContext().getResources().getIdentifier(puzzle.imgFile.toLowerCase()+"_little", "drawable", inflater.getContext().getPackageName()))
                        .into(puzzleImage);
            }catch(Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
                // If building the request throws, the error is recorded and the bundled thumbnail
                // is shown instead.
                puzzleImage.setImageResource(inflater.getContext().getResources().getIdentifier(puzzle.imgFile.toLowerCase()+"_little", "drawable", inflater.getContext().getPackageName()));
            }
        }else{
            puzzleImage.setImageResource(inflater.getContext().getResources().getIdentifier(puzzle.imgFile.toLowerCase()+"_little", "drawable", inflater.getContext().getPackageName()));
        }

        if(fontManager.enabled){
            buttonShowRewarded.setTypeface(fontManager.typeFaceExtraBold);
        }

        closeButton.setOnClickListener(view -> this.listener.onClose());

        buttonShowRewarded.setOnClickListener(view -> this.listener.onShow());


        // A loaded ad enables the button and hides the spinner. Otherwise the button is disabled
        // at half alpha until rewardReady is called.
        if(gc.adsManager.mRewardedAd!=null){
            FirebaseCrashlytics.getInstance().log("PopupPurchase reward loaded");
            buttonShowRewarded.setEnabled(true);
            buttonShowRewarded.setAlpha(1);
            loadingIndicator.setVisibility(View.INVISIBLE);
        }else{
            FirebaseCrashlytics.getInstance().log("PopupPurchase reward not loaded");
            buttonShowRewarded.setEnabled(false);
            buttonShowRewarded.setAlpha(.5f);
            loadingIndicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hide(){
        // Returns the popup to the waiting state, so that reopening it never shows a live button
        // for an ad that has already been used.
        super.hide();
        buttonShowRewarded.setEnabled(false);
        buttonShowRewarded.setAlpha(.5f);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    public void setListener(Listeners.ShowRewardedAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Enables the button but leaves the spinner alone; callers hide it separately with
     * stopIndicator.
     */
    public void rewardReady(){
        FirebaseCrashlytics.getInstance().log("PopupPurchase reward ready");
        buttonShowRewarded.setEnabled(true);
        buttonShowRewarded.setAlpha(1);
    }

    public void stopIndicator(){
        loadingIndicator.setVisibility(View.INVISIBLE);

    }


}
