/*
 * Piece type filter; next() toggles between ALL and BORDER.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums;

public enum PieceTypeEnum {
    ALL,
    BORDER,
    CORNER;

    public PieceTypeEnum next(){
        if(this == ALL)
            return BORDER;
        // CORNER also returns ALL, so next() never yields CORNER.
        return ALL;
    }
}
