package com.cyrolia.realjigsawpuzzlesfree2;

import android.app.Activity;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Color;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The classic (grid) game, run from the menu as a user would: library → collection 001
 * ("Landscapes") → a puzzle row (0 = c001p1, 1 = c001p2, 2 = the superpuzzle c001p3) → prepare
 * popup → Play → interstitial → InGameActivity, at the default 24 pieces. Touches go to the game
 * view as MotionEvents at the screen position of a piece, read from the engine's state (InGameClass,
 * Puzzle, GroupPieces, Piece) and mapped to the screen as InGameClass.getRealPos does, inverted.
 * Frames come from the GPU stand-in on the main looper, every 16 ms.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {

    private static final long FRAME = 16;

    @Before
    public void clearServices() {
        ReviewManager.calls.clear();
        AchievementsClient.calls.clear();
        LeaderboardsClient.calls.clear();
    }

    /** The edge filter, pinch zoom and pan, rotate, drag and join, previews, exit; saved and restored. */
    @Test
    public void playClassicPuzzle() throws IOException {
        // As in a new process, where no game surface has had its size yet.
        Constants.GAME_WIDTH = Constants.GAME_HEIGHT = 0;
        CollectionActivity collection = collection001();
        InGameActivity game = open(collection, 0, true, R.id.playButton);
        // The intro: the picture for 2 s, still where it was put, then the shuffle until 3 s.
        Point fitted = new Point(visible(game).origin);
        Driver.idle(1000);
        assertEquals(0f, Point.minus(fitted, visible(game).origin).getSize(), 0.01f);
        Driver.idle(2500);
        assertEquals(24, groups(game).size());
        Point centre = max(game).getCenter();
        Point aside = new Point(centre.x, 20);
        Object c = null;
        for (Object group : groups(game)) {
            if (Driver.field(pieces(group).get(0), "_pieceType").toString().equals("ALL")) c = pieces(group).get(0);
        }
        bring(game, c, centre, aside);

        // The edge filter hides inner pieces: a drag on one moves nothing.
        game.findViewById(R.id.shapeButton).performClick();
        drag(game, pos(c), new Point(centre.x + 100, centre.y));
        assertEquals(centre.x, pos(c).x, 0.01f);
        game.findViewById(R.id.shapeButton).performClick();

        // Pinch zoom on the empty board below the centre, a pan there, and a pinch back out past
        // the board, which then shows the whole board again.
        Point empty = new Point(centre.x, centre.y - 100);
        pinch(game, screen(game, empty), 180, 300);
        Rect view = visible(game);
        assertTrue(view.size.x < max(game).size.x * 0.8f);
        assertEquals(max(game).size.y / max(game).size.x, view.size.y / view.size.x, 0.001f);
        float left = view.origin.x;
        drag(game, empty, new Point(empty.x - 30, empty.y));
        assertEquals(left + 30, visible(game).origin.x, 0.5f);
        pinch(game, screen(game, empty), 300, 180);
        assertEquals(max(game).size.x, visible(game).size.x, 0.5f);
        assertEquals(max(game).origin.y, visible(game).origin.y, 0.5f);

        // Its right neighbour is put near it. A tap turns the inner piece by 90 degrees; turned like
        // the neighbour and dropped near its spot beside it, it fits exactly, with sound and flash.
        Object b = piece(game, col(c) + 1, row(c));
        bring(game, b, turned(centre, b, 100, 0), aside);
        float start = rotation(c);
        tap(game, pos(c));
        assertEquals((start + 90) % 360, rotation(c), 0f);
        while (rotation(c) != rotation(b)) tap(game, pos(c));
        SoundPool sounds = (SoundPool) Driver.field(gameClass().soundManager, "sp");
        shadowOf(sounds).clearPlayed();
        int count = groups(game).size();
        Point spot = beside(b, c);
        drag(game, pos(c), new Point(spot.x + 6, spot.y - 4));
        assertEquals(count - 1, groups(game).size());
        assertSame(groupOf(game, b), groupOf(game, c));
        assertEquals(66f, Point.minus(pos(b), pos(c)).getSize(), 0.01f);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.join1));
        Driver.idle(100);
        assertTrue((Float) Driver.field(groupOf(game, c), "_shine") > 0);

        // Preview: none → small → big (no piece can be taken) → none.
        assertEquals("NONE", previewState(game));
        game.findViewById(R.id.previewButton).performClick();
        assertEquals("LITTLE", previewState(game));
        game.findViewById(R.id.previewButton).performClick();
        assertEquals("BIG", previewState(game));
        Point at = new Point(pos(c));
        drag(game, at, new Point(at.x + 80, at.y));
        assertEquals(at.x, pos(c).x, 0.01f);
        game.findViewById(R.id.previewButton).performClick();
        assertEquals("NONE", previewState(game));

        // Exit from the options bar saves the game; Continue brings back the same board.
        game.findViewById(R.id.MainButtonId).performClick();
        Driver.idle(500);
        game.findViewById(R.id.exitButton).performClick();
        Driver.idle(100);
        assertTrue(game.isFinishing());
        Driver.pause(game);
        File saved = new File(game.getFilesDir(), "jigsaws/c001p1_1.xml");
        String xml = new String(Files.readAllBytes(saved.toPath()));
        assertEquals(groups(game).size(), xml.split("<grup>").length - 1);
        InGameActivity again = open(collection, 0, false, R.id.continueButton);
        Driver.idle(500);
        Driver.pause(again);
        assertEquals(xml, new String(Files.readAllBytes(saved.toPath())));
    }

    /** Options bar → options → a colour: the board takes it, and it is kept. */
    @Test
    public void changeBackgroundColour() {
        InGameActivity game = open(collection001(), 1, false, R.id.playButton);
        Driver.idle(3500);
        game.findViewById(R.id.MainButtonId).performClick();
        Driver.idle(500);
        game.findViewById(R.id.optionsButton).performClick();
        Driver.idle(1000);
        ((RecyclerView) game.findViewById(R.id.colorsCollection)).getChildAt(3).findViewById(R.id.colorView).performClick();
        Color chosen = Color.backgroundColors.get(3);
        Color used = gameClass().preferences.backgroundColor;  // what Background.draw is given
        assertEquals(Arrays.asList(chosen.r, chosen.g, chosen.b), Arrays.asList(used.r, used.g, used.b));
        Driver.pause(game);
        Color kept = Driver.restart().gameClass.preferences.backgroundColor;
        assertEquals(Arrays.asList(chosen.r, chosen.g, chosen.b), Arrays.asList(kept.r, kept.g, kept.b));
    }

    /** The last join of the 500-piece superpuzzle: finish, review, its own board and achievement. */
    @Test
    public void finishSuperpuzzle() {
        InGameActivity game = open(collection001(), 2, false, R.id.playButton);
        Driver.idle(3500);
        assertEquals(486, groups(game).size());
        while (groups(game).size() > 1) joinLastGroup(game);
        Driver.idle(3500);  // 1 s still, 1 s to the centre, applause, 1 s

        assertEquals("500", ((TextView) game.findViewById(R.id.piecesValueLabel)).getText().toString());
        String time = ((TextView) game.findViewById(R.id.timeValueLabel)).getText().toString();
        assertTrue(time, time.matches("00:0\\d:\\d\\d") && !time.equals("00:00:00"));
        assertEquals(Arrays.asList("requestReviewFlow", "launchReviewFlow"), ReviewManager.calls);
        assertEquals(Arrays.asList("unlock achievement_solved_norot_10"), AchievementsClient.calls);
        assertEquals(1, LeaderboardsClient.calls.size());
        assertTrue(LeaderboardsClient.calls.get(0).startsWith("submitScore leaderboard_500_pieces_best_time "));

        int solved = gameClass().preferences.puzzlesSolved;
        game.findViewById(R.id.ButtonDone).performClick();
        Driver.idle(500);
        assertTrue(game.isFinishing());
        Driver.pause(game);
        assertEquals(solved + 1, Driver.restart().gameClass.preferences.puzzlesSolved);
    }

    /** A finished puzzle played again with Restart counts once more, and a faster time is kept. */
    @Test
    public void aReplayFromRestartCountsAgainAndKeepsTheFasterTime() {
        CollectionActivity collection = collection001();
        InGameActivity game = open(collection, 1, false, R.id.playButton);
        Driver.idle(5000);  // a slower first game
        finish(game);
        PuzzleHdr puzzle = gameClass().getSelectedPuzzle(game);
        int difficulty = gameClass().getSelectedDifficulty();
        int solved = gameClass().preferences.puzzlesSolved;
        int slower = puzzle.getMillorTemps(difficulty);

        finish(open(collection, 1, false, R.id.restartButton));
        assertEquals(solved + 1, gameClass().preferences.puzzlesSolved);
        assertTrue(puzzle.getMillorTemps(difficulty) < slower);
    }

    /**
     * Drops: beside a grid neighbour, within 25 units, a piece joins it 66 units away. Near its
     * place, within 40 units at full view, it snaps there only with the small preview, goes under
     * the others and is locked.
     */
    @Test
    public void dropRules() {
        InGameActivity game = open(collection001(), 1, false, R.id.playButton);
        Driver.idle(3500);
        Point centre = max(game).getCenter();
        Point aside = new Point(centre.x, 20);
        Object b = piece(game, 1, 2);
        Object e = piece(game, 2, 2);
        bring(game, b, new Point(centre.x - 100, centre.y), aside);
        Point spot = beside(b, e);
        bring(game, e, new Point(spot.x, spot.y + 26), aside);
        int count = groups(game).size();
        assertNotSame(groupOf(game, b), groupOf(game, e));
        drag(game, pos(e), new Point(spot.x, spot.y + 24));
        assertEquals(count - 1, groups(game).size());
        assertEquals(66f, Point.minus(pos(b), pos(e)).getSize(), 0.01f);

        Object a = piece(game, 0, 0);
        Point place = place(game, a);
        bring(game, a, new Point(place.x, place.y + 39), aside);
        assertEquals(place.y + 39, pos(a).y, 0.01f);
        game.findViewById(R.id.previewButton).performClick();
        drag(game, pos(a), new Point(place.x, place.y + 41));
        assertEquals(place.y + 41, pos(a).y, 0.01f);
        drag(game, pos(a), new Point(place.x, place.y + 39));
        assertEquals(place.y, pos(a).y, 0f);
        assertSame(groupOf(game, a), groups(game).get(0));
        drag(game, place, new Point(place.x + 100, place.y));
        assertEquals(place.x, pos(a).x, 0f);
    }

    /**
     * Turns: a tap turns the group on top 90 degrees clockwise in 0.2 s, a full turn reads 0
     * again, and only pieces turned alike join (the turn that matches ends with the join). A game
     * left during a turn is reopened with every piece at a quarter turn.
     */
    @Test
    public void rotationRules() {
        CollectionActivity collection = collection001();
        InGameActivity game = open(collection, 1, true, R.id.playButton);
        Driver.idle(3500);
        Point centre = max(game).getCenter();
        Point aside = new Point(centre.x, 20);
        Object b = piece(game, 1, 2);
        Object e = piece(game, 2, 2);
        bring(game, b, new Point(centre.x - 100, centre.y), aside);
        bring(game, e, new Point(centre.x + 60, centre.y), aside);
        float start = rotation(e);
        touch(game, MotionEvent.ACTION_DOWN, new Point(pos(e)));
        touch(game, MotionEvent.ACTION_UP, new Point(pos(e)));
        Driver.idle(100);
        assertTrue(rotation(e) > start && rotation(e) < start + 90);
        Driver.idle(200);
        assertEquals((start + 90) % 360, rotation(e), 0f);
        for (int turn = 0; turn < 3; turn++) tap(game, pos(e));
        assertEquals(start, rotation(e), 0f);

        if (rotation(e) == rotation(b)) tap(game, pos(e));
        drag(game, pos(e), beside(b, e));
        assertNotSame(groupOf(game, b), groupOf(game, e));
        while (rotation(e) != rotation(b)) tap(game, pos(e));
        assertSame(groupOf(game, b), groupOf(game, e));
        assertEquals(66f, Point.minus(pos(b), pos(e)).getSize(), 0.01f);

        touch(game, MotionEvent.ACTION_DOWN, new Point(pos(e)));
        touch(game, MotionEvent.ACTION_UP, new Point(pos(e)));
        Driver.idle(100);
        Driver.pause(game);
        InGameActivity again = open(collection, 1, false, R.id.continueButton);
        Driver.idle(500);
        for (Object group : groups(again)) {
            for (Object piece : pieces(group)) assertEquals(0f, rotation(piece) % 90, 0f);
        }
    }

    /**
     * Finish detection: nothing happens while two groups are left. The last join starts the
     * finish: the picture is put together at the board's centre, and the board and achievement
     * of the difficulty are sent.
     */
    @Test
    public void finishOnlyWhenOneGroupIsLeft() {
        InGameActivity game = open(collection001(), 1, false, R.id.playButton);
        Driver.idle(3500);
        // One piece is put on its place first (small preview), where no other drop can join it.
        Object y = piece(game, 0, 0);
        game.findViewById(R.id.previewButton).performClick();
        bring(game, y, place(game, y), new Point(max(game).getCenter().x, 20));
        game.findViewById(R.id.previewButton).performClick();
        game.findViewById(R.id.previewButton).performClick();
        assertSame(groupOf(game, y), groups(game).get(0));
        while (groups(game).size() > 2) joinLastGroup(game);
        Driver.idle(3500);
        assertNull(game.findViewById(R.id.ButtonDone));
        joinLastGroup(game);
        Driver.idle(3500);
        assertEquals("24", ((TextView) game.findViewById(R.id.piecesValueLabel)).getText().toString());
        for (Object piece : pieces(last(game))) {
            assertEquals(0f, Point.minus(place(game, piece), pos(piece)).getSize(), 0.01f);
        }
        assertEquals(Arrays.asList("unlock achievement_solved_norot_1"), AchievementsClient.calls);
        assertTrue(LeaderboardsClient.calls.get(0).startsWith("submitScore leaderboard_24_pieces_best_time "));
    }

    /** Joins every group, waits for the finish popup, then Done; the screen is closed and saved. */
    private static void finish(InGameActivity game) {
        Driver.idle(3500);
        while (groups(game).size() > 1) joinLastGroup(game);
        Driver.idle(3500);
        game.findViewById(R.id.ButtonDone).performClick();
        Driver.idle(500);
        Driver.pause(game);
    }

    // ---- screens ------------------------------------------------------------------------------

    /** Menu → Play → the library card of collection 001. */
    private static CollectionActivity collection001() {
        LibraryActivity library = Driver.tap(Driver.menu(), R.id.playButton);
        RecyclerView cards = library.findViewById(R.id.PlayList);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (((TextView) card.findViewById(R.id.idCollectionName)).getText().toString().equals("Landscapes")) {
                card.findViewById(R.id.idCollectionImg).performClick();
            }
        }
        return Driver.next(library);
    }

    /** A puzzle row, the prepare popup (rotation switched on if asked), then Play or Continue. */
    private static InGameActivity open(CollectionActivity collection, int row, boolean rotation, int button) {
        ((RecyclerView) collection.findViewById(R.id.PuzzlesList)).getChildAt(row).performClick();
        Driver.idle(500);
        if (rotation) collection.findViewById(R.id.onOffLabel).performClick();
        collection.findViewById(button).performClick();
        return Driver.next(collection);
    }

    private static GameClass gameClass() {
        return ((AppClass) RuntimeEnvironment.getApplication()).gameClass;
    }

    // ---- touches on the game view -------------------------------------------------------------

    private static long downTime;

    private static void touch(Activity game, int action, Point world) {
        send(game, action, screen(game, world));
    }

    private static Point screen(Activity game, Point world) {
        Rect view = visible(game);
        return new Point((world.x - view.origin.x) * Constants.GAME_WIDTH / view.size.x,
                Constants.GAME_HEIGHT - (world.y - view.origin.y) * Constants.GAME_HEIGHT / view.size.y);
    }

    private static void send(Activity game, int action, Point... fingers) {
        float[] xy = new float[2 * fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            xy[2 * i] = fingers[i].x;
            xy[2 * i + 1] = fingers[i].y;
        }
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        Driver.touch(game.findViewById(R.id.glSurfaceId), downTime, action, xy);
    }

    /** A drag, slow enough (over 0.2 s) not to count as a tap. */
    private static void drag(Activity game, Point from, Point to) {
        touch(game, MotionEvent.ACTION_DOWN, new Point(from));
        Driver.idle(FRAME);
        touch(game, MotionEvent.ACTION_MOVE, to);
        Driver.idle(300);
        touch(game, MotionEvent.ACTION_UP, to);
        Driver.idle(FRAME);
    }

    /** A quick tap, then the 0.2 s turn. */
    private static void tap(Activity game, Point at) {
        Point point = new Point(at);
        touch(game, MotionEvent.ACTION_DOWN, point);
        touch(game, MotionEvent.ACTION_UP, point);
        Driver.idle(300);
    }

    /** One finger still at a screen point, a second one above it (below if no room), moving. */
    private static void pinch(Activity game, Point still, float fromSpan, float toSpan) {
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float side = still.y - Math.max(fromSpan, toSpan) >= 0 ? -1 : 1;
        Point moving = null;
        send(game, MotionEvent.ACTION_DOWN, still);
        for (int step = 0; step <= 10; step++) {
            moving = new Point(still.x, still.y + side * (fromSpan + (toSpan - fromSpan) * step / 10f));
            send(game, step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE, still, moving);
            Driver.idle(FRAME);
        }
        send(game, MotionEvent.ACTION_POINTER_UP | second, still, moving);
        send(game, MotionEvent.ACTION_UP, still);
        Driver.idle(500);
    }

    /**
     * Drops a piece's group at a point. A touch takes whatever lies on top there, so that is
     * dragged aside first, until the piece itself is taken.
     */
    private static void bring(Activity game, Object piece, Point to, Point aside) {
        for (int moved = 0; ; moved++) {
            assertTrue(moved < 10);
            touch(game, MotionEvent.ACTION_DOWN, new Point(pos(piece)));
            Driver.idle(FRAME);
            boolean taken = pieces(last(game)).contains(piece);
            touch(game, MotionEvent.ACTION_MOVE, taken ? to : aside);
            Driver.idle(300);
            touch(game, MotionEvent.ACTION_UP, taken ? to : aside);
            Driver.idle(FRAME);
            if (taken) return;
        }
    }

    /**
     * Drags the group on top (the last one, so a touch on it always takes it) by one of its pieces
     * on the screen, so that another of its pieces lands beside a grid neighbour outside it. The
     * first group (where a group put on its place goes) is left for the last join.
     */
    private static void joinLastGroup(Activity game) {
        Object top = last(game);
        Map<Integer, Object> cells = new HashMap<>();
        Object grip = null;
        for (Object piece : pieces(top)) {
            cells.put(col(piece) * 1000 + row(piece), piece);
            if (visible(game).contains(pos(piece))) grip = piece;
        }
        List<?> groups = groups(game);
        for (Object group : groups.subList(groups.size() > 2 ? 1 : 0, groups.size())) {
            for (Object b : pieces(group)) {
                for (int cell : new int[] {-1000, 1000, -1, 1}) {
                    Object q = cells.get(col(b) * 1000 + row(b) + cell);
                    if (q == null || group == top) continue;
                    Point spot = beside(b, q);
                    Point to = new Point(pos(grip).x + spot.x - pos(q).x, pos(grip).y + spot.y - pos(q).y);
                    touch(game, MotionEvent.ACTION_DOWN, new Point(pos(grip)));
                    touch(game, MotionEvent.ACTION_MOVE, to);
                    touch(game, MotionEvent.ACTION_UP, to);
                    Driver.idle(FRAME);
                    return;
                }
            }
        }
    }

    // ---- the engine's state -------------------------------------------------------------------

    private static Object engine(Activity game) {
        return Driver.field(game.findViewById(R.id.glSurfaceId), "inGameClass");
    }

    private static Rect visible(Activity game) {
        return (Rect) Driver.field(engine(game), "_areaVisible");
    }

    private static Rect max(Activity game) {
        return (Rect) Driver.field(engine(game), "_areaVisibleMax");
    }

    private static String previewState(Activity game) {
        return Driver.field(Driver.field(engine(game), "_optionsBar"), "previewState").toString();
    }

    private static List<?> groups(Activity game) {
        return (List<?>) Driver.field(Driver.field(engine(game), "_puzzle"), "_groups");
    }

    private static Object last(Activity game) {
        return groups(game).get(groups(game).size() - 1);
    }

    private static List<?> pieces(Object group) {
        return (List<?>) Driver.field(group, "_pieces");
    }

    private static Object groupOf(Activity game, Object piece) {
        for (Object group : groups(game)) {
            if (pieces(group).contains(piece)) return group;
        }
        return null;
    }

    private static Object piece(Activity game, int col, int row) {
        for (Object group : groups(game)) {
            for (Object piece : pieces(group)) {
                if (col(piece) == col && row(piece) == row) return piece;
            }
        }
        return null;
    }

    private static Point pos(Object piece) {
        return (Point) Driver.field(piece, "_position");
    }

    private static float rotation(Object piece) {
        return (Float) Driver.field(piece, "_rotation");
    }

    private static int col(Object piece) {
        return (Short) Driver.field(piece, "_coordinateX");
    }

    private static int row(Object piece) {
        return (Short) Driver.field(piece, "_coordinateY");
    }

    /** Where a piece belongs in the picture, which lies at the centre of the board. */
    private static Point place(Activity game, Object piece) {
        Object puzzle = Driver.field(engine(game), "_puzzle");
        int cols = (Integer) Driver.field(puzzle, "_numberPiecesX");
        int rows = (Integer) Driver.field(puzzle, "_numberPiecesY");
        Point centre = max(game).getCenter();
        return new Point((col(piece) + 0.5f - cols * 0.5f) * 66 + centre.x, (rows / 2f - row(piece) - 0.5f) * 66 + centre.y);
    }

    /** Where piece q belongs beside its grid neighbour b: one cell (66 units) away, turned as b is. */
    private static Point beside(Object b, Object q) {
        return turned(pos(b), b, (col(q) - col(b)) * 66f, -(row(q) - row(b)) * 66f);
    }

    /** The point (dx, dy) from a point, turned as the piece is (clockwise on the screen, y up). */
    private static Point turned(Point from, Object piece, float dx, float dy) {
        double angle = Math.toRadians(rotation(piece));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        return new Point(from.x + dx * cos + dy * sin, from.y - dx * sin + dy * cos);
    }
}
