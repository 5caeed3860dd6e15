/*
 * Immutable RGB triple, plus a fixed palette of background colors built once when the class loads.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import java.util.ArrayList;
import java.util.List;

public class Color {
    /**
     * Eighteen colors in a fixed order, from white at index 0 to grey (100, 100, 100) at index 17.
     */
    public static final List<Color> backgroundColors;
    /**
     * The constructor accepts any int; every palette entry uses the range 0 to 255.
     */
    final public int r, g, b;

    static {
        backgroundColors = new ArrayList<>();
        backgroundColors.add(new Color(255, 255, 255));
        backgroundColors.add(new Color(222, 218, 215));
        backgroundColors.add(new Color(218, 128, 166));
        backgroundColors.add(new Color(211, 141, 169));
        backgroundColors.add(new Color(219, 149, 142));
        backgroundColors.add(new Color(222, 169, 129));
        backgroundColors.add(new Color(225, 188, 118));
        backgroundColors.add(new Color(227, 211, 123));
        backgroundColors.add(new Color(225, 217, 134));
        backgroundColors.add(new Color(173, 196, 124));
        backgroundColors.add(new Color(141, 188, 146));
        backgroundColors.add(new Color(129, 187, 163));
        backgroundColors.add(new Color(109, 202, 193));
        backgroundColors.add(new Color(107, 186, 193));
        backgroundColors.add(new Color(101, 164, 207));
        backgroundColors.add(new Color(134, 121, 167));
        backgroundColors.add(new Color(149, 119, 162));
        backgroundColors.add(new Color(100, 100, 100));
    }

    public Color(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
