package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Preferences;
import com.cyrolia.realjigsawpuzzlesfree2.model.OwnCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.views.ItemRecentPuzzleView;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating an own puzzle from a picture and deleting it, from the
 * program's start; then the rules they rest on. Run with
 * --add-opens=java.base/java.io=ALL-UNNAMED, which Robolectric needs to close the file
 * descriptor of a picture shown by Uri.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnPuzzleTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File own = new File(context.getFilesDir(), "000");

    /** A wide picture becomes a 2:3 puzzle, is listed, still after a restart, and plays. */
    @Test
    public void createOwnPuzzleFromPicture() throws Exception {
        CollectionActivity collection = ownCollection();
        CreatePuzzleActivity create = pick(collection, Uri.fromFile(picture("wide.png", 900, 600)));

        // The create screen shows the picture cropped centred to 2:3.
        Bitmap cropped = BitmapFactory.decodeFile(create.getIntent().getData().getPath());
        assertEquals(400, cropped.getWidth());
        assertEquals(600, cropped.getHeight());
        assertNotNull(((ImageView) create.findViewById(R.id.PuzzleImage)).getDrawable());

        name(create, collection, "Beach");
        assertSize(new File(own, "ownpuzzle1.jpg"), 1024, 1536);
        assertSize(new File(own, "ownpuzzle1_little.jpg"), 200, 300);
        assertEquals(Arrays.asList("Beach"), rows(collection));

        Driver.restart();
        collection = ownCollection();
        assertEquals(Arrays.asList("Beach"), rows(collection));
        play(collection, 0);
        assertEquals("ownpuzzle1", gameClass().getSelectedPuzzle(context).idPuzzle);
        assertTrue(savedGames("ownpuzzle1").length > 0);
    }

    /** Long press on an own puzzle, Yes: its pictures and saved game go, and its row. */
    @Test
    public void deleteOwnPuzzle() throws Exception {
        CollectionActivity collection = ownCollection();
        name(pick(collection, Uri.fromFile(picture("tall.png", 300, 1000))), collection, "Tower");
        name(pick(collection, Uri.fromFile(picture("small.png", 120, 90))), collection, "Sea");
        play(collection, 1);
        assertTrue(savedGames("ownpuzzle2").length > 0);
        assertTrue(unfinished().startsWith("ownpuzzle2_"));

        RecyclerView list = collection.findViewById(R.id.PuzzlesList);
        list.getChildAt(1).performLongClick();
        Driver.idle(100);
        collection.findViewById(R.id.deleteYes).performClick();
        Driver.idle(500);

        assertEquals(Arrays.asList("Tower"), rows(collection));
        assertFalse(new File(own, "ownpuzzle2.jpg").exists());
        assertFalse(new File(own, "ownpuzzle2_little.jpg").exists());
        assertEquals(0, savedGames("ownpuzzle2").length);
        assertEquals("", unfinished());
        assertTrue(new File(own, "ownpuzzle1.jpg").exists());
    }

    /**
     * The counter names each new puzzle and its files; it and the free-puzzle count are kept
     * across a restart, so a later puzzle never takes an earlier one's files.
     */
    @Test
    public void ownCountersSurviveRestart() throws Exception {
        Preferences preferences = gameClass().preferences;
        assertEquals(1, preferences.ownJigsawCounter);
        assertEquals(3, preferences.freeOwnPuzzles);
        assertFalse(preferences.collection0Tried);

        CollectionActivity collection = ownCollection();
        name(pick(collection, Uri.fromFile(picture("tall.png", 300, 1000))), collection, "First");
        long first = new File(own, "ownpuzzle1.jpg").lastModified();

        Driver.restart();
        collection = ownCollection();
        name(pick(collection, Uri.fromFile(picture("wide.png", 900, 600))), collection, "Second");

        preferences = gameClass().preferences;
        assertEquals(3, preferences.ownJigsawCounter);
        assertEquals(1, preferences.freeOwnPuzzles);
        assertTrue(preferences.collection0Tried);
        assertEquals(Arrays.asList("First", "Second"), rows(collection));
        assertEquals("ownpuzzle2", gameClass().llistaPuzzles.getOwnCollection().getPuzzles().get(1).imgFile);
        assertSize(new File(own, "ownpuzzle2.jpg"), 1024, 1536);
        assertEquals(first, new File(own, "ownpuzzle1.jpg").lastModified());

        // A second tap on OK while the name popup hides makes no second puzzle.
        CreatePuzzleActivity create = pick(collection, Uri.fromFile(picture("small.png", 120, 90)));
        create.findViewById(R.id.DoneButton).performClick();
        Driver.idle(100);
        ((EditText) create.findViewById(R.id.nameField)).setText("Third");
        create.findViewById(R.id.acceptButton).performClick();
        create.findViewById(R.id.acceptButton).performClick();
        Driver.idle(100);
        back(create, collection);
        assertEquals(4, preferences.ownJigsawCounter);
        assertEquals(0, preferences.freeOwnPuzzles);
        assertEquals(Arrays.asList("First", "Second", "Third"), rows(collection));
    }

    /** puzzles_own.xml gives back what was saved, whatever the user typed as a name. */
    @Test
    public void ownPuzzlesFileReadsBack() {
        OwnCollection empty = ownCollectionFromFile();
        assertEquals(0, empty.getPuzzles().size());

        OwnCollection saved = new OwnCollection();
        saved.idCollection = "000";
        saved.addNewPuzzle(header("ownpuzzle4", "Tom & Jerry <3"));
        saved.addNewPuzzle(header("ownpuzzle7", "Sea"));
        saved.save(context);

        List<PuzzleHdr> read = ownCollectionFromFile().getPuzzles();
        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            PuzzleHdr expected = saved.getPuzzles().get(i);
            assertEquals(expected.idPuzzle, read.get(i).idPuzzle);
            assertEquals(expected.imgFile, read.get(i).imgFile);
            assertEquals(expected.name, read.get(i).name);
            assertEquals(expected.author, read.get(i).author);
        }
    }

    /**
     * A picture the cropper cannot read shows its error text, and no puzzle is made; neither
     * when no picture is picked, nor when the name is cancelled.
     */
    @Test
    public void cropErrorAndCancelsMakeNoPuzzle() throws Exception {
        CollectionActivity collection = ownCollection();
        File notAPicture = new File(context.getFilesDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes());
        }
        Activity cropper = cropper(collection, Uri.fromFile(notAPicture));
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        String error = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getError().getLocalizedMessage();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(collection).getNextStartedActivity());

        cropper(collection, null);
        assertNull(shadowOf(collection).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());

        CreatePuzzleActivity create = pick(collection, Uri.fromFile(picture("wide.png", 900, 600)));
        create.findViewById(R.id.DoneButton).performClick();
        Driver.idle(100);
        create.findViewById(R.id.cancelButton).performClick();
        Driver.idle(500);
        assertFalse(create.isFinishing());
        assertFalse(new File(own, "ownpuzzle1.jpg").exists());
        assertEquals(1, gameClass().preferences.ownJigsawCounter);
        assertEquals(0, rows(collection).size());
    }

    /** Menu, Play, then the own collection's card (the first of the unlocked ones). */
    private static CollectionActivity ownCollection() {
        LibraryActivity library = Driver.tap(Driver.menu(), R.id.playButton);
        RecyclerView cards = library.findViewById(R.id.PlayList);
        cards.getChildAt(0).findViewById(R.id.idCollectionImg).performClick();
        CollectionActivity collection = Driver.next(library);
        assertEquals(View.VISIBLE, collection.findViewById(R.id.CreateButton).getVisibility());
        return collection;
    }

    /**
     * Create: the cropper asks for a picture and gets this one (null: the user picks none). Its
     * answer goes back to the collection screen. Returns the finished cropper.
     */
    private static Activity cropper(CollectionActivity collection, Uri picture) {
        Activity cropper = Driver.tap(collection, R.id.CreateButton);
        Intent ask = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());
        if (picture == null) {
            shadowOf(cropper).receiveResult(ask, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(cropper).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picture));
        }
        back(cropper, collection);
        return cropper;
    }

    /** Create with this picture: the create screen that the cropped picture opens. */
    private static CreatePuzzleActivity pick(CollectionActivity collection, Uri picture) {
        Activity cropper = cropper(collection, picture);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return Driver.next(collection);
    }

    /** Done, the name, OK: the create screen closes and the collection screen shows again. */
    private static void name(CreatePuzzleActivity create, CollectionActivity collection, String name) {
        create.findViewById(R.id.DoneButton).performClick();
        Driver.idle(100);
        ((EditText) create.findViewById(R.id.nameField)).setText(name);
        create.findViewById(R.id.acceptButton).performClick();
        Driver.idle(100);
        back(create, collection);
    }

    /** A finished screen pauses, and its result goes back to the screen that started it. */
    private static void back(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        Driver.pause(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Driver.idle(100);
    }

    /** Taps a row, then Play; after the interstitial the game runs, then pauses (and saves). */
    private static void play(CollectionActivity collection, int row) {
        RecyclerView list = collection.findViewById(R.id.PuzzlesList);
        list.getChildAt(row).performClick();
        Driver.idle(500);
        collection.findViewById(R.id.playButton).performClick();
        InGameActivity game = Driver.next(collection);
        Driver.idle(500);
        Driver.pause(game);
    }

    private static List<String> rows(CollectionActivity collection) {
        RecyclerView list = collection.findViewById(R.id.PuzzlesList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.PuzzleNameId)).getText().toString());
        }
        return names;
    }

    private GameClass gameClass() {
        return ((AppClass) context).gameClass;
    }

    /** The unfinished games, as the library lists them. */
    private String unfinished() {
        StringBuilder ids = new StringBuilder();
        for (ItemRecentPuzzleView item : gameClass().getRecentPuzzleViewItems(context)) {
            ids.append(item.stringId).append(' ');
        }
        return ids.toString().trim();
    }

    private File[] savedGames(String idPuzzle) {
        return new File(context.getFilesDir(), "jigsaws").listFiles((dir, name) -> name.startsWith(idPuzzle + "_"));
    }

    private OwnCollection ownCollectionFromFile() {
        OwnCollection collection = new OwnCollection();
        collection.idCollection = "000";
        collection.parse(context);
        return collection;
    }

    private static PuzzleHdr header(String id, String name) {
        PuzzleHdr hdr = new PuzzleHdr();
        hdr.idPuzzle = id;
        hdr.imgFile = id;
        hdr.name = name;
        hdr.author = "user";
        return hdr;
    }

    /** A picture of this size, as a phone's gallery would hand it over. */
    private File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertSize(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(file.getName(), width, options.outWidth);
        assertEquals(file.getName(), height, options.outHeight);
    }
}
