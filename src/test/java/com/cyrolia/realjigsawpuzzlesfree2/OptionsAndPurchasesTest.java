/*
 * Robolectric tests for the options, instructions and menu screens, for billing and the
 * rewarded-ad unlock, and for the Preferences and lock rules behind them. Persistence is checked
 * by changing values, calling Driver.restart() and reading the reloaded GameClass preferences.
 * Analytics are checked by reading the Mixpanel events stored in its local SQLite database after
 * all loopers are idled. Store answers are simulated by finding, through reflection, the
 * PurchasesUpdatedListener inside the billing client and feeding it Purchase objects built from
 * JSON. Lock rules are read from Collection.getViewItems with the game's purchased puzzles and
 * preferences.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemView;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Options, instructions, remove ads, unlocking a puzzle with a rewarded ad, and the
 * settings, premium and lock rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndPurchasesTest {

    /**
     * The product id that, once purchased, turns ads off and marks the user subscribed.
     */
    private static final String REMOVE_ADS = "com.cyrolia.puzzlesjigsaws.removeads";
    /**
     * purchaseState values written into the JSON that purchase() builds.
     */
    private static final int PURCHASED = 0;
    private static final int PENDING = 4;

    @Test
    public void optionsAreStoredAndKeptAfterARestart() throws Exception {
        MenuActivity menu = Driver.menu();
        OptionsActivity options = Driver.tap(menu, R.id.optionsButton);
        // The defaults as read before any switch is touched.
        assertEquals("sound true, music true, flash true, lock true, one tap true, shadow false, preview 0.15",
                settings(app().gameClass.preferences));

        // One click on each of the six toggles flips every one of them.
        for (int id : SWITCHES) {
            options.findViewById(id).performClick();
        }
        // Dragged past the left end: progress 0 counts as 1, so the lowest transparency is 0.05.
        drag(options.findViewById(R.id.PreviewAlphaSlider), 0.5f, -0.5f);
        assertEquals("sound false, music false, flash false, lock false, one tap false, shadow true, preview 0.05",
                settings(app().gameClass.preferences));
        // Each control reports its own setting.
        assertEquals(Arrays.asList("Sound", "Music", "FlashJoin", "LockPieces", "FastRotation", "Shadows", "PreviewOpacity"),
                values(events("settings_change_completed"), "section"));

        options.findViewById(R.id.backButton).performClick();
        // The screen is left and paused before the restart, and the reloaded preferences must
        // still hold every changed value.
        Driver.pause(options);
        assertEquals("sound false, music false, flash false, lock false, one tap false, shadow true, preview 0.05",
                settings(Driver.restart().gameClass.preferences));
        OptionsActivity reopened = Driver.tap(Driver.menu(), R.id.optionsButton);
        List<Boolean> checked = new ArrayList<>();
        for (int id : SWITCHES) {
            checked.add(((ToggleButton) reopened.findViewById(id)).isChecked());
        }
        // The reopened toggles show the stored values: the first five off and the shadow switch
        // on.
        assertEquals(Arrays.asList(false, false, false, false, false, true), checked);
        assertEquals("0.05", ((TextView) reopened.findViewById(R.id.PreviewAlphaValue)).getText().toString());
    }

    /** A touch on the opacity slider that does not move it keeps the stored value. */
    @Test
    public void aTouchThatDoesNotMoveTheOpacitySliderKeepsItsValue() {
        OptionsActivity options = Driver.tap(Driver.menu(), R.id.optionsButton);
        SeekBar slider = options.findViewById(R.id.PreviewAlphaSlider);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        listener.onStopTrackingTouch(slider);
        // A delta of 0 requires previewAlpha to stay exactly at the default 0.15.
        assertEquals(0.15f, app().gameClass.preferences.previewAlpha, 0f);
    }

    /** The music plays while a screen is shown, stops when the app is left, and follows its switch. */
    @Test
    public void musicPlaysOnTheScreensAndFollowsItsSwitch() {
        OptionsActivity options = Driver.tap(Driver.menu(), R.id.optionsButton);
        // The MediaPlayer is read from the sound manager's private "music" field through
        // Driver.field.
        MediaPlayer music = (MediaPlayer) Driver.field(app().gameClass.soundManager, "music");
        assertTrue(music.isPlaying());
        options.findViewById(R.id.MusicSwitch).performClick();
        assertFalse(music.isPlaying());
        options.findViewById(R.id.MusicSwitch).performClick();
        Driver.idle(2500);  // longer than the tune, which loops
        assertTrue(music.isPlaying());

        Driver.pause(options);
        assertFalse(music.isPlaying());
        // Resuming through the instrumentation restarts the music that the pause stopped.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(options);
        assertTrue(music.isPlaying());
    }

    /** Back from the menu to the title, the app is left: the music stops there too. */
    @Test
    public void musicStopsWhenTheAppIsLeftFromTheTitleAfterTheMenu() {
        // The title screen is built directly, and its init_main view opens the menu.
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuActivity menu = Driver.tap(title, R.id.init_main);
        Driver.pause(title);
        Driver.pause(menu);
        // Pausing both screens and resuming the title is the back step from the menu to the title,
        // and the music plays again there.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(title);
        MediaPlayer music = (MediaPlayer) Driver.field(app().gameClass.soundManager, "music");
        assertTrue(music.isPlaying());

        Driver.pause(title);
        assertFalse(music.isPlaying());
    }

    @Test
    public void instructionsShowTheTextWithLineBreaks() {
        InstructionsActivity instructions = Driver.tap(Driver.menu(), R.id.InstructionsButton);

        String shown = ((TextView) instructions.findViewById(R.id.InstructionsLabel)).getText().toString();
        assertTrue(shown, shown.startsWith("HOW TO PLAY\n\n1. Pick a collection"));
        // The shown text is the instructions string with each "SPACE" replaced by a line break.
        assertEquals(instructions.getString(R.string.instructions_text).replace("SPACE", "\n"), shown);
    }

    @Test
    public void removeAdsBuysNothingWithoutAStoreAndAPurchaseTurnsAdsOff() throws Exception {
        MenuActivity menu = Driver.menu();
        menu.findViewById(R.id.removeAdsButton).performClick();
        Driver.idle(100);
        // No store answers here: the billing client never connected, so nothing is offered.
        assertFalse(billingClient().isReady());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // With no store answer, ads stay enabled and the banner stays visible.
        assertTrue(app().gameClass.preferences.isAdsEnabled());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());

        // What the store would answer after a purchase: the menu is opened anew, without a banner.
        billingListener().onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase(REMOVE_ADS, PURCHASED)));
        assertTrue(menu.isFinishing());
        Driver.pause(menu);
        MenuActivity again = Driver.next(menu);
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());

        // After a restart the purchase is still in effect: subscribed, no ads, and all content
        // enabled.
        Preferences restarted = Driver.restart().gameClass.preferences;
        assertTrue(restarted.subscribed);
        assertFalse(restarted.isAdsEnabled());
        assertTrue(restarted.allContentEnabled);
    }

    @Test
    public void aRewardedAdUnlocksOneLockedPuzzleForGood() {
        CollectionActivity shaped = openCollection(Driver.menu(), "092");
        // Both puzzles of 092 start locked, since 092 is downloaded but not bought.
        assertEquals(Arrays.asList(true, true), lockIcons(shaped));

        // Tapping the locked row 0 brings up the purchase popup with its rewarded button.
        row(shaped, 0).performClick();
        Driver.idle(100);
        View rewarded = shaped.findViewById(R.id.rewardedButtonId);
        assertTrue(rewarded.isShown() && rewarded.isEnabled());
        rewarded.performClick();
        Driver.idle(1000);
        // After the reward the popup is removed and only row 0 loses its lock.
        assertNull(shaped.findViewById(R.id.popupPurchaseRoot));
        assertEquals(Arrays.asList(false, true), lockIcons(shaped));

        Driver.restart();
        CollectionActivity again = openCollection(Driver.menu(), "092");
        assertEquals(Arrays.asList(false, true), lockIcons(again));
        // The unlock survives a restart, and row 1 still opens the purchase popup.
        row(again, 1).performClick();
        Driver.idle(100);
        assertTrue(again.findViewById(R.id.popupPurchaseRoot).isShown());
    }

    @Test
    public void aUserIsNewOnlyUntilTheFirstPuzzleChoice() throws Exception {
        CollectionActivity free = openCollection(Driver.menu(), "001");
        // In the paid collection 001, a row tap shows the difficulty pager instead of a purchase
        // popup.
        row(free, 0).performClick();
        Driver.idle(100);
        assertTrue(free.findViewById(R.id.viewPage).isShown());

        Driver.restart();
        Driver.menu();
        // There are two homepage_viewed events: new_user is true before the puzzle choice and
        // false after the restart.
        assertEquals(Arrays.asList(true, false), values(events("homepage_viewed"), "new_user"));
    }

    @Test
    public void settingsAreLoadedWithDefaultsAndSavedBack() {
        Context context = app();
        GameClass gameClass = app().gameClass;
        Preferences p = gameClass.preferences;
        // The defaults are three downloaded collections and two purchased ones, each listed in the
        // fixed id order.
        assertEquals("000 001 092", ids(p::isDownloaded));
        assertEquals("000 001", ids(p::isPurchased));
        assertEquals(PreviewEnum.fromInt(0), p.preferedPreview);
        assertEquals(Color.backgroundColors.get(0), p.backgroundColor);
        assertEquals(3, p.freeOwnPuzzles);

        p.soundEnabled = false;
        p.shadowEnabled = true;
        p.previewAlpha = 0.5f;
        p.defaultRotation = true;
        p.zoomInformed = true;
        p.collection0Tried = true;
        p.preferedPreview = PreviewEnum.fromInt(2);
        p.backgroundColor = Color.backgroundColors.get(5);
        p.freeOwnPuzzles = 1;
        p.ownJigsawCounter = 4;
        p.puzzlesSolved = 7;
        p.setDownloaded("002", true);
        p.setDownloaded("001", false);
        p.setPurchased("040", true);
        // The recent game is saved as "c001p1_2", and the purchased puzzles as a comma-separated
        // list.
        p.save(context, "c001p1_2", "c092p2,c001p3");

        GameClass restarted = Driver.restart().gameClass;
        Preferences q = restarted.preferences;
        assertEquals("sound false, music true, flash true, lock true, one tap true, shadow true, preview 0.5", settings(q));
        assertTrue(q.defaultRotation && q.zoomInformed && q.collection0Tried);
        assertEquals(PreviewEnum.fromInt(2), q.preferedPreview);
        assertEquals(Color.backgroundColors.get(5), q.backgroundColor);
        assertEquals(Arrays.asList(1, 4, 7), Arrays.asList(q.freeOwnPuzzles, q.ownJigsawCounter, q.puzzlesSolved));
        assertEquals("000 002 092", ids(q::isDownloaded));
        assertEquals("000 001 040", ids(q::isPurchased));
        // The purchased puzzles reload in the order they were saved.
        assertEquals(Arrays.asList("c092p2", "c001p3"), restarted.getPurchasedPuzzles());
        assertEquals("c001p1_2", restarted.getRecentPuzzleViewItems(context).get(0).stringId);
    }

    @Test
    public void aSubscriptionTurnsAdsOffAndUnlocksAllContent() {
        // A fresh Preferences loaded from the store, separate from the one the GameClass holds.
        Preferences unpaid = load();
        assertFalse(unpaid.subscribed);
        assertTrue(unpaid.isAdsEnabled());
        assertFalse(unpaid.allContentEnabled);

        // Either stored flag counts: this version's purchase, or the old paid version's.
        for (String key : new String[]{"Subscribed", "PreviousVersion"}) {
            // commit() writes synchronously, so the load that follows sees only the one key that
            // was set.
            prefs().edit().clear().putBoolean(key, true).commit();
            Preferences paid = load();
            assertTrue(key, paid.subscribed);
            assertTrue(key, paid.allContentEnabled);
            assertFalse(key, paid.isAdsEnabled());
            // The subscription alone keeps the ads off.
            paid.adsEnabled = true;
            assertFalse(key, paid.isAdsEnabled());
        }
    }

    @Test
    public void onlyACompletedPurchaseChangesWhatIsPaidFor() throws Exception {
        Preferences p = app().gameClass.preferences;
        PurchasesUpdatedListener listener = billingListener();

        // A cancelled result with a null purchase list, and then a pending purchase, must change
        // neither the ads nor the subscription.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase(REMOVE_ADS, PENDING)));
        assertTrue(p.isAdsEnabled());
        assertFalse(p.subscribed);

        // A collection's product unlocks that collection only; ads stay on.
        listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("cyrolia.collection092", PURCHASED)));
        assertTrue(p.isPurchased("092"));
        assertFalse(p.isPurchased("040"));
        assertTrue(p.isAdsEnabled());
    }

    @Test
    public void aPuzzleIsLockedUnlessItOrItsCollectionIsPaidForOrUnlocked() {
        GameClass g = app().gameClass;
        Preferences p = g.preferences;
        // 092 is on the device but not paid for; 001 comes paid with the app; 002 is not downloaded
        // yet, so its rows show the download button instead of locks.
        assertEquals(Arrays.asList(true, true), locks(g, "092"));
        assertEquals(Arrays.asList(false, false, false), locks(g, "001"));
        assertEquals(Arrays.asList(false, false), locks(g, "002"));

        p.setDownloaded("002", true);
        assertEquals(Arrays.asList(true, true), locks(g, "002"));
        // The field is set directly; the locks that follow show getPurchasedPuzzles reading it,
        // since the c092p2 row unlocks.
        p.purchasedPuzzles = "c092p2";
        assertEquals(Arrays.asList(true, false), locks(g, "092"));
        p.setPurchased("092", true);
        assertEquals(Arrays.asList(false, false), locks(g, "092"));
        p.allContentEnabled = true;
        // allContentEnabled unlocks the downloaded but unpaid 002.
        assertEquals(Arrays.asList(false, false), locks(g, "002"));
    }

    /**
     * The same order as the first six entries in settings() and in the expected section list.
     */
    private static final int[] SWITCHES = {R.id.SoundSwitch, R.id.MusicSwitch, R.id.FlashSwitch,
            R.id.LockPiecesSwitch, R.id.OneTapRotationSwitch, R.id.ShadowSwitch};

    private static AppClass app() {
        return (AppClass) RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The same SharedPreferences file that Preferences.load reads, as the subscription test
        // shows.
        return app().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    private static Preferences load() {
        Preferences p = new Preferences();
        p.load(app());
        return p;
    }

    private static String settings(Preferences p) {
        return "sound " + p.soundEnabled + ", music " + p.musicEnabled + ", flash " + p.flashJoining
                + ", lock " + p.blockPieces + ", one tap " + p.rotationInOneTap + ", shadow " + p.shadowEnabled
                + ", preview " + p.previewAlpha;
    }

    /** The collection ids, of those in the data, for which this holds. */
    private static String ids(Predicate<String> holds) {
        StringBuilder ids = new StringBuilder();
        // The output follows this fixed array order, whatever the predicate checks.
        for (String id : new String[]{"000", "001", "002", "040", "092"}) {
            if (holds.test(id)) {
                // A space is added only between ids, so an empty result is "".
                ids.append(ids.length() > 0 ? " " : "").append(id);
            }
        }
        return ids.toString();
    }

    /** The lock flag of each row that the collection screen would list. */
    private static List<Boolean> locks(GameClass g, String idCollection) {
        Collection collection = g.llistaPuzzles.getCollectionById(idCollection);
        List<Boolean> locks = new ArrayList<>();
        for (ItemView item : collection.getViewItems(app(), g.getPurchasedPuzzles(), g.preferences)) {
            locks.add(item.locked);
        }
        return locks;
    }

    /** Menu, Play, then the card of this collection in the library's list of unlocked collections. */
    private static CollectionActivity openCollection(MenuActivity menu, String idCollection) {
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        RecyclerView cards = library.findViewById(R.id.PlayList);
        // indexOf compares the Collection from getCollectionById with equals. The collection must
        // be in the unlocked list for a row to be found.
        int position = app().gameClass.llistaPuzzles.getUnlockedCollections()
                .indexOf(app().gameClass.llistaPuzzles.getCollectionById(idCollection));
        cards.scrollToPosition(position);
        Driver.idle(100);
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.idCollectionImg).performClick();
        return Driver.next(library);
    }

    private static View row(CollectionActivity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.PuzzlesList);
        // No scroll happens here, so the row at position must already be laid out, or the view
        // holder is null.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether each row shows its lock icon. */
    private static List<Boolean> lockIcons(CollectionActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.PuzzlesList);
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            shown.add(row(screen, i).findViewById(R.id.PuzzleLockId).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /** A finger put down at fraction from of the view's width and lifted at fraction to. */
    private static void drag(View view, float from, float to) {
        // Down at t, move at t + 50 and up at t + 100. Each x is width × fraction, so a fraction
        // of -0.5 puts the finger past the left edge.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        Driver.idle(100);
    }

    /**
     * The properties of the events of this name that the app gave Mixpanel, oldest first, read
     * from Mixpanel's queue on the device (its endpoint is a closed port on this machine).
     */
    private static List<JSONObject> events(String name) throws Exception {
        // Every looper is idled first so that work posted to any of them, including pending event
        // writes, runs before the database is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        List<JSONObject> events = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("mixpanel").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // Rows are read in _id order, which is oldest first. The cursor closes with the try block,
        // and the database in finally.
        try (Cursor rows = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (rows.moveToNext()) {
                JSONObject event = new JSONObject(rows.getString(0));
                if (name.equals(event.getString("event"))) {
                    events.add(event.getJSONObject("properties"));
                }
            }
        } finally {
            db.close();
        }
        return events;
    }

    private static List<Object> values(List<JSONObject> events, String key) {
        List<Object> values = new ArrayList<>();
        for (JSONObject event : events) {
            // opt returns null for a missing key, so the list stays aligned with the events.
            values.add(event.opt(key));
        }
        return values;
    }

    private static BillingClient billingClient() throws Exception {
        return (BillingClient) Driver.field(app().gameClass.purchaseManager, "billingClient");
    }

    /**
     * The PurchasesUpdatedListener that PurchaseManager gave the real billing client, where the
     * store's answers to a purchase arrive. The client keeps it in a helper object of its own.
     */
    private static PurchasesUpdatedListener billingListener() throws Exception {
        BillingClient client = billingClient();
        // Declared fields of the client are searched for an object whose class comes from the
        // billing library package. setAccessible is needed because the fields are private.
        for (Field field : client.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object helper = field.get(client);
            if (helper == null || !helper.getClass().getName().startsWith("com.android.billingclient")) {
                continue;
            }
            for (Method method : helper.getClass().getDeclaredMethods()) {
                // The first zero-argument method that returns a PurchasesUpdatedListener is taken
                // as the getter.
                if (method.getReturnType() == PurchasesUpdatedListener.class && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return (PurchasesUpdatedListener) method.invoke(helper);
                }
            }
        }
        throw new AssertionError("the billing client holds no PurchasesUpdatedListener");
    }

    private static BillingResult result(int responseCode) {
        // Only the response code is set; the debug message is left at the builder's default.
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** A purchase as the store reports it (purchaseState 0 purchased, 4 pending). */
    private static Purchase purchase(String productId, int state) throws Exception {
        // These are the fields that Purchase parses from its JSON. The token is derived from the
        // product id, so each product gets its own token.
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.0000-0000-0000-00000")
                .put("packageName", app().getPackageName())
                .put("productId", productId)
                .put("purchaseTime", 0)
                .put("purchaseState", state)
                .put("purchaseToken", "token-" + productId)
                .put("acknowledged", false);
        return new Purchase(json.toString(), "signature");
    }
}
