package com.cyrolia.realjigsawpuzzlesfree2.opengl.utils;

/**
 * Easing functions meant for t in 0..1. Each one returns 0 at t=0 and 1 at t=1.
 */
public class Curve {
    /**
     * Returns a sine-based ease-out curve.
     */
    public static float sineEaseOut(float t) {
        return (float) Math.sin(t * Math.PI / 2);
    }

    /**
     * Returns a sine-based ease-in-out curve.
     */
    public static float sineEaseInOut(float t) {
        return (1 - (float) Math.cos(t * Math.PI)) * 0.5f;
    }

    /**
     * Returns a circular-based ease-out curve.
     */
    public static float circularEaseOut(float t) {
        return (float) Math.sqrt((2 - t) * t);
    }

    /**
     * Returns a quadratic-based ease-in curve.
     */
    public static float quadraticEaseIn(float t) {
        return t * t;
    }

    /**
     * Returns a quadratic-based ease-out curve.
     */
    public static float quadraticEaseOut(float t) {
        return -t * (t - 2.0f);
    }

    /**
     * Returns a quadratic-based ease-in-out curve.
     */
    public static float quadraticEaseInOut(float t) {
        // Two parabola halves that meet at t=0.5 with value 0.5: 2*0.25 = 0.5 and -0.5+2-1 = 0.5.
        if (t < 0.5) {
            return 2f * t * t;
        }

        return -2f * t * t + 4f * t - 1;
    }
    
}
