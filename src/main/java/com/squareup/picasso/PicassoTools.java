package com.squareup.picasso;

/**
 * Picasso has no public call to empty its memory cache. This class lives in Picasso's package so
 * that it can reach the package-private cache field.
 */
public class PicassoTools {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
