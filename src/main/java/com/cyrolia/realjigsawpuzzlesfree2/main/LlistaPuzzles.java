/*
 * Holds one Collections model and acts as the app's front for it. Loading parses the collections,
 * applies locks from Preferences, then reads per-collection statistics from the private file
 * statistics.txt. Saving writes the own collection and then rewrites that file. Most other methods
 * pass straight through to Collections, including the selected collection, which is a field on
 * Collections, so every caller sharing this instance sees the same selection.
 */
package com.cyrolia.realjigsawpuzzlesfree2.main;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collections;
import com.cyrolia.realjigsawpuzzlesfree2.model.DownloadableCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.OwnCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleOfTheDayCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemCollectionView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LlistaPuzzles {

	private final Collections collections = new Collections();

	/**
	 * parse must run first, because updateLocks and loadStatistics both act on the collections it
	 * builds.
	 */
	public void loadAll(final Context context, final Preferences preferences) {
		collections.parse(context);
		collections.updateLocks(preferences);
		loadStatistics(context);
	}

	public void saveAll(final Context context, final Preferences preferences) {
		getOwnCollection().save(context);
		saveStatistics(context, preferences);
	}

	/**
	 * Replaces statistics.txt with the text the collections build. A failed write or a failed close
	 * is sent to Crashlytics.
	 */
	private void saveStatistics(final Context context, final Preferences preferences) {
		FileOutputStream outputStream = null;
		StringBuffer cadena = null;

		try {
			// MODE_PRIVATE replaces any existing file rather than appending to it, so the file
			// holds only what this call writes.
			outputStream = context.openFileOutput("statistics.txt", Context.MODE_PRIVATE);

			cadena = new StringBuffer();

			collections.saveStatistics(cadena, preferences);

			// getBytes() encodes with the platform default charset, and loadStatistics reads the
			// file back with that same default.
			outputStream.write(cadena.toString().getBytes());

		} catch (final Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
			if (cadena != null) {
				// Empties the buffer once its text has been written or the write has failed.
				cadena.delete(0, cadena.length());
			}
		}
	}

	/**
	 * Reads statistics.txt one line at a time, splits each non-empty line on commas and hands the
	 * fields to Collections.loadStatistics, so "a,b,c" arrives as a three-element array. A missing
	 * file or any read error is caught without a report, and the collections keep whatever
	 * statistics they already had.
	 */
	private void loadStatistics(final Context context) {
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = context.openFileInput("statistics.txt");

			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				// per si de cas, tot i que si esta buida no haura de llegir del
				// fitxer
				if (!"".equals(line)) {
					final String values[] = line.split(",");

					// Each line is handed over on its own, so the number of fields can differ from
					// line to line.
					collections.loadStatistics(values);
				}
			}
		} catch (final Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (final Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
				try {
					reader.close();
				} catch (final Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}
		}
	}

	/**
	 * Only collections flagged as downloadable content are removed from storage, and any other
	 * collection is left as it is. The cast relies on that flag being set only on
	 * DownloadableCollection instances.
	 */
	public void deleteCollection(final Collection collection, final Context context) {
		if (collection.isDownloadContent()) {
			final DownloadableCollection downloadableCollection = (DownloadableCollection) collection;

			downloadableCollection.delete(context);
		}
	}

	public void updateLocks(final Preferences preferences) {
		collections.updateLocks(preferences);
	}

	public PuzzleHdr getHdrById(final String idPuzzle) {
		return collections.getHdrById(idPuzzle);
	}

	public Collection getCollectionByIdPuzzle(final String idPuzzle) {
		return collections.getCollectionByIdPuzzle(idPuzzle);
	}

	public Collection getCollectionById(final String id) {
		return collections.getCollectionById(id);
	}

	public ArrayList<Collection> getUnlockedCollections() {
		return collections.getUnlockedCollections();
	}

	public ArrayList<Collection> getLockedCollections() {
		return collections.getLockedCollections();
	}

	/**
	 * The selection is held only in memory on the shared Collections; nothing here persists it.
	 */
	public void setSelectedCollection(final Collection collection) {
		collections.selectedCollection = collection;
	}

	public Collection getSelectedCollection() {
		return collections.selectedCollection;
	}

	public PuzzleOfTheDayCollection getPODCollection() {
		return collections.getPODCollection();
	}

	public OwnCollection getOwnCollection() {
		return collections.getOwnCollection();
	}

	public List<ItemCollectionView> getLockedViewItems(final Context context, final Preferences preferences) {
		return collections.getLockedViewItems(context);
	}

	public List<ItemCollectionView> getUnlockedViewItems(final Context context, final Preferences preferences) {
		return collections.getUnlockedViewItems(context);
	}

	public List<Collection> getAllCollections() {
		return collections.getAll();
	}
}
