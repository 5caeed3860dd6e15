package app.render;

/**
 * How pieces are drawn. BoardSettings uses around.
 */
public enum PieceStyle {
    around
}
