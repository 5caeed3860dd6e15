/*
 * Shows a list of collection entries, each with a name, an image and an extra badge image that
 * appears only when the entry has big puzzles. updateData replaces the whole list and redraws it.
 * onBindViewHolder copies one entry into a row. A tap on a row's image reports the row's position
 * to the library listener.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemCollectionView;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {
    /**
     * Owned by the adapter and filled only through updateData, so getItemCount and
     * onBindViewHolder always read the same list.
     */
    private final List<ItemCollectionView> collectionItems;
    private final Listeners.libraryListener listener;

    private final boolean fontsEnabled;
    private final Typeface typeFaceButtons;


    public CollectionAdapter(FontManager fontManager, Listeners.libraryListener listener) {
        this.fontsEnabled = fontManager.enabled;
        this.typeFaceButtons = fontManager.typeFaceButtons;
        this.listener = listener;
        collectionItems = new ArrayList<>();
    }

    // Method to update the data in the adapter
    public void updateData(List<ItemCollectionView> items) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not shown until the next call. notifyDataSetChanged rebinds every row because no
        // finer change set is known.
        collectionItems.clear();  // Clear old data
        collectionItems.addAll(items);  // Add new data
        notifyDataSetChanged();  // Refresh the RecyclerView
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_layout, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {

        ItemCollectionView item = collectionItems.get(position);

        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without big puzzles
        // keep the same layout.
        if (item.hasBigPuzzles) {
            holder.mImageBigView.setVisibility(View.VISIBLE);
        }else{
            holder.mImageBigView.setVisibility(View.INVISIBLE);
        }

        holder.mTextView.setText(item.name);
        holder.mImageView.setImageResource(item.resourceId);

        // Sets the image width from the device height alone. For example, a height of 1600 gives
        // 1600*0.25*256/166 = 616.87, which is truncated to 616 pixels.
        holder.mImageView.getLayoutParams().width = (int)(Constants.DEVICE_HEIGHT*0.25*256/166);

    }

    @Override
    public int getItemCount() {
        return collectionItems.size();
    }

    /**
     * A non-static inner class, so it reads the adapter's font settings and listener directly.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextView;
        final ImageView mImageView;
        final ImageView mImageBigView;

        CollectionViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.idCollectionName);
            mImageView = itemView.findViewById(R.id.idCollectionImg);
            mImageBigView = itemView.findViewById(R.id.idBigImg);
            if (fontsEnabled) {
                mTextView.setTypeface(typeFaceButtons);
            }
            // Set click listener to handle item clicks
            mImageView.setOnClickListener(v -> {
                // NO_POSITION is returned while the row is not bound to the adapter, for example
                // during a pending update; such clicks are dropped.
                int position = super.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onCollectionClick(position);
                }
            });
        }
    }
}
