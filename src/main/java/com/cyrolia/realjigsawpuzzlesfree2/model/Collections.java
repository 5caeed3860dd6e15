/*
 * Loads the catalogue of collections from the collections XML resource, creates the subclass that
 * matches each tag, and then lets each collection parse its own puzzles. updateLocks must follow
 * parse, because parse creates the lists it fills. It splits the non-POD collections into a
 * downloaded list and a not-downloaded list for display, shuffling the second. Lookups by
 * collection id or puzzle id scan allCollections in XML order. Statistics are saved and loaded
 * through the matching PuzzleHdr entries.
 */
package com.cyrolia.realjigsawpuzzlesfree2.model;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemCollectionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class Collections {

  public Collection selectedCollection;
  /**
   * Every parsed collection in XML order, POD included; updateLocks rebuilds lockedCollections and
   * unlockedCollections from it.
   */
  private ArrayList<Collection> allCollections;
  private ArrayList<Collection> lockedCollections;
  private ArrayList<Collection> unlockedCollections;

  public void parse(Context context) {

    allCollections = new ArrayList<Collection>();
    lockedCollections = new ArrayList<Collection>();
    unlockedCollections = new ArrayList<Collection>();

    //Read XML

    int resID = context.getResources().getIdentifier ("collections", "xml", context.getPackageName());
    XmlPullParser xmlParser = context.getResources().getXml (resID);
    try {
      int eventType = xmlParser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if (eventType == XmlPullParser.START_TAG) {
          String tag = xmlParser.getName();
          // Each collection-type tag opens a new entry, and the field tags that follow fill the
          // last entry, so they must come after one of these tags.
          if (tag.equalsIgnoreCase("collection")) {
            Collection c = new Collection();
            allCollections.add(c);
          } else if (tag.equalsIgnoreCase("DownloadableCollection")) {
            DownloadableCollection c = new DownloadableCollection();
            allCollections.add(c);
          } else if (tag.equalsIgnoreCase("OwnCollection")) {
            OwnCollection c = new OwnCollection();
            allCollections.add(c);
          } else if (tag.equalsIgnoreCase("PODCollection")) {
            PuzzleOfTheDayCollection c = new PuzzleOfTheDayCollection();
            allCollections.add(c);
          } else if (tag.equalsIgnoreCase("FormsCollection")) {
            FormsCollection c = new FormsCollection();
            allCollections.add(c);
          } else if (tag.equalsIgnoreCase("idCollection")) {
            allCollections.get(allCollections.size()-1).idCollection = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("iosId")) {
            allCollections.get(allCollections.size()-1).iosId = xmlParser.nextText();
          } else if (tag.equalsIgnoreCase("hasSuperPuzzle")) {
            // The tag's presence alone sets the flag; its text is not read.
            allCollections.get(allCollections.size()-1).hasSuperPuzzle = true;
          }
        }
        eventType = xmlParser.next();
      }
    } catch(Exception e) {
      // A parse error is recorded, and the collections created up to that point are still kept and
      // parsed below.
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    selectedCollection = null;
    // Each collection's parse reads its own name, description and puzzle list from resources keyed
    // by idCollection.
    for (int i = 0; i < allCollections.size(); i++ ) {
      allCollections.get(i).parse(context);
    }

  }

  /**
   * Renew if a collection is locked or not: non-POD collections that have been downloaded are unlocked,
   * the rest are locked and shuffled
   */
  public void updateLocks(Preferences preferences) {

    // Both lists are cleared and refilled in place, so the lists handed out by the getters change
    // with each call.
    unlockedCollections.clear();
    lockedCollections.clear();
    for (int i = 0; i < allCollections.size(); i++) {
      // POD collections go into neither list.
      if (allCollections.get(i).isPOD()) {
        continue;
      }
      if (preferences.isDownloaded(allCollections.get(i).idCollection)) {
        unlockedCollections.add(allCollections.get(i));
      } else {
        lockedCollections.add(allCollections.get(i));
      }
    }

    // A fresh nanoTime seed gives the locked collections a different order on each call.
    long seed = System.nanoTime();
    java.util.Collections.shuffle(lockedCollections, new Random(seed));
    // If the collection 000 (own) is locked, move it to the front of the locked list
    for (int i = lockedCollections.size()-1; i > 0; i--) {
      if (lockedCollections.get(i).idCollection.equals("000")) {
        lockedCollections.set(i, lockedCollections.get(0));
        lockedCollections.set(0, allCollections.get(0));
        break;
      }
    }

  }

  public void saveStatistics(StringBuffer str, Preferences preferences) {
    /** Let's save only those puzzles we have managed (Downloaded or POD) */
    for (Collection collection : allCollections) {
      // Only downloaded or POD collections are written, in allCollections order.
      if (preferences.isDownloaded(collection.idCollection) || collection.isPOD()) {
        collection.saveStatistics(str);
      }
    }
  }



  /** Load statistic for just one puzzle! */
  public void loadStatistics(String[] stat) {
    // stat[0] holds the puzzle id. A line whose id matches no puzzle is ignored, and for a
    // repeated id the first collection in XML order wins.
    PuzzleHdr p = getHdrById(stat[0]);
    if (p != null) {
      p.loadStatistics(stat);
    }

  }

  /**
   * Returns the first matching header across collections, or null.
   */
  public PuzzleHdr getHdrById(String idPuzzle) {
    for (int i = 0; i < allCollections.size(); i++) {
      PuzzleHdr p = allCollections.get(i).getHdrById(idPuzzle);
      if (p != null) {
        return p;
      }
    }
    return null;
  }

  public Collection getCollectionByIdPuzzle(String idPuzzle) {
    for (int i = 0; i < allCollections.size(); i++) {
      if (allCollections.get(i).getHdrById(idPuzzle) != null) {
        return allCollections.get(i);
      }
    }
    return null;
  }

  public OwnCollection getOwnCollection() {
    // The cast throws ClassCastException if the collection with id 000 is not an OwnCollection; if
    // no collection has that id, the result is null.
    return ((OwnCollection)getCollectionById("000"));
  }

  public Collection getCollectionById(String id) {
    for (int i = 0; i < allCollections.size(); i++) {
      if (allCollections.get(i).idCollection.equals(id)) {
        return allCollections.get(i);
      }
    }
    return null;
  }


  public ArrayList<Collection> getUnlockedCollections() {
    return unlockedCollections;
  }

  public ArrayList<Collection> getLockedCollections() {
    return lockedCollections;
  }

  public PuzzleOfTheDayCollection getPODCollection() {
    // The cast throws ClassCastException if the collection with id 1234567 is not a
    // PuzzleOfTheDayCollection; if none has that id, the result is null.
    return ((PuzzleOfTheDayCollection)getCollectionById("1234567"));
  }

  public List<Collection> getAll() {
    // Returns the internal list itself, so changes made by callers affect this object.
    return allCollections;
  }

  /** Returns only the unlocked collections (not pod ) */
  public List<ItemCollectionView> getUnlockedViewItems(Context context) {
    List<ItemCollectionView> itemCollections = new ArrayList<>();
    for (Collection c: getUnlockedCollections()) {
      ItemCollectionView itemCollection = new ItemCollectionView();
      // Looks up a drawable named collection plus the id, such as collection12; getIdentifier
      // gives 0 when none exists.
      itemCollection.resourceId = context.getResources().getIdentifier("collection"+c.idCollection, "drawable", context.getPackageName());
      itemCollections.add(itemCollection);
      itemCollection.hasBigPuzzles = c.hasSuperPuzzle;
      itemCollection.name = c.name;
    }
    return itemCollections;
  }

  /**
   * Same as getUnlockedViewItems but over the locked list, so the items follow the shuffled order
   * set by updateLocks.
   */
  public List<ItemCollectionView> getLockedViewItems(Context context) {
    List<ItemCollectionView> itemCollections = new ArrayList<>();
    for (Collection c: getLockedCollections()) {
      ItemCollectionView itemCollection = new ItemCollectionView();
      itemCollection.resourceId = context.getResources().getIdentifier("collection"+c.idCollection, "drawable", context.getPackageName());
      itemCollections.add(itemCollection);
      itemCollection.hasBigPuzzles = c.hasSuperPuzzle;
      itemCollection.name = c.name;
    }
    return itemCollections;
  }

}
