/*
 * Manages the user's own puzzles, which are stored in the private file puzzles_own.xml rather than
 * in app resources. parse reads the name and description from resources and, if the file exists,
 * rebuilds the list of PuzzleHdr entries from it. addNewPuzzle and removePuzzle change only the
 * in-memory list, although removePuzzle also deletes that puzzle's image and jigsaw files. save
 * rewrites the whole file from the list in the same tag layout that parse reads, so list changes
 * are lost unless save is called afterwards.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OwnCollection extends Collection {

    /**
     * These flags mark own puzzles as local content, not downloaded content and not the
     * puzzle-of-the-day set.
     */
    @Override
    public boolean isDownloadContent() {
        return false;
    }

    @Override
    public boolean isOwn() {
        return true;
    }

    @Override
    public boolean isPOD() {
        return false;
    }

    @Override
    public void parse(Context context) {
        String s = "name_" + idCollection;
        int resId = context.getResources().getIdentifier(s, "string", context.getPackageName());
        name = context.getResources().getString(resId);

        s = "description_" + idCollection;
        resId = context.getResources().getIdentifier(s, "string", context.getPackageName());
        description= context.getResources().getString(resId);

        String puzzlesFile = "puzzles_own.xml";
        XmlPullParser xpp = null;
        InputStream is = null;
        // If the file has never been saved, openFileInput throws, the catch is skipped silently
        // and xpp stays null, so only the name and description get set.
        try {
            is = context.openFileInput(puzzlesFile);
            if (is != null) {

                XmlPullParserFactory pullParserFactory;
                pullParserFactory = XmlPullParserFactory.newInstance();
                // With namespaces on, getName returns local tag names, which is what the
                // comparisons below match against.
                pullParserFactory.setNamespaceAware(true);
                xpp = pullParserFactory.newPullParser();
                xpp.setInput(is, "UTF-8");

            }
        } catch (Exception e) {
            // no saved own puzzles yet
        }
        if(xpp != null) {
            try {
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if(eventType == XmlPullParser.START_TAG) {
                        String tagName = xpp.getName();
                        if(tagName.equalsIgnoreCase("puzzle")) {
                            // imgFile2 is not copied from imgFile here, unlike in the
                            // resource-backed collections, so it stays null for own puzzles.
                            PuzzleHdr hdr = new PuzzleHdr();
                            _puzzles.add(hdr);

                        } else if(tagName.equalsIgnoreCase("idPuzzle")) {
                            // Each child tag writes into the last header added. A child tag before
                            // any puzzle tag makes get(-1) throw, and the catch below stops the
                            // parse.
                            _puzzles.get(_puzzles.size()-1).idPuzzle = xpp.nextText();

                        } else if(tagName.equalsIgnoreCase("imgFile")) {
                            _puzzles.get(_puzzles.size()-1).imgFile = xpp.nextText();

                        } else if(tagName.equalsIgnoreCase("name")) {
                            _puzzles.get(_puzzles.size()-1).name = xpp.nextText();

                        } else if(tagName.equalsIgnoreCase("author")) {
                            _puzzles.get(_puzzles.size()-1).author = xpp.nextText();

                        }

                    }
                    eventType = xpp.next();
                }
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // The stream is closed only after parsing, because the parser reads from it. This also
        // runs when parsing failed, and is skipped when the file was missing.
        try {
            if (is != null) {
                is.close();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Adds to memory only; the file changes only when save runs.
     */
    public void addNewPuzzle(PuzzleHdr ph) {
        _puzzles.add(ph);
    }

    public void removePuzzle(Context context, PuzzleHdr ph) {
        File fStorage;

        // Images are kept at filesDir/<idCollection>/<imgFile>.jpg with a _little thumbnail beside
        // it. The result of delete is ignored, so a missing file does not stop the rest.
        fStorage = new File(context.getFilesDir() + File.separator + idCollection + File.separator + ph.imgFile + ".jpg");
        fStorage.delete();

        fStorage = new File(context.getFilesDir() + File.separator + idCollection + File.separator + ph.imgFile + "_little" + ".jpg");
        fStorage.delete();

        // There is one jigsaw file per size index from 0 to 5, named jigsaws/<idPuzzle>_<i>.xml,
        // which matches the six statistic slots in PuzzleHdr.
        for(int i=0; i<6; i++) {
            fStorage = new File(context.getFilesDir() + File.separator + "jigsaws" + File.separator + ph.idPuzzle + "_" + i + ".xml");
            fStorage.delete();
        }

        // PuzzleHdr does not override equals, so remove matches by identity, and the caller must
        // pass the same instance that is in the list.
        _puzzles.remove(ph);
    }

    /**
     * Rebuilds the entire file from _puzzles in list order. name and author are HTML-encoded so
     * that characters such as & or < keep the XML well formed, and the parser decodes them again
     * in nextText. idPuzzle and imgFile are written as they are.
     */
    public void save(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<puzzles>\n");
        for(int i=0; i<_puzzles.size(); i++) {
            sb.append("\t<puzzle>\n");
            sb.append("\t\t<idPuzzle>").append(_puzzles.get(i).idPuzzle).append("</idPuzzle>\n");
            sb.append("\t\t<imgFile>").append(_puzzles.get(i).imgFile).append("</imgFile>\n");
            sb.append("\t\t<name>").append(TextUtils.htmlEncode(_puzzles.get(i).name)).append("</name>\n");
            sb.append("\t\t<author>").append(TextUtils.htmlEncode(_puzzles.get(i).author)).append("</author>\n");
            sb.append("\t</puzzle>\n");
        }
        sb.append("</puzzles>\n");

        FileOutputStream fOut = null;
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file always mirrors the current
            // list; an empty list writes an empty puzzles element.
            fOut = context.openFileOutput("puzzles_own.xml", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the encoding that parse passes to setInput.
            fOut.write(sb.toString().getBytes());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        sb.delete(0,sb.length());
    }

}
