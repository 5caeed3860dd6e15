/*
 * Preview size setting that cycles NONE, LITTLE, BIG and converts to and from the ints 0, 1, 2.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums;

public enum PreviewEnum {
    NONE,
    LITTLE,
    BIG;

    public PreviewEnum next(){
        if(this == NONE)
            return LITTLE;
        else if (this == LITTLE)
            return BIG;
        return NONE;
    }

    public static PreviewEnum fromInt(int i){
        if(i == 0) return NONE;
        if(i == 1) return LITTLE;
        // Any other int, such as -1 or 7, maps to BIG.
        return BIG;
    }

    public int getInt(){
        if(this == NONE) return 0;
        if(this == LITTLE) return 1;
        return 2;
    }
}
