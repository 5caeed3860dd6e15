package com.cyrolia.realjigsawpuzzlesfree2.main;

import android.content.Context;
import android.text.TextUtils;

import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleFormsHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleOfTheDayCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemRecentPuzzleView;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.GameTime;
import com.cyrolia.realjigsawpuzzlesfree2.utils.AdsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.EventsManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.FontManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.PurchaseManager;
import com.cyrolia.realjigsawpuzzlesfree2.utils.SoundManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by every screen: settings, puzzle lists, managers, and the selected collection,
 * puzzle and difficulty. AppClass creates the only instance when the process starts.
 *
 * Two lists are kept as comma-separated strings in Preferences: lastJigsawsPlayed holds the
 * unfinished games as "<idPuzzle>_<difficulty>", most recent first, and purchasedPuzzles holds the
 * ids of the puzzles unlocked one by one.
 */
public class GameClass {

    public Preferences preferences;
    public FontManager fontManager;
    public EventsManager eventsManager;
    public AdsManager adsManager;
    public PurchaseManager purchaseManager;
    public SoundManager soundManager;
    public LlistaPuzzles llistaPuzzles;
    /**
     * Set by the screens before a game starts: true builds a new shuffle, false resumes the saved
     * game if there is one.
     */
    public boolean restart;

    /**
     * The application context, for the calls that get none.
     */
    private final Context context;
    private PuzzleHdr selectedPuzzle;
    private int selectedDifficulty;

    public GameClass(Context context) {
        this.context = context.getApplicationContext();

        // Everything below reads the settings, so they are loaded first. load appends to its lists,
        // so it must run only once per process.
        preferences = new Preferences();
        preferences.load(this.context);
        preferences.sendStatistics(this.context);

        fontManager = new FontManager(this.context);

        soundManager = new SoundManager(this.context);
        if (preferences.soundEnabled) {
            soundManager.loadSounds(this.context);
        }
        if (preferences.musicEnabled) {
            // setMusicEnabled starts the music; it is paused again so that it plays only once a
            // screen resumes.
            soundManager.setMusicEnabled(true);
            soundManager.onPause();
        }

        // Parses the collections, sets their locks from the settings and loads the statistics.
        llistaPuzzles = new LlistaPuzzles();
        llistaPuzzles.loadAll(this.context, preferences);

        eventsManager = new EventsManager(this.context, this);
        adsManager = new AdsManager();
        purchaseManager = new PurchaseManager();
        purchaseManager.initialize(this.context, this);

        selectedDifficulty = preferences.loadLastDif(this.context);
        restart = false;
    }

    /**
     * Every screen's onResume. Music plays again if it is enabled, and time spent away from a game
     * is not counted.
     */
    public void onResume() {
        GameTime.resume();
        soundManager.onResume();
    }

    /**
     * Every screen's onPause. pauseMusic is false when the app moves to another of its own
     * screens, so the music keeps playing. The settings, the own puzzles and the statistics are
     * saved each time.
     */
    public void onPause(Context context, boolean pauseMusic) {
        if (pauseMusic) {
            soundManager.onPause();
        }
        save(context);
    }

    private void save(Context context) {
        preferences.save(context, preferences.lastJigsawsPlayed, preferences.purchasedPuzzles);
        llistaPuzzles.saveAll(context, preferences);
    }

    /**
     * Before an interstitial is shown.
     */
    public void pauseMusic() {
        soundManager.onPause();
    }

    /**
     * After an interstitial is closed.
     */
    public void resumeMusic() {
        soundManager.onResume();
    }

    /**
     * Stores the selected collection, puzzle and difficulty, so the selection outlives the
     * process. Called just before a game starts.
     */
    public void saveLastOne() {
        final Collection collection = getSelectedCollection(context);
        if (collection != null) {
            preferences.saveLastCollection(context, collection.idCollection);
        }
        final PuzzleHdr puzzle = getSelectedPuzzle(context);
        if (puzzle != null) {
            preferences.saveLastPuzzle(context, puzzle.idPuzzle);
        }
        preferences.saveLastDif(context, selectedDifficulty);
    }

    /**
     * The selected collection; after a restart of the process it is the last one stored.
     */
    public Collection getSelectedCollection(Context context) {
        if (llistaPuzzles.getSelectedCollection() == null) {
            final String idCollection = preferences.loadLastCollection(context);
            if (idCollection != null) {
                llistaPuzzles.setSelectedCollection(llistaPuzzles.getCollectionById(idCollection));
            }
        }
        return llistaPuzzles.getSelectedCollection();
    }

    /**
     * The selected puzzle, a PuzzleFormsHdr for a forms collection. After a restart of the process
     * it is the last one stored.
     */
    public PuzzleHdr getSelectedPuzzle(Context context) {
        if (selectedPuzzle == null) {
            final String idPuzzle = preferences.loadLastPuzzle(context);
            if (idPuzzle != null) {
                final Collection collection = getSelectedCollection(context);
                if (collection != null) {
                    selectedPuzzle = collection.getHdrById(idPuzzle);
                }
                if (selectedPuzzle == null) {
                    selectedPuzzle = llistaPuzzles.getHdrById(idPuzzle);
                }
            }
        }
        return selectedPuzzle;
    }

    public int getSelectedDifficulty() {
        return selectedDifficulty;
    }

    public void selectCollection(Context context, Collection collection) {
        llistaPuzzles.setSelectedCollection(collection);
        preferences.saveLastCollection(context, collection.idCollection);
    }

    /**
     * Selects the puzzle and the collection holding it. The selected collection is kept when it
     * holds this header; otherwise the collection is looked up by the puzzle id.
     */
    public void selectPuzzleAndCollection(Context context, PuzzleHdr puzzle) {
        Collection collection = llistaPuzzles.getSelectedCollection();
        if (collection == null || !collection.getPuzzles().contains(puzzle)) {
            collection = llistaPuzzles.getCollectionByIdPuzzle(puzzle.idPuzzle);
        }
        if (collection != null) {
            selectCollection(context, collection);
        }
        selectedPuzzle = puzzle;
        preferences.saveLastPuzzle(context, puzzle.idPuzzle);
    }

    public void selectPuzzleAndCollectionAndDif(Context context, PuzzleHdr puzzle, int difficulty) {
        selectPuzzleAndCollection(context, puzzle);
        selectDifficulty(context, difficulty);
    }

    public void selectDifficulty(Context context, int difficulty) {
        selectedDifficulty = difficulty;
        preferences.saveLastDif(context, difficulty);
    }

    /**
     * Ids of the puzzles unlocked one by one.
     */
    public ArrayList<String> getPurchasedPuzzles() {
        return split(preferences.purchasedPuzzles);
    }

    /**
     * After a rewarded ad: the selected puzzle is unlocked for good, and the settings are saved at
     * once.
     */
    public void purchasePuzzleWithRewardedAd() {
        final PuzzleHdr puzzle = getSelectedPuzzle(context);
        if (puzzle == null) {
            return;
        }
        final ArrayList<String> purchased = getPurchasedPuzzles();
        if (!purchased.contains(puzzle.idPuzzle)) {
            purchased.add(puzzle.idPuzzle);
            preferences.purchasedPuzzles = join(purchased);
        }
        save(context);
    }

    /**
     * One item per unfinished game, most recent first, with its progress and piece count. Games
     * whose puzzle is no longer in any collection are left out.
     */
    public List<ItemRecentPuzzleView> getRecentPuzzleViewItems(Context context) {
        final List<ItemRecentPuzzleView> items = new ArrayList<>();
        for (String stringId : split(preferences.lastJigsawsPlayed)) {
            final String[] parts = stringId.split("_");
            final String idPuzzle = parts[0];
            final int difficulty = Integer.parseInt(parts[1]);
            final PuzzleHdr puzzle = llistaPuzzles.getHdrById(idPuzzle);
            final Collection collection = llistaPuzzles.getCollectionByIdPuzzle(idPuzzle);
            if (puzzle == null || collection == null) {
                continue;
            }

            final ItemRecentPuzzleView item = new ItemRecentPuzzleView();
            item.stringId = stringId;
            item.percentSolved = puzzle.getCompletatActual(difficulty) + "%";
            if (puzzle instanceof PuzzleFormsHdr) {
                item.pieces = "" + ((PuzzleFormsHdr) puzzle).numPieces[difficulty];
            } else {
                item.pieces = puzzle.getDifficultyString(difficulty);
            }

            // Thumbnails as in Collection.getViewItems: own and POD pictures are files, the others
            // are bundled drawables with an HD version on the server.
            if (collection.isOwn() || collection.isPOD()) {
                item.imageLdFileName = context.getFilesDir() + File.separator + collection.idCollection + File.separator + puzzle.imgFile + "_little.jpg";
                if (collection.isPOD()) {
                    item.imageHdFileName = ((PuzzleOfTheDayCollection) collection).getHdPreviewPath(puzzle);
                }
            } else {
                item.imageResourceId = context.getResources().getIdentifier(puzzle.imgFile.toLowerCase() + "_little", "drawable", context.getPackageName());
                item.imageHdFileName = Collection.URL_HEAD + collection.iosId + Collection.URL_2_TREAT + puzzle.imgFile2 + Collection.URL_LITTLE;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Removes one "<idPuzzle>_<difficulty>" item from the unfinished list. The saved game stays.
     */
    public void deleteRecentPuzzle(String stringId) {
        final ArrayList<String> recent = split(preferences.lastJigsawsPlayed);
        recent.remove(stringId);
        preferences.lastJigsawsPlayed = join(recent);
    }

    /**
     * Deletes a downloaded collection's files and saved games. It then counts as not downloaded,
     * and its games leave the unfinished list.
     */
    public void deleteCollection(Context context, Collection collection) {
        llistaPuzzles.deleteCollection(collection, context);
        preferences.setDownloaded(collection.idCollection, false);
        llistaPuzzles.updateLocks(preferences);

        for (PuzzleHdr puzzle : collection.getPuzzles()) {
            removeRecentPuzzle(puzzle);
            // The saved games are gone, so no game is in progress any more.
            for (int difficulty = 0; difficulty < 6; difficulty++) {
                puzzle.setTempsActual(0, difficulty);
                puzzle.setCompletatActual(0, difficulty);
            }
        }
    }

    /**
     * Deletes an own puzzle: its pictures and saved games, its place in the own collection and in
     * the unfinished list. puzzles_own.xml is rewritten at the next onPause.
     */
    public void removePuzzle(Context context, PuzzleHdr puzzle, LlistaPuzzles llistaPuzzles) {
        llistaPuzzles.getOwnCollection().removePuzzle(context, puzzle);
        removeRecentPuzzle(puzzle);
    }

    /**
     * Called by the game each time it saves (Puzzle.save and PuzzleForms.save): percent solved
     * (0 to 100) and game time in milliseconds of the selected puzzle and difficulty. The solved
     * count and the best time change only when the game reaches 100 from below or from a restart
     * (which resets only the time to 0), so the second save on exit counts nothing. An unfinished
     * game goes to the front of the unfinished list and a finished one leaves it.
     */
    public void setSolved(Context context, float percent, long ms) {
        final PuzzleHdr puzzle = getSelectedPuzzle(context);
        if (puzzle == null) {
            return;
        }
        final int difficulty = selectedDifficulty;
        // NaN (a one-piece puzzle) gives 0.
        final int completat = (int) percent;
        final boolean finished = completat >= 100;

        if (finished && (puzzle.getCompletatActual(difficulty) < 100 || puzzle.getTempsActual(difficulty) == 0)) {
            preferences.puzzlesSolved++;
            if (puzzle.getMillorTemps(difficulty) == -1 || ms < puzzle.getMillorTemps(difficulty)) {
                puzzle.setMillorTemps((int) ms, difficulty);
            }
        }
        puzzle.setCompletatActual(completat, difficulty);
        puzzle.setTempsActual((int) ms, difficulty);
        if (completat > puzzle.getMillorCompletat(difficulty)) {
            puzzle.setMillorCompletat(completat, difficulty);
        }

        final String stringId = puzzle.idPuzzle + "_" + difficulty;
        final ArrayList<String> recent = split(preferences.lastJigsawsPlayed);
        recent.remove(stringId);
        if (!finished) {
            recent.add(0, stringId);
        }
        preferences.lastJigsawsPlayed = join(recent);
    }

    /**
     * Drops every difficulty of this puzzle from the unfinished list.
     */
    private void removeRecentPuzzle(PuzzleHdr puzzle) {
        final ArrayList<String> recent = split(preferences.lastJigsawsPlayed);
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).startsWith(puzzle.idPuzzle + "_")) {
                recent.remove(i);
            }
        }
        preferences.lastJigsawsPlayed = join(recent);
    }

    /**
     * "a,b,c" gives [a, b, c]; null or "" gives an empty list.
     */
    private static ArrayList<String> split(String list) {
        final ArrayList<String> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (String item : list.split(",")) {
            if (!"".equals(item)) {
                items.add(item);
            }
        }
        return items;
    }

    private static String join(List<String> items) {
        return TextUtils.join(",", items);
    }
}
