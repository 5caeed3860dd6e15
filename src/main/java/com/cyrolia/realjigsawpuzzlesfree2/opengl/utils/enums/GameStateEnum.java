/*
 * Game interaction states; the four FINISHING stages are grouped, so isFinishing() is true for any
 * of them.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums;

public enum GameStateEnum {
    NONE,
    INITIALANIMATION,
    DRAG,
    ROTATING,
    PAN,
    ZOOM,
    FINISHING1,
    FINISHING2,
    FINISHING3,
    FINISHING4;

    public boolean isFinishing(){
        return this == FINISHING1 || this == FINISHING2 || this == FINISHING3 || this == FINISHING4;
    }
}
