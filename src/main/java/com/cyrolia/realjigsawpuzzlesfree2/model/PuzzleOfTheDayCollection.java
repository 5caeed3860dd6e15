/*
 * Provides the puzzle-of-the-day set: headers come from the XML resource puzzles_<id>, and images
 * are downloaded on demand from the media server. parse fills _puzzles, and a nonzero
 * superPuzzleSize tag marks a super puzzle. loadImage first checks for an active network, then
 * starts two downloads into filesDir/<idCollection>: the full image, which reports to the caller's
 * listener, and a menu thumbnail, which does not. getPuzzleOfToday builds an id from the current
 * day and month and returns the matching header, or the first header if none matches.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;

import java.io.File;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class PuzzleOfTheDayCollection extends DownloadableCollection {

    @Override
    public boolean isDownloadContent() {
        return true;
    }

    @Override
    public boolean isOwn() {
        return false;
    }

    @Override
    public boolean isPOD() {
        return true;
    }

    @Override
    public void parse(Context context) {
        // Fixed strings are used here, so this collection needs no name_ or description_ string
        // resources.
        name = "POD Collection";
        description = "POD Description";

        String puzzlesFile = "puzzles_" + idCollection;
        int resId = context.getResources().getIdentifier(puzzlesFile, "xml", context.getPackageName());
        XmlResourceParser xpp = context.getResources().getXml(resId);
        try {
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    if(tagName.equalsIgnoreCase("puzzle")) {
                        PuzzleHdr hdr = new PuzzleHdr();
                        _puzzles.add(hdr);

                    } else if(tagName.equalsIgnoreCase("idPuzzle")) {
                        _puzzles.get(_puzzles.size()-1).idPuzzle = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("imgFile")) {
                        _puzzles.get(_puzzles.size()-1).imgFile = xpp.nextText();
                        // imgFile2 defaults to imgFile, and a later imgFile2 tag replaces it.
                        _puzzles.get(_puzzles.size()-1).imgFile2 = _puzzles.get(_puzzles.size()-1).imgFile;

                    } else if(tagName.equalsIgnoreCase("imgFile2")) {
                        _puzzles.get(_puzzles.size()-1).imgFile2 = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("name")) {
                        _puzzles.get(_puzzles.size()-1).name = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("author")) {
                        _puzzles.get(_puzzles.size()-1).author = xpp.nextText();

                    } else if(tagName.equalsIgnoreCase("superPuzzleSize")) {
                        // A non-numeric value throws and ends the parse; the headers read up to
                        // that point stay in the list.
                        _puzzles.get(_puzzles.size()-1).superPuzzleSize = Integer.parseInt(xpp.nextText());
                    }

                }
                eventType = xpp.next();
            }
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        finally {
            xpp.close();
        }
    }

    @Override
    public void loadImage(Context context, PuzzleHdr hdr, Listeners.LoadingImageListener listener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every failure path, including a missing ConnectivityManager or an exception from it,
        // calls onImageDownloadFailed and returns before any download starts.
        boolean connected = false;
        try {
            if(connectivityManager == null) {
                listener.onImageDownloadFailed();
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Any non-null active network counts as connected.
            connected = networkInfo != null;
            if(!connected) {
                listener.onImageDownloadFailed();
                return;
            }
        }
        catch (Exception e) {
            listener.onImageDownloadFailed();
            return;
        }

        // idPuzzle is "pod-DD-M-2015"; the month part selects the image folder
        String data[] = hdr.idPuzzle.split("-");
        String imgLevel;
        // idPuzzle needs at least three dash-separated parts. The month is padded to two digits
        // for the folder, so "pod-07-3-2015" gives data[2] = "3" and the folder .../2015/03/.
        if(data[2].length() < 2)
            imgLevel = Constants.MEDIA_SERVER + "pod/big/2015/"+"0"+data[2]+"/"+hdr.imgFile+".jpg";
        else
            imgLevel = Constants.MEDIA_SERVER + "pod/big/2015/"+data[2]+"/"+hdr.imgFile+".jpg";
        // The menu thumbnail URL is keyed by idPuzzle, while the full image uses imgFile.
        String imgMenu = Constants.MEDIA_SERVER + "pod/little2/"+hdr.idPuzzle+"_little2.jpg";

        // The full image is saved as <imgFile>.jpg in the collection folder, which is the same
        // layout OwnCollection.removePuzzle deletes from.
        DownloadImageTask downloadImageTask = new DownloadImageTask(listener, context.getFilesDir() + File.separator + idCollection, hdr.imgFile + ".jpg");
        downloadImageTask.execute(imgLevel);

        // The thumbnail task gets a null listener, so the caller hears only about the full image;
        // it is saved as <imgFile>_little.jpg.
        DownloadImageTask downloadImageTask1 = new DownloadImageTask(null, context.getFilesDir() + File.separator + idCollection, hdr.imgFile + "_little" + ".jpg");
        downloadImageTask1.execute(imgMenu);

    }

    /**
     * Returns the remote thumbnail URL that loadImage downloads from, not a local file path.
     */
    public String getHdPreviewPath(PuzzleHdr hdr) {
        String imgPreview = Constants.MEDIA_SERVER + "pod/little2/"+hdr.idPuzzle+"_little2.jpg";
        return imgPreview;
    }

    public PuzzleHdr getPuzzleOfToday() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; March gives 3.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String idp;
        // The day is padded and the month is not, matching the ids in the resource. For example,
        // March 7 gives "pod-07-3-2015".
        if(day < 10)
            idp = "pod-" + "0" + day + "-" + month + "-2015";
        else
            idp = "pod-" + day + "-" + month + "-2015";
        for(int i=0; i<_puzzles.size(); i++) {
            if(_puzzles.get(i).idPuzzle.equals(idp)) {
                return _puzzles.get(i);
            }
        }
        // When no header matches, the first one is returned; an empty list makes this throw
        // IndexOutOfBoundsException.
        return _puzzles.get(0);
    }


}
