/*
 * Supplies the pages of a difficulty pager like DificultatsAdapter, but with five pages whose
 * three middle labels come from a PuzzleFormsHdr. The constructor writes those counts into a
 * static label array. instantiateItem then builds each page from that array and the colour array.
 */
package com.cyrolia.realjigsawpuzzlesfree2.views.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyrolia.realjigsawpuzzlesfree2.R;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleFormsHdr;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;

public class DificultatsAdapterForms extends PagerAdapter {

    public static final String dificultatsStr[] = {"", "6", "24", "54","" };
    /**
     * Has six entries for five pages, because page i reads colors[i] and colors[i+1].
     */
    public static final int colors[] = { Color.argb(255,250,228,35),
                                            Color.argb(255, 250,228,35),
                                                    Color.argb(255, 255,134,17),
                                                        Color.argb(255, 255,0,0),
                                                            Color.argb(255, 255,0,0),
                                                                Color.argb(255, 255,0,0)

    };

    private final boolean fontsEnabled;
    private final Typeface typeFaceExtraBold;

    public DificultatsAdapterForms(FontManager fontManager, PuzzleFormsHdr pfHdr) {
        this.fontsEnabled = fontManager.enabled;
        this.typeFaceExtraBold = fontManager.typeFaceExtraBold;
        // Writes into the static array, so the labels are shared by every instance and keep the
        // values from the last constructor call. numPieces needs at least three elements.
        dificultatsStr[1] = ""+pfHdr.numPieces[0];
        dificultatsStr[2] = ""+pfHdr.numPieces[1];
        dificultatsStr[3] = ""+pfHdr.numPieces[2];
    }

    @Override
    public int getCount() {
        return dificultatsStr.length;
    }

    @Override
    public float getPageWidth(int position) {
        // Makes each page one third of the pager's width, so three pages show at a time.
        return (1f / 3f);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the inflated view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_startpuzzle_dificultat, container, false);

            View  v = view.findViewById(R.id.dificultatsSuperViewId);
            // For example, page 2 fades from colors[2] (255,134,17) to colors[3] (255,0,0).
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { colors[position], colors[position+1] });
            g.setCornerRadius(0f);
            v.setBackground(g);

            TextView textView = view.findViewById(R.id.dificultatsLabelId);
            textView.setTag("difficulty_" + position);
            textView.setText(dificultatsStr[position]);
            if(fontsEnabled)
                textView.setTypeface(typeFaceExtraBold);



// Add the page to the container
        container.addView(view);

        return view;
            }

    public boolean acceptClick = true;

    public int currentPage;
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page from the container
        container.removeView((View) object);
        }

}
