/*
 * Kinds of input event: touch phases, tap and pinch gestures, or none.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums;

public enum EventEnum {
    none,
    touchBegan,
    touchMoved,
    touchEnded,
    touchCancelled,
    tapGesture,
    pinchGesture
}
