/*
 * Keeps the player's settings and the per-collection download and purchase flags in memory,
 * mirrored to the SharedPreferences file "PREFERENCES". load fills the public fields from stored
 * values or defaults, derives isHD from screen density, and builds the download and purchase id
 * lists for collections 0 through 92. On first run it also creates the "000" and "jigsaws" folders
 * under the app files directory. save writes the fields back and clears the first-run flag.
 * Collections are addressed by three-digit zero-padded ids such as "007". The last puzzle,
 * difficulty and collection are read and written straight from the file without touching the
 * fields.
 */
package com.cyrolia.realjigsawpuzzlesfree2.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Preferences {
	private static final String KEY_SOUND_ENABLED = "SoundEnabled";
	private static final String KEY_OWN_JIGSAW_COUNTER = "OwnjigsawCounter";
	private static final String KEY_MUSIC_ENABLED = "MusicEnabled";
	private static final String KEY_DEFEAULT_ROTATION = "DefaultRotation";
	private static final String KEY_PREFERED_PREVIEW = "PreferedPreview";
	private static final String KEY_BACKGROUND_COLOR = "BackgroundColor2";
	private static final String KEY_FLASH_JOINING = "FlashJoining";
	private static final String KEY_BLOCK_PIECES = "BlockPieces";
	private static final String KEY_SHADOW_ENABLED = "ShadowEnabled";
	private static final String KEY_GOOGLE_PLAY_SERVICES_TRIES = "GooglePlayServicesTries";
	private static final String KEY_PREVIOUS_VERSION = "PreviousVersion";
	private static final String KEY_FREE_OWN_PUZZLES = "FreeOwnPuzzles";
	private static final String KEY_PUZZLES_SOLVED = "PuzzlesSolved";
	private static final String KEY_SUBSCRIBED = "Subscribed";
	private static final String KEY_ROTATION_ONE_TAP = "RotationInOneTap";
	private static final String KEY_FIRST_TIME = "firstTime2";
	private static final String KEY_ZOOM_INFORMED = "zoomInformed";
	private static final String KEY_PREVIEW_ALPHA = "previewAlpha";

	private static final String KEY_LAST_SELECTED_COLLECTION_ID = "LastSelectedCollectionId";
	private static final String KEY_LAST_SELECTED_DIFFICULTY = "LastSelectedDifficulty";
	private static final String KEY_LAST_SELECTED_PUZZLE_ID = "LastSelectedPuzzleId";
	private static final String KEY_LAST_DAY_SHOWED_SUBSCRIPTION = "LastDayShowedSubscription";

	private static final String KEY_PURCHASED_PUZZLES = "PurchasedPuzzles";
	private static final String KEY_LAST_JIGSAWS_PLAYED = "LastJigsawsPlayed";

	private static final String KEY_IMATGE_FONDO = "ImatgeFondo";
	private static final String KEY_COLLECTION0_TRIED = "Collection0Tried";

	private static final String KEY_INAPP_PURCHASES_VERSION = "inAppPurchasesVersion";

	/**
	 * Highest collection number handled in load, whose loop runs from 0 through this value
	 * inclusive.
	 */
	private final int _numCollections = 92;

	/**
	 * Both lists hold three-digit ids. setDownloaded and setPurchased only add an id that is not
	 * already present.
	 */
	private final List<String> collectionsDownloaded = new ArrayList<String>();
	private final List<String> collectionsPurchased = new ArrayList<String>();
	public String purchasedPuzzles = "";

	public boolean isHD;
	public boolean rotationInOneTap;
	public boolean soundEnabled;
	public boolean musicEnabled;
	public boolean defaultRotation;
	public boolean subscribed;
	public boolean pieces3d;
	public boolean blockPieces;
	public boolean flashJoining;
	public boolean shadowEnabled;
	public boolean zoomInformed;
	/**
	 * Set to true only in load, and only when subscribed; nothing in this class sets it back to
	 * false.
	 */
	public boolean allContentEnabled;
	public float previewAlpha;
	public PreviewEnum preferedPreview;
	public boolean adsEnabled;

	public int ownJigsawCounter;
	public int freeOwnPuzzles;
	/**
	 * Package-private. It is null until a value has been stored, and save overwrites it with its
	 * argument.
	 */
	String lastJigsawsPlayed;
	public int puzzlesSolved;
	public int googlePlayServicesTries;

	public boolean collection0Tried;

	public Color backgroundColor;
	public File filesDirPath;

	public Preferences() {
	}

	/**
	 * Synchronized on this instance, as are save and the saveLast methods, so a load does not
	 * interleave with those writes.
	 */
	public synchronized void load(final Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);

		// The user counts as subscribed when either of the two stored flags is true.
		subscribed = preferences.getBoolean(KEY_SUBSCRIBED, false) || preferences.getBoolean(KEY_PREVIOUS_VERSION, false);

		// Defaults to true on a fresh install, and save stores false, so the folder setup below
		// runs only until the first save.
		final boolean mainfirstTime = preferences.getBoolean(KEY_FIRST_TIME, true);

		final int colorId = preferences.getInt(KEY_BACKGROUND_COLOR, 0);
		// The stored value is an index into Color.backgroundColors, and a missing key selects
		// entry 0.
		backgroundColor = Color.backgroundColors.get(colorId);

		soundEnabled = preferences.getBoolean(KEY_SOUND_ENABLED, true);
		musicEnabled = preferences.getBoolean(KEY_MUSIC_ENABLED, true);

		// Always true whatever is stored, so sendStatistics always reports PIECES_3D as TRUE.
		pieces3d = true;

		preferedPreview = PreviewEnum.fromInt(preferences.getInt(KEY_PREFERED_PREVIEW, 0));

		defaultRotation = preferences.getBoolean(KEY_DEFEAULT_ROTATION, false);

		blockPieces = preferences.getBoolean(KEY_BLOCK_PIECES, true);
		flashJoining = preferences.getBoolean(KEY_FLASH_JOINING, true);
		rotationInOneTap = preferences.getBoolean(KEY_ROTATION_ONE_TAP, true);
		shadowEnabled = preferences.getBoolean(KEY_SHADOW_ENABLED, false);
		zoomInformed = preferences.getBoolean(KEY_ZOOM_INFORMED, false);
		previewAlpha = preferences.getFloat(KEY_PREVIEW_ALPHA, 0.15f);

		try {
			final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Above 300 dpi counts as HD, so 320 gives true and 240 gives false. Any failure
			// reading the metrics also gives false.
			isHD = metrics.densityDpi > 300;
		} catch (final Exception e) {
			isHD = false;
		}

		collection0Tried = preferences.getBoolean(KEY_COLLECTION0_TRIED, false);

		freeOwnPuzzles = preferences.getInt(KEY_FREE_OWN_PUZZLES, 3);

		ownJigsawCounter = preferences.getInt(KEY_OWN_JIGSAW_COUNTER, 1);

		googlePlayServicesTries = preferences.getInt(KEY_GOOGLE_PLAY_SERVICES_TRIES, 0);

		filesDirPath = context.getFilesDir();

		puzzlesSolved = preferences.getInt(KEY_PUZZLES_SOLVED, 0);

		lastJigsawsPlayed = preferences.getString(KEY_LAST_JIGSAWS_PLAYED, null);

		// For each collection, the loop adds its id to the downloaded and purchased lists when the
		// matching stored flag is true.
		for (int j = 0; j <= _numCollections; j++) {
			// Pads to three digits by keeping the last three characters: j=7 gives "0007" and then
			// "007", j=42 gives "00042" and then "042", and j=92 gives "092".
			final String id = ("000" + j).substring(("000" + j).length() - 3);
			// When no key is stored, collections 0, 1 and 92 default to downloaded, and only 0 and
			// 1 default to purchased.
			final boolean first = j == 0 || j == 1 || j == 92;
			if (preferences.getBoolean("Collection" + j + "Downloaded", first)) {
				collectionsDownloaded.add(id);
			}

			// collection 92 (puzzle of the day) is not purchased by default
			if (preferences.getBoolean("Collection" + j + "Purchased", first && j != 92)) {
				collectionsPurchased.add(id);
			}
		}

		purchasedPuzzles = preferences.getString(KEY_PURCHASED_PUZZLES, "");

		// mkdir makes only the last folder level; the parent is the app files directory that
		// getFilesDir returned above.
		if (mainfirstTime) {
			final File file = new File(filesDirPath + File.separator + "000" + File.separator);
			if (!file.exists()) {
				file.mkdir();
			}
			final File file3 = new File(filesDirPath + File.separator + "jigsaws" + File.separator);
			if (!file3.exists()) {
				file3.mkdir();
			}

		}

		// Ads are on unless the user is subscribed, and a subscription also unlocks all content.
		adsEnabled = !subscribed;
		if (subscribed) {
			allContentEnabled = true;
			adsEnabled = false;
		}

	}

	/**
	 * Writes the current field values together with the two arguments. apply() updates the
	 * in-memory preferences at once and writes to disk in the background.
	 */
	public synchronized void save(final Context context, final String lastJigsawsPlayed, final String inAppPurchasesVersion) {
		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();

		// Finds the palette index whose RGB equals the current background. If several entries
		// match, the last one wins, and if none matches, 0 is stored. A background equal to entry
		// 3 stores 3.
		int colorId = 0;
		for (int i = 0; i < Color.backgroundColors.size(); i++) {
			final Color color = Color.backgroundColors.get(i);
			if (backgroundColor.r == color.r && backgroundColor.g == color.g && backgroundColor.b == color.b) {
				colorId = i;
			}
		}

		editor.putInt(KEY_BACKGROUND_COLOR, colorId);
		editor.putBoolean(KEY_SOUND_ENABLED, soundEnabled);
		editor.putBoolean(KEY_MUSIC_ENABLED, musicEnabled);
		editor.putBoolean(KEY_SHADOW_ENABLED, shadowEnabled);
		editor.putBoolean(KEY_ZOOM_INFORMED, zoomInformed);

		editor.putInt(KEY_FREE_OWN_PUZZLES, freeOwnPuzzles);
		editor.putInt(KEY_PUZZLES_SOLVED, puzzlesSolved);
		// Also updates the field, so the in-memory value matches what is stored.
		this.lastJigsawsPlayed = lastJigsawsPlayed;
		editor.putString(KEY_LAST_JIGSAWS_PLAYED, this.lastJigsawsPlayed);

		editor.putBoolean(KEY_COLLECTION0_TRIED, collection0Tried);

		editor.putBoolean(KEY_FIRST_TIME, false);

		editor.putBoolean(KEY_ROTATION_ONE_TAP, rotationInOneTap);

		editor.putInt(KEY_OWN_JIGSAW_COUNTER, ownJigsawCounter);

		editor.putInt(KEY_PREFERED_PREVIEW, preferedPreview.getInt());
		editor.putBoolean(KEY_DEFEAULT_ROTATION, defaultRotation);
		editor.putInt(KEY_GOOGLE_PLAY_SERVICES_TRIES, googlePlayServicesTries);

		editor.putBoolean(KEY_BLOCK_PIECES, blockPieces);
		editor.putBoolean(KEY_FLASH_JOINING, flashJoining);
		editor.putFloat(KEY_PREVIEW_ALPHA, previewAlpha);

		// Runs j from 0 to 91, so the download and purchase flags for collection 92 are not
		// written by this method, and load applies its defaults when no key exists.
		for (int j = 0; j < _numCollections; j++) {
			final String id = ("000" + j).substring(("000" + j).length() - 3);
			editor.putBoolean("Collection" + j + "Downloaded", collectionsDownloaded.contains(id));

			editor.putBoolean("Collection" + j + "Purchased", collectionsPurchased.contains(id));
		}
		// Stores the inAppPurchasesVersion argument under the key that load reads into
		// purchasedPuzzles.
		editor.putString(KEY_PURCHASED_PUZZLES, inAppPurchasesVersion);

		editor.putBoolean(KEY_SUBSCRIBED, subscribed);

		editor.apply();
	}

	/**
	 * Each boolean setting is sent to Firebase Analytics as the string "TRUE" or "FALSE", and the
	 * preview choice is sent as its integer.
	 */
	public void sendStatistics(final Context context) {
		final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

		if (defaultRotation) {
			analytics.setUserProperty("DEFAULT_ROTATION", "TRUE");
		} else {
			analytics.setUserProperty("DEFAULT_ROTATION", "FALSE");
		}
		if (soundEnabled) {
			analytics.setUserProperty("SOUND_ENABLED", "TRUE");
		} else {
			analytics.setUserProperty("SOUND_ENABLED", "FALSE");
		}
		if (musicEnabled) {
			analytics.setUserProperty("MUSIC_ENABLED", "TRUE");
		} else {
			analytics.setUserProperty("MUSIC_ENABLED", "FALSE");
		}

		if (pieces3d) {
			analytics.setUserProperty("PIECES_3D", "TRUE");
		} else {
			analytics.setUserProperty("PIECES_3D", "FALSE");
		}

		analytics.setUserProperty("PREFERED_PREVIEW", "" + preferedPreview.getInt());

		if (blockPieces) {
			analytics.setUserProperty("LOCK_PIECES", "TRUE");
		} else {
			analytics.setUserProperty("LOCK_PIECES", "FALSE");
		}

		if (flashJoining) {
			analytics.setUserProperty("FLASH_PIECES", "TRUE");
		} else {
			analytics.setUserProperty("FLASH_PIECES", "FALSE");
		}

		if (shadowEnabled) {
			analytics.setUserProperty("SHADOW_ENABLED", "TRUE");
		} else {
			analytics.setUserProperty("SHADOW_ENABLED", "FALSE");
		}

		// A tablet is a device whose smallest width exceeds 600dp
		try {

			// A fresh DisplayMetrics has zero fields. If no WindowManager is returned, the width
			// divides 0 by 0 and gives NaN, the comparison below is false, and IPAD is reported as
			// FALSE.
			final DisplayMetrics displaymetrics = new DisplayMetrics();
			final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				windowManager.getDefaultDisplay().getMetrics(displaymetrics);
			}

			final int screenWidth = displaymetrics.widthPixels;
			final int screenHeight = displaymetrics.heightPixels;
			final float scaleFactor = displaymetrics.density;
			final float widthDp = screenWidth / scaleFactor;
			final float heightDp = screenHeight / scaleFactor;
			// A 1080x1920 screen at density 3.0 is 360x640 dp, so its smallest width is 360 and it
			// reports FALSE. A 1600x2560 screen at 2.0 gives 800 and reports TRUE.
			final float smallestWidth = Math.min(widthDp, heightDp);
			if (smallestWidth > 600) {
				analytics.setUserProperty("IPAD", "TRUE");
			} else {
				analytics.setUserProperty("IPAD", "FALSE");
			}

		} catch (final Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			analytics.setUserProperty("IPAD", "FALSE");
		}
	}

	/**
	 * Both checks must pass, so a subscriber never gets ads even if adsEnabled is set elsewhere.
	 */
	public boolean isAdsEnabled() {
		return !subscribed && adsEnabled;
	}

	public String loadLastPuzzle(final Context context) {

		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		return preferences.getString(KEY_LAST_SELECTED_PUZZLE_ID, null);
	}

	public synchronized void saveLastPuzzle(final Context context, final String lastPuzzle) {
		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_LAST_SELECTED_PUZZLE_ID, lastPuzzle);
		editor.apply();
	}

	public int loadLastDif(final Context context) {

		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		// Difficulty 1 is returned when none has been saved.
		return preferences.getInt(KEY_LAST_SELECTED_DIFFICULTY, 1);
	}

	public synchronized void saveLastDif(final Context context, final int lastDif) {
		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_LAST_SELECTED_DIFFICULTY, lastDif);
		editor.apply();
	}

	public synchronized void saveLastCollection(final Context context, final String lastCollection) {
		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_LAST_SELECTED_COLLECTION_ID, lastCollection);
		editor.apply();

	}

	public String loadLastCollection(final Context context) {

		final SharedPreferences preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
		return preferences.getString(KEY_LAST_SELECTED_COLLECTION_ID, null);
	}

	/**
	 * Adding is skipped when the id is already present, and removing an absent id changes nothing.
	 */
	public void setDownloaded(final String id, final boolean downloaded) {
		if (downloaded) {
			if (!collectionsDownloaded.contains(id)) {
				collectionsDownloaded.add(id);
			}
		} else {
			collectionsDownloaded.remove(id);
		}
	}

	public boolean isDownloaded(final String id) {
		return collectionsDownloaded.contains(id);
	}

	public void setPurchased(final String id, final boolean purchased) {
		if (purchased) {
			if (!collectionsPurchased.contains(id)) {
				collectionsPurchased.add(id);
			}
		} else {
			collectionsPurchased.remove(id);
		}
	}

	public boolean isPurchased(final String id) {
		return collectionsPurchased.contains(id);
	}

}
