/*
 * Shows the recently played puzzles in a RecyclerView, each row with progress text, a piece count
 * and a thumbnail. updateData swaps in a new list and redraws it. onBindViewHolder picks the image
 * source per row, loading HD files through Picasso only when the adapter was built with isHd and
 * the entry has an HD file name. Taps and long presses hand the entry's stringId, not its
 * position, to the library listener.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemRecentPuzzleView;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecentPuzzleAdapter extends RecyclerView.Adapter<RecentPuzzleAdapter.RecentHolder> {

    private final List<ItemRecentPuzzleView> recentItems;
    private final Listeners.libraryListener listener;
    private final boolean isHd;
    public RecentPuzzleAdapter(boolean isHd, Listeners.libraryListener listener) {
        this.isHd=isHd;
        this.listener=listener;
        recentItems= new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list and rebinds every row.
     */
    public void updateData(List<ItemRecentPuzzleView> recentItems) {
        this.recentItems.clear();
        this.recentItems.addAll(recentItems);
        notifyDataSetChanged();
    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recentpuzzle, parent, false);
        return new RecentHolder(v);
    }

    @Override
    public void onBindViewHolder(RecentHolder holder, int position) {
        ItemRecentPuzzleView item= recentItems.get(position);
        // Alternates the image container's background by row parity, e.g. rows 0 and 2 share one
        // color and row 1 gets the other.
        if(position%2==0) {
            ((ViewGroup)holder.mImageView.getParent()).setBackgroundColor(android.graphics.Color.rgb(170, 211, 249));
        }else{
            ((ViewGroup)holder.mImageView.getParent()).setBackgroundColor(android.graphics.Color.rgb(163, 183, 234));
        }
        holder.mPercentView.setText(item.percentSolved);
        holder.mPiecesView.setText(item.pieces);
        // Only the HD loads go through Picasso, so only then can an earlier load for this row
        // still be pending.
        if(isHd)
            Picasso.get().cancelRequest(holder.mImageView);

        // -1 marks an image the user supplied; its low-res file is the fallback, and when it can
        // be decoded it is also the placeholder and error image for the HD load.
        if(item.imageResourceId==-1){//User own image
            Uri thumb= Uri.parse(item.imageLdFileName);

            //Decoding a large own image may run out of memory
            try {
                // createFromPath returns null when the file cannot be decoded, which sends the row
                // to the plain URI path below.
                Drawable d= Drawable.createFromPath(item.imageLdFileName);
                if(isHd && item.imageHdFileName!=null && d!=null) {
                    Picasso.get()
                            .load(item.imageHdFileName)
                            .placeholder(d)
                            .priority(Picasso.Priority.LOW)
                            .error(d)
                            .into(holder.mImageView);
                }else{
                    holder.mImageView.setImageURI(thumb);
                }
            }catch (OutOfMemoryError e){

                FirebaseCrashlytics.getInstance().log("imageLdFileName: " +item.imageLdFileName);
                FirebaseCrashlytics.getInstance().recordException(e);
                //Fall back to the low-res image
                holder.mImageView.setImageURI(thumb);

            }
        }else{
            // A bundled puzzle with no HD file name, or any bundled puzzle in non-HD mode, shows
            // the bundled resource directly.
            if(isHd && item.imageHdFileName!=null) {
                try {
                    String uri = item.imageHdFileName;
                    Picasso.get()
                            .load(uri)
                            .placeholder(item.imageResourceId)
                            .priority(Picasso.Priority.LOW)
                            .error(item.imageResourceId)
                            .into(holder.mImageView);
                }catch (Exception e){
                    // If starting the Picasso load throws, the row falls back to the bundled
                    // resource.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    holder.mImageView.setImageResource(item.imageResourceId);
                }
            }else{
                holder.mImageView.setImageResource(item.imageResourceId);
            }

        }
    }

    @Override
    public int getItemCount() {
        return recentItems.size();
    }



    /**
     * The listeners are bound once per holder and resolve the current position at event time,
     * mapping it to that entry's stringId.
     */
    class RecentHolder extends RecyclerView.ViewHolder {
        final TextView mPiecesView;
        final TextView mPercentView;
        final View mSuperView;
        final ImageView mImageView;
        RecentHolder(View itemView) {
            super(itemView);
            mSuperView=itemView.findViewById(R.id.RecentSuperview);
            mPiecesView=itemView.findViewById(R.id.PiecesLabel);
            mPercentView=itemView.findViewById(R.id.ProgressLabel);
            mImageView = itemView.findViewById(R.id.PuzzleImage);

            itemView.setOnClickListener(view -> {
                int pos = super.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onRecentPuzzleClick(recentItems.get(pos).stringId);
                }
            });
            // Long press is always enabled here, unlike PuzzleAdapter where it depends on isOwn;
            // returning true consumes it, so no click follows.
            itemView.setOnLongClickListener((view)->{ int pos = super.getBindingAdapterPosition();
                if(pos != RecyclerView.NO_POSITION) {
                    listener.onRecentPuzzleLongClick(recentItems.get(pos).stringId);
                }
                return true;
            });
        }
    }

}
