/*
 * Robolectric tests that walk the app from the title screen to the menu, the library, a collection
 * screen and a game, against the one GameClass that the AppClass application holds. Saved games
 * are seeded through the game's own selection and progress calls. The screens are then driven by
 * taps and touches, and the tests assert on RecyclerView rows, the current selection and the
 * intents that were started. The lock tests skip the UI and read GameClass's collection list and
 * Preferences directly. The helpers at the end scroll a list, let the looper run and then fetch a
 * bound row, so that rows exist before they are read.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the title screen to the menu, the library, a collection
 * and the start of a game, and the lock rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuLibraryCollectionTest {

    /**
     * The Robolectric application, used for the files directory and for every GameClass call that
     * needs a Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private GameClass game() {
        // Reads the field on every call instead of caching it, so the tests always see the
        // GameClass that the application holds at that moment.
        return ((AppClass) RuntimeEnvironment.getApplication()).gameClass;
    }

    @Test
    public void titleOpensMenuAfterServicesCheckSignInAndAdPreload() {
        // No account at the start, so the later non-null check proves that the sign-in happened on
        // the way from the title to the menu.
        assertNull(GoogleSignIn.getLastSignedInAccount(context));

        MenuActivity menu = Driver.menu();

        assertTrue(menu.findViewById(R.id.playButton).isShown());
        assertNull(ShadowDialog.getLatestDialog());
        // The services retry counter is still 0, and no dialog was shown, so the services check
        // passed on the first try.
        assertEquals(0, game().preferences.googlePlayServicesTries);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(context));
        // Both ad slots are filled by the time the menu shows, which is the preload.
        assertNotNull(game().adsManager.mInterstitialAd);
        assertNotNull(game().adsManager.mRewardedAd);
    }

    @Test
    public void libraryListsUnfinishedUnlockedAndLockedCollections() {
        MenuActivity menu = Driver.menu();
        // Two saves in order: c001p2 at difficulty 1 with 40%, then c092p1 at difficulty 0 with
        // 25%.
        saveGame("c001p2", 1, 40f);
        saveGame("c092p1", 0, 25f);

        LibraryActivity library = Driver.tap(menu, R.id.playButton);

        RecyclerView unfinished = library.findViewById(R.id.UnfinishedList);
        // The c092p1 row, saved second, is listed first. Its pieces label is "4", while c001p2 at
        // difficulty 1 shows "24".
        assertEquals(Arrays.asList("25%", "40%"), texts(unfinished, R.id.ProgressLabel));
        assertEquals(Arrays.asList("4", "24"), texts(unfinished, R.id.PiecesLabel));
        assertEquals(Arrays.asList("My puzzles", "Landscapes", "Shapes"),
                texts(library.findViewById(R.id.PlayList), R.id.idCollectionName));
        // The available list is compared as a set, because only its members are asserted and not
        // their order.
        assertEquals(new HashSet<>(Arrays.asList("Animals", "Cities")),
                new HashSet<>(texts(library.findViewById(R.id.AvailableList), R.id.idCollectionName)));
    }

    @Test
    public void unfinishedRowReopensTheSavedGame() throws Exception {
        // The save file is named by puzzle id and difficulty, the same "id_difficulty" form that
        // the recent items use as stringId.
        File saved = new File(context.getFilesDir(), "jigsaws/c001p1_2.xml");
        game().selectPuzzleAndCollectionAndDif(context, hdr("c001p1"), 2);
        // The first session is marked restart. A later assertion checks that tapping the
        // unfinished row clears this flag.
        game().restart = true;
        ActivityController<InGameActivity> first = Robolectric.buildActivity(InGameActivity.class).setup();
        Driver.idle(2000);
        // The game is torn down before the file is read. The text read becomes the baseline that
        // the resumed game must leave unchanged.
        first.pause().stop().destroy();
        String board = new String(Files.readAllBytes(saved.toPath()));
        // Another puzzle is selected so that the checks after the tap prove the row restored
        // c001p1 at difficulty 2, not a leftover selection.
        game().selectPuzzleAndCollectionAndDif(context, hdr("c001p2"), 0);

        LibraryActivity library = Driver.tap(Driver.menu(), R.id.playButton);
        ViewGroup main = library.findViewById(R.id.selectCollection_main);
        int children = main.getChildCount();
        row(library.findViewById(R.id.UnfinishedList), 0).performClick();
        // The child count of the root is unchanged, so the tap added no popup and went straight to
        // the game.
        assertEquals(children, main.getChildCount());
        Intent intent = assertStarted(library, InGameActivity.class);
        assertEquals("c001p1", game().getSelectedPuzzle(context).idPuzzle);
        assertEquals(2, game().getSelectedDifficulty());
        assertFalse(game().restart);

        ActivityController<InGameActivity> resumed = Robolectric.buildActivity(InGameActivity.class, intent).setup();
        Driver.idle(2000);
        resumed.pause();
        // The file is byte-for-byte the same after resuming and pausing, so the resumed game
        // loaded the save instead of starting a new board.
        assertEquals(board, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void longPressAndYesRemovesAnUnfinishedPuzzle() {
        MenuActivity menu = Driver.menu();
        saveGame("c001p1", 3, 10f);
        saveGame("c092p2", 0, 50f);
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        RecyclerView unfinished = library.findViewById(R.id.UnfinishedList);

        // Row 1 is the c001p1 save at 10%; the 50% save is listed first, as the assertions below
        // show.
        row(unfinished, 1).performLongClick();
        library.findViewById(R.id.deleteYes).performClick();
        Driver.idle(1000);

        assertEquals(Arrays.asList("50%"), texts(unfinished, R.id.ProgressLabel));
        assertEquals(1, game().getRecentPuzzleViewItems(context).size());
        // The remaining recent item is "c092p2_0", which is the puzzle id followed by "_" and the
        // difficulty.
        assertEquals("c092p2_0", game().getRecentPuzzleViewItems(context).get(0).stringId);
    }

    @Test
    public void collectionCardOpensNameDescriptionAndPuzzleRows() {
        MenuActivity menu = Driver.menu();
        saveGame("c001p1", 2, 100f);
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        RecyclerView cards = library.findViewById(R.id.PlayList);

        // Card 1 of PlayList is Landscapes, following the card order asserted in the library test.
        CollectionActivity landscapes = open(library, cards, 1);
        assertEquals("Landscapes", text(landscapes, R.id.NameLabel));
        assertEquals("Mountains, lakes, coasts and fields.", text(landscapes, R.id.DescriptionLabel));
        RecyclerView rows = landscapes.findViewById(R.id.PuzzlesList);
        assertEquals(Arrays.asList("Red circle", "Blue square", "Green triangle"), texts(rows, R.id.PuzzleNameId));
        View first = row(rows, 0);
        // Stars are compared by the drawable resource each ImageView was created from. The first
        // row is c001p1, which was saved solved at 100% on difficulty 2.
        assertEquals(R.drawable.estrella2, star(first, R.id.PuzzleStar2Id));
        assertEquals(R.drawable.estrella1, star(first, R.id.PuzzleStar1Id));
        // Row 2 is the superpuzzle row, as the next game test shows. Its layout has no
        // PuzzleStar1Id, so findViewById returns null.
        assertNull(row(rows, 2).findViewById(R.id.PuzzleStar1Id));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.PuzzleLockId).getVisibility());

        CollectionActivity shapes = open(library, cards, 2);
        assertEquals("Shapes", text(shapes, R.id.NameLabel));
        rows = shapes.findViewById(R.id.PuzzlesList);
        assertEquals(Arrays.asList("Orange star", "Teal diamond"), texts(rows, R.id.PuzzleNameId));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.PuzzleLockId).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.PuzzleStar3Id).getVisibility());
    }

    /** A tap on the pager's right third goes from 150 to 216 pieces. */
    @Test
    public void aRightTapOnThePagerReachesTheLargestCount() {
        // The save is made at difficulty 4 so that the pager opens on item 4, which is 150 pieces.
        CollectionActivity landscapes = prepareSavedGame(4);
        ViewPager pager = landscapes.findViewById(R.id.viewPage);
        assertEquals(4, pager.getCurrentItem());
        // An ACTION_UP at x = width - 1, halfway down, falls in the right third of the pager.
        Driver.touch(pager, 0, MotionEvent.ACTION_UP, pager.getWidth() - 1, pager.getHeight() / 2f);
        Driver.idle(1000);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("216", text(landscapes, R.id.selectedLabel));
        assertEquals(5, game().getSelectedDifficulty());
    }

    @Test
    public void puzzleRowPreparesAndStartsTheGameAfterTheInterstitial() {
        // A game in progress: the pager offers 6 to 216, Continue and Restart show, Play does not.
        CollectionActivity landscapes = prepareSavedGame(1);
        RecyclerView rows = landscapes.findViewById(R.id.PuzzlesList);
        ViewPager pager = landscapes.findViewById(R.id.viewPage);
        List<String> counts = new ArrayList<>();
        // Tag difficulty_i holds the count for pager item i - 1. For example, difficulty_2 is
        // "24", which matches difficulty 1 elsewhere.
        for (int i = 1; i <= 6; i++) {
            counts.add(((TextView) pager.findViewWithTag("difficulty_" + i)).getText().toString());
        }
        assertEquals(Arrays.asList("6", "24", "54", "96", "150", "216"), counts);
        assertTrue(landscapes.findViewById(R.id.continueButton).isShown());
        assertFalse(landscapes.findViewById(R.id.playButton).isShown());
        // Flipping this label is what later makes hdr("c001p2").getRotation(1) true.
        landscapes.findViewById(R.id.onOffLabel).performClick();
        assertFalse(landscapes.findViewById(R.id.continueButton).isShown());
        // The current interstitial is captured here; after Restart a different instance must be in
        // the slot.
        InterstitialAd ad = game().adsManager.mInterstitialAd;
        landscapes.findViewById(R.id.restartButton).performClick();
        // peekNextStartedActivity does not consume the intent. Nothing is started yet, because the
        // game starts only after the interstitial.
        assertNull(shadowOf(landscapes).peekNextStartedActivity());

        assertStarted(landscapes, InGameActivity.class);
        assertNotSame(ad, game().adsManager.mInterstitialAd);
        assertEquals("c001p2", game().getSelectedPuzzle(context).idPuzzle);
        assertEquals(1, game().getSelectedDifficulty());
        assertTrue(game().restart);
        assertTrue(hdr("c001p2").getRotation(1));
        Driver.idle(1000);

        // A superpuzzle: a fixed count instead of the pager, and Play.
        row(rows, 2).performClick();
        Driver.idle(500);
        assertEquals("500", text(landscapes, R.id.selectedLabel));
        assertFalse(landscapes.findViewById(R.id.viewPage).isShown());
        landscapes.findViewById(R.id.playButton).performClick();
        assertStarted(landscapes, InGameActivity.class);
        assertEquals("c001p3", game().getSelectedPuzzle(context).idPuzzle);
        assertFalse(game().restart);
    }

    @Test
    public void unfinishedShapedPuzzleOpensTheFormsGame() {
        MenuActivity menu = Driver.menu();
        saveGame("c092p2", 1, 20f);
        LibraryActivity library = Driver.tap(menu, R.id.playButton);

        row(library.findViewById(R.id.UnfinishedList), 0).performClick();

        // The shaped puzzle c092p2 opens InGameFormsActivity rather than InGameActivity.
        assertStarted(library, InGameFormsActivity.class);
        assertEquals("c092p2", game().getSelectedPuzzle(context).idPuzzle);
        assertEquals(1, game().getSelectedDifficulty());
    }

    @Test
    public void downloadedCollectionsAreUnlockedAndTheRestLocked() {
        GameClass g = game();
        // The unlocked collections are checked as an ordered list, the locked ones only as a set.
        assertEquals(Arrays.asList("000", "001", "092"), ids(g.llistaPuzzles.getUnlockedCollections()));
        assertEquals(new HashSet<>(Arrays.asList("002", "040")), new HashSet<>(ids(g.llistaPuzzles.getLockedCollections())));

        g.preferences.setDownloaded("040", true);
        g.preferences.setDownloaded("000", false);
        g.llistaPuzzles.updateLocks(g.preferences);
        // 040, downloaded later, is appended after the others, and 000 drops out of the unlocked
        // list.
        assertEquals(Arrays.asList("001", "092", "040"), ids(g.llistaPuzzles.getUnlockedCollections()));
        // Repeated updateLocks calls must keep 000 first in the locked list and keep the locked
        // set unchanged.
        for (int i = 0; i < 10; i++) {
            g.llistaPuzzles.updateLocks(g.preferences);
            List<String> locked = ids(g.llistaPuzzles.getLockedCollections());
            assertEquals("000", locked.get(0));
            assertEquals(new HashSet<>(Arrays.asList("000", "002")), new HashSet<>(locked));
        }
    }

    @Test
    public void puzzleRowsLockInDownloadedCollectionsNotBought() {
        GameClass g = game();
        // Bought puzzles are listed by puzzle id, not by collection.
        ArrayList<String> bought = new ArrayList<>(Arrays.asList("c092p2"));
        // Bought collection 001: open. Downloaded 092 not bought: locked except the bought puzzle.
        assertEquals(Arrays.asList(false, false, false), locks("001", bought));
        assertEquals(Arrays.asList(true, false), locks("092", bought));
        // 002 is not downloaded: its rows show no lock (a tap opens nothing until it is).
        assertEquals(Arrays.asList(false, false), locks("002", bought));
        g.preferences.setDownloaded("002", true);
        assertEquals(Arrays.asList(true, true), locks("002", bought));
        g.preferences.allContentEnabled = true;
        // allContentEnabled unlocks 092 even with an empty bought list.
        assertEquals(Arrays.asList(false, false), locks("092", new ArrayList<>()));
    }

    // ---------------------------------------------------------------------------------------------

    /** Plays the game's own save: the selection, then the progress report that Puzzle.save sends. */
    private void saveGame(String idPuzzle, int difficulty, float percent) {
        game().selectPuzzleAndCollectionAndDif(context, hdr(idPuzzle), difficulty);
        game().setSolved(context, percent, 5000);
    }

    /** A game of c001p2 saved at this difficulty, then its row in Landscapes: the prepare popup. */
    private CollectionActivity prepareSavedGame(int difficulty) {
        MenuActivity menu = Driver.menu();
        saveGame("c001p2", difficulty, 30f);
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        CollectionActivity landscapes = open(library, library.findViewById(R.id.PlayList), 1);
        // Row 1 of Landscapes is c001p2, the puzzle that saveGame just stored.
        row(landscapes.findViewById(R.id.PuzzlesList), 1).performClick();
        Driver.idle(500);
        return landscapes;
    }

    private PuzzleHdr hdr(String idPuzzle) {
        return game().llistaPuzzles.getHdrById(idPuzzle);
    }

    private CollectionActivity open(LibraryActivity library, RecyclerView cards, int position) {
        // The tap goes to the card's image view; Driver.next then returns the screen that the
        // library started.
        row(cards, position).findViewById(R.id.idCollectionImg).performClick();
        return Driver.next(library);
    }

    /** After the interstitial is shown and dismissed: the screen started, and its intent. */
    private static Intent assertStarted(Activity from, Class<?> screen) {
        Driver.idle(100);
        // getNextStartedActivity removes the intent it returns, so each call checks a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled and the looper run first.
        list.scrollToPosition(position);
        Driver.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is scrolled into view one at a time, so rows that start off screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int star(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> ids(List<Collection> collections) {
        List<String> ids = new ArrayList<>();
        for (Collection c : collections) {
            ids.add(c.idCollection);
        }
        return ids;
    }

    private List<Boolean> locks(String idCollection, ArrayList<String> bought) {
        List<Boolean> locks = new ArrayList<>();
        Collection c = game().llistaPuzzles.getCollectionById(idCollection);
        // locked is computed from the bought list and the current Preferences, so later changes to
        // preferences show up on the next call.
        for (ItemView item : c.getViewItems(context, bought, game().preferences)) {
            locks.add(item.locked);
        }
        return locks;
    }
}
