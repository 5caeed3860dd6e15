/*
 * Supplies the pages of a horizontal pager of puzzle difficulties, each one showing a piece count
 * over a colour gradient. Each page is a third of the pager's width, so three pages show at a
 * time. instantiateItem builds a page from the two arrays and returns the view itself as the page
 * key. destroyItem removes that view again.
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
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;

public class DificultatsAdapter extends PagerAdapter {

    /**
     * Piece count labels by page. The empty first and last entries give unlabelled pages at both
     * ends, and getCount is the length of this array.
     */
    public static final String dificultatsStr[] = {"", "6", "24", "54","96","150","216", "" };
    /**
     * Needs at least one more entry than dificultatsStr, because page i reads colors[i] and
     * colors[i+1]. Here there are 9 entries for 8 pages, so the last page reads index 8.
     */
    public static final int colors[] = { Color.argb(255,250,228,35),
                                            Color.argb(255, 250,228,35),
                                                Color.argb(255, 253,192,14),
                                                    Color.argb(255, 255,134,17),
                                                        Color.argb(255, 255,100,0),
                                                            Color.argb(255, 255,55,0),
                                                                Color.argb(255, 255,0,0),
                                                                    Color.argb(255, 255,0,0),
                                                                        Color.argb(255, 255,0,0)
    };

    private final boolean fontsEnabled;
    private final Typeface typeFaceExtraBold;

    public DificultatsAdapter(FontManager fontManager) {
        this.fontsEnabled = fontManager.enabled;
        this.typeFaceExtraBold = fontManager.typeFaceExtraBold;
    }

    @Override
    public int getCount() {
        return dificultatsStr.length;
    }

    @Override
    public float getPageWidth(int position) {
        // Makes each page one third of the pager's width.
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
            // Each page blends from its own colour to the next one, so neighbouring pages join
            // without a seam. For example, page 3 ("54") runs from (255,134,17) on the left to
            // (255,100,0) on the right.
            GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { colors[position], colors[position+1] });
            g.setCornerRadius(0f);
            v.setBackground(g);

            TextView textView = view.findViewById(R.id.dificultatsLabelId);
            // Gives each label a tag made from its position, such as difficulty_3, so a label can
            // be found by tag.
            textView.setTag("difficulty_" + position);
            textView.setText(dificultatsStr[position]);
            if(fontsEnabled)
                textView.setTypeface(typeFaceExtraBold);



// Add the page to the container
        container.addView(view);

        return view;
            }

    public int currentPage;
    public boolean acceptClick = true;
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page from the container
        container.removeView((View) object);
        }

}
