/*
 * Holds puzzle layout bounds as mutable static fields shared across the process. getMinSize and
 * getMaxSize build a new Vec2 from the current width and height fields on each call, so later
 * changes to those fields show up in later results.
 */
package app.puzzle;

import app.render.Vec2;

import collections.CollectionExceptionsKt;

import java.util.List;

public abstract class PuzzleDefaults {
    public static int defaultWidth;
    public static float pieceScale;
    public static float pieceOffsetX;
    public static float pieceOffsetY;
    public static float pieceSpacing;
    public static float pieceRatio;
    public static int minWidth;
    public static int minHeight;
    public static int maxWidth;
    public static int maxHeight;

    public static final Vec2 getMinSize() {
        return new Vec2(minWidth, minHeight);
    }

    public static final Vec2 getMaxSize() {
        return new Vec2(maxWidth, maxHeight);
    }

    /**
     * A fixed list of hex strings in which two entries differ only in letter case.
     */
    public static final List<String> knownHashes = CollectionExceptionsKt.toList(new String[]{"7B62433784BEE75751DA38F27167E449", "7CCFFBBF2F982644389992B5B2E3C513", "AEA3D535DD70816F7F5E16DAB133FBE9", "aea3d535dd70816f7f5e16dab133fbe9"});
}
