/*
 * Holds board display options as mutable public fields, next to constant string keys named after
 * each option; no code here reads or writes through those keys.
 */
package app.puzzle;

import app.render.PieceStyle;

public final class BoardSettings {
    public final String backgroundImageKey = "backgroundImage";
    public final String drawShadowsKey = "drawShadows";
    public final String flashJoiningKey = "flashJoining";
    public final String regularPiecesKey = "regularPieces";
    public final String blockPiecesKey = "blockPieces";
    public final String pieces3DKey = "pieces3D";
    public final String piecesBarActivatedKey = "piecesBarActivated";
    public final String previewAlphaKey = "previewAlpha";
    public final String showZoomButtonKey = "showZoomButton";

    /**
     * The only final option, so piece style stays fixed while the other fields can change.
     */
    public final PieceStyle pieceStyle = PieceStyle.around;
    public boolean flashEnabled;
    /**
     * The preview starts at 30 percent opacity until changed.
     */
    public float previewOpacity = 0.3F;
    public int pieceSizeIndex = 2;
    public boolean barActivated;
    public boolean zoomEnabled;
    public boolean regularPiecesEnabled;
    public boolean blockPiecesEnabled;
    public boolean pieces3DEnabled;
    public boolean showBackground;

    public BoardSettings() {
    }

}
