package com.cyrolia.realjigsawpuzzlesfree2;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrolia.realjigsawpuzzlesfree2.main.AppClass;
import com.cyrolia.realjigsawpuzzlesfree2.main.Constants;
import com.cyrolia.realjigsawpuzzlesfree2.main.GameClass;
import com.cyrolia.realjigsawpuzzlesfree2.model.PuzzleFormsHdr;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms.GroupPiecesForms;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms.PieceFormsAux;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.model.forms.PuzzleForms;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Encaixador;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Point;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.Rect;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.GameStateEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PieceTypeEnum;
import com.cyrolia.realjigsawpuzzlesfree2.opengl.utils.enums.PreviewEnum;
import com.cyrolia.realjigsawpuzzlesfree2.utils.Listeners;
import com.cyrolia.realjigsawpuzzlesfree2.views.utils.popup.PopupPrepareGameForms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shaped (forms) puzzle, from the program's start: the game runs on InGameFormsClass and
 * PuzzleForms with the GPU stand-in, which answers the colour pick from the quads drawn
 * off-screen. What the board holds is read from the game that a pause saves. Then the rules the
 * job rests on: the rects data, the fit at an intersection and the piece count offered.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsGameTest {

    /** The bundled shaped pictures, in board units (y up). */
    private static final float IMAGE_W = 1024, IMAGE_H = 1536;

    private CollectionActivity collection;
    private ActivityController<InGameFormsActivity> game;
    private String file;
    private int cols;
    private int rows;

    @Test
    public void playShapedPuzzleFromTheStart() throws Exception {
        // As in a new process, where no game surface has had its size yet.
        Constants.GAME_WIDTH = Constants.GAME_HEIGHT = 0;
        prepare("Orange star");
        TextView count = collection.findViewById(R.id.selectedLabel);
        assertEquals("4", count.getText().toString());
        nextCount();
        assertEquals("6", count.getText().toString());
        collection.findViewById(R.id.onOffLabel).performClick();
        play(R.id.playButton, "c092p1_1.xml", 2, 3);

        // Six single pieces, each turned by quarter turns, shuffled off the picture.
        List<List<float[]>> start = saved();
        assertEquals(6, start.size());
        for (List<float[]> group : start) {
            float[] piece = group.get(0);
            assertEquals(0, piece[1] % 90, 0);
            assertFalse(piece[2] > 0 && piece[2] < IMAGE_W && piece[3] > 0 && piece[3] < IMAGE_H);
        }

        // A short tap on the top piece turns it a quarter about its centre.
        float[] p = last(start).get(0);
        int id = (int) p[0];
        int b = ((id - 1) % cols == 0) ? id + 1 : id - 1;
        float[] neighbour = piece(start, b);
        tap(p);
        float[] turned = piece(saved(), id);
        assertEquals((p[1] + 90) % 360, turned[1], 0);
        assertEquals(p[2], turned[2], 0.01);
        assertEquals(p[3], turned[3], 0.01);
        while (turned[1] != neighbour[1]) {
            tap(turned);
            turned = piece(saved(), id);
        }

        // Taken by its colour id and dropped by its neighbour, only this piece moves, and it joins.
        float[] fit = fit(neighbour, id);
        drag(turned, fit[0] - turned[2], fit[1] - turned[3]);
        List<List<float[]>> groups = saved();
        assertEquals(5, groups.size());
        assertEquals(2, last(groups).size());
        fit = fit(piece(groups, b), id);
        assertEquals(fit[0], piece(groups, id)[2], 0.01);
        assertEquals(fit[1], piece(groups, id)[3], 0.01);
        for (List<float[]> group : start) {
            float[] other = group.get(0);
            if (other[0] != id && other[0] != b) assertEquals(other[2], piece(groups, (int) other[0])[2], 0);
        }

        // With the small preview, the pair turned upright and dropped near its place snaps into it.
        game.get().findViewById(R.id.previewButton).performClick();
        List<float[]> pair = last(groups);
        while (pair.get(0)[1] != 0) {
            tap(onScreen(pair));
            pair = last(saved());
        }
        float[] place = home(b);
        float[] at = piece(saved(), b);
        drag(onScreen(pair), place[0] + 20 - at[2], place[1] - 20 - at[3]);
        groups = saved();
        for (int inPlace : new int[] {id, b}) {
            assertEquals(home(inPlace)[0], piece(groups, inPlace)[2], 0);
            assertEquals(home(inPlace)[1], piece(groups, inPlace)[3], 0);
        }
        // The big preview covers the board: no piece can be taken. A third tap turns it off.
        game.get().findViewById(R.id.previewButton).performClick();
        float[] top = last(groups).get(0);
        drag(top, 100, 100);
        assertEquals(top[2], piece(saved(), (int) top[0])[2], 0);
        game.get().findViewById(R.id.previewButton).performClick();

        // Exit saves the game; reopened with Continue, it is back as it was.
        game.get().findViewById(R.id.exitButton).performClick();
        Driver.idle(100);
        assertTrue(game.get().isFinishing());
        Driver.pause(game.get());
        String before = text();
        row(collection.findViewById(R.id.PuzzlesList), R.id.PuzzleNameId, "Orange star").performClick();
        Driver.idle(100);
        nextCount();
        play(R.id.continueButton, "c092p1_1.xml", 2, 3);
        saved();
        assertEquals(before, text());
    }

    @Test
    public void joiningTheLastPieceOpensTheFinishPopup() throws Exception {
        prepare("Teal diamond");
        play(R.id.playButton, "c092p2_0.xml", 2, 2);

        // The top group is always taken and dropped where one of its pieces fits a neighbour.
        List<List<float[]>> groups = saved();
        while (groups.size() > 1) {
            List<float[]> moving = last(groups);
            float[] from = null;
            float[] to = null;
            for (float[] piece : moving) {
                for (List<float[]> group : groups) {
                    for (float[] other : group) {
                        int a = (int) piece[0] - 1, c = (int) other[0] - 1;
                        if (group != moving && Math.abs(a % cols - c % cols) + Math.abs(a / cols - c / cols) == 1) {
                            from = piece;
                            to = fit(other, (int) piece[0]);
                        }
                    }
                }
            }
            drag(onScreen(moving), to[0] - from[2], to[1] - from[3]);
            List<List<float[]>> after = saved();
            assertTrue(after.size() < groups.size());
            groups = after;
        }

        // The finishing animation, applause, then the popup with the puzzle's own piece count.
        Driver.idle(4000);
        View popup = game.get().findViewById(R.id.popupFinishRoot);
        assertTrue(popup.isShown());
        assertEquals("4", ((TextView) popup.findViewById(R.id.piecesValueLabel)).getText().toString());
        popup.findViewById(R.id.ButtonDone).performClick();
        Driver.idle(100);
        assertTrue(game.get().isFinishing());
        Driver.pause(game.get());
    }

    @Test
    public void rectsDataParsesIntoConstantsAndPieces() throws Throwable {
        GameClass gc = gameClass();
        for (String id : new String[] {"c092p1", "c092p2"}) {
            PuzzleFormsHdr hdr = (PuzzleFormsHdr) gc.llistaPuzzles.getHdrById(id);
            for (int d = 0; d < 3; d++) {
                assertEquals(hdr.numPieces[d], PieceFormsAux.load(hdr, d, app()).size());
            }
        }

        Constants.IMAGE_WIDTH = Constants.IMAGE_HEIGHT = Constants.SELECTION_SIZE = Constants.ATLAS_MASK_SIZE = Constants.SHADOW_SIZE = 0;
        PuzzleForms puzzle = load("c092p2", 2);
        assertEquals(1024, Constants.IMAGE_WIDTH, 0);
        assertEquals(1536, Constants.IMAGE_HEIGHT, 0);
        assertEquals(20, Constants.SELECTION_SIZE, 0);
        assertEquals(1024, Constants.ATLAS_MASK_SIZE, 0);
        assertEquals(30, Constants.SHADOW_SIZE, 0);

        // Piece 5 of 3 x 3, rect "341 512 342 512" (y down), stands at its place (y up) and is
        // the only inner piece.
        assertTrue(puzzle.toXml().contains("<id>5</id>\n\t\t\t<rotacio>0.0</rotacio>\n\t\t\t<posicio>512.0 768.0</posicio>"));
        for (int id = 1; id <= 9; id++) {
            assertTrue(puzzle.touchesBegan(new Point(0, 0), id, GameStateEnum.NONE, PreviewEnum.NONE, false));
            assertEquals(id != 5, puzzle.getLastGroup().checkPieceState(PieceTypeEnum.BORDER));
        }
        assertFalse(puzzle.touchesBegan(new Point(0, 0), 10, GameStateEnum.NONE, PreviewEnum.NONE, false));
    }

    @Test
    public void neighboursFitWithinFiftyUnitsOfTheirTurnedIntersection() throws Throwable {
        // Pieces 1 and 2 of 2 x 3 (512 wide), side by side in their places: they fit at once.
        GroupPiecesForms[] pair = pair();
        Encaixador fit = new Encaixador();
        assertTrue(pair[0].encaixar(pair[1], fit));
        assertEquals(0, fit.offset.x, 0.01);

        // 49 units off fits, and the joined piece is moved onto the intersection; 50 does not.
        pair = pair();
        pair[1].moveAllPieces(new Point(50, 0), room());
        assertFalse(pair[0].encaixar(pair[1], fit));
        pair[1].moveAllPieces(new Point(-1, 0), room());
        assertTrue(pair[0].encaixar(pair[1], fit));
        assertEquals(49, fit.offset.x, 0.01);
        assertEquals(768, pair[1].getCenter().x, 0.01);

        // Turned apart they never fit; both turned a quarter, the right neighbour fits below.
        pair = pair();
        pair[1].rotate(pair[1].getCenter(), PieceTypeEnum.ALL, 2);
        pair[1].finishRotation();
        assertFalse(pair[0].encaixar(pair[1], fit));
        pair[0].rotate(pair[0].getCenter(), PieceTypeEnum.ALL, 1);
        pair[0].finishRotation();
        assertFalse(pair[0].encaixar(pair[1], fit));
        pair[1].moveAllPieces(new Point(-512, -512), room());
        assertTrue(pair[0].encaixar(pair[1], fit));
        assertEquals(256, pair[1].getCenter().x, 0.01);
        assertEquals(768, pair[1].getCenter().y, 0.01);
    }

    @Test
    public void unpaidUsersAreOfferedTheFirstPieceCountFirst() {
        GameClass gc = gameClass();
        gc.selectPuzzleAndCollection(app(), gc.llistaPuzzles.getHdrById("c092p1"));
        // As a classic puzzle of 96 pieces leaves it.
        gc.selectDifficulty(app(), 3);
        ConstraintLayout root = new ConstraintLayout(app());
        new PopupPrepareGameForms(LayoutInflater.from(app()), root, gc, new Listeners.OnPreparePuzzleListener() {
            public void onContinue() { }
            public void onClose() { }
            public void onRestart() { }
            public void onStart() { }
            public void onErrorDownloading() { }
        }).show(root, gc);
        Driver.idle(100);
        ViewPager pager = root.findViewById(R.id.viewPage);
        TextView count = root.findViewById(R.id.selectedLabel);
        assertEquals(0, gc.getSelectedDifficulty());
        assertEquals(0, pager.getCurrentItem());

        // Pages 3 and 4 (past the last count) both give the largest count.
        for (int page = 3; page <= 4; page++) {
            pager.setCurrentItem(page);
            Driver.idle(500);
            assertEquals(2, gc.getSelectedDifficulty());
            assertEquals("9", count.getText().toString());
        }
    }

    // ---- the way there ----------------------------------------------------------------------

    /** Menu, library, the shaped collection; the puzzle, unlocked by a rewarded ad; its prepare popup. */
    private void prepare(String puzzle) {
        LibraryActivity library = Driver.tap(Driver.menu(), R.id.playButton);
        row(library.findViewById(R.id.PlayList), R.id.idCollectionName, "Shapes").findViewById(R.id.idCollectionImg).performClick();
        collection = Driver.next(library);
        RecyclerView list = collection.findViewById(R.id.PuzzlesList);
        View row = row(list, R.id.PuzzleNameId, puzzle);
        assertEquals(View.VISIBLE, row.findViewById(R.id.PuzzleLockId).getVisibility());
        row.performClick();
        Driver.idle(100);
        collection.findViewById(R.id.rewardedButtonId).performClick();
        Driver.idle(500);
        row = row(list, R.id.PuzzleNameId, puzzle);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.PuzzleLockId).getVisibility());
        row.performClick();
        Driver.idle(100);
    }

    /** A tap on the piece-count pager's right third: the next count. */
    /** A pinch out past the board; once released, the view settles back to the whole board. */
    @Test
    public void aPinchOutPastTheBoardSettlesBackToIt() throws Exception {
        prepare("Teal diamond");
        play(R.id.playButton, "c092p2_0.xml", 2, 2);
        Object engine = Driver.field(board(), "inGameClass");
        float x = board().getWidth() / 2f, y = board().getHeight() / 2f;
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(board(), MotionEvent.ACTION_DOWN, x, y);
        for (int step = 0; step <= 10; step++) {
            float span = 300 - 12 * step;
            touch(board(), step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE, x, y, x, y - span);
            Driver.idle(16);
        }
        Rect max = (Rect) Driver.field(engine, "_areaVisibleMax");
        assertTrue(((Rect) Driver.field(engine, "_areaVisible")).size.x > max.size.x * 1.2f);
        touch(board(), MotionEvent.ACTION_POINTER_UP | second, x, y, x, y - 180);
        touch(board(), MotionEvent.ACTION_UP, x, y);
        Driver.idle(1200);
        Rect view = (Rect) Driver.field(engine, "_areaVisible");
        assertEquals(max.size.x, view.size.x, 1f);
        assertEquals(max.origin.y, view.origin.y, 1f);
    }

    private void nextCount() {
        ViewPager pager = collection.findViewById(R.id.viewPage);
        touch(pager, MotionEvent.ACTION_DOWN, pager.getWidth() * .9f, pager.getHeight() / 2f);
        touch(pager, MotionEvent.ACTION_UP, pager.getWidth() * .9f, pager.getHeight() / 2f);
        Driver.idle(500);
    }

    /** Play or Continue, the interstitial, then the game screen, past its opening animation. */
    private void play(int button, String file, int cols, int rows) {
        this.file = file;
        this.cols = cols;
        this.rows = rows;
        collection.findViewById(button).performClick();
        Driver.idle(100);
        Intent started = shadowOf(collection).getNextStartedActivity();
        assertEquals(InGameFormsActivity.class.getName(), started.getComponent().getClassName());
        game = Robolectric.buildActivity(InGameFormsActivity.class, started).setup();
        Driver.idle(3500);
    }

    /** Scrolls the list to the row whose text view shows this text, and returns the row. */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Driver.idle(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    // ---- the board --------------------------------------------------------------------------

    private View board() {
        return game.get().findViewById(R.id.glSurfaceId);
    }

    /** A touch by one finger, or by two with a second point. */
    private static void touch(View view, int action, float... xy) {
        Driver.touch(view, SystemClock.uptimeMillis(), action, xy);
    }

    /** A board point in screen pixels, the board zoomed out as after the opening: the picture fitted, times 1.6. */
    private float[] screen(float x, float y) {
        float w = board().getWidth(), h = board().getHeight();
        float vw = 1.6f * ((h / w >= 4 / 3f) ? IMAGE_W : IMAGE_H * w / h);
        float vh = vw * h / w;
        return new float[] {(x - (IMAGE_W - vw) / 2) / vw * w, h - (y - (IMAGE_H - vh) / 2) / vh * h};
    }

    /** A short tap on a piece ({id, rotation, x, y}). */
    private void tap(float[] piece) {
        float[] at = screen(piece[2], piece[3]);
        touch(board(), MotionEvent.ACTION_DOWN, at[0], at[1]);
        Driver.idle(50);
        touch(board(), MotionEvent.ACTION_UP, at[0], at[1]);
        Driver.idle(400);
    }

    /** Takes a piece by its centre and drags it by (dx, dy) board units. */
    private void drag(float[] piece, float dx, float dy) {
        float[] from = screen(piece[2], piece[3]);
        float[] to = screen(piece[2] + dx, piece[3] + dy);
        touch(board(), MotionEvent.ACTION_DOWN, from[0], from[1]);
        Driver.idle(50);
        touch(board(), MotionEvent.ACTION_MOVE, to[0], to[1]);
        Driver.idle(50);
        touch(board(), MotionEvent.ACTION_UP, to[0], to[1]);
        Driver.idle(400);
    }

    /** A piece of the group whose centre is on the screen. */
    private float[] onScreen(List<float[]> group) {
        for (float[] piece : group) {
            float[] at = screen(piece[2], piece[3]);
            if (at[0] > 5 && at[0] < board().getWidth() - 5 && at[1] > 5 && at[1] < board().getHeight() - 5) return piece;
        }
        throw new AssertionError("group off the screen");
    }

    /** Centre of a piece in the solved picture; pieces are numbered row by row from the top left. */
    private float[] home(int id) {
        return new float[] {((id - 1) % cols + .5f) * IMAGE_W / cols, IMAGE_H - ((id - 1) / cols + .5f) * IMAGE_H / rows};
    }

    /** Where piece id joins this neighbour ({id, rotation, x, y}): their solved offset, turned clockwise as drawn. */
    private float[] fit(float[] neighbour, int id) {
        float[] from = home((int) neighbour[0]), to = home(id);
        double r = Math.toRadians(neighbour[1]);
        float vx = to[0] - from[0], vy = to[1] - from[1];
        return new float[] {neighbour[2] + (float) (vx * Math.cos(r) + vy * Math.sin(r)),
                neighbour[3] + (float) (-vx * Math.sin(r) + vy * Math.cos(r))};
    }

    // ---- the saved game ---------------------------------------------------------------------

    /** Home and back (a pause saves the game), then files/jigsaws/<id>_<d>.xml as groups of {id, rotation, x, y}. */
    private List<List<float[]>> saved() throws Exception {
        game.pause();
        game.resume();
        Driver.idle(100);
        Pattern ficha = Pattern.compile("<id>(.*)</id>\\s*<rotacio>(.*)</rotacio>\\s*<posicio>(.*) (.*)</posicio>");
        List<List<float[]>> groups = new ArrayList<>();
        for (String grup : text().split("<grup>")) {
            Matcher m = ficha.matcher(grup);
            List<float[]> pieces = new ArrayList<>();
            while (m.find()) {
                pieces.add(new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))});
            }
            if (!pieces.isEmpty()) groups.add(pieces);
        }
        return groups;
    }

    private String text() throws Exception {
        return new String(Files.readAllBytes(new File(app().getFilesDir(), "jigsaws/" + file).toPath()));
    }

    private static List<float[]> last(List<List<float[]>> groups) {
        return groups.get(groups.size() - 1);
    }

    private static float[] piece(List<List<float[]>> groups, int id) {
        for (List<float[]> group : groups) {
            for (float[] piece : group) {
                if (piece[0] == id) return piece;
            }
        }
        throw new AssertionError("no piece " + id);
    }

    // ---- the rules --------------------------------------------------------------------------

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static GameClass gameClass() {
        return ((AppClass) RuntimeEnvironment.getApplication()).gameClass;
    }

    /** Room around the picture for the shuffled start. */
    private static Rect room() {
        return new Rect(-2000, -2000, 5000, 5000);
    }

    /** A new puzzle from its rects data, every piece still in its place. */
    private static PuzzleForms load(String id, int d) throws Throwable {
        PuzzleFormsHdr hdr = (PuzzleFormsHdr) gameClass().llistaPuzzles.getHdrById(id);
        return PuzzleForms.load(hdr, d, true, room(), PieceFormsAux.load(hdr, d, app()), app());
    }

    /** The groups of pieces 1 and 2 of c092p1 at 6 pieces. */
    private static GroupPiecesForms[] pair() throws Throwable {
        PuzzleForms puzzle = load("c092p1", 1);
        puzzle.touchesBegan(new Point(0, 0), 1, GameStateEnum.NONE, PreviewEnum.NONE, false);
        GroupPiecesForms first = puzzle.getLastGroup();
        puzzle.touchesBegan(new Point(0, 0), 2, GameStateEnum.NONE, PreviewEnum.NONE, false);
        return new GroupPiecesForms[] {first, puzzle.getLastGroup()};
    }
}
