/*
 * Phases of a gesture: began, changed, ended, plus none.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums;

public enum GestureStateEnum {
    none,
    began,
    changed,
    ended
}
