/*
 * Mutable base holder for an item's image, name, author and lock state; imageResourceId starts at
 * -1.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model.views;

public class ItemView {

    public int     imageResourceId = -1;
    public String  imageLdFileName;
    public String  imageHdFileName;
    public String  name;
    public String  author;
    public boolean locked;

    public enum StarType {
        NO_STAR,
        STAR
    }
}
