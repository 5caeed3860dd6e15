/*
 * Item view that adds a size and one star, which starts as NO_STAR.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model.views;

public class SuperpuzzleItemView extends ItemView {

    public int      superPuzzleSize;
    public StarType star = StarType.NO_STAR;
}
