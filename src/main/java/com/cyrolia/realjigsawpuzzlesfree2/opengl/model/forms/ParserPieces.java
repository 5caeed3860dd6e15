/*
 * Reads a compiled XML resource that describes the pieces of one puzzle, and turns each piece
 * element into a PieceFormsAux appended to _pieces. parse walks the document once with a pull
 * parser. A piece start tag resets the per-piece fields, child tags fill them in, and the piece
 * end tag copies them into a new PieceFormsAux. The image and size tags write straight into static
 * Constants fields, so they change shared state rather than the pieces. _pieces is never cleared,
 * so a second parse appends to the pieces of the first.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

class ParserPieces {

	Rect _rect = new Rect(0, 0, 0, 0);
	int _pieceId = 0;
	/**
	 * Keyed by the number before the first colon of each intersection. A new map is made for each
	 * piece because the map object itself is handed to that piece's PieceFormsAux.
	 */
	HashMap<Integer, Point> _intersections = new HashMap<>();
	final ArrayList<PieceFormsAux> _pieces = new ArrayList<>();
	int _selectionSize = 0;
	int _borderSize = 0;
	int _shadowSize = 0;
	Rect _pieceAtlasRect = new Rect(0, 0, 0, 0);
	Rect _selectionAtlasRect = new Rect(0, 0, 0, 0);
	Rect _borderAtlasRect = new Rect(0, 0, 0, 0);
	Rect _shadowAtlasRect = new Rect(0, 0, 0, 0);
	boolean _isEdge = false;
	float _borderScaleX = 1;
	float _borderScaleY = 1;


	void parse(PuzzleHdr hdr, int nPuzzle, Context context){

		// The resource name comes from the header id and the puzzle number, e.g. idPuzzle 7 and
		// nPuzzle 2 look up the xml resource rects_7_2.
		int id = context.getResources().getIdentifier("rects_"+hdr.idPuzzle + "_" + nPuzzle, "xml", context.getPackageName());
		XmlResourceParser parser = context.getResources().getXml(id);

		try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = "";
				switch (eventType) {
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if (name.equalsIgnoreCase("piece")) {
							 // Defaults for a piece that omits a tag are id 0, not an edge, null
							 // rects and border scales of 0 (not the initial 1). Missing children
							 // therefore reach PieceFormsAux as null or 0.
							 _pieceId = 0;
							 _isEdge = false;
							 _intersections = new HashMap<>();
							_rect = null;
							_pieceAtlasRect = null;
							_selectionAtlasRect = null;
							_borderAtlasRect = null;
							_shadowAtlasRect = null;
							_borderScaleX = 0;
							_borderScaleY = 0;
						} else if (name.equalsIgnoreCase("intersection")){
							// The text has the form index:x:y, so 3:12.5:40 stores Point(12.5, 40)
							// under key 3. A repeated index replaces the earlier point.
							String[] vpunts = parser.nextText().split(":");
							Integer nU = Integer.parseInt(vpunts[0]);
							Point intesection = new Point(Float.parseFloat(vpunts[1]), Float.parseFloat(vpunts[2]));
							_intersections.put(nU, intesection);
						} else if (name.equalsIgnoreCase("rect")){
							// Four space-separated floats are passed to Rect in text order. The
							// three atlas rect tags below use the same format.
							String[] vpunts = parser.nextText().split(" ");
							_rect = new Rect(Float.parseFloat(vpunts[0]), Float.parseFloat(vpunts[1]), Float.parseFloat(vpunts[2]), Float.parseFloat(vpunts[3]));
						} else if (name.equalsIgnoreCase("maskRect"))	{
							String[] vpunts = parser.nextText().split(" ");
							_pieceAtlasRect = new Rect(Float.parseFloat(vpunts[0]), Float.parseFloat(vpunts[1]),  Float.parseFloat(vpunts[2]),   Float.parseFloat(vpunts[3]));
						} else if (name.equalsIgnoreCase("selectionRect")) {
							String[] vpunts = parser.nextText().split(" ");
							_selectionAtlasRect = new Rect(Float.parseFloat(vpunts[0]), Float.parseFloat(vpunts[1]), Float.parseFloat(vpunts[2]), Float.parseFloat(vpunts[3]));
						} else if (name.equalsIgnoreCase("borderRect")) {
							String[] vpunts = parser.nextText().split(" ");
							_borderAtlasRect = new Rect(Float.parseFloat(vpunts[0]), Float.parseFloat(vpunts[1]), Float.parseFloat(vpunts[2]), Float.parseFloat(vpunts[3]));
						} else if (name.equalsIgnoreCase("shadowRect")) {
							String[] vpunts = parser.nextText().split(" ");
							_shadowAtlasRect = new Rect(Float.parseFloat(vpunts[0]), Float.parseFloat(vpunts[1]), Float.parseFloat(vpunts[2]), Float.parseFloat(vpunts[3]));
						} else if (name.equalsIgnoreCase("pieceId")) {
							_pieceId = Integer.parseInt(parser.nextText());
						} else if (name.equalsIgnoreCase("isEdge")) {
							// Only the exact text 1 marks an edge; any other text, including true,
							// gives false.
							_isEdge = parser.nextText().equals("1");
						} else if (name.equalsIgnoreCase("imageWidth")) {
							// These values go into static Constants fields, so the last value read
							// wins across all pieces and all parses.
							Constants.IMAGE_WIDTH = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("imageHeight")) {
							Constants.IMAGE_HEIGHT = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("selectionSize")) {
							Constants.SELECTION_SIZE = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("atlasMaskSize")) {
							Constants.ATLAS_MASK_SIZE = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("borderSize")) {
							Constants.BORDER_SIZE = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("shadowSize")) {
							Constants.SHADOW_SIZE = Float.parseFloat(parser.nextText());
						} else if (name.equalsIgnoreCase("borderImgScale")) {
							String[] vpunts = parser.nextText().split(" ");
							_borderScaleX = Float.parseFloat(vpunts[0]);
							_borderScaleY = Float.parseFloat(vpunts[1]);
						}
						break;

					case XmlPullParser.END_TAG:
						name = parser.getName();
						if (name != null) {
							if (name.equalsIgnoreCase("piece")) {
								// The map and rects are handed over by reference, which is why the
								// piece start tag replaces them with new objects instead of
								// editing them.
								PieceFormsAux pifa = new PieceFormsAux();

								pifa._pieceId = _pieceId;
								pifa._isEdge= _isEdge;
								pifa._intersections = _intersections;
								pifa._frame = _rect;
								pifa._pieceAtlasRect = _pieceAtlasRect;
								pifa._selectionAtlasRect = _selectionAtlasRect;
								pifa._borderAtlasRect = _borderAtlasRect;
								pifa._shadowAtlasRect = _shadowAtlasRect;
								pifa._borderScaleX = _borderScaleX;
								pifa._borderScaleY = _borderScaleY;

								_pieces.add(pifa);
							}
						}
						break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Any parse or number error ends the walk. Pieces finished before it stay in _pieces,
			// and the caller sees no error.
			FirebaseCrashlytics.getInstance().recordException(e);
		} finally {
			parser.close();
		}
	}

}
