/*
 * Reads a collection's display name and description from string resources named after the
 * collection id, then walks the XML resource puzzles_<id> with a pull parser. Each puzzle tag adds
 * a PuzzleFormsHdr to _puzzles, and each later child tag fills the header added most recently, so
 * child tags must come after their puzzle tag. A parse error is reported to Crashlytics and ends
 * the walk, and the headers read before it stay in _puzzles.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.xmlpull.v1.XmlPullParser;

public class FormsCollection extends Collection {

    @Override
    public void parse(Context context) {
        String s = "name_" + idCollection;
        // getIdentifier returns 0 when no string named name_<id> exists, and getString then
        // throws; that happens before the try, so the exception reaches the caller.
        int resId = context.getResources().getIdentifier(s, "string", context.getPackageName());
        name = context.getResources().getString(resId);

        s = "description_" + idCollection;
        resId = context.getResources().getIdentifier(s, "string", context.getPackageName());
        description= context.getResources().getString(resId);

        String puzzlesFile = "puzzles_" + idCollection;
        resId = context.getResources().getIdentifier(puzzlesFile, "xml", context.getPackageName());
        XmlResourceParser xpp = context.getResources().getXml(resId);
        try {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    if(tagName.equalsIgnoreCase("puzzle")) {
                        PuzzleFormsHdr hdr = new PuzzleFormsHdr();
                        _puzzles.add(hdr);

                    } else if(tagName.equalsIgnoreCase("idPuzzle")) {
                        // With no earlier puzzle tag, _puzzles.size()-1 is -1 and get throws; the
                        // catch below then stops parsing.
                        _puzzles.get(_puzzles.size()-1).idPuzzle = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("imgFile")) {
                        _puzzles.get(_puzzles.size()-1).imgFile = xpp.nextText();
                        // imgFile2 starts as a copy of imgFile, and a later imgFile2 tag overrides
                        // it; an imgFile2 tag placed before imgFile is overwritten by this copy.
                        _puzzles.get(_puzzles.size()-1).imgFile2 = _puzzles.get(_puzzles.size()-1).imgFile;

                    } else if(tagName.equalsIgnoreCase("imgFile2")) {
                        _puzzles.get(_puzzles.size()-1).imgFile2 = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("name")) {
                        _puzzles.get(_puzzles.size()-1).name = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("author")) {
                        _puzzles.get(_puzzles.size()-1).author = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("superPuzzleSize")) {
                        // A non-numeric value throws NumberFormatException, which ends the whole
                        // parse, not just this puzzle.
                        _puzzles.get(_puzzles.size()-1).superPuzzleSize = Integer.parseInt(xpp.nextText());

                    } else if(tagName.equalsIgnoreCase("numPieces")) {
                        // The text must hold three comma-separated integers, for example
                        // "24,54,96", which gives numPieces {24, 54, 96}; fewer parts throw
                        // ArrayIndexOutOfBoundsException and end the parse. The cast holds as long
                        // as the last header was added by the puzzle branch above, which adds only
                        // PuzzleFormsHdr.
                        String []aSSplit = xpp.nextText().split(",");
                        ((PuzzleFormsHdr)_puzzles.get(_puzzles.size()-1)).numPieces[0] = Integer.parseInt(aSSplit[0]);
                        ((PuzzleFormsHdr)_puzzles.get(_puzzles.size()-1)).numPieces[1] = Integer.parseInt(aSSplit[1]);
                        ((PuzzleFormsHdr)_puzzles.get(_puzzles.size()-1)).numPieces[2] = Integer.parseInt(aSSplit[2]);
                    }

                }
                // nextText leaves the parser on the END_TAG of the element it read, so next moves
                // past that end tag.
                eventType = xpp.next();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally {
            // Runs on success and on failure, so the resource parser is always released.
            xpp.close();
        }
    }

}
