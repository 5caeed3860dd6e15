/*
 * Holds one puzzle collection: its id, its names and the list of PuzzleHdr entries that parse
 * fills from string and XML resources named after idCollection. Collections creates each instance,
 * sets idCollection and iosId, and then calls parse, so idCollection must be set before parse
 * runs. getViewItems turns the parsed headers into list items. It chooses image sources and lock
 * state from isOwn, isPOD and the runtime class, and subclasses change these by overriding the
 * flags. Statistics and lookups by puzzle id walk the same list.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.PuzzleFormItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.PuzzleItemView;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.SuperpuzzleItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Collection {


  public String idCollection;
  public String iosId;
  public String name;
  public String description;
  public boolean hasSuperPuzzle = false;
  /**
   * Only parse fills this list, and it appends, so calling parse twice would list each header
   * twice.
   */
  final ArrayList<PuzzleHdr> _puzzles = new ArrayList<>();

  public ArrayList<PuzzleHdr> getPuzzles() {
    return _puzzles;
  }

  /**
   * Linear search by idPuzzle that returns the first match or null; Collections relies on the null
   * to tell which collection owns a puzzle.
   */
  public PuzzleHdr getHdrById(String idPuzzle) {
    for (int i = 0; i < _puzzles.size(); i++) {
      if (_puzzles.get(i).idPuzzle.equals(idPuzzle)) {
        return _puzzles.get(i);
      }
    }
    return null;
  }


  /**
   * Reads the string resources name_<id> and description_<id>, then the XML resource puzzles_<id>;
   * for idCollection "12" these are name_12, description_12 and puzzles_12. getIdentifier gives 0
   * for a missing name, and getString(0) then throws Resources.NotFoundException, which is not
   * caught here.
   */
  public void parse(Context context) {
    String name_name = "name_" + idCollection;
    int resId = context.getResources().getIdentifier(name_name, "string", context.getPackageName());
    this.name = context.getResources().getString(resId);

    String name_description = "description_" + idCollection;
    resId = context.getResources().getIdentifier(name_description, "string", context.getPackageName());
    this.description = context.getResources().getString(resId);

    String fitxerXML = "puzzles_" + idCollection;

    int idxml = context.getResources().getIdentifier (fitxerXML, "xml", context.getPackageName());

    XmlResourceParser xmlParser = context.getResources().getXml(idxml);
    try {
      int eventType = xmlParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        // Each puzzle tag opens a new header, and every later field tag writes to the last one, so
        // field tags must follow their puzzle tag. A field tag before any puzzle makes get(-1)
        // throw; the catch records it and parsing ends with the headers read so far.
        if (eventType == XmlPullParser.START_TAG) {
          String tag = xmlParser.getName();
          if (tag.equalsIgnoreCase("puzzle")) {
            PuzzleHdr ph = new PuzzleHdr();
            _puzzles.add(ph);
          } else if (tag.equalsIgnoreCase("idPuzzle")) {
            _puzzles.get(_puzzles.size() - 1).idPuzzle = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("imgFile")) {
            // imgFile2 first copies imgFile, so it keeps that value unless an imgFile2 tag comes
            // later in the same puzzle.
            _puzzles.get(_puzzles.size() - 1).imgFile = xmlParser.nextText();
            _puzzles.get(_puzzles.size() - 1).imgFile2 = _puzzles.get(_puzzles.size() - 1).imgFile;
          } else if (tag.equalsIgnoreCase("imgFile2")) {
            _puzzles.get(_puzzles.size() - 1).imgFile2 = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("name")) {
            _puzzles.get(_puzzles.size() - 1).name = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("author")) {
            _puzzles.get(_puzzles.size() - 1).author = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("superPuzzleSize")) {
            // A non-numeric value throws NumberFormatException, and through the catch below that
            // stops the whole parse.
            _puzzles.get(_puzzles.size() - 1).superPuzzleSize = Integer.parseInt(xmlParser.nextText());
          }
        }
        eventType = xmlParser.next();
      }

    } catch(Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    } finally {
      // Closes the resource parser after both success and failure.
      xmlParser.close();
    }

  }

 @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (!obj.getClass().equals(getClass())) {
      return false;
    }

    Collection f = (Collection)obj;
    // A collection with a null id equals nothing, not even itself. An empty id also never matches.
    // The exact class must agree, so a Collection never equals a FormsCollection with the same id.
    if (this.idCollection == null) {
      return false;
    }
    if ((f.idCollection!=null) && (!"".equals(this.idCollection)) && (this.idCollection.equals(f.idCollection))) {
      return true;
    }
    return false;
  }


  /**
   * Appends each header's statistics to str in list order.
   */
  public void saveStatistics(StringBuffer str) {
    for (PuzzleHdr puzzle : _puzzles) {
          puzzle.saveStatistics(str);
    }
  }


  public String getSKU() {
    // For example, idCollection "12" gives "cyrolia.collection12".
    return "cyrolia.collection"+idCollection;
  }


  /**
   * Builds one item per header in list order and picks the branch by header type: super puzzles
   * first, then any header of an exact FormsCollection, and otherwise a plain puzzle item.
   */
  public List<ItemView> getViewItems(Context c, ArrayList<String> skuPurchased, Preferences preferences) {
    List<ItemView> ret = new ArrayList<ItemView>();
    for (PuzzleHdr p: _puzzles) {
      if (p.isSuperPuzzle()) {
        SuperpuzzleItemView superpuzzleItemView = new SuperpuzzleItemView();
        // Android drawable names are lowercase, hence toLowerCase; getIdentifier returns 0 if no
        // such drawable exists. For iosId "7" and imgFile2 "cat", the HD name is CDN_SERVER +
        // "collections/7/little2/cat_little2.jpg".
        superpuzzleItemView.imageResourceId = c.getResources().getIdentifier(p.imgFile.toLowerCase()+"_little", "drawable", c.getPackageName());
        superpuzzleItemView.imageHdFileName = URL_HEAD+this.iosId + URL_2_TREAT + p.imgFile2 + URL_LITTLE;
        superpuzzleItemView.superPuzzleSize = p.superPuzzleSize;
        superpuzzleItemView.name = p.name;
        superpuzzleItemView.author = p.author;
        // Only mode 0 is checked; if it is not 100, the star keeps the item's default.
        if (p.getMillorCompletat(0)==100) {
          superpuzzleItemView.star = ItemView.StarType.STAR;
        }
        // True only when all four conditions hold: content is not all enabled, the puzzle id is
        // not in skuPurchased, the collection is not purchased, and the collection is downloaded.
        superpuzzleItemView.locked = !preferences.allContentEnabled && !skuPurchased.contains(p.idPuzzle) && !preferences.isPurchased(idCollection) && preferences.isDownloaded(idCollection);

        ret.add(superpuzzleItemView);
      } else if (this.getClass().equals(FormsCollection.class)) {
        PuzzleFormItemView puzzleFormItemView = new PuzzleFormItemView();
        puzzleFormItemView.imageResourceId = c.getResources().getIdentifier(p.imgFile.toLowerCase()+"_little", "drawable", c.getPackageName());
        puzzleFormItemView.imageHdFileName = URL_HEAD+this.iosId + URL_2_TREAT + p.imgFile2 + URL_LITTLE;
        puzzleFormItemView.name = p.name;
        puzzleFormItemView.author = p.author;

        // Three star slots, one for each of modes 0 to 2; each is STAR only when
        // getMillorCompletat reports exactly 100.
        for (int i = 0; i < 3; i++) {
          if (p.getMillorCompletat(i) == 100) {
            puzzleFormItemView.star[i] = ItemView.StarType.STAR;
          } else {
            puzzleFormItemView.star[i] = ItemView.StarType.NO_STAR;
          }
        }
        puzzleFormItemView.locked = !preferences.allContentEnabled && !skuPurchased.contains(p.idPuzzle) && !preferences.isPurchased(idCollection) && preferences.isDownloaded(idCollection);
        ret.add(puzzleFormItemView);
      } else {
        PuzzleItemView puzzleItemView = new PuzzleItemView();
        // Own puzzles read their thumbnail from the 000 folder in the files directory and set no
        // resource or HD name. POD thumbnails come from a folder named after idCollection. Other
        // collections use bundled drawables plus the CDN name.
        if (isOwn()) {
          puzzleItemView.imageLdFileName = c.getFilesDir() + File.separator + "000" + File.separator + p.imgFile+"_little.jpg";
        } else if (isPOD()) {
          puzzleItemView.imageLdFileName = c.getFilesDir() + File.separator + this.idCollection + File.separator + p.imgFile+"_little.jpg";
          puzzleItemView.imageHdFileName = null;
        } else {
          puzzleItemView.imageResourceId = c.getResources().getIdentifier(p.imgFile.toLowerCase() + "_little", "drawable", c.getPackageName());
          puzzleItemView.imageHdFileName = URL_HEAD + this.iosId + URL_2_TREAT + p.imgFile2 + URL_LITTLE;
        }
        puzzleItemView.name = p.name;
        puzzleItemView.author = p.author;

        // Six star slots, one for each of modes 0 to 5.
        for (int i = 0; i < 6; i++) {
          if (p.getMillorCompletat(i) == 100) {
            puzzleItemView.star[i] = ItemView.StarType.STAR;
          } else {
            puzzleItemView.star[i] = ItemView.StarType.NO_STAR;
          }
        }

        // Adds !isOwn() to the lock rule, so items of an own collection are never locked.
        puzzleItemView.locked = !preferences.allContentEnabled && !skuPurchased.contains(p.idPuzzle) && !isOwn() && !preferences.isPurchased(idCollection) && preferences.isDownloaded(idCollection);
        ret.add(puzzleItemView);
      }
    }
    return ret;

  }


  /**
   * All base flags are false; subclasses override them to switch behaviour in getViewItems,
   * Collections.updateLocks and Collections.saveStatistics.
   */
  public boolean isDownloadContent() {
    return false;
  }

  public boolean isOwn() {
    return false;
  }

  public boolean isPOD() {
    return false;
  }

  /**
   * Bundled collections keep their images in resources, so they always count as loaded.
   */
  public boolean isImageLoaded(PuzzleHdr puzzleHdr, Context context) {
    return true;
  }

  /**
   * Pieces of the thumbnail URL built in getViewItems, joined in this order: head, iosId, folder,
   * imgFile2, suffix.
   */
  public static final String URL_HEAD = Constants.CDN_SERVER + "collections/";
  public static final String URL_2_TREAT = "/little2/";
  public static final String URL_LITTLE = "_little2.jpg";

}
