/*
 * Options popup built on Popup. It shows a horizontal list of colours fed by ColorsAdapter, which
 * gets the game options listener and the current colour, plus an exit button that only dismisses.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.ColorsAdapter;

public class PopupOptions extends Popup{
    public PopupOptions(LayoutInflater inflater, ViewGroup rootView, Color selectedColor, FontManager fontManager, Listeners.GameOptionsListener listener){
        super(inflater.getContext(), false);

        this.popupView = inflater.inflate(R.layout.popup_options, rootView, false);
        this.blackView = inflater.inflate(R.layout.popup_blackview, rootView, false);
        final Button exitButton = popupView.findViewById(R.id.exitButton);

        RecyclerView collection = popupView.findViewById(R.id.colorsCollection);
        ColorsAdapter adapter = new ColorsAdapter(listener, selectedColor);
        collection.setAdapter(adapter);
        collection.setHasFixedSize(true);
        // The list scrolls sideways; setHasFixedSize tells the RecyclerView that adapter changes
        // will not alter its own size.
        collection.setLayoutManager(new LinearLayoutManager(exitButton.getContext(),LinearLayoutManager.HORIZONTAL,false));

        // Brings the current colour's item into view when the popup opens, using the index the
        // adapter reports for it.
        collection.scrollToPosition(adapter.getIndexForColor(selectedColor));

        exitButton.setOnClickListener( view-> {
            hide();
        });

        if(fontManager.enabled) {
            exitButton.setTypeface(fontManager.typeFaceButtons);
        }

        // The empty listener makes the backdrop swallow taps, so tapping it does not close this
        // popup.
        blackView.setOnClickListener(view -> {

        });
    }
}
