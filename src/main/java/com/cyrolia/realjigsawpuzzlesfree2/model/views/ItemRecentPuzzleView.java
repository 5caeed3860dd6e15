/*
 * Public-field holder for a recent puzzle's image references, id, progress and piece count.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model.views;

public class ItemRecentPuzzleView {

    public int    imageResourceId = -1;
    public String imageLdFileName;
    public String imageHdFileName;
    public String stringId;
    public String percentSolved;
    public String pieces;
}
