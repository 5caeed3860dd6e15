/*
 * Shows every entry of the static Color.backgroundColors list as a swatch and marks one of them as
 * selected. The selection starts from the colour passed to the constructor and moves when the user
 * taps a swatch. A tap also reports that swatch's r, g and b values to the game options listener.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

public class ColorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Listeners.GameOptionsListener onItemClickListener;
    /**
     * Index into Color.backgroundColors. onBindViewHolder reads it to choose the selected frame,
     * and the click handler writes it.
     */
    private int positionSelected;
    public ColorsAdapter(Listeners.GameOptionsListener onItemClickListener, com.cyrolia.realjigsawpuzzlesfree2.utils.Color color){
        this.onItemClickListener = onItemClickListener;
        positionSelected = getIndexForColor(color);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Binding sets a fresh frame drawable on every call, because rows are recycled and may
        // have held the other frame.
        if(position == positionSelected)
            mHolder.mColorView.setBackground(ContextCompat.getDrawable(mHolder.mColorView.getContext(),R.drawable.color_selected));
        else
            mHolder.mColorView.setBackground(ContextCompat.getDrawable(mHolder.mColorView.getContext(),R.drawable.color_normal));
        // Requires both frame drawables to be GradientDrawable shapes, or the cast fails. mutate()
        // gives this view its own copy, so setColor does not tint every other view that uses the
        // same resource.
        GradientDrawable drawable = (GradientDrawable) mHolder.mColorView.getBackground().mutate();
        com.cyrolia.realjigsawpuzzlesfree2.utils.Color color = com.cyrolia.realjigsawpuzzlesfree2.utils.Color.backgroundColors.get(position);
        drawable.setColor(android.graphics.Color.rgb(color.r,color.g,color.b));
    }

    @Override
    public int getItemCount() {
        return Color.backgroundColors.size();
    }
    /**
     * Matches on r, g and b only and returns the first equal entry. With no match, or an empty
     * list, it returns 0, so the first swatch is selected. A null colour throws on the field
     * access.
     */
    public int getIndexForColor(com.cyrolia.realjigsawpuzzlesfree2.utils.Color color){
        for(int i=0;i<Color.backgroundColors.size();i++){
            com.cyrolia.realjigsawpuzzlesfree2.utils.Color color1 = Color.backgroundColors.get(i);
            if(color.r == color1.r && color.g == color1.g && color.b == color1.b)
                return i;
        }
        return 0;
    }
    class ViewHolder extends RecyclerView.ViewHolder{

        private final View mColorView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.colorView);
            // Stores the new selection before notifying the listener. notifyDataSetChanged then
            // rebinds all rows, so the previously selected swatch goes back to the normal frame.
            mColorView.setOnClickListener(v -> {
                int pos = getBindingAdapterPosition();
                if(pos != RecyclerView.NO_POSITION){
                    positionSelected = pos;
                    com.cyrolia.realjigsawpuzzlesfree2.utils.Color color = Color.backgroundColors.get(pos);
                    onItemClickListener.onChangeColor(color.r,color.g,color.b);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
