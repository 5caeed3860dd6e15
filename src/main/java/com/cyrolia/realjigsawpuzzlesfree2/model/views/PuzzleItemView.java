/*
 * Item view that carries six star slots; the array is final but its entries can be changed.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model.views;

public class PuzzleItemView extends ItemView {

    public final StarType[] star = new StarType[]{StarType.NO_STAR, StarType.NO_STAR, StarType.NO_STAR, StarType.NO_STAR, StarType.NO_STAR, StarType.NO_STAR};
}
