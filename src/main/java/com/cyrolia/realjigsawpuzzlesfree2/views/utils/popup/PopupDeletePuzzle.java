/*
 * Yes/no confirmation built on Popup. It inflates the delete layout and the standard backdrop, and
 * each button reports its choice to the listener before starting the dismissal.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class PopupDeletePuzzle extends Popup{
    public PopupDeletePuzzle(LayoutInflater inflater, ViewGroup rootView, FontManager fontManager, Listeners.deletePuzzleListener listener){
        super(inflater.getContext(), false);
        this.popupView = inflater.inflate(R.layout.popup_delete_puzzle, rootView, false);
        this.blackView = inflater.inflate(R.layout.popup_blackview, rootView, false);
        Button deleteNo = popupView.findViewById(R.id.deleteNo);
        Button deleteYes = popupView.findViewById(R.id.deleteYes);

        deleteNo.setOnClickListener(view -> {
            listener.onNo();
            hide();
        });

        deleteYes.setOnClickListener(view -> {
            listener.onYes();
            hide();
        });

        // An empty click listener still makes the backdrop clickable. Taps on it are consumed
        // instead of reaching the views underneath, and they do not close the popup.
        blackView.setOnClickListener(view -> {
        });

        if(fontManager.enabled) {
            deleteNo.setTypeface(fontManager.typeFaceButtons);
            deleteYes.setTypeface(fontManager.typeFaceButtons);
        }
    }
}
