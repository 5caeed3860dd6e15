/*
 * Rebuilds a saved puzzle layout from an XML file in app storage by grouping piece shapes that
 * were already parsed into a PuzzleForms. Each grup start tag opens a new group, and the id,
 * rotacio and posicio tags set the current values. Each ficha end tag looks up the piece with the
 * current id in allPieces and adds it, placed and rotated, to the latest group. parse returns true
 * only when the whole file is read, and the result is left in _puzzle.
 */
package com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class ParserPuzzleForms {

	Rect _areaVisibleMax;
	PuzzleForms _puzzle;
	float _rotation = 0;
	final Point _position = new Point(0, 0);
	int _id = 0;
	ArrayList<PieceFormsAux> _allPieces = new ArrayList<>();

	public boolean parse(Rect areaVisibleMax, ArrayList<PieceFormsAux> allPieces, Context context, PuzzleHdr hdr, int nPuzzle) {

		_puzzle = new PuzzleForms(allPieces, hdr, nPuzzle, context);
		_areaVisibleMax = areaVisibleMax;
		_allPieces = allPieces;

		// For example, idPuzzle 7 and nPuzzle 2 read jigsaws/7_2.xml under the app's files
		// directory.
		String file = context.getFilesDir() + File.separator + "jigsaws" + File.separator + hdr.idPuzzle +"_"+ nPuzzle + ".xml";

		FileInputStream fis = null;
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			fis = new FileInputStream(file);
			parser.setInput(fis, "UTF-8");
			int eventType = parser.getEventType();
			String etName = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						etName = parser.getName();
						if (etName.equalsIgnoreCase("grup")) {
							_puzzle.addGroup(new GroupPiecesForms());

                        } else if (etName.equalsIgnoreCase("id")) {
							_id = Integer.parseInt(parser.nextText());
						} else if (etName.equalsIgnoreCase("rotacio")) {
							_rotation = Float.parseFloat(parser.nextText());
						} else if (etName.equalsIgnoreCase("posicio")) {
							// Two space-separated floats, x then y, written into the one shared
							// _position point.
							String[] vpunts = parser.nextText().split(" ");
							_position.x = Float.parseFloat(vpunts[0]);
							_position.y = Float.parseFloat(vpunts[1]);
						}
						break;
					case XmlPullParser.END_TAG:
						etName = parser.getName();
						if (etName != null) {
							if (etName.equalsIgnoreCase("ficha")) {
								// The id, position and rotation are whatever was read last, so a
								// ficha without its own tags reuses the previous piece's values.
								// An id with no match adds nothing.
								for (PieceFormsAux allForm : _allPieces) {
									if (allForm._pieceId == _id) {
										PieceForms pifs = new PieceForms(allForm, _position, _rotation);
										_puzzle.getLastGroup().addPiece(pifs);
										break; // for
									}
								}
							}
						}
						break;
				}
				eventType = parser.next();

			}
			return true;
		} catch (Exception e) {
			// A missing file or a bad number ends here and returns false. Groups and pieces added
			// before the error remain in _puzzle.
			FirebaseCrashlytics.getInstance().recordException(e);
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

		}

		return false;
	}
}
