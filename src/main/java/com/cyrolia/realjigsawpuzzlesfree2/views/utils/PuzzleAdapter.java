/*
 * Feeds a RecyclerView with a mixed list of ItemView entries, choosing one of two row layouts per
 * entry and filling in name, author, thumbnail, star icons and a lock marker. updateData replaces
 * the whole backing list and redraws every row. getItemViewType picks the layout from each entry's
 * exact class, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it in
 * by the same class test, so the three must stay in step. Taps report the row position to the
 * collection listener, and long presses do too when the adapter was built for the user's own
 * puzzles.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.PuzzleFormItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.PuzzleItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.SuperpuzzleItemView;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PuzzleAdapter extends RecyclerView.Adapter<PuzzleAdapter.AdapterViewHolder> {

    /**
     * Owned by the adapter and changed only through updateData; positions passed to the listener
     * index into this list.
     */
    private final List<ItemView> puzzleItems;
    private final Listeners.collectionListener listener;
    private static final int TYPE_PUZZLE = 0;
    private static final int TYPE_SUPERPUZZLE  =1;
    /**
     * When true, rows also react to long presses.
     */
    private final boolean isOwn;
    /**
     * When true, bundled puzzles load their HD file through Picasso, with the bundled resource as
     * both placeholder and error image.
     */
    private final boolean isHD;

    public PuzzleAdapter(boolean isHD, boolean isOwn,Listeners.collectionListener listener) {
        this.isHD=isHD;
        this.isOwn=isOwn;
        this.listener=listener;
        puzzleItems= new ArrayList<>();
    }

    /**
     * Copies the given entries rather than keeping the caller's list, so later changes to that
     * list do not reach the adapter until the next call. notifyDataSetChanged rebinds all rows,
     * since no per-item diff is computed.
     */
    public void updateData(List<ItemView> puzzleItems) {
        this.puzzleItems.clear();
        this.puzzleItems.addAll(puzzleItems);
        notifyDataSetChanged();
    }


    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType==TYPE_PUZZLE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selectpuzzle_puzzle, parent, false);
            return new PuzzleViewHolder(v);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_puzzle_superpuzzle, parent, false);
            return new SuperpuzzleViewHolder(v);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, not instanceof, so a subclass of PuzzleItemView or
        // PuzzleFormItemView would count as a superpuzzle and be cast to SuperpuzzleItemView when
        // bound.
        if(!puzzleItems.get(position).getClass().equals(PuzzleItemView.class) &&
                !puzzleItems.get(position).getClass().equals(PuzzleFormItemView.class)){
            return TYPE_SUPERPUZZLE;
        }else {
            return TYPE_PUZZLE;
        }
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {

        ItemView item= puzzleItems.get(position);
        holder.mNameView.setText(item.name);
        // An empty author clears the label, so a recycled row does not keep the previous entry's
        // "By ..." text.
        if (!"".equals(item.author)) {
            holder.mAuthorView.setText("By " + item.author);
        } else {
            holder.mAuthorView.setText("");
        }

        // For the user's own images, the low-res file name is parsed as a URI and shown directly,
        // without Picasso, whatever isHD says.
        if(item.imageResourceId==-1){//User own image
            Uri thumb= Uri.parse(item.imageLdFileName);
            holder.mImageView.setImageURI(thumb);
        }else{
            if(isHD) {
                // If starting the load throws, the failure is reported with the resource id and
                // name, and the bundled resource is shown instead.
                try {
                    String uri = item.imageHdFileName;
                    Picasso.get()
                            .load(uri)
                            .placeholder(item.imageResourceId)
                            .priority(Picasso.Priority.LOW)
                            .error(item.imageResourceId)
                            .into(holder.mImageView);
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().log("puzzle resource not found:" + item.imageResourceId+ " - " + item.name);
                    holder.mImageView.setImageResource(item.imageResourceId);
                }
            }else{
                holder.mImageView.setImageResource(item.imageResourceId);
            }

        }

        // The background of the image's parent alternates by position parity, e.g. position 4 gets
        // the first color and position 5 the second; it is set on every bind because holders are
        // reused.
        if(position%2==0) {
            ((ViewGroup)holder.mImageView.getParent()).setBackgroundColor(Color.rgb(246, 253, 255));
        }else{
            ((ViewGroup)holder.mImageView.getParent()).setBackgroundColor(Color.rgb(225, 246, 253));
        }

        // A plain puzzle fills six star views from star[0] to star[5]; each STAR gets estrella2,
        // and any other value gets estrella1.
        if(puzzleItems.get(position).getClass().equals(PuzzleItemView.class)) {
            PuzzleItemView puzzleItem = (PuzzleItemView) puzzleItems.get(position);
            PuzzleViewHolder puzzleHolder = (PuzzleViewHolder) holder;
            //Stars may have been hidden by a recycled form item
            puzzleHolder.mStarView3.setVisibility(View.VISIBLE);
            puzzleHolder.mStarView4.setVisibility(View.VISIBLE);
            puzzleHolder.mStarView5.setVisibility(View.VISIBLE);
            if (puzzleItem.star[0] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView0.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView0.setImageResource(R.drawable.estrella1);
            }

            if (puzzleItem.star[1] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView1.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView1.setImageResource(R.drawable.estrella1);
            }
            if (puzzleItem.star[2] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView2.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView2.setImageResource(R.drawable.estrella1);
            }

            if (puzzleItem.star[3] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView3.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView3.setImageResource(R.drawable.estrella1);
            }
            if (puzzleItem.star[4] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView4.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView4.setImageResource(R.drawable.estrella1);
            }
            if (puzzleItem.star[5] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView5.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView5.setImageResource(R.drawable.estrella1);
            }
        }else if(puzzleItems.get(position).getClass().equals(PuzzleFormItemView.class)) {
            PuzzleFormItemView puzzleItem = (PuzzleFormItemView) puzzleItems.get(position);
            PuzzleViewHolder puzzleHolder = (PuzzleViewHolder) holder;
            if (puzzleItem.star[0] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView0.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView0.setImageResource(R.drawable.estrella1);
            }

            if (puzzleItem.star[1] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView1.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView1.setImageResource(R.drawable.estrella1);
            }
            if (puzzleItem.star[2] == ItemView.StarType.STAR) {
                puzzleHolder.mStarView2.setImageResource(R.drawable.estrella2);
            } else {
                puzzleHolder.mStarView2.setImageResource(R.drawable.estrella1);
            }
            //Hide extra stars
            puzzleHolder.mStarView3.setVisibility(View.GONE);
            puzzleHolder.mStarView4.setVisibility(View.GONE);
            puzzleHolder.mStarView5.setVisibility(View.GONE);

        }else{
            // Superpuzzles show one star, read from a single StarType field rather than an array.
            SuperpuzzleItemView superItem = (SuperpuzzleItemView) puzzleItems.get(position);
            SuperpuzzleViewHolder superHolder = (SuperpuzzleViewHolder) holder;

            if (superItem.star == ItemView.StarType.STAR) {
                superHolder.mStarView0.setImageResource(R.drawable.estrella2);
            } else {
                superHolder.mStarView0.setImageResource(R.drawable.estrella1);
            }

        }
        // INVISIBLE rather than GONE keeps the lock's space in the layout, so rows line up whether
        // they are locked or not.
        if (item.locked) {
            holder.mLocked.setVisibility(View.VISIBLE);
        } else {
            holder.mLocked.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return puzzleItems.size();
    }



    /**
     * Holds the views both layouts share. The click handlers are set once here and look up the
     * current position at click time, so they stay correct after rows are reused or moved.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;
        final TextView mAuthorView;
        final ImageView mImageView;
        final ImageView mStarView0;
        final ImageView mLocked;
        AdapterViewHolder(View itemView) {
            super(itemView);
            mNameView=itemView.findViewById(R.id.PuzzleNameId);
            mAuthorView=itemView.findViewById(R.id.PuzzleAuthorId);
            mImageView=itemView.findViewById(R.id.PuzzleImgId);
            mStarView0=itemView.findViewById(R.id.PuzzleStar0Id);
            mLocked=itemView.findViewById(R.id.PuzzleLockId);

            itemView.setOnClickListener(view -> {
                 int pos = super.getBindingAdapterPosition();
                 // NO_POSITION shows up while the row is being removed or the data is being reset;
                 // such clicks are dropped.
                 if (pos != RecyclerView.NO_POSITION) {
                     listener.onPuzzleClick(pos);
                 }
            });
            if(isOwn){
                // Returning true marks the long press as handled, so the plain click does not also
                // fire.
                itemView.setOnLongClickListener((view)->{ int pos = super.getBindingAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION) {
                        listener.onPuzzleLongClick(pos);
                    }
                    return true;
                });

            }
        }
    }

    class SuperpuzzleViewHolder extends AdapterViewHolder{

        SuperpuzzleViewHolder(View itemView) {
            super(itemView);

        }
    }
    /**
     * Adds the five extra star views found only in the puzzle layout; form rows hide the last
     * three.
     */
    class PuzzleViewHolder extends AdapterViewHolder{
        final ImageView mStarView1;
        final ImageView mStarView2;
        final ImageView mStarView3;
        final ImageView mStarView4;
        final ImageView mStarView5;
        PuzzleViewHolder(View itemView) {
            super(itemView);
            mStarView1=itemView.findViewById(R.id.PuzzleStar1Id);
            mStarView2=itemView.findViewById(R.id.PuzzleStar2Id);
            mStarView3=itemView.findViewById(R.id.PuzzleStar3Id);
            mStarView4=itemView.findViewById(R.id.PuzzleStar4Id);
            mStarView5=itemView.findViewById(R.id.PuzzleStar5Id);
        }
    }

}
