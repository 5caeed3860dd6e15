/*
 * Loads two typefaces from the app assets once, at construction. enabled is true only when both
 * loaded, so callers can check it before using either field.
 */
package com.cyrolia.realjigsawpuzzlesfree2.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    public Typeface typeFaceExtraBold;
    public Typeface typeFaceButtons;
    public boolean enabled;

    public FontManager(Context ctx){
        try{
            typeFaceExtraBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/open_sans_extrabold.ttf");
            typeFaceButtons = Typeface.createFromAsset(ctx.getAssets(), "fonts/baloo_regular.ttf");
            enabled = true;
        }
        catch (Exception exc){
            enabled = false;
        }
    }
}
