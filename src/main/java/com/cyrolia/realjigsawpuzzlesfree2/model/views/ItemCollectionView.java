/*
 * Public-field holder for a collection's name, resource id and big-puzzle flag.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model.views;

public class ItemCollectionView {

    public String  name;
    public int     resourceId;
    public boolean hasBigPuzzles = false;
}
