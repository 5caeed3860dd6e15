/*
 * Robolectric tests that drive the app's screens through Driver helpers to download, unzip, delete
 * and fetch puzzle pictures against a local HTTP server started per test. The server answers each
 * request from the web map by path and records the path in asked, so tests choose what exists and
 * then check exactly what was requested. servers() runs before each test: it points the static
 * Constants server URLs and the firebase.storage.root property at local resources, and stop()
 * restores them after. Background work is awaited with until, which polls a condition while
 * sleeping and idling the looper.
 */
package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.Collection;
import com.cyrolia.realjigsawpuzzlesfree2.model.DownloadableCollection;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleOfTheDayCollection;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.Texture;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a collection, deleting it, the puzzle of the day, and the rules they rest on:
 * the zip's name, the unzip, single pictures over HTTP and the puzzle of today.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** A 2:3 picture, as the collections hold. */
    private static final byte[] PICTURE = jpeg();

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so zips stored by one test
     * never reach the next.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /** What the local web server serves, by path, and the paths it was asked for. */
    private final Map<String, byte[]> web = new ConcurrentHashMap<>();
    /**
     * The server's handler threads append here while the test thread reads, hence a concurrent
     * list; web is a concurrent map for the same reason.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * The original values of the statics and the property are kept here so stop() can put them
     * back.
     */
    private HttpServer server;
    private File storage;
    private String mediaServer;
    private String cdnServer;
    private String storageRoot;

    @Before
    public void servers() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the URL; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The leading slash is dropped so request paths match web keys such as
            // "pod/little2/...", which have none.
            String path = exchange.getRequestURI().getPath().substring(1);
            // Every request is recorded before the lookup, so misses that get a 404 also show in
            // asked.
            asked.add(path);
            byte[] body = web.get(path);
            if (body == null) {
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        String local = "http://localhost:" + server.getAddress().getPort() + "/";
        // Constants fields are static, so the originals must be saved before they are overwritten,
        // or later tests in the same JVM would keep the local URL.
        mediaServer = Constants.MEDIA_SERVER;
        cdnServer = Constants.CDN_SERVER;
        // Both servers point at the same local server, so any request from the app lands in web
        // and asked.
        Constants.MEDIA_SERVER = local;
        Constants.CDN_SERVER = local;
        storage = temp.newFolder("storage");
        // setProperty returns the previous value, or null when there was none; stop() uses it to
        // restore.
        storageRoot = System.setProperty("firebase.storage.root", storage.getPath());
    }

    @After
    public void stop() {
        server.stop(0);
        Constants.MEDIA_SERVER = mediaServer;
        Constants.CDN_SERVER = cdnServer;
        // The property is cleared rather than reset when none existed, because System.setProperty
        // throws on a null value.
        if (storageRoot == null) {
            System.clearProperty("firebase.storage.root");
        } else {
            System.setProperty("firebase.storage.root", storageRoot);
        }
    }

    @Test
    public void downloadCollection() throws Exception {
        // Two entries, so unzipping reports progress for one of two files before it ends.
        store("collection_002.zip", "img002a.jpg", "img002b.jpg");
        MenuActivity menu = Driver.menu();
        GameClass game = game();
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        Collection animals = game.llistaPuzzles.getCollectionById("002");
        // The collection is not yet downloaded, so its card is looked for in the locked list shown
        // under AvailableList.
        CollectionActivity screen = open(library, R.id.AvailableList, game.llistaPuzzles.getLockedCollections(), animals);

        ProgressBar bar = screen.findViewById(R.id.DownloadProgress);
        screen.findViewById(R.id.DownloadButton).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        until(() -> bar.getVisibility() == View.GONE);
        // 50 for the zip, then 50 + 50 * file / puzzles while unzipping; 100 is never shown.
        assertEquals(75, bar.getProgress());
        // The label mirrors the bar's last value with a percent sign.
        assertEquals("75%", ((TextView) screen.findViewById(R.id.ProgressLabel)).getText().toString());
        File folder = new File(screen.getFilesDir(), "002");
        assertEquals(Arrays.asList("img002a.jpg", "img002b.jpg"), sorted(folder.list()));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(folder, "img002a.jpg").toPath()));
        // A finished download is recorded in the preferences and moves the collection from the
        // locked list to the unlocked one.
        assertTrue(game.preferences.isDownloaded("002"));
        assertTrue(game.llistaPuzzles.getUnlockedCollections().contains(animals));
        assertFalse(game.llistaPuzzles.getLockedCollections().contains(animals));

        // Unpaid: the first picture is unlocked with a rewarded ad, then it opens.
        row(screen, 0).performClick();
        Driver.idle(100);
        // The rewarded button belongs to the popup opened by the first tap.
        screen.findViewById(R.id.rewardedButtonId).performClick();
        Driver.idle(100);
        // The second tap on the same row now reaches the prepare popup, because the picture has
        // been unlocked.
        row(screen, 0).performClick();
        View play = preparePopup(screen).findViewById(R.id.playButton);
        assertTwoByThree((ImageView) screen.findViewById(R.id.puzzleImage));
        play.performClick();
        InGameActivity inGame = Driver.next(screen);
        // Puzzle ids follow c<collection>p<number>, so the first picture of 002 is c002p1.
        assertEquals("c002p1", game.getSelectedPuzzle(inGame).idPuzzle);
        // A positive texture name shows that the picture was loaded into the game's GL texture.
        assertTrue(pictureTexture(inGame) > 0);
    }

    @Test
    public void failedDownloadShowsErrorAndDownloadAgain() throws Exception {
        // Ids above 30 take the "_iphone" zip: the plain name is not looked for.
        store("collection_040.zip", "img040a.jpg", "img040b.jpg");
        MenuActivity menu = Driver.menu();
        GameClass game = game();
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        Collection cities = game.llistaPuzzles.getCollectionById("040");
        CollectionActivity screen = open(library, R.id.AvailableList, game.llistaPuzzles.getLockedCollections(), cities);
        View download = screen.findViewById(R.id.DownloadButton);
        ProgressBar bar = screen.findViewById(R.id.DownloadProgress);
        String error = screen.getString(R.string.error_downloadCollection);

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline; the real value was kept so it can
        // be restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        download.performClick();
        Driver.idle(100);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // After an offline failure the download button stays visible, so the user can try again.
        assertEquals(View.VISIBLE, download.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);

        // The toast record is cleared so the next assertion sees only a toast raised by the second
        // attempt.
        ShadowToast.reset();
        download.performClick();
        // While a download runs, the button is hidden but keeps its place in the layout.
        assertEquals(View.INVISIBLE, download.getVisibility());
        until(() -> bar.getVisibility() == View.GONE);
        // Only the plain zip exists, so this online attempt fails too and the collection stays
        // locked.
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(game.preferences.isDownloaded("040"));
        assertTrue(game.llistaPuzzles.getLockedCollections().contains(cities));

        store("collection_040_iphone.zip", "img040a.jpg", "img040b.jpg");
        download.performClick();
        // The third attempt finds the _iphone zip, and completion is awaited on the preference
        // rather than on the bar.
        until(() -> game.preferences.isDownloaded("040"));
        assertEquals(Arrays.asList("img040a.jpg", "img040b.jpg"), sorted(new File(screen.getFilesDir(), "040").list()));
        assertTrue(game.llistaPuzzles.getUnlockedCollections().contains(cities));
    }

    @Test
    public void deleteCollection() throws Exception {
        // A previous session downloaded 002 and left an unfinished game of its first puzzle.
        Context context = RuntimeEnvironment.getApplication();
        // These preference keys mark collection 002 as downloaded and record c002p1_1 as the last
        // unfinished game.
        context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("Collection2Downloaded", true).putString("LastJigsawsPlayed", "c002p1_1").commit();
        // The fourth field, 12000, is the time that getTempsActual(1) is expected to return below.
        Files.write(new File(context.getFilesDir(), "statistics.txt").toPath(), "c002p1,1,40,12000,-1,40,0\r\n".getBytes());
        File folder = new File(context.getFilesDir(), "002");
        folder.mkdirs();
        Files.write(new File(folder, "img002a.jpg").toPath(), PICTURE);
        Files.write(new File(folder, "img002b.jpg").toPath(), PICTURE);
        // The saved game's file name matches the LastJigsawsPlayed value, so deleting must find it
        // through that link.
        File saved = new File(context.getFilesDir(), "jigsaws/c002p1_1.xml");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), "<puzzle/>".getBytes());
        // Restarting makes the app reload the preferences and files written above.
        Driver.restart();

        MenuActivity menu = Driver.menu();
        GameClass game = game();
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        Collection animals = game.llistaPuzzles.getCollectionById("002");
        CollectionActivity screen = open(library, R.id.PlayList, game.llistaPuzzles.getUnlockedCollections(), animals);
        View delete = screen.findViewById(R.id.DeleteButton);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(12000, animals.getHdrById("c002p1").getTempsActual(1));
        // The recent list holds one item, from LastJigsawsPlayed.
        assertEquals(1, game.getRecentPuzzleViewItems(screen).size());

        delete.performClick();
        // Deleting empties the folder but leaves the folder itself, so list() still returns an
        // array.
        assertEquals(0, folder.list().length);
        assertFalse(saved.exists());
        // The saved time for size 1 is reset along with the pictures.
        assertEquals(0, animals.getHdrById("c002p1").getTempsActual(1));
        assertTrue(game.getRecentPuzzleViewItems(screen).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DownloadButton).getVisibility());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(game.preferences.isDownloaded("002"));
        assertTrue(game.llistaPuzzles.getLockedCollections().contains(animals));
    }

    @Test
    public void puzzleOfTheDay() throws Exception {
        // Each row holds the puzzle id, the base name of its picture and the month folder used in
        // the big picture's path.
        String[][] pod = {
                {"pod-01-1-2015", "pod0101", "01"}, {"pod-05-3-2015", "pod0503", "03"},
                {"pod-17-12-2015", "pod1712", "12"}, {"pod-24-12-2015", "pod2412", "12"}};
        for (String[] puzzle : pod) {
            web.put("pod/big/2015/" + puzzle[2] + "/" + puzzle[1] + ".jpg", PICTURE);
            web.put("pod/little2/" + puzzle[0] + "_little2.jpg", PICTURE);
        }
        MenuActivity menu = Driver.menu();
        GameClass game = game();
        // The interstitial loaded at start is kept so the test can check that playing replaces it.
        InterstitialAd interstitial = game.adsManager.mInterstitialAd;
        assertNotNull(interstitial);

        // Today's id is taken before and after the click, so a date change during the click still
        // matches one of the two.
        String before = todaysId();
        menu.findViewById(R.id.PODButton).performClick();
        String after = todaysId();
        View play = preparePopup(menu).findViewById(R.id.playButton);
        assertTrue(play.isEnabled());
        // Today's puzzle, or the first when none has today's id.
        String[] today = pod[0];
        for (String[] puzzle : pod) {
            if (puzzle[0].equals(before) || puzzle[0].equals(after)) {
                today = puzzle;
            }
        }
        assertEquals(today[0], game.getSelectedPuzzle(menu).idPuzzle);
        // The puzzle of the day's pictures are saved under this fixed folder name, with the little
        // picture named <base>_little.jpg.
        File folder = new File(menu.getFilesDir(), "1234567");
        File thumbnail = new File(folder, today[1] + "_little.jpg");
        until(thumbnail::exists);
        // Exactly two requests: the big picture under its month folder and the little2 thumbnail.
        assertEquals(Arrays.asList("pod/big/2015/" + today[2] + "/" + today[1] + ".jpg", "pod/little2/" + today[0] + "_little2.jpg"), sorted(asked));
        assertTwoByThree(new File(folder, today[1] + ".jpg"));
        assertTwoByThree((ImageView) menu.findViewById(R.id.puzzleImage));

        play.performClick();
        InGameActivity inGame = Driver.next(menu);
        // Starting the game swaps in a new interstitial.
        assertNotSame(interstitial, game.adsManager.mInterstitialAd);
        assertEquals(today[0], game.getSelectedPuzzle(inGame).idPuzzle);
        assertTrue(pictureTexture(inGame) > 0);
    }

    @Test
    public void puzzleOfTheDayWithoutAnswerShowsMessage() throws Exception {
        // web is empty, so every request gets a 404.
        MenuActivity menu = Driver.menu();
        menu.findViewById(R.id.PODButton).performClick();
        assertFalse(preparePopup(menu).findViewById(R.id.playButton).isEnabled());
        // The first request is still for a big picture under the 2015 folder.
        assertTrue(asked.get(0).startsWith("pod/big/2015/"));
        assertNotNull(menu.findViewById(R.id.closeButton2));
        // With Play disabled, no game activity is started.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void collectionPictureFetchedAlone() throws Exception {
        // 002 was downloaded, but the first picture (unlocked by a rewarded ad) is missing.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("Collection2Downloaded", true).putString("PurchasedPuzzles", "c002p1").commit();
        Driver.restart();
        MenuActivity menu = Driver.menu();
        GameClass game = game();
        LibraryActivity library = Driver.tap(menu, R.id.playButton);
        CollectionActivity screen = open(library, R.id.PlayList, game.llistaPuzzles.getUnlockedCollections(), game.llistaPuzzles.getCollectionById("002"));
        File picture = new File(screen.getFilesDir(), "002/img002a.jpg");

        // Not on the server: the popup stays without a picture and Play stays off.
        row(screen, 0).performClick();
        View popup = preparePopup(screen);
        // Only this single picture is asked for; the collection zip is not requested again.
        assertEquals(Arrays.asList("collections/c002/img002a.jpg"), asked);
        assertFalse(popup.findViewById(R.id.playButton).isEnabled());
        assertFalse(picture.exists());
        popup.findViewById(R.id.closeButton).performClick();
        // The long idle lets the popup close before the row is tapped again.
        Driver.idle(1000);

        web.put("collections/c002/img002a.jpg", PICTURE);
        row(screen, 0).performClick();
        assertTrue(preparePopup(screen).findViewById(R.id.playButton).isEnabled());
        assertTwoByThree(picture);
        // After the single fetch the picture is saved in the collection folder and shown.
        assertTwoByThree((ImageView) screen.findViewById(R.id.puzzleImage));
    }

    @Test
    public void unzipKeepsEntriesFlatInsideTheCollectionFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadableCollection animals = (DownloadableCollection) game().llistaPuzzles.getCollectionById("002");
        File files = context.getFilesDir();
        // A sibling folder whose name begins with 002 gives the ../002b entry a real directory to
        // land in, so the check below is meaningful.
        new File(files, "002b").mkdirs();

        store("collection_002.zip", "pictures/img002a.jpg");
        // A nested entry name fails the whole download and creates no subfolder.
        assertEquals(Arrays.asList("failed"), download(animals));
        assertFalse(new File(files, "002/pictures").exists());

        // An entry climbing out of the folder fails, and nothing is written into the files
        // directory.
        store("collection_002.zip", "../img002a.jpg");
        assertEquals(Arrays.asList("failed"), download(animals));
        assertFalse(new File(files, "img002a.jpg").exists());

        // This entry resolves to a path that begins with the string of the 002 folder's path, yet
        // lies outside it.
        store("collection_002.zip", "../002b/img002a.jpg");
        assertEquals(Arrays.asList("failed"), download(animals));
        assertFalse(new File(files, "002b/img002a.jpg").exists());

        // The same zip name is overwritten each time; only flat entries succeed.
        store("collection_002.zip", "img002a.jpg", "img002b.jpg");
        assertEquals(Arrays.asList("ready"), download(animals));
        assertEquals(Arrays.asList("img002a.jpg", "img002b.jpg"), sorted(new File(files, "002").list()));
    }

    @Test
    public void puzzleOfTodayIsTodaysIdOrTheFirst() {
        PuzzleOfTheDayCollection pod = new PuzzleOfTheDayCollection();
        pod.getPuzzles().add(puzzle("pod-31-2-2015"));
        pod.getPuzzles().add(puzzle("pod-00-0-2015"));
        // Neither id can be today's, as there is no 31 February or day 0, so the first puzzle is
        // chosen.
        assertEquals("pod-31-2-2015", pod.getPuzzleOfToday().idPuzzle);

        // pod-DD-M-2015: the day in two digits and the month as it is, not the other way round.
        LocalDate date = LocalDate.now();
        // With day and month padding swapped: on 5 March this gives pod-5-03-2015, while todaysId
        // gives pod-05-3-2015.
        pod.getPuzzles().add(puzzle(String.format("pod-%d-%02d-2015", date.getDayOfMonth(), date.getMonthValue())));
        String today;
        String chosen;
        // The loop repeats if midnight passes between building today's id and checking it; each
        // pass adds another puzzle.
        do {
            today = todaysId();
            pod.getPuzzles().add(puzzle(today));
            chosen = pod.getPuzzleOfToday().idPuzzle;
        } while (!today.equals(todaysId()));
        assertEquals(today, chosen);
    }

    private static GameClass game() {
        // The game object is held by the application, so it is shared by every activity in the
        // test.
        return ((AppClass) RuntimeEnvironment.getApplication()).gameClass;
    }

    /** Today's puzzle id by the rule pod-DD-M-2015. */
    private static String todaysId() {
        LocalDate date = LocalDate.now();
        // The year is fixed at 2015 whatever today is; on 5 March this yields pod-05-3-2015.
        return String.format("pod-%02d-%d-2015", date.getDayOfMonth(), date.getMonthValue());
    }

    /** Taps the card of this collection in one of the library's lists. */
    private static CollectionActivity open(LibraryActivity library, int list, List<Collection> shown, Collection collection) {
        RecyclerView cards = library.findViewById(list);
        // The collection must be in the shown list; scrolling first binds its holder, as
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        int position = shown.indexOf(collection);
        cards.scrollToPosition(position);
        Driver.idle(100);
        cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.idCollectionImg).performClick();
        // Driver.next returns the activity started by the card tap.
        return Driver.next(library);
    }

    private static PuzzleHdr puzzle(String id) {
        // Only the id is set, which is all getPuzzleOfToday compares.
        PuzzleHdr puzzle = new PuzzleHdr();
        puzzle.idPuzzle = id;
        return puzzle;
    }

    /** The prepare popup, once the download of its picture has ended. */
    private static View preparePopup(Activity screen) throws InterruptedException {
        // A short idle lets the popup be inflated before it is looked up.
        Driver.idle(20);
        View popup = screen.findViewById(R.id.popupPrepareRoot);
        // The progress bar turns INVISIBLE when the picture's download has ended, whether it
        // succeeded or not.
        until(() -> popup.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        return popup;
    }

    private static View row(CollectionActivity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.PuzzlesList);
        // The row must already be laid out, as only bound holders are returned.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the looper and the background copies, unzips and downloads run until done. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before any sleep, so an already true condition returns at once;
        // otherwise up to 1000 rounds of 20 ms sleep plus idling.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("not done after 20 s");
            }
            Thread.sleep(20);
            Driver.idle(20);
        }
    }

    /** Downloads straight from the model; the listener's calls. */
    private static List<String> download(DownloadableCollection collection) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        // Each listener call appends its name, so the result shows which of ready and failed
        // fired.
        collection.downloadCollection(RuntimeEnvironment.getApplication(), new Listeners.CollectionDownloadListener() {
            @Override
            public void onUpdatePercentatge(String id, int percent) {
            }

            @Override
            public void onReady(String id) {
                calls.add("ready");
            }

            @Override
            public void onFailed(String id) {
                calls.add("failed");
            }
        });
        until(() -> !calls.isEmpty());
        // After the first call the looper runs a little longer, so a second call would also appear
        // and fail the single-item assertions.
        Driver.idle(100);
        return calls;
    }

    /** Puts a zip of these entries, each the test picture, into the storage stand-in's bucket. */
    private void store(String name, String... entries) throws IOException {
        File zip = new File(storage, Constants.STORAGE_BUCKET.substring("gs://".length()) + "/collections/" + name);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                // Entry names are written as given, including ../, so the unzip test can check how
                // they are handled.
                out.putNextEntry(new ZipEntry(entry));
                out.write(PICTURE);
                out.closeEntry();
            }
        }
    }

    private static void assertTwoByThree(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read, filling outWidth and outHeight without
        // decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(file.getName(), 300, bounds.outHeight);
        assertEquals(file.getName(), 200, bounds.outWidth);
    }

    private static void assertTwoByThree(ImageView picture) {
        assertNotNull(picture.getDrawable());
        // Cross-multiplying checks width:height = 2:3 without integer division; for 200 by 300,
        // 200*3 = 600 = 300*2.
        assertEquals(picture.getDrawable().getIntrinsicWidth() * 3, picture.getDrawable().getIntrinsicHeight() * 2);
    }

    /** The GL texture name of the puzzle's picture in the game, or -1 when none was loaded. */
    private static int pictureTexture(Activity inGame) throws Exception {
        // Driver.field reads fields by name, going from the activity through its GL view and game
        // object to the puzzle.
        Object puzzle = Driver.field(Driver.field(Driver.field(inGame, "glSurfaceView"), "inGameClass"), "_puzzle");
        return ((Texture) Driver.field(puzzle, "_texturePuzzle")).idTexture;
    }

    private static List<String> sorted(String[] names) {
        return sorted(Arrays.asList(names));
    }

    private static List<String> sorted(List<String> names) {
        // A copy is sorted, so the order of requests or of folder listings does not matter and the
        // given list is left unchanged.
        List<String> list = new ArrayList<>(names);
        java.util.Collections.sort(list);
        return list;
    }

    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A black 200 by 300 JPEG; the IOException is wrapped because the static field
            // initializer that calls this cannot throw checked exceptions.
            ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
