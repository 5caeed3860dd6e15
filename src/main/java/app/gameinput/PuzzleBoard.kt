/*
 * Holds one puzzle session and drives it frame by frame. A setup path builds either a grid of
 * interlocking square pieces or shaped pieces read from an XML resource, and it either restores a
 * saved layout from the app's files directory or scatters fresh groups. Touch producers queue
 * events under queueLock; updateShaped or updateGrid drains them once per frame, moves groups,
 * pans, zooms and flings the view, and runs the opening and finishing phases. Both return 2 when
 * the puzzle is saved as solved, 0 on a static frame and 1 otherwise. draw and drawSelection
 * render through visibleArea, which setup, input, pinch and update all rewrite.
 */
package app.gameinput

import android.content.Context
import android.opengl.GLES10
import android.opengl.GLES20
import android.os.Bundle
import android.widget.Button
import app.analytics.Analytics
import app.audio.Sound
import app.catalog.FormsCollection
import app.clock.GameClock
import app.core.Box
import app.forms.FormGroup
import app.forms.FormPiece
import app.forms.FormShape
import app.forms.PreviewImage
import app.grid.GridBoard
import app.grid.GridGroup
import app.grid.GridPiece
import app.puzzle2.Piece
import app.grid.ScrollIndicator
import app.puzzle.AppState
import app.puzzle.DeviceInfo
import app.puzzle.RenderConfig
import app.puzzle.Screen
import app.puzzle.Settings
import app.render.PieceEdges
import app.render.PieceState
import app.render.PlayState
import app.render.PointerTouchEvent
import app.render.PreviewState
import app.render.ScatterMode
import app.render.ShaderKind
import app.render.ShaderProgram
import app.render.TimeSource
import app.render.TouchEvent
import app.render.TouchPhase
import app.render.TouchType
import app.render.Vector2
import app.scene.FormBoard
import app.scene.FormsBackground
import app.session.Session
import app.state.GameState
import app.support.SharedHolder
import app.textures.TextureManager
import com.applovin.impl.H2_2
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.io.FileInputStream
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

class PuzzleBoard {
    /**
     * True while the view keeps gliding after a pan. The update methods set it from whether
     * velocity has nonzero length, and the release branch clears it so the next frame decides
     * afresh.
     */
    var isFlinging = false
    /**
     * Ramp factor for scrolling while a dragged piece is held near a screen edge. It grows by 0.02
     * on each frame that scrolls and is capped at 1, so full speed is reached after 50 frames. It
     * drops back to 0 on the first frame that does not scroll.
     */
    var edgeScrollSpeed = 0f
    /**
     * GameClock time at which the current finishing phase began. finishing1 and finishing3 each
     * wait one second past it, and finishing2 measures its camera easing from it.
     */
    var finishStepTime = 0f
    /**
     * Selects the piece kind. The first constructor builds shaped pieces for 1 and grid pieces for
     * any other value, while draw, snapDistance and pinch take their grid branch only for 0.
     */
    var variant = 0
    val optionsBar: OptionsBar
    /**
     * World rectangle currently on screen. draw uses it as the orthographic projection and toWorld
     * maps screen points through it. Snap and finishing animations replace the holder, while
     * panning, edge scrolling and flinging shift its origin in place.
     */
    var visibleArea = SharedHolder(0, 0)
    /**
     * Outer limit for panning, flinging and zooming out. Both setup paths make it 1.7 times the
     * fitted view, and every movement of visibleArea is clamped against its edges.
     */
    var maxArea = SharedHolder(0, 0)
    /**
     * The fitted view of the whole puzzle. finishing2 eases the camera toward it, and finishing3
     * ends on an exact copy of it.
     */
    var fitArea = SharedHolder(0, 0)
    /**
     * Rectangle covered by the completed picture: the grid's columns and rows times 64, centred in
     * maxArea's size, or 0,0 to the image size for shaped pieces.
     */
    var gridArea = SharedHolder(0, 0)
    /**
     * Per-frame fling displacement added to visibleArea's origin. A pan release sets it to the
     * average of recentPositions, and it then decays by 0.9 on each idle frame.
     */
    var velocity = Vector2(0, 0)
    /**
     * Sliding window of the last four per-frame changes of visibleArea's origin, oldest first.
     * Each update shifts it left and writes the newest delta at index 3; touch branches reset it
     * to zeros.
     */
    var recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
    /**
     * Screen position of the finger during a piece drag. The screen centre stands for no drag, and
     * the edge-scroll block runs only when the value differs from that centre.
     */
    var scrollTarget: Vector2 = Screen.size().scaled(0.5f)
    /**
     * A quarter of maxArea's size, centred in maxArea; both setup paths compute it the same way.
     */
    val overviewArea = SharedHolder(0, 0)
    /**
     * World point under the pinch centre when the gesture began. pinch places the view so this
     * point stays under the fingers while the zoom changes.
     */
    var pinchStart = Vector2(0, 0)
    /**
     * Screen point where the current pan or pinch started. Panning rewrites it after a clamp so
     * the finger keeps its grip on the board.
     */
    var gestureOrigin = Vector2(0, 0)
    /**
     * Copy of visibleArea taken when a pan or pinch begins. Every move of the gesture recomputes
     * the view from this copy rather than adding per-event deltas, so rounding does not build up.
     */
    var areaAtGestureStart = SharedHolder(0, 0)
    /**
     * GameClock time when pinch last scheduled a snap back inside maxArea. The starting value of
     * -10 keeps the 0.4-second snap window in the update methods closed until the first snap.
     */
    var lastSnapTime = -10f
    /**
     * Start and end rectangles shared by three view animations: the snap after a pinch, the
     * opening move from the fitted view to the full area, and the finishing move back to fitArea.
     * Each of them interpolates between this pair.
     */
    var snapFromArea = SharedHolder(0, 0)
    var snapToArea = SharedHolder(0, 0)
    /**
     * Guards pendingTouches. Producers add one event at a time under it, and updateShaped swaps
     * the whole list out under it, so events are handled without holding the lock.
     */
    val queueLock = Any()
    /**
     * Events waiting for the next update. It is replaced rather than cleared, so a list already
     * taken by an update is never touched by producers.
     */
    var pendingTouches = ArrayList<Any>()
    /**
     * Current play phase, shared with the boards' drag, release and snap calls. Setup replaces it
     * with a fresh GameState(22) for a new shuffle, or sets it to PlayState.none when resuming.
     */
    var gameState = GameState(22)
    /**
     * A GridBoard or a FormBoard, depending on the setup path. It is typed as Any, so every use
     * casts it to the board that the variant built.
     */
    lateinit var board: Any
    lateinit var background: Any
    /**
     * Scroll indicator shown during pans and pinches. While it is visible, the update methods
     * always return 1.
     */
    lateinit var overlay: ScrollIndicator
    lateinit var preview: Any

    /**
     * Setup runs from the constructor, so board, background, overlay and preview are assigned
     * before any draw or update call can reach them.
     */
    constructor(optionsBar: OptionsBar, textureManager: TextureManager, context: Context, variant: Int) {
        this.variant = variant
        this.optionsBar = optionsBar
        when (variant) {
            1 -> setUpShapedPieces(textureManager, context)
            else -> setUpGridPieces(textureManager, context)
        }
    }

    /**
     * Always builds the shaped board with variant 1. The Boolean only tells this overload apart
     * from the Int one.
     */
    constructor(optionsBar: OptionsBar, textureManager: TextureManager, context: Context, shaped: Boolean) {
        this.variant = 1
        this.optionsBar = optionsBar
        setUpShapedPieces(textureManager, context)
    }

    /**
     * Sizes the view areas from the screen's aspect ratio and the puzzle's columns and rows. It
     * then either restores groups from the saved XML or builds a freshly shuffled grid, and
     * finally sets the clock, background, indicator and preview and logs the start. dimensions[0]
     * is used as the column count and dimensions[1] as the row count throughout.
     */
    private fun setUpGridPieces(textureManager: TextureManager, context: Context) {
        val puzzleId = AppState.currentPuzzleId
        val entry = Session.currentPuzzle()
        val dimensions = entry.dimensions(puzzleId)
        (AppState.config.device as DeviceInfo).puzzleId = puzzleId
        val fitSize = Vector2(0, 0)
        // Fits the grid's width when the screen is relatively taller than the puzzle, and its
        // height otherwise, then stretches the other side to the screen's aspect. Example: a
        // 1080×1920 screen (1.78) and a 10×8 puzzle (0.8) take the first branch, so fitSize.x =
        // 640 and fitSize.y = 640 × 1920 / 1080 ≈ 1137.8.
        if (Screen.size().y / Screen.size().x
            > (dimensions[1] as Number).toInt().toFloat() / (dimensions[0] as Number).toInt()
        ) {
            fitSize.x = (dimensions[0] as Number).toInt() * 64f
            fitSize.y = fitSize.x * Screen.size().y / Screen.size().x
        } else {
            fitSize.y = (dimensions[1] as Number).toInt() * 64f
            fitSize.x = fitSize.y * Screen.size().x / Screen.size().y
        }
        visibleArea = SharedHolder(0f, 0f, fitSize.x * 1.7f, fitSize.y * 1.7f)
        // maxArea rounds 1.7 × fitSize, giving 1088 × 1934 in the example. fitArea's origin is
        // half the leftover space, so the fitted rectangle sits in the middle at about (224,
        // 398.1).
        maxArea = SharedHolder((fitSize.x * 1.7f).roundToInt(), (fitSize.y * 1.7f).roundToInt())
        val maxAreaSize = maxArea.size as Vector2
        fitArea = SharedHolder(
            (maxAreaSize.x - fitSize.x) / 2f,
            (maxAreaSize.y - fitSize.y) / 2f,
            fitSize.x,
            fitSize.y
        )
        // The opening animation later eases the view from snapFromArea, the fitted rectangle, out
        // to snapToArea, the whole maxArea; visibleArea starts on the fitted copy.
        snapFromArea = SharedHolder(fitArea)
        visibleArea = SharedHolder(fitArea)
        snapToArea = SharedHolder(maxArea)
        // Example: maxArea 1088 × 1934 gives a 272 × 483.5 rectangle whose origin is maxArea's
        // centre minus half of that size.
        overviewArea.setSize((maxArea.size as Vector2).dividedBy(4f))
        overviewArea.origin = Vector2(maxArea.center().minus((overviewArea.size as Vector2).dividedBy(2f)))
        // Centres the exact grid, columns and rows times 64, inside maxArea's size. For 10 × 8 in
        // 1088 × 1934 this gives 640 × 512 at (224, 711).
        gridArea = SharedHolder(
            ((maxArea.size as Vector2).x - (dimensions[0] as Number).toInt() * 64f) / 2f,
            ((maxArea.size as Vector2).y - (dimensions[1] as Number).toInt() * 64f) / 2f,
            (dimensions[0] as Number).toInt() * 64f,
            (dimensions[1] as Number).toInt() * 64f
        )
        // A save is discarded and its progress reset to 0 in three cases: less than 3 of saved
        // time, progress already at 100, or a rotation setting that differs from the current one
        // while AppState.ignoreRotationMismatch is off. Only the remaining case resumes.
        val restart: Boolean
        if (entry.savedTime(puzzleId) < 3f) {
            entry.setProgress(puzzleId, 0)
            restart = true
        } else if (entry.progress(puzzleId) == 100) {
            entry.setProgress(puzzleId, 0)
            restart = true
        } else if (entry.rotation(puzzleId) == Session.rotationEnabled() || AppState.ignoreRotationMismatch) {
            restart = false
        } else {
            entry.setProgress(puzzleId, 0)
            restart = true
        }
        // max and target name the same holder objects as maxArea and snapToArea, not copies, so
        // the scatter code reads the current areas through them.
        val max = maxArea
        val target = snapToArea
        AppState.log("Puzzle Load 1")
        val absolutePath = context.filesDir.absolutePath
        // The save file lives in the app's internal files directory and is named from the entry's
        // name and the puzzle id. It is read only when it exists and the rules above did not force
        // a restart.
        val savePath = "$absolutePath${File.separator}${entry.name}_$puzzleId.xml"
        val gridBoard: GridBoard
        if (File(savePath).exists() && !restart) {
            AppState.log("Puzzle Load 2")
            var coordinates = listOf(0, 0)
            var position = Vector2(0, 0)
            var edges = PieceEdges()
            // Groups read from the file are appended to gridBoard.groups, one group for each grup
            // start tag.
            gridBoard = GridBoard(entry.dimensions(puzzleId), textureManager, context)
            val groups = gridBoard.groups
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            val stream = FileInputStream(savePath)
            parser.setInput(stream, "UTF-8")
            // The pull loop keeps the most recent TEXT in text and acts on end tags, so each value
            // element must close before the ficha that uses it. Values a ficha does not repeat
            // carry over from the previous one. A ficha met before any grup makes groups.last()
            // throw NoSuchElementException.
            var eventType = parser.eventType
            var text = ""
            var rotation = 0f
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_TAG) {
                    if (eventType != XmlPullParser.END_TAG) {
                        if (eventType == XmlPullParser.TEXT) {
                            text = parser.text
                        }
                    } else {
                        val name = parser.name
                        if (name == "ficha") {
                            val size = entry.dimensions(puzzleId)
                            val piece = GridPiece()
                            val column = coordinates[0]
                            piece.column = column
                            val row = coordinates[1]
                            piece.row = row
                            piece.edges = edges
                            piece.shapeCode = edges.code()
                            // Uses the same row-major id as a fresh shuffle: with 10 columns,
                            // column 3 of row 2 gets 10 × 2 + 3 = 23.
                            piece.id = (size[0] as Number).toInt() * row + column
                            piece.position = position
                            piece.rotation = rotation
                            piece.setGridCell(
                                column.toFloat(),
                                row.toFloat(),
                                (size[0] as Number).toInt(),
                                (size[1] as Number).toInt()
                            )
                            groups.last().pieces.add(piece)
                        } else if (name == "costats") {
                            // costats holds four space-separated integers in the order top, right,
                            // bottom, left, for example "3 8 12 5". A new PieceEdges is made each
                            // time, so pieces already built keep their own object.
                            val parts = text.split(" ")
                            edges = PieceEdges()
                            edges.top = parts[0].toInt()
                            edges.right = parts[1].toInt()
                            edges.bottom = parts[2].toInt()
                            edges.left = parts[3].toInt()
                        } else if (name == "coordenades") {
                            // coordenades holds two integers, column then row; the next ficha
                            // takes its cell and its id from them.
                            val parts = text.split(" ")
                            coordinates = listOf(parts[0].toInt(), parts[1].toInt())
                        } else if (name == "rotacio") {
                            // rotacio is read as a float and copied to the piece unchanged.
                            rotation = text.toFloat()
                        } else if (name == "posicio") {
                            // posicio holds the x and y world coordinates of the piece, separated
                            // by a space.
                            val parts = text.split(" ")
                            position = Vector2(parts[0].toFloat(), parts[1].toFloat())
                        }
                    }
                } else if (parser.name == "grup") {
                    // animationStart -0.5 puts the end of the wobble window (animationStart + 0.5)
                    // at 0, so restored groups do not wobble once the clock is past 0.
                    val group = GridGroup()
                    group.grabPoint = Vector2(0, 0)
                    group.animationStart = -0.5f
                    groups.add(group)
                }
                eventType = parser.next()
            }
            stream.close()
            AppState.log("Puzzle Load 3")
            // Pull groups that ended up outside the playable area back inside it
            for (group in groups) {
                // A group that is not visible within a 32 margin is shifted so that 64 units of it
                // reach back into max on each axis it has left. Example: with max origin x = 0 and
                // the group's right edge at -30, the test 0 > -94 holds, offset.x = 0 + 30 + 64 =
                // 94, and the right edge ends at 64.
                if (!group.isVisibleIn(max, 32f)) {
                    val offset = Vector2(0, 0)
                    // The left and bottom tests use the group's far edge, right() or top(), and
                    // the right and top tests use its origin, so each test measures how far the
                    // group is outside on that side.
                    if ((max.origin as Vector2).x > group.bounds().right() - 64f) {
                        offset.x = (max.origin as Vector2).x - group.bounds().right() + 64f
                    } else if (max.right() < (group.bounds().origin as Vector2).x + 64f) {
                        offset.x = max.right() - (group.bounds().origin as Vector2).x - 64f
                    }
                    if ((max.origin as Vector2).y > group.bounds().top() - 64f) {
                        offset.y = (max.origin as Vector2).y - group.bounds().top() + 64f
                    } else if (max.top() < (group.bounds().origin as Vector2).y + 64f) {
                        offset.y = max.top() - (group.bounds().origin as Vector2).y - 64f
                    }
                    group.moveBy(offset, false)
                }
            }
        } else {
            // Stores the current rotation setting with the entry, so a later load can compare it
            // in the restart rules.
            entry.setRotation(puzzleId, Session.rotationEnabled())
            val size = entry.dimensions(puzzleId)
            val rotate = Session.rotationEnabled()
            val wideLayout = entry.wideLayout
            gridBoard = GridBoard(size, textureManager, context)
            val groups = gridBoard.groups
            val rows = gridBoard.rows
            val columns = gridBoard.columns
            gridBoard.freshlyShuffled = true
            // Pieces are built row by row, and each sits alone at index 0 of its own group,
            // appended in row-major order. The neighbour lookups below depend on that layout: the
            // left neighbour is group columns × row + column - 1 and the one above is group (row -
            // 1) × columns + column.
            for (row in 0 until rows) {
                for (column in 0 until columns) {
                    val edges = PieceEdges()
                    // Neighbouring sides must interlock with the pieces already placed
                    if (column > 0) {
                        val leftEdges = groups[columns * row + column - 1].pieces[0].edges
                        val right = leftEdges.right
                        // Edge codes pair up as 1-2, 3-4, …, 13-14. An even right side gets the
                        // odd code below it and an odd one gets the even code above it: a
                        // neighbour's right of 6 gives left 5, and a right of 7 gives left 8. The
                        // top side below follows the same rule.
                        if (right % 2 == 0) {
                            edges.left = right - 1
                        } else {
                            edges.left = right + 1
                        }
                    }
                    if (row > 0) {
                        val upperEdges = groups[(row - 1) * columns + column].pieces[0].edges
                        val bottom = upperEdges.bottom
                        if (bottom % 2 == 0) {
                            edges.top = bottom - 1
                        } else {
                            edges.top = bottom + 1
                        }
                    }
                    // Only inner sides get random codes, from 1 to 14 inclusive. The outer sides
                    // of border pieces are not assigned here and keep whatever PieceEdges starts
                    // with.
                    if (column < columns - 1) {
                        edges.right = Random.nextInt(1..14)
                    }
                    if (row < rows - 1) {
                        edges.bottom = Random.nextInt(1..14)
                    }
                    var position = Vector2(0, 0)
                    val config = AppState.config
                    val barEnabled = (config.settings as Settings).piecesBar
                    val maxSize = max.size as Vector2
                    val device = config.device as DeviceInfo
                    // With the pieces bar on, each piece starts half a bar height below the target
                    // area's origin, at a random slot's x. scaledBar converts the bar's screen
                    // height, 122 on tablets and 262 otherwise, to world units: 262 × 1088 / 1080
                    // ≈ 264 on the example screen.
                    if (barEnabled) {
                        val columnCount = (size[0] as Number).toInt()
                        val rowCount = (size[1] as Number).toInt()
                        // Random.nextInt with a range includes both ends, so slot runs from 0 to
                        // rows × columns.
                        val slot = Random.nextInt(0..rowCount * columnCount)
                        val barHeight = if (device.isTablet) 122f else 262f
                        val targetSize = target.size as Vector2
                        val scaledBar = barHeight * targetSize.x / Screen.size().x
                        val cellWidth = gridBoard.cellWidth
                        val spacing = gridBoard.spacing
                        // In screen pixels, the x is half a cell plus slot × (cellWidth + spacing)
                        // plus one spacing. Multiplying by targetSize.x / screen width converts it
                        // to world units, and the target's origin is added on the next lines.
                        val offsetX = targetSize.x / Screen.size().x *
                            (cellWidth * 0.5f + ((cellWidth + spacing) * slot + spacing))
                        val targetOrigin = target.origin as Vector2
                        val x = offsetX + targetOrigin.x
                        val y = targetOrigin.y - scaledBar * 0.5f
                        position = Vector2(x, y)
                        val maxWidth = maxSize.x
                        // Slots beyond 1.5 times maxArea's width are pulled back to a random x
                        // from 1.1 to 2.1 times that width. Example: a width of 1088 gives 1196.8
                        // to 2284.8.
                        if (x > 1.5f * maxWidth) {
                            val range = maxSize.x.toInt()
                            position.x = maxWidth * 1.1f + Random.nextInt(0..range)
                        }
                    }
                    val group = GridGroup()
                    group.grabPoint = Vector2(0, 0)
                    group.animationStart = -0.5f
                    val piece = GridPiece()
                    piece.column = column
                    piece.row = row
                    piece.edges = edges
                    piece.shapeCode = edges.code()
                    piece.id = columns * row + column
                    val columnF = column.toFloat()
                    // Sets the solved position of the piece, with cells of 64 centred on maxArea's
                    // centre. For 10 columns, column 0 sits at centre.x - 288 and column 9 at
                    // centre.x + 288. Rows count downward, so with 8 rows, row 0 sits at centre.y
                    // + 224.
                    val x = (columnF + 0.5f - columns * 0.5f) * 64f + max.center().x
                    val halfRows = rows / 2f
                    val rowF = row.toFloat()
                    val y = (halfRows - rowF - 0.5f) * 64f + max.center().y
                    piece.position = Vector2(x, y)
                    // The piece itself starts unrotated; the group's animateTo below applies the
                    // shuffled rotation.
                    piece.setRotation(0f)
                    piece.setGridCell(columnF, rowF, columns, rows)
                    group.pieces.add(piece)
                    // scatterArea is maxArea shrunk by 50 on each axis and re-centred, leaving 25
                    // on every side. The first candidate comes from a band a further 50 inside it,
                    // so it starts at least 75 from maxArea's edges. Example: a maxArea spanning
                    // 0..1088 gives x from 75 to 1013.
                    val scatterArea = SharedHolder(max)
                    val scatterSize = scatterArea.size as Vector2
                    scatterSize.x -= 50f
                    scatterSize.y -= 50f
                    scatterArea.setCenter(max.center())
                    val randomX = Random.nextFloat()
                    val startX = ((scatterArea.size as Vector2).x - 100f) * randomX + (scatterArea.origin as Vector2).x + 50f
                    val randomY = Random.nextFloat()
                    val startY = ((scatterArea.size as Vector2).y - 100f) * randomY + (scatterArea.origin as Vector2).y + 50f
                    var candidate = Vector2(startX, startY)
                    val settings = config.settings as Settings
                    // The scatter rules run only without the pieces bar. With the bar, the bar
                    // position computed above is kept.
                    if (!settings.piecesBar) {
                        val originX = (max.origin as Vector2).x
                        // boardOrigin and boardSize describe the solved grid rectangle centred in
                        // maxArea; the topBottom and around modes keep pieces away from it.
                        val boardX = maxSize.x / 2f + originX - columns * 64f / 2f
                        val originY = (max.origin as Vector2).y
                        val boardY = maxSize.y / 2f + originY - rows * 64f / 2f
                        val boardOrigin = Vector2(boardX, boardY)
                        val boardSize = Vector2(columns * 64f, rows * 64f)
                        // buttonArea is a square in maxArea's corner with the largest x and y. Its
                        // side is 47 screen pixels (60 on tablets) converted to world units, with
                        // a 4-pixel margin, and no scattered piece may start inside it. Example:
                        // 1088 world units over 1080 pixels gives a side of about 47.3 and a
                        // margin of about 4.03.
                        var buttonSize = 47 * maxSize.x / Screen.size().x
                        val margin = 4 * maxSize.x / Screen.size().x
                        if (device.isTablet) {
                            buttonSize = maxSize.x * 60f / Screen.size().x
                        }
                        val maxOrigin = max.origin as Vector2
                        var buttonArea = SharedHolder(
                            maxOrigin.x + maxSize.x - margin - buttonSize,
                            maxOrigin.y + maxSize.y - buttonSize - margin,
                            buttonSize,
                            buttonSize
                        )
                        if (wideLayout) {
                            val origin = max.origin as Vector2
                            buttonArea = SharedHolder(
                                origin.x + maxSize.x - margin - buttonSize,
                                origin.y + maxSize.y - buttonSize - margin,
                                buttonSize,
                                buttonSize
                            )
                        }
                        // ScatterMode.all accepts any point inside scatterArea and outside the
                        // button. topBottom also requires distance from the grid's vertical span,
                        // around requires a point outside the grid rectangle, and any other mode
                        // keeps the first candidate. Each retry builds new coordinates with H2_2.a
                        // from the area's width or height, its left or bottom edge and a fresh
                        // random fraction.
                        val mode = settings.scatterMode
                        if (mode == ScatterMode.all) {
                            while (!scatterArea.contains(candidate) || buttonArea.contains(candidate)) {
                                val fx = Random.nextFloat()
                                val width = (scatterArea.size as Vector2).x
                                val left = (scatterArea.origin as Vector2).x
                                val nextX = H2_2.a(width, left, fx, left)
                                val fy = Random.nextFloat()
                                val height = (scatterArea.size as Vector2).y
                                val bottom = (scatterArea.origin as Vector2).y
                                val nextY = H2_2.a(height, bottom, fy, bottom)
                                candidate = Vector2(nextX, nextY)
                            }
                            position = candidate
                        } else if (mode != ScatterMode.around) {
                            if (mode != ScatterMode.topBottom) {
                                position = candidate
                            } else {
                                // The middle clause rejects candidates whose y lies within 50 of
                                // the grid's vertical span. A point is kept only if it is more
                                // than 50 below boardOrigin.y or more than 50 above the grid's top
                                // edge.
                                while (!scatterArea.contains(candidate)
                                    || !(boardOrigin.y > candidate.y + 50f) && !(boardOrigin.y + boardSize.y < candidate.y - 50f)
                                    || buttonArea.contains(candidate)
                                ) {
                                    val fx = Random.nextFloat()
                                    val width = (scatterArea.size as Vector2).x
                                    val left = (scatterArea.origin as Vector2).x
                                    val nextX = H2_2.a(width, left, fx, left)
                                    val fy = Random.nextFloat()
                                    val height = (scatterArea.size as Vector2).y
                                    val bottom = (scatterArea.origin as Vector2).y
                                    val nextY = H2_2.a(height, bottom, fy, bottom)
                                    candidate = Vector2(nextX, nextY)
                                }
                                position = candidate
                            }
                        } else {
                            // Retries while the candidate lies inside the solved grid rectangle,
                            // edges included, or fails the area and button tests.
                            while (!scatterArea.contains(candidate)
                                || !(boardOrigin.x > candidate.x || boardOrigin.x + boardSize.x < candidate.x
                                    || boardOrigin.y > candidate.y || boardOrigin.y + boardSize.y < candidate.y)
                                || buttonArea.contains(candidate)
                            ) {
                                val fx = Random.nextFloat()
                                val width = (scatterArea.size as Vector2).x
                                val left = (scatterArea.origin as Vector2).x
                                val nextX = H2_2.a(width, left, fx, left)
                                val fy = Random.nextFloat()
                                val height = (scatterArea.size as Vector2).y
                                val bottom = (scatterArea.origin as Vector2).y
                                val nextY = H2_2.a(height, bottom, fy, bottom)
                                candidate = Vector2(nextX, nextY)
                            }
                            position = candidate
                        }
                    }
                    // With rotation on, each group gets one of 0, 90, 180 or 270.
                    val rotation = if (rotate) {
                        Random.nextInt(0..3) * 90f
                    } else {
                        0f
                    }
                    // The 2f and 1f match the values the update methods use for the opening view
                    // move, which runs after 2 and ends at 3 on GameClock.
                    group.animateTo(position, rotation, 2f, 1f, true)
                    groups.add(group)
                }
            }
        }
        board = gridBoard
        // Resuming needs restart to be false, which already requires a saved time of at least 3.
        // In that case the view opens on all of maxArea in PlayState.none and the clock continues
        // from the saved time. Otherwise the phase is reset, elapsed starts at 0 and the scramble
        // sound plays.
        if (entry.savedTime(puzzleId) != 0f && !restart) {
            visibleArea = SharedHolder(maxArea)
            gameState.current = PlayState.none
            TimeSource.elapsed = entry.savedTime(puzzleId)
            // lastTick is set to now, so the first update adds only the time passed since setup.
            TimeSource.lastTick = System.currentTimeMillis()
        } else {
            gameState = GameState(22)
            TimeSource.elapsed = 0f
            TimeSource.lastTick = System.currentTimeMillis()
            AppState.sounds().play(Sound.scramble)
        }
        val area = maxArea
        val gridBackground = Box()
        val shader = ShaderProgram()
        gridBackground.attachment = shader
        val resources = context.resources
        val config = AppState.config
        // Looks up a drawable named by the fondo prefix plus the selected background index.
        // getIdentifier returns 0 when no resource has that name.
        gridBackground.texture = TextureManager.loadTexture(
            resources.getIdentifier(
                "fondo" + (config.settings as Settings).backgroundIndex,
                "drawable",
                context.packageName
            ),
            context
        )
        gridBackground.setArea(area)
        // The background shader is loaded only for the GLES20 path; the GLES10 path draws the Box
        // without it.
        if ((config.attachment as RenderConfig).useGles2) {
            shader.load(ShaderKind.background, context)
        }
        background = gridBackground
        // The indicator and preview are made after the areas are final, and the preview gets the
        // grid dimensions and maxArea.
        overlay = ScrollIndicator(context)
        preview = PreviewImage(dimensions, maxArea, context)
        pendingTouches = ArrayList()
        val pieceCount = entry.pieceCount(puzzleId)
        val rotation = entry.rotation(puzzleId)
        // Logs android_puzzle_started with the entry's piece count and rotation flag. The update
        // methods send the same bundle shape with android_puzzle_solved when finishing3 completes.
        val bundle = Bundle()
        bundle.putInt("num_pieces", pieceCount)
        bundle.putBoolean("rotation", rotation)
        Analytics.logEvent(bundle, "android_puzzle_started")
    }

    /**
     * Reads the shaped pieces' layout from an XML resource named from the entry name, the puzzle
     * id and a _rects suffix. It sizes the view from the image dimensions the resource declares,
     * then restores or scatters FormGroups as the grid path does.
     */
    private fun setUpShapedPieces(textureManager: TextureManager, context: Context) {
        val puzzleId = AppState.currentPuzzleId
        val entry = Session.currentPuzzle()
        entry.dimensions(puzzleId)
        (AppState.config.device as DeviceInfo).puzzleId = puzzleId
        AppState.catalog.findCollection("092") as FormsCollection
        // The resource id is looked up through the passed context's resources and package name but
        // parsed through Session.context()'s resources.
        val xml = Session.context().resources
            .getXml(
                context.resources
                    .getIdentifier(entry.name + "_" + puzzleId + "_rects", "xml", context.packageName)
            )
        // Leaf elements are read with nextText(), which leaves the parser on their end tag, and
        // the loop's next() then moves past it. The END_TAG branch therefore only sees elements
        // read without nextText, which here is piece. Reading piece with nextText would stop
        // shapes from being built.
        var eventType = xml.eventType
        val shapes = ArrayList<FormShape>()
        var intersections = HashMap<Int, Vector2>()
        var rect = SharedHolder(21)
        var maskRect = SharedHolder(21)
        var selectionRect = SharedHolder(21)
        var borderRect = SharedHolder(21)
        var shadowRect = SharedHolder(21)
        var pieceId = 0
        var isEdge = false
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType != XmlPullParser.START_TAG) {
                if (eventType == XmlPullParser.END_TAG) {
                    val name = xml.name
                    // The closing piece tag turns the values gathered since its start tag into a
                    // FormShape; the holders are handed over, not copied.
                    if (name == "piece") {
                        val shape = FormShape()
                        shape.id = pieceId
                        shape.isEdge = isEdge
                        shape.intersections = intersections
                        shape.rect = rect
                        shape.maskRect = maskRect
                        shape.selectionRect = selectionRect
                        shape.borderRect = borderRect
                        shape.shadowRect = shadowRect
                        shapes.add(shape)
                    }
                }
            } else {
                // imageWidth, imageHeight, shadowSize, atlasMaskSize and selectionSize are stored
                // on Screen, so they reach code outside this board, and the last value in the file
                // wins.
                when (xml.name) {
                    "imageWidth" -> Screen.imageWidth = xml.nextText().toFloat()
                    "borderImgScale" -> {
                        val parts = xml.nextText().split(" ")
                        parts[0].toFloat()
                        parts[1].toFloat()
                    }
                    "isEdge" -> isEdge = xml.nextText() == "1"
                    "shadowRect" -> {
                        // Each rectangle is four space-separated floats. dropLastWhile removes
                        // trailing empty strings left by a trailing space before the values are
                        // indexed.
                        val values = xml.nextText().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        shadowRect = SharedHolder(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())
                    }
                    "shadowSize" -> Screen.shadowSize = xml.nextText().toFloat()
                    "pieceId" -> pieceId = xml.nextText().toInt()
                    "atlasMaskSize" -> Screen.atlasMaskSize = xml.nextText().toFloat()
                    "rect" -> {
                        val values = xml.nextText().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        rect = SharedHolder(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())
                    }
                    "piece" -> {
                        // A piece start tag resets every per-piece value. A piece that omits a
                        // field gets a new SharedHolder(21), false or id 0 instead of the previous
                        // piece's value.
                        intersections = HashMap()
                        rect = SharedHolder(21)
                        maskRect = SharedHolder(21)
                        selectionRect = SharedHolder(21)
                        borderRect = SharedHolder(21)
                        shadowRect = SharedHolder(21)
                        isEdge = false
                        pieceId = 0
                    }
                    "intersection" -> {
                        // The format is neighbourId:x:y. For example "12:30.5:40" stores (30.5,
                        // 40) under key 12, and a repeated neighbour id overwrites the earlier
                        // point.
                        val values = xml.nextText().split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val neighbourId = values[0].toInt()
                        intersections[neighbourId] = Vector2(values[1].toFloat(), values[2].toFloat())
                    }
                    "maskRect" -> {
                        val values = xml.nextText().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        maskRect = SharedHolder(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())
                    }
                    "selectionRect" -> {
                        val values = xml.nextText().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        selectionRect = SharedHolder(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())
                    }
                    "selectionSize" -> Screen.selectionSize = xml.nextText().toFloat()
                    "borderRect" -> {
                        val values = xml.nextText().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        borderRect = SharedHolder(values[0].toFloat(), values[1].toFloat(), values[2].toFloat(), values[3].toFloat())
                    }
                    "borderSize" -> xml.nextText().toFloat()
                    "imageHeight" -> Screen.imageHeight = xml.nextText().toFloat()
                    else -> {}
                }
            }
            eventType = xml.next()
        }
        val fitSize = Vector2(0, 0)
        // Taller screens fit the image width and extend the height, and wider ones do the reverse;
        // the image stays centred on the extended axis. Example: a 1024 × 768 image on a 1080 ×
        // 1920 screen gives a height of 1024 × 1920 / 1080 ≈ 1820.4 and top = -(1820.4 - 768) / 2
        // ≈ -526.2.
        if (Screen.size().y / Screen.size().x > 1.3333334f) {
            fitSize.x = Screen.imageWidth
            val height = fitSize.x * Screen.size().y / Screen.size().x
            fitSize.y = height
            val top = -(height - Screen.imageHeight) * 0.5f
            visibleArea = SharedHolder(0f, top, fitSize.x, height)
        } else {
            fitSize.y = Screen.imageHeight
            val width = fitSize.y * Screen.size().x / Screen.size().y
            fitSize.x = width
            val left = -(width - Screen.imageWidth) * 0.5f
            visibleArea = SharedHolder(left, 0f, width, fitSize.y)
        }
        visibleArea = SharedHolder(visibleArea)
        // maxArea is 1.7 times the fitted view around the same centre, about 1740.8 × 3094.7 in
        // the example.
        maxArea = visibleArea.scaled(1.7f)
        maxArea.setCenter(visibleArea.center())
        fitArea = SharedHolder(visibleArea)
        snapFromArea = SharedHolder(visibleArea)
        snapToArea = SharedHolder(visibleArea)
        overviewArea.setSize((maxArea.size as Vector2).dividedBy(4f))
        overviewArea.origin = Vector2(maxArea.center().minus((overviewArea.size as Vector2).dividedBy(2f)))
        gridArea = SharedHolder(0f, 0f, Screen.imageWidth, Screen.imageHeight)
        // snapToArea ends as a fresh holder with maxArea's size and centre, which makes it the
        // target of the opening camera move; the copy assigned above is replaced.
        val fullArea = SharedHolder(21)
        fullArea.setSize(maxArea.size as Vector2)
        fullArea.origin = Vector2(maxArea.center().minus((fullArea.size as Vector2).dividedBy(2f)))
        snapToArea = fullArea
        val restart: Boolean
        // Same restart rules as the grid path: too little saved time, a finished puzzle or a
        // rotation mismatch resets progress to 0.
        if (entry.savedTime(puzzleId) < 3f) {
            entry.setProgress(puzzleId, 0)
            restart = true
        } else if (entry.progress(puzzleId) == 100) {
            entry.setProgress(puzzleId, 0)
            restart = true
        } else {
            val savedRotation = entry.rotation(puzzleId)
            if (savedRotation == Session.rotationEnabled() || AppState.ignoreRotationMismatch) {
                restart = false
            } else {
                entry.setProgress(puzzleId, 0)
                restart = true
            }
        }
        val max = maxArea
        val absolutePath = context.filesDir.absolutePath
        val savePath = "$absolutePath${File.separator}${entry.name}_$puzzleId.xml"
        val formBoard: FormBoard
        if (File(savePath).exists() && !restart) {
            // Restored groups are built from the shapes parsed above, so the save file only stores
            // ids, positions and rotations.
            formBoard = FormBoard(shapes, textureManager, context)
            @Suppress("UNCHECKED_CAST")
            val groups = formBoard.groups as ArrayList<FormGroup>
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            val stream = FileInputStream(savePath)
            // Every line of the save file is printed to standard output before parsing.
            val lines = File(savePath).readLines()
            for (line in lines) {
                println(">  $line")
            }
            parser.setInput(stream, "UTF-8")
            var parserEvent = parser.eventType
            var position = Vector2(0, 0)
            var text = ""
            var currentId = 0
            var rotation = 0f
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                if (parserEvent != XmlPullParser.START_TAG) {
                    if (parserEvent != XmlPullParser.END_TAG) {
                        if (parserEvent == XmlPullParser.TEXT) {
                            text = parser.text
                        }
                    } else {
                        val name = parser.name
                        if (name == "ficha") {
                            // A ficha finds its shape by the last id read. An id with no matching
                            // shape is skipped instead of failing.
                            val shape = shapes.firstOrNull { it.id == currentId }
                            if (shape != null) {
                                val piece: Piece = FormPiece(shape)
                                piece.position = position
                                piece.setRotation(rotation)
                                groups.last().pieces.add(piece)
                            }
                        } else if (name == "id") {
                            currentId = text.toInt()
                        } else if (name == "rotacio") {
                            rotation = text.toFloat()
                        } else if (name == "posicio") {
                            val parts = text.split(" ")
                            position = Vector2(parts[0].toFloat(), parts[1].toFloat())
                        }
                    }
                } else if (parser.name == "grup") {
                    val group = FormGroup()
                    group.grabPoint = Vector2(0, 0)
                    group.animationStart = -0.5f
                    groups.add(group)
                }
                parserEvent = parser.next()
            }
            stream.close()
        } else {
            entry.setRotation(puzzleId, Session.rotationEnabled())
            val rotate = Session.rotationEnabled()
            formBoard = FormBoard(shapes, textureManager, context)
            formBoard.freshlyShuffled = true
            // Each shape gets its own FormGroup holding a single FormPiece, appended in the order
            // the resource listed the shapes.
            for (shape in shapes) {
                val group = FormGroup()
                group.grabPoint = Vector2(0, 0)
                group.animationStart = -0.5f
                val bounds = shape.bounds()
                val piece = FormPiece(shape)
                group.pieces.add(piece)
                val rotation = if (rotate) {
                    Random.nextInt(0..3) * 90f
                } else {
                    0f
                }
                val boundsSize = bounds.size as Vector2
                // The footprint is a square whose side is the larger bounds dimension, so it
                // covers the shape at any of the four rotations. Candidate centres are chosen so
                // that square fits in maxArea: startX runs from max.origin.x to max.origin.x +
                // width - side.
                val side = max(boundsSize.y, boundsSize.x)
                val footprint = SharedHolder(0f, 0f, side, max(boundsSize.y, boundsSize.x))
                val fx = Random.nextFloat()
                val maxSize = max.size as Vector2
                val startX = (maxSize.x - max(boundsSize.x, boundsSize.y)) * fx + (max.origin as Vector2).x
                val fy = Random.nextFloat()
                val startY = (maxSize.y - max(boundsSize.x, boundsSize.y)) * fy + (max.origin as Vector2).y
                var candidate = Vector2(
                    max(boundsSize.x, boundsSize.y) * 0.5f + startX,
                    max(boundsSize.x, boundsSize.y) * 0.5f + startY
                )
                val imageWidth = Screen.imageWidth
                val imageHeight = Screen.imageHeight
                footprint.setCenter(candidate)
                val mode = (AppState.config.settings as Settings).scatterMode
                // ScatterMode.all retries only while the centre is outside maxArea.
                if (mode == ScatterMode.all) {
                    while (!max.contains(candidate)) {
                        val rx = Random.nextFloat()
                        val x = (maxSize.x - max(boundsSize.x, boundsSize.y)) * rx + (max.origin as Vector2).x
                        val ry = Random.nextFloat()
                        val y = (maxSize.y - max(boundsSize.x, boundsSize.y)) * ry + (max.origin as Vector2).y
                        candidate = Vector2(
                            max(boundsSize.x, boundsSize.y) * 0.5f + x,
                            max(boundsSize.x, boundsSize.y) * 0.5f + y
                        )
                    }
                } else if (mode == ScatterMode.around) {
                    // Keep looking until the piece lies outside the image but inside the play area
                    while (true) {
                        // The image covers 0..imageWidth by 0..imageHeight in world units, the
                        // same rectangle as gridArea. A centre inside maxArea and outside that
                        // rectangle on either axis is accepted.
                        if (max.contains(candidate)) {
                            val cx = candidate.x
                            if (0f > cx || 0f + imageWidth < cx) {
                                break
                            }
                            val cy = candidate.y
                            if (0f > cy || 0f + imageHeight < cy) {
                                break
                            }
                        }
                        val rx = Random.nextFloat()
                        val x = (maxSize.x - max(boundsSize.x, boundsSize.y)) * rx + (max.origin as Vector2).x
                        val ry = Random.nextFloat()
                        val y = (maxSize.y - max(boundsSize.x, boundsSize.y)) * ry + (max.origin as Vector2).y
                        candidate = Vector2(
                            max(boundsSize.x, boundsSize.y) * 0.5f + x,
                            max(boundsSize.x, boundsSize.y) * 0.5f + y
                        )
                    }
                } else if (mode == ScatterMode.notOverlapped) {
                    // Retries only while the footprint is not inside maxArea. Each retry draws rx
                    // and ry from {0, 1}, so a retried piece lands with its square in one of
                    // maxArea's four corners.
                    while (!footprint.isInside(max)) {
                        val rx = Random.nextInt(0..1).toFloat()
                        val x = (maxSize.x - max(boundsSize.x, boundsSize.y)) * rx + (max.origin as Vector2).x
                        val ry = Random.nextInt(0..1).toFloat()
                        val y = (maxSize.y - max(boundsSize.x, boundsSize.y)) * ry + (max.origin as Vector2).y
                        candidate = Vector2(
                            max(boundsSize.x, boundsSize.y) * 0.5f + x,
                            max(boundsSize.x, boundsSize.y) * 0.5f + y
                        )
                        footprint.setCenter(candidate)
                    }
                }
                // Same 2f and 1f timing as the grid scatter.
                group.animateTo(candidate, rotation, 2f, 1f)
                @Suppress("UNCHECKED_CAST")
                (formBoard.groups as ArrayList<FormGroup>).add(group)
            }
        }
        board = formBoard
        // Same resume-or-restart clock handling as the grid path.
        if (entry.savedTime(puzzleId) != 0f && !restart) {
            visibleArea = SharedHolder(maxArea)
            gameState.current = PlayState.none
            TimeSource.elapsed = entry.savedTime(puzzleId)
            TimeSource.lastTick = System.currentTimeMillis()
        } else {
            gameState = GameState(22)
            TimeSource.elapsed = 0f
            TimeSource.lastTick = System.currentTimeMillis()
            AppState.sounds().play(Sound.scramble)
        }
        // The shaped path uses FormsBackground and a preview built from maxArea alone, without
        // grid dimensions.
        background = FormsBackground(maxArea, textureManager, context)
        overlay = ScrollIndicator(context)
        preview = PreviewImage(maxArea, context)
        pendingTouches = ArrayList()
        val pieceCount = entry.pieceCount(puzzleId)
        val rotation = entry.rotation(puzzleId)
        val bundle = Bundle()
        bundle.putInt("num_pieces", pieceCount)
        bundle.putBoolean("rotation", rotation)
        Analytics.logEvent(bundle, "android_puzzle_started")
    }

    /**
     * Draws one frame for the current variant, in the order background, preview, pieces, then the
     * scroll indicator. The GLES10 branches set their own projection and modelview; the GLES20
     * branches pass visibleArea to each draw call instead.
     */
    fun draw(textureManager: TextureManager) {
        var barOffset = 0f
        val state = gameState
        when (variant) {
            0 -> {
                val config = AppState.config
                val useGles2 = (config.attachment as RenderConfig).useGles2
                val gridBoard = board as GridBoard
                val previewImage = preview as PreviewImage
                val gridBackground = background as Box
                // On GLES20 the grid pieces are drawn whatever the preview state is; only the
                // GLES10 branch below checks PreviewState.full.
                if (useGles2) {
                    gridBackground.draw(visibleArea, textureManager)
                    if (previewImage.isVisible(optionsBar.previewState as PreviewState)) {
                        previewImage.draw(textureManager, gridBoard.atlas.textureId, visibleArea)
                    }
                    gridBoard.draw(visibleArea, state, optionsBar.pieceState as PieceState, textureManager)
                    if (overlay.isVisible()) {
                        overlay.draw(textureManager)
                    }
                } else {
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glLoadIdentity()
                    val settings = config.settings as Settings
                    val device = config.device as DeviceInfo
                    // With the pieces bar on, the bottom of the projection moves down by the bar's
                    // height in world units, so the bar's screen strip shows the area below
                    // visibleArea's origin. Example: a visible width of 1088 on a 1080-pixel phone
                    // gives 1088 / (1080 / 260) ≈ 261.9. toWorld subtracts the same amount, so
                    // touches line up.
                    if (settings.piecesBar) {
                        barOffset = if (device.isTablet) {
                            (visibleArea.size as Vector2).x / (Screen.size().x / 120f)
                        } else {
                            (visibleArea.size as Vector2).x / (Screen.size().x / 260f)
                        }
                    }
                    GLES10.glOrthof(
                        (visibleArea.origin as Vector2).x,
                        visibleArea.right(),
                        (visibleArea.origin as Vector2).y - barOffset,
                        visibleArea.top(),
                        -1f,
                        1f
                    )
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                    gridBackground.draw(visibleArea, textureManager)
                    if (previewImage.isVisible(optionsBar.previewState as PreviewState)) {
                        // On GLES10 the atlas is bound before the preview draw, since the preview
                        // takes its texture id from the grid atlas.
                        gridBoard.bindAtlas(true, textureManager)
                        previewImage.draw(textureManager, gridBoard.atlas.textureId, visibleArea)
                    }
                    val previewState = optionsBar.previewState as PreviewState
                    // With PreviewState.full, the pieces are drawn only while the preview reports
                    // itself visible for that state; every other state always draws them.
                    if (previewState != PreviewState.full || previewImage.isVisible(previewState)) {
                        gridBoard.draw(visibleArea, state, optionsBar.pieceState as PieceState, textureManager)
                    }
                    if (overlay.isVisible()) {
                        GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                        GLES10.glLoadIdentity()
                        // The indicator is drawn in a 0..1 projection on both axes. With the bar
                        // on and the preview not full, the bottom extends below 0 by the bar's
                        // share of the screen height, for example -260 / 1920 ≈ -0.135 on a
                        // 1920-pixel phone, which lifts the unit square above the bar.
                        if (settings.piecesBar && optionsBar.previewState != PreviewState.full) {
                            if (device.isTablet) {
                                GLES10.glOrthof(0f, 1f, -120f / Screen.size().y, 1f, -1f, 1f)
                            } else {
                                GLES10.glOrthof(0f, 1f, -260f / Screen.size().y, 1f, -1f, 1f)
                            }
                        } else {
                            GLES10.glOrthof(0f, 1f, 0f, 1f, -1f, 1f)
                        }
                        GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                        GLES10.glLoadIdentity()
                        overlay.draw(textureManager)
                    }
                }
            }
            else -> {
                val config = AppState.config
                val useGles2 = (config.attachment as RenderConfig).useGles2
                val formBoard = board as FormBoard
                val previewImage = preview as PreviewImage
                val formsBackground = background as FormsBackground
                if (useGles2) {
                    formsBackground.draw(visibleArea)
                    if (previewImage.isVisible(optionsBar.previewState as PreviewState)) {
                        val texture = formBoard.imageTexture
                        val area = visibleArea
                        // The preview is drawn as one 4-vertex triangle strip textured with the
                        // board's imageTexture and tinted white at previewImage.alpha. It is
                        // skipped while its progress is 0.
                        if (previewImage.progress != 0f) {
                            if ((config.attachment as RenderConfig).useGles2) {
                                val shader = previewImage.shader
                                shader.use()
                                shader.setVertices(previewImage.vertexBuffer)
                                shader.setTexCoords(previewImage.textureBuffer)
                                shader.setProjection(area)
                                shader.setTransform(Vector2(0f, 0f), 0f, Vector2(1f, 1f))
                                shader.setColor(1f, 1f, 1f, previewImage.alpha)
                                shader.bindTexture(0, GLES20.GL_TEXTURE0, texture)
                                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                                shader.finish()
                            } else {
                                GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
                                textureManager.setEnabled(GLES10.GL_TEXTURE0, true)
                                GLES10.glColor4f(1f, 1f, 1f, previewImage.alpha)
                                GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, previewImage.vertexBuffer)
                                GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, previewImage.textureBuffer)
                                GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                                GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA)
                            }
                        }
                    }
                    val previewState = optionsBar.previewState as PreviewState
                    if (previewState != PreviewState.full || previewImage.isVisible(previewState)) {
                        formBoard.draw(visibleArea, state, optionsBar.pieceState as PieceState)
                    }
                    if (overlay.isVisible()) {
                        overlay.draw(textureManager)
                    }
                } else {
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glLoadIdentity()
                    GLES10.glOrthof(
                        (visibleArea.origin as Vector2).x,
                        visibleArea.right(),
                        (visibleArea.origin as Vector2).y,
                        visibleArea.top(),
                        -1f,
                        1f
                    )
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                    // The GLES10 shaped path binds and enables the atlas texture before the
                    // background, and it draws no preview image.
                    textureManager.bind(GLES10.GL_TEXTURE0, formBoard.atlasTexture)
                    textureManager.setEnabled(GLES10.GL_TEXTURE0, true)
                    formsBackground.draw(visibleArea)
                    val previewState = optionsBar.previewState as PreviewState
                    if (previewState != PreviewState.full || previewImage.isVisible(previewState)) {
                        formBoard.draw(visibleArea, state, optionsBar.pieceState as PieceState)
                    }
                    if (overlay.isVisible()) {
                        GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                        GLES10.glLoadIdentity()
                        if ((config.settings as Settings).piecesBar && optionsBar.previewState != PreviewState.full) {
                            if ((config.device as DeviceInfo).isTablet) {
                                GLES10.glOrthof(0f, 1f, -120f / Screen.size().y, 1f, -1f, 1f)
                            } else {
                                GLES10.glOrthof(0f, 1f, -260f / Screen.size().y, 1f, -1f, 1f)
                            }
                        } else {
                            GLES10.glOrthof(0f, 1f, 0f, 1f, -1f, 1f)
                        }
                        GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                        GLES10.glLoadIdentity()
                        overlay.draw(textureManager)
                    }
                }
            }
        }
    }

    // Draws the pieces near the tap with their id encoded as colour, for picking
    fun drawSelection(textureManager: TextureManager, tapPos: Vector2) {
        // Without GLES20 this sets the same projection as draw; with GLES20 the selection shader
        // receives visibleArea instead.
        val config = AppState.config
        val useGles2 = (config.attachment as RenderConfig).useGles2
        val formBoard = board as FormBoard
        if (!useGles2) {
            GLES10.glMatrixMode(GLES10.GL_PROJECTION)
            GLES10.glLoadIdentity()
            textureManager.bind(GLES10.GL_TEXTURE0, formBoard.atlasTexture)
            textureManager.setEnabled(GLES10.GL_TEXTURE0, true)
            GLES10.glOrthof(
                (visibleArea.origin as Vector2).x,
                visibleArea.right(),
                (visibleArea.origin as Vector2).y,
                visibleArea.top(),
                -1f,
                1f
            )
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glLoadIdentity()
        }
        val area = visibleArea
        val pieceState = optionsBar.pieceState as PieceState
        // The tap is converted to world units once. Only pieces whose isNear accepts that point
        // are drawn, so the pass covers just the pieces around the tap.
        val tapPoint = toWorld(tapPos)
        val state = gameState
        @Suppress("UNCHECKED_CAST")
        val groups = formBoard.groups as ArrayList<FormGroup>
        if ((config.attachment as RenderConfig).useGles2) {
            val selectionShader = formBoard.selectionShader
            selectionShader.use()
            val atlasTexture = formBoard.atlasTexture
            val shader = formBoard.selectionShader
            shader.bindTexture(0, GLES20.GL_TEXTURE0, atlasTexture)
            shader.setProjection(area)
            for (group in groups) {
                val animating = state.current == PlayState.initialAnimation
                // Skips groups that do not match the options bar's piece filter, and groups
                // outside the view unless the opening animation is running.
                if (!group.matches(pieceState) || !group.isVisibleIn(area) && !animating) {
                    continue
                }
                for (piece in group.pieces) {
                    if (!piece.isNear(tapPoint)) {
                        continue
                    }
                    val id = piece.id
                    // The id is split base 255 into red and green, each divided by 255, with blue
                    // fixed at 1. Example: id 300 gives red 45/255 and green 1/255. Ids from 255 ×
                    // 255 upward wrap around in green.
                    selectionShader.setColor(id % 255 / 255f, id / 255 % 255 / 255f, 1f, 1f)
                    selectionShader.setVertices(piece.vertexBuffer)
                    selectionShader.setTexCoords(piece.selectionTexCoords)
                    val position = piece.position
                    selectionShader.setTransform(Vector2(position.x, position.y), piece.rotation, piece.scale)
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                }
            }
        } else {
            for (group in groups) {
                val animating = state.current == PlayState.initialAnimation
                if (!group.matches(pieceState) || !group.isVisibleIn(area) && !animating) {
                    continue
                }
                for (piece in group.pieces) {
                    if (!piece.isNear(tapPoint)) {
                        continue
                    }
                    val id = piece.id
                    GLES10.glColor4f(id % 255 / 255f, id / 255 % 255 / 255f, 1f, 1f)
                    GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, piece.vertexBuffer)
                    GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, piece.selectionTexCoords)
                    val position = piece.position
                    // Translate, rotate by -rotation and scale are applied before the draw and
                    // undone in reverse order after it. The modelview therefore returns to
                    // identity for the next piece without a push and pop.
                    GLES10.glTranslatef(position.x, position.y, 0f)
                    val rotation = piece.rotation
                    if (rotation != 0f) {
                        GLES10.glRotatef(-rotation, 0f, 0f, 1f)
                    }
                    val scale = piece.scale
                    GLES10.glScalef(scale.x, scale.y, 1f)
                    GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
                    GLES10.glScalef(1f / scale.x, 1f / scale.y, 1f)
                    val rotationAfter = piece.rotation
                    if (rotationAfter != 0f) {
                        GLES10.glRotatef(rotationAfter, 0f, 0f, 1f)
                    }
                    val positionAfter = piece.position
                    GLES10.glTranslatef(-positionAfter.x, -positionAfter.y, 0f)
                }
            }
        }
    }

    /**
     * Distance within which released groups snap, growing with the short side of the view. The
     * grid divides by 200 on phones and 500 on tablets; shaped pieces divide by 30 on phones and
     * 200 on tablets. Example: a short side of 600 on a phone gives 29 for the grid and 46 for
     * shaped pieces.
     */
    fun snapDistance(): Float {
        val size = visibleArea.size as Vector2
        val shortSide = min(size.x, size.y)
        val isTablet = (AppState.config.device as DeviceInfo).isTablet
        return when (variant) {
            0 -> shortSide / (if (isTablet) 500f else 200f) + 26f
            else -> shortSide / (if (!isTablet) 30f else 200f) + 26f
        }
    }

    /**
     * Scales a screen point by world units per pixel and adds visibleArea's origin, with no y
     * flip. Example: 1080 × 1920 screen, origin (100, 200), size 540 × 960: (540, 960) maps to
     * (370, 680). With the phone bar on, barOffset is 540 / (1080 / 260) = 130, so y becomes 550.
     */
    fun toWorld(point: Vector2): Vector2 {
        var barOffset = 0f
        val config = AppState.config
        if ((config.settings as Settings).piecesBar) {
            barOffset = if ((config.device as DeviceInfo).isTablet) {
                (visibleArea.size as Vector2).x / (Screen.size().x / 120f)
            } else {
                (visibleArea.size as Vector2).x / (Screen.size().x / 260f)
            }
        }
        val area = visibleArea
        val x = (area.size as Vector2).x / Screen.size().x * point.x + (area.origin as Vector2).x
        val y = (area.size as Vector2).y / Screen.size().y * point.y + (area.origin as Vector2).y - barOffset
        return Vector2(x, y)
    }

    /**
     * Grows from 64 to 80 as the view widens. Example on a phone: a short side of 1000 gives 1 - 4
     * × 0.1 = 0.6, so 73.6, and a tablet gives 70.4. Any short side of 400 or less on a phone
     * clamps to 0 and returns 64.
     */
    fun pieceDisplaySize(): Float {
        val size = visibleArea.size as Vector2
        val ratio = 100f / min(size.x, size.y)
        val factor = if ((AppState.config.device as DeviceInfo).isTablet) 6 else 4
        var value = 1f - factor * ratio
        if (value < 0f) {
            value = 0f
        }
        return (if (value > 1f) 1f else value) * 16f + 64f
    }

    /**
     * Records both screen and world positions. The world position is computed now, from the
     * current visibleArea, not when the event is handled.
     */
    fun onTapGesture(position: Vector2, pointerId: Int) {
        val event = PointerTouchEvent(TouchType.tapGesture, position, toWorld(position), TouchPhase.began, 1f, pointerId)
        synchronized(queueLock) {
            pendingTouches.add(event)
        }
    }

    /**
     * Per-frame step for shaped pieces. It advances the timer, handles queued touches, then
     * animates groups, wobble and the preview fade and applies edge scrolling, snap, fling and the
     * opening and finishing phases. It returns 2 on the frame the puzzle is saved as solved, 0
     * when nothing changed and 1 otherwise.
     */
    fun updateShaped(): Int {
        val previousOrigin = visibleArea.origin as Vector2
        // elapsed grows by the wall-clock milliseconds since lastTick. lastTick is then reset, so
        // each frame adds only its own interval.
        TimeSource.elapsed += (System.currentTimeMillis() - TimeSource.lastTick).toFloat()
        TimeSource.lastTick = System.currentTimeMillis()
        // While finishing, queued touches are dropped instead of handled (see the else branch
        // below).
        if (!gameState.isFinishing()) {
            val events = ArrayList<Any>()
            synchronized(queueLock) {
                events.addAll(pendingTouches)
                pendingTouches = ArrayList()
            }
            val size = events.size
            var index = 0
            while (index < size) {
                val event = events[index] as PointerTouchEvent
                // During the opening animation, or once solved, the rest of this batch is dropped.
                // Unlike the rotating case, it is not put back in the queue.
                if (gameState.current == PlayState.initialAnimation || (board as FormBoard).isSolved()) {
                    break
                }
                // While a piece rotates, the remaining events wait for a later frame
                if (gameState.current == PlayState.rotating) {
                    // Walks back from the event before the current index to 0. This removes the
                    // events already handled. The one being examined and those after it survive,
                    // and they are put back ahead of any touches queued in the meantime, so their
                    // order is kept.
                    index--
                    while (-1 < index) {
                        events.removeAt(index)
                        index--
                    }
                    synchronized(queueLock) {
                        pendingTouches.addAll(0, events)
                    }
                    break
                }
                // Branches on the event type's ordinal, not on named values, so reordering
                // TouchType's entries changes which branch handles which event. Branch 1 grabs a
                // piece or starts a pan, 2 moves, 3 ends and flings, 4 resets, 5 rotates the
                // selected group and 6 forwards to pinch; 0 is ignored.
                when (event.type.ordinal) {
                    0 -> {}
                    1 -> run began@{
                        velocity = Vector2(0, 0)
                        recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
                        optionsBar.closeMenus()
                        val previewState = optionsBar.previewState as PreviewState
                        if (previewState != PreviewState.full) {
                            val formBoard = board as FormBoard
                            val worldPosition = event.worldPosition
                            val pointerId = event.pointerId
                            val state = gameState
                            val pieceState = optionsBar.pieceState as PieceState
                            val current = state.current
                            // A touch can grab a group only when the phase is none or pan. The
                            // search runs from the last group down, so the group at the end of the
                            // list wins.
                            if (current == PlayState.none || current == PlayState.pan) {
                                @Suppress("UNCHECKED_CAST")
                                val groups = formBoard.groups as ArrayList<FormGroup>
                                for (groupIndex in groups.size - 1 downTo 0) {
                                    val group = groups[groupIndex]
                                    // With hideEdgesInLittlePreview on and the little preview
                                    // showing, edge groups cannot be grabbed.
                                    if (!(AppState.config.settings as Settings).hideEdgesInLittlePreview
                                        || !group.isEdgeGroup() || previewState != PreviewState.little
                                    ) {
                                        if (group.matches(pieceState) && !group.isAnimating()) {
                                            val pieces = group.pieces
                                            for ((pieceIndex, piece) in pieces.withIndex()) {
                                                // The piece is found by comparing the event's
                                                // pointerId with piece ids.
                                                if (pointerId == piece.id) {
                                                    group.grabPoint = worldPosition
                                                    // Moves the touched piece to index 0. Inserting
                                                    // first shifts the old entry to pieceIndex + 1,
                                                    // which is then removed: pieceIndex 2 is copied to 0
                                                    // and removed from 3. The block returns straight
                                                    // after, so the loop never continues over the
                                                    // changed list.
                                                    pieces.add(0, piece)
                                                    pieces.removeAt(pieceIndex + 1)
                                                    val center = group.center()
                                                    group.dragInfo.startCenter = center
                                                    group.startDrag()
                                                    // Appending before removing keeps groupIndex valid.
                                                    // The grabbed group ends at the end of the list,
                                                    // where the next search starts.
                                                    groups.add(group)
                                                    groups.removeAt(groupIndex)
                                                    formBoard.selectedGroup = group
                                                    state.current = PlayState.drag
                                                    AppState.sounds().play(Sound.tap)
                                                    return@began
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        val currentSize = visibleArea.size as Vector2
                        val maxSize = maxArea.size as Vector2
                        // A fully zoomed-out view cannot pan, so the touch ends here without
                        // changing the phase.
                        if (currentSize.x == maxSize.x && currentSize.y == maxSize.y) {
                            return@began
                        }
                        // The pan is anchored to copies of the finger position and the view, so
                        // later changes to the event or to visibleArea do not move the anchor.
                        gestureOrigin = Vector2(event.position)
                        areaAtGestureStart = SharedHolder(visibleArea)
                        gameState.current = PlayState.pan
                        overlay.show()
                    }
                    2 -> {
                        val state = gameState
                        val current = state.current
                        if (current != PlayState.drag && current != PlayState.piecesBarScroll) {
                            if (current == PlayState.pan) {
                                val position = event.position
                                val area = visibleArea
                                // The new origin is the start origin minus the finger travel in
                                // world units. Example: with a visible width of 540 on a
                                // 1080-pixel screen, each pixel is 0.5 units, so moving the finger
                                // +100 pixels lowers origin.x by 50.
                                val newOrigin = (areaAtGestureStart.origin as Vector2).minus(
                                    position.minus(gestureOrigin).multipliedBy(visibleArea.size as Vector2)
                                        .dividedByVector(Screen.size())
                                )
                                area.origin = Vector2(newOrigin)
                                val panned = visibleArea
                                val origin = panned.origin as Vector2
                                val minX = (maxArea.origin as Vector2).x
                                // After clamping, gestureOrigin is moved so that the current
                                // finger position corresponds to the clamped origin, and reversing
                                // direction responds at once. Example: start origin 20, minX 0,
                                // 0.5 units per pixel, finger at 300 gives gestureOrigin 260;
                                // moving back to 290 then gives origin 20 - 15 = 5.
                                if (origin.x < minX) {
                                    origin.x = minX
                                    gestureOrigin.x = position.x -
                                        ((areaAtGestureStart.origin as Vector2).x - minX) /
                                        ((panned.size as Vector2).x / Screen.size().x)
                                } else if (panned.right() > maxArea.right()) {
                                    visibleArea.setRight(maxArea.right())
                                    val startX = (areaAtGestureStart.origin as Vector2).x
                                    val clamped = visibleArea
                                    gestureOrigin.x = position.x -
                                        (startX - (clamped.origin as Vector2).x) /
                                        ((clamped.size as Vector2).x / Screen.size().x)
                                }
                                val pannedY = visibleArea
                                val originY = pannedY.origin as Vector2
                                val minY = (maxArea.origin as Vector2).y
                                // Same clamp and re-anchoring on the y axis, against maxArea's
                                // bottom and top.
                                if (originY.y < minY) {
                                    originY.y = minY
                                    gestureOrigin.y = position.y -
                                        ((areaAtGestureStart.origin as Vector2).y - minY) /
                                        ((pannedY.size as Vector2).y / Screen.size().y)
                                } else if (pannedY.top() > maxArea.top()) {
                                    visibleArea.setTop(maxArea.top())
                                    val startY = (areaAtGestureStart.origin as Vector2).y
                                    val clamped = visibleArea
                                    gestureOrigin.y = position.y -
                                        (startY - (clamped.origin as Vector2).y) /
                                        ((clamped.size as Vector2).y / Screen.size().y)
                                }
                            }
                        } else {
                            // While a piece is dragged, the finger's screen position feeds edge
                            // scrolling and its world position moves the group.
                            scrollTarget = event.position
                            (board as FormBoard).dragTo(event.worldPosition, state)
                        }
                    }
                    3 -> {
                        // Resetting scrollTarget to the screen centre stops edge scrolling. The
                        // release snaps the held group using the current snapDistance.
                        scrollTarget = Screen.size().scaled(0.5f)
                        (board as FormBoard).release(
                            gameState,
                            maxArea,
                            optionsBar.previewState as PreviewState,
                            optionsBar.pieceState as PieceState,
                            snapDistance()
                        )
                        overlay.hide()
                        gameState.current = PlayState.none
                        // The fling velocity is the mean of the last four per-frame origin
                        // changes. Example: (4,0), (6,0), (8,0) and (6,0) give (6,0).
                        var sum = Vector2(0, 0)
                        for (recent in recentPositions) {
                            sum = sum.plus(recent)
                        }
                        velocity = Vector2(sum.x / 4f, sum.y / 4f)
                        // isFlinging is cleared here; the next update sets it again if velocity is
                        // not zero.
                        isFlinging = false
                        recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
                    }
                    // Stops edge scrolling and any fling and returns to PlayState.none without
                    // releasing a group.
                    4 -> {
                        scrollTarget = Screen.size().scaled(0.5f)
                        velocity = Vector2(0, 0)
                        recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
                        gameState.current = PlayState.none
                    }
                    5 -> {
                        scrollTarget = Screen.size().scaled(0.5f)
                        velocity = Vector2(0, 0)
                        recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
                        overlay.hide()
                        val current = gameState.current
                        // Rotation is allowed only from the none, drag or piecesBarScroll phases,
                        // and only for the selected group under the same filter and edge-hiding
                        // rules as grabbing.
                        if (current == PlayState.none || current == PlayState.drag || current == PlayState.piecesBarScroll) {
                            val formBoard = board as FormBoard
                            val previewState = optionsBar.previewState as PreviewState
                            val pieceState = optionsBar.pieceState as PieceState
                            val pointerId = event.pointerId
                            run rotate@{
                                if ((formBoard.groups as ArrayList<*>).size > 0) {
                                    val selected = formBoard.selectedGroup as FormGroup?
                                    if (selected != null && selected.matches(pieceState)
                                        && (!selected.isAnimating() && (!(AppState.config.settings as Settings).hideEdgesInLittlePreview
                                            || !selected.isEdgeGroup() || previewState != PreviewState.little))
                                    ) {
                                        val iterator = selected.pieces.iterator()
                                        // The do-while looks for a piece of the selected group
                                        // whose id equals pointerId, and leaves the rotate block
                                        // when none matches.
                                        do {
                                            if (!iterator.hasNext()) {
                                                return@rotate
                                            }
                                        } while (pointerId != iterator.next().id)
                                        val center = selected.center()
                                        // The group turns 90 past its first piece's rotation,
                                        // around its own centre, over 0.2 starting at the current
                                        // GameClock time. The rotating phase then holds later
                                        // events in the queue until update sees the animation end.
                                        val rotation = selected.pieces.first().rotation + 90
                                        selected.animateTo(center, rotation, GameClock.seconds(), 0.2f)
                                        gameState.current = PlayState.rotating
                                    }
                                }
                            }
                            // A bar scroll is ended here whether or not a rotation started.
                            if (gameState.current == PlayState.piecesBarScroll) {
                                gameState.current = PlayState.none
                            }
                        }
                    }
                    6 -> {
                        scrollTarget = Screen.size().scaled(0.5f)
                        velocity = Vector2(0, 0)
                        recentPositions = arrayListOf(Vector2(0, 0), Vector2(0, 0), Vector2(0, 0), Vector2(0, 0))
                        val state = gameState
                        // A pinch during a drag first releases the held group, so it snaps before
                        // the zoom begins.
                        if (state.current != PlayState.drag) {
                            pinch(event.worldPosition, event.position, event.phase, event.scale)
                        } else {
                            (board as FormBoard).release(
                                state,
                                maxArea,
                                optionsBar.previewState as PreviewState,
                                optionsBar.pieceState as PieceState,
                                snapDistance()
                            )
                            gameState.current = PlayState.none
                            pinch(event.worldPosition, event.position, event.phase, event.scale)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                index++
            }
        } else {
            // Drops every queued event while finishing.
            pendingTouches = ArrayList()
        }
        // Shifts the fling window left by one and stores this frame's origin change at the newest
        // slot.
        for (k in 0 until 3) {
            recentPositions[k] = recentPositions[k + 1]
        }
        recentPositions[3] = (visibleArea.origin as Vector2).minus(previousOrigin)
        val max = maxArea
        val pieceState = optionsBar.pieceState as PieceState
        val previewState = optionsBar.previewState as PreviewState
        val snap = snapDistance()
        val formBoard = board as FormBoard
        val state = gameState
        @Suppress("UNCHECKED_CAST")
        val groups = formBoard.groups as ArrayList<FormGroup>
        var animationEnded: Boolean
        if (state.current != PlayState.initialAnimation && !state.isFinishing()) {
            animationEnded = false
            // Iterates over a copy of groups, so changes snapGroups makes to the list do not
            // disturb the loop. Snapping is skipped while a group is being dragged.
            for (group in ArrayList(groups)) {
                if (group.update()) {
                    if (state.current != PlayState.drag) {
                        formBoard.snapGroups(max, pieceState, previewState, snap)
                    }
                    animationEnded = true
                }
            }
        } else {
            // During the opening animation and the finishing phases groups only animate; nothing
            // snaps.
            animationEnded = false
            for (group in groups) {
                if (group.update()) {
                    animationEnded = true
                }
            }
        }
        for (group in groups) {
            if (!group.matches(pieceState)) {
                continue
            }
            // For 0.5 after animationStart, wobble follows (1 - cos(4π × t)) / 2 × 0.1, one full
            // cycle from 0 up to 0.1 and back. Example: t = 0.25 gives cos(π) = -1 and wobble 0.1.
            val wobbleEnd = group.animationStart + 0.5f
            if (wobbleEnd > GameClock.seconds() && (AppState.config.settings as Settings).wobble) {
                group.wobble = (1f - cos((GameClock.seconds() - group.animationStart) * 2 / 0.5f * 3.1415927f)) * 0.5f * 0.1f
                continue
            }
            group.wobble = 0f
        }
        overlay.update(visibleArea, maxArea)
        val previewImage = preview as PreviewImage
        // The previous progress is kept so the return value can tell whether the preview changed
        // this frame.
        previewImage.previousProgress = previewImage.progress
        if (previewImage.showing) {
            if (GameClock.seconds() < previewImage.showEnd) {
                val start = previewImage.showStart
                val t = (GameClock.seconds() - start) / (previewImage.showEnd - start)
                // Quartic ease-in-out from 0 to 1. Example: t = 0.25 gives 8 × 0.0039 ≈ 0.031 and
                // t = 0.75 gives ≈ 0.969. Hiding uses 1 minus the same curve.
                val eased = if (t < 0.5f) {
                    8 * t * t * t * t
                } else {
                    val u = t - 1f
                    -8 * u * u * u * u + 1f
                }
                previewImage.progress = eased
            } else {
                previewImage.progress = 1f
            }
        } else {
            if (GameClock.seconds() < previewImage.hideEnd) {
                val start = previewImage.hideStart
                val t = (GameClock.seconds() - start) / (previewImage.hideEnd - start)
                val eased = if (t < 0.5f) {
                    8 * t * t * t * t
                } else {
                    val u = t - 1f
                    -8 * u * u * u * u + 1f
                }
                previewImage.progress = 1f - eased
            } else {
                previewImage.progress = 0f
            }
        }
        val config = AppState.config
        // Final preview alpha is the eased progress times the opacity chosen in settings.
        previewImage.alpha = previewImage.progress * (config.settings as Settings).previewOpacity
        var moved: Boolean
        // Dragging near a screen edge scrolls the board
        if (scrollTarget != Screen.size().scaled(0.5f)) {
            // The edge band is one fifteenth of the screen width, 72 pixels on a 1080-pixel
            // screen. step is world units per pixel times edgeScrollSpeed times 16: at full speed
            // and 0.5 units per pixel, the view moves 8 per frame.
            val edge = Screen.size().x / 15f
            val step = (visibleArea.size as Vector2).x / Screen.size().x * edgeScrollSpeed * 16
            val worldTarget = toWorld(scrollTarget)
            val barHeight = if ((config.settings as Settings).piecesBar) {
                if ((config.device as DeviceInfo).isTablet) 120f else 260f
            } else {
                0f
            }
            val target = scrollTarget
            // Left edge, ignored when the finger is in the bar's strip. After the view moves, the
            // group is dragged again to the same screen point so it stays under the finger.
            if (target.y > barHeight && target.x < edge) {
                val origin = visibleArea.origin as Vector2
                origin.x -= step
                val minX = (maxArea.origin as Vector2).x
                if (origin.x < minX) {
                    origin.x = minX
                }
                formBoard.dragTo(worldTarget, state)
                moved = true
            } else {
                moved = false
            }
            val targetY = scrollTarget.y
            // Bottom edge: the finger is within the band above the bar, or within the band at the
            // screen's low-y side when the bar is off.
            if (targetY - barHeight < edge && (targetY > barHeight || !(config.settings as Settings).piecesBar)) {
                val origin = visibleArea.origin as Vector2
                origin.y -= step
                val minY = (maxArea.origin as Vector2).y
                if (origin.y < minY) {
                    origin.y = minY
                }
                formBoard.dragTo(worldTarget, state)
                moved = true
            }
            val rightTarget = scrollTarget
            // Right and top edges follow; each shifts the origin, clamps to maxArea and drags the
            // group again.
            if (rightTarget.y > barHeight && abs(rightTarget.x - Screen.size().x) < edge) {
                val area = visibleArea
                (area.origin as Vector2).x += step
                if (area.right() > maxArea.right()) {
                    visibleArea.setRight(maxArea.right())
                }
                formBoard.dragTo(worldTarget, state)
                moved = true
            }
            if (abs(scrollTarget.y - Screen.size().y) < edge) {
                val area = visibleArea
                (area.origin as Vector2).y += step
                if (area.top() > maxArea.top()) {
                    visibleArea.setTop(maxArea.top())
                }
                formBoard.dragTo(worldTarget, state)
                moved = true
            }
            // Scrolling speeds up while any edge keeps scrolling and stops dead once none does.
            if (moved) {
                edgeScrollSpeed += 0.02f
                if (edgeScrollSpeed > 1f) {
                    edgeScrollSpeed = 1f
                }
            } else {
                edgeScrollSpeed = 0f
            }
        } else {
            edgeScrollSpeed = 0f
            moved = false
        }
        // The snap window lasts 0.4 after lastSnapTime. progress counts in units of 0.3, and eased
        // = sqrt((2 - p) p) rises to 1 at p = 1. Example: p = 0.5 gives sqrt(0.75) ≈ 0.866.
        if (lastSnapTime + 0.3f + 0.1 >= GameClock.seconds()) {
            val progress = (GameClock.seconds() - lastSnapTime) / 0.3f
            val eased = sqrt((2f - progress) * progress)
            val previous = (GameClock.seconds() - 0.001f - lastSnapTime) / 0.3f
            // Compares with the curve one millisecond earlier. While it still rises the view is
            // interpolated; once it has peaked (p past 1) the view is set exactly to snapToArea.
            // At p = 0 the earlier value is NaN and eased is 0, so the view is left as it is.
            if (eased > sqrt((2f - previous) * previous)) {
                val from = snapFromArea
                visibleArea = from.plus(snapToArea.minus(from).scaled(eased))
                moved = true
            } else if (eased != 0f) {
                visibleArea = SharedHolder(snapToArea)
                moved = true
            }
            // Zeroing velocity through the whole window keeps a fling from moving the view during
            // a snap.
            velocity.x = 0f
            velocity.y = 0f
        }
        // The fling only moves the view in the none phase. It decays by 0.9 each frame and zeroes
        // an axis below 0.01: a velocity of 6 falls to about 2.09 after 10 frames.
        if (isFlinging) {
            if (state.current == PlayState.none) {
                velocity = velocity.scaled(0.9f)
                if (abs(velocity.x) < 0.01) {
                    velocity.x = 0f
                }
                if (abs(velocity.y) < 0.01) {
                    velocity.y = 0f
                }
                val area = visibleArea
                area.origin = Vector2((area.origin as Vector2).plus(velocity))
            }
            // Hitting a maxArea edge clamps the view and stops motion on that axis only.
            if (abs(velocity.x) != 0f || abs(velocity.y) != 0f) {
                val area = visibleArea
                val origin = area.origin as Vector2
                val minX = (maxArea.origin as Vector2).x
                if (origin.x < minX) {
                    origin.x = minX
                    velocity.x = 0f
                } else if (area.right() > maxArea.right()) {
                    visibleArea.setRight(maxArea.right())
                    velocity.x = 0f
                }
                val areaY = visibleArea
                val originY = areaY.origin as Vector2
                val minY = (maxArea.origin as Vector2).y
                if (originY.y < minY) {
                    originY.y = minY
                    velocity.y = 0f
                } else if (areaY.top() > maxArea.top()) {
                    visibleArea.setTop(maxArea.top())
                    velocity.y = 0f
                }
                moved = true
            }
        }
        // isFlinging follows velocity. When the indicator is not active, its fade fields are reset
        // to a 0.5 window at zero alpha.
        if (velocity.length() == 0f) {
            isFlinging = false
        } else {
            isFlinging = true
            if (!overlay.active) {
                overlay.fadeStart = GameClock.seconds()
                overlay.fadeEnd = GameClock.seconds() + 0.5f
                overlay.alpha = 0f
                overlay.targetAlpha = 0f
            }
        }
        val phase = state.current
        // GameClock.seconds() is compared with the fixed values 2 and 3, not with a stored start
        // time. Between them the view eases from snapFromArea to snapToArea with an H2_2.a curve,
        // and at 3 it is set exactly. The end of a group animation ends both the opening and the
        // rotating phases.
        if (phase == PlayState.initialAnimation || phase == PlayState.rotating) {
            if (phase == PlayState.initialAnimation) {
                if (GameClock.seconds() > 2f) {
                    val progress = (GameClock.seconds() - 2f) / 1f
                    val u = progress - 1f
                    val eased = H2_2.a(1f, progress, u * u * u, 1f)
                    val from = snapFromArea
                    visibleArea = from.plus(snapToArea.minus(from).scaled(eased))
                }
                if (GameClock.seconds() >= 3f) {
                    visibleArea = SharedHolder(snapToArea)
                }
            }
            if (animationEnded) {
                state.current = PlayState.none
            }
        }
        // Solving starts a timed chain: finishing1 waits one second, finishing2 gathers the groups
        // and eases the camera, and finishing3 waits another second, saves the result and returns
        // 2.
        if (!state.isFinishing() && formBoard.isSolved()) {
            state.current = PlayState.finishing1
            finishStepTime = GameClock.seconds()
            AppState.sounds().play(Sound.finish)
        } else {
            val finishPhase = state.current
            if (finishPhase == PlayState.finishing1) {
                if (GameClock.seconds() >= finishStepTime + 1f) {
                    finishStepTime = GameClock.seconds()
                    state.current = PlayState.finishing2
                    val area = maxArea
                    // Every group is sent to maxArea's centre, unrotated, starting about 0.16
                    // after now, while the camera heads from the current view to fitArea.
                    for (group in formBoard.groups as ArrayList<*>) {
                        (group as FormGroup).animateTo(area.center(), 0f, GameClock.seconds() + 0.15f + 0.01f, 1f)
                    }
                    snapFromArea = SharedHolder(visibleArea)
                    snapToArea = SharedHolder(fitArea)
                }
            } else if (finishPhase == PlayState.finishing2) {
                // Interpolates origin and size separately over one second with the same H2_2.a
                // curve as the opening move; the end of the group animation moves on to
                // finishing3.
                val progress = (GameClock.seconds() - finishStepTime) / 1f
                val u = progress - 1f
                val eased = H2_2.a(1f, progress, u * u * u, 1f)
                val area = visibleArea
                val fromOrigin = snapFromArea.origin as Vector2
                val newOrigin = fromOrigin.plus((snapToArea.origin as Vector2).minus(fromOrigin).scaled(eased))
                area.origin = Vector2(newOrigin)
                val fromSize = snapFromArea.size as Vector2
                visibleArea.setSize(fromSize.plus((snapToArea.size as Vector2).minus(fromSize).scaled(eased)))
                if (animationEnded) {
                    state.current = PlayState.finishing3
                    finishStepTime = GameClock.seconds()
                }
            } else if (finishPhase == PlayState.finishing3 && !(GameClock.seconds() < finishStepTime + 1f)) {
                val entry = Session.currentPuzzle()
                val puzzleId = AppState.currentPuzzleId
                // The Context for saving is taken from the options bar's button.
                val context = (optionsBar.button as Button).context
                formBoard.saveResult(context, entry, puzzleId)
                val pieceCount = entry.pieceCount(puzzleId)
                val rotation = entry.rotation(puzzleId)
                val bundle = Bundle()
                bundle.putInt("num_pieces", pieceCount)
                bundle.putBoolean("rotation", rotation)
                Analytics.logEvent(bundle, "android_puzzle_solved")
                finishStepTime = GameClock.seconds()
                state.current = PlayState.finishing4
                // The view ends exactly on fitArea, and 2 reports the finished puzzle to the
                // caller.
                visibleArea = SharedHolder(fitArea)
                return 2
            }
        }
        // While the indicator is visible the method always returns 1. Otherwise any wobbling or
        // animating group also returns 1.
        if (!overlay.isVisible()) {
            for (group in formBoard.groups as ArrayList<*>) {
                val formGroup = group as FormGroup
                if (formGroup.wobble == 0f && !formGroup.isAnimating()) {
                    continue
                }
                return 1
            }
            val currentPreviewState = optionsBar.previewState as PreviewState
            // Returns 0 only when the preview's progress did not change this frame, the preview
            // state matches what it shows, the view did not move and the phase is none.
            if (previewImage.previousProgress == previewImage.progress && currentPreviewState == previewImage.shownState
                && (!moved && state.current == PlayState.none)
            ) {
                return 0
            }
        }
        return 1
    }

    /**
     * Queues a plain TouchEvent with no pointer id, converted to world units at call time.
     */
    fun onTouchBegan(position: Vector2) {
        val event = TouchEvent(TouchType.touchBegan, position, toWorld(position), TouchPhase.began, 1f)
        synchronized(queueLock) {
            pendingTouches.add(event)
        }
    }

    /**
     * Same as onTouchBegan, but carries a pointerId. Grabbing and rotating compare that id with
     * piece ids.
     */
    fun onPointerBegan(position: Vector2, pointerId: Int) {
        val event = PointerTouchEvent(TouchType.touchBegan, position, toWorld(position), TouchPhase.began, 1f, pointerId)
        synchronized(queueLock) {
            pendingTouches.add(event)
        }
    }

    /**
     * Grid counterpart of updateShaped. It neither drains the touch queue nor advances TimeSource.
     * It adds the pieces bar's scrolling, slot widths and scrollbar and a fade value, uses an edge
     * band of one eighth of the screen width, and moves all groups into the bar when the opening
     * animation ends.
     */
    fun updateGrid(): Int {
        val gridBoard = board as GridBoard
        val area = visibleArea
        val max = maxArea
        val pieceState = optionsBar.pieceState as PieceState
        val previewState = optionsBar.previewState as PreviewState
        val snap = snapDistance()
        val state = gameState
        val groups = gridBoard.groups
        var animationEnded: Boolean
        if (state.current != PlayState.initialAnimation && !state.isFinishing()) {
            animationEnded = false
            for (group in ArrayList(groups)) {
                if (group.update()) {
                    if (state.current != PlayState.drag) {
                        gridBoard.snapGroups(max, pieceState, previewState, snap)
                    }
                    animationEnded = true
                }
            }
            // The sign of barShift nudges barScroll by one spacing per frame in the opposite
            // direction.
            if ((AppState.config.settings as Settings).piecesBar) {
                val shift = gridBoard.barShift
                val spacing = gridBoard.spacing
                if (shift < 0f) {
                    gridBoard.barScroll += spacing
                } else if (shift > 0f) {
                    gridBoard.barScroll -= spacing
                }
                val slotWidths = gridBoard.slotWidths
                // Counts non-selected slots still wider than spacing; the shrink speed is shared
                // among them.
                var openSlots = 0f
                slotWidths.forEachIndexed { slot, _ ->
                    if (slot != gridBoard.selectedSlot && slotWidths[slot] > spacing) {
                        openSlots += 1f
                    }
                }
                // Grow the selected slot and shrink the others back to their resting width
                slotWidths.forEachIndexed { slot, _ ->
                    val selected = gridBoard.selectedSlot
                    // The selected slot grows by slotSpeed per frame up to 2 × spacing +
                    // cellWidth, room for one cell.
                    val speed = gridBoard.slotSpeed
                    if (slot == selected) {
                        val width = slotWidths[slot]
                        val fullWidth = 2 * spacing + gridBoard.cellWidth
                        if (width < fullWidth) {
                            slotWidths[slot] = slotWidths[slot] + speed
                            if (slotWidths[slot] > fullWidth) {
                                slotWidths[slot] = fullWidth
                            }
                        }
                    } else if (slot <= gridBoard.barGroups.size) {
                        // Slots up to barGroups.size, which includes the extra slot after the last
                        // group, ease toward spacing. Example: speed 4 with 2 open slots changes
                        // each by 2 per frame. When openSlots is 0, the float division gives
                        // infinity, so such a slot jumps straight to its clamp value.
                        if (slotWidths[slot] > spacing) {
                            slotWidths[slot] = slotWidths[slot] - speed / openSlots
                            if (slotWidths[slot] < spacing) {
                                slotWidths[slot] = spacing
                            }
                        } else if (slotWidths[slot] < spacing) {
                            slotWidths[slot] = speed / openSlots + slotWidths[slot]
                            if (slotWidths[slot] > spacing) {
                                slotWidths[slot] = spacing
                            }
                        }
                    } else if (slotWidths[slot] > 0f) {
                        // Slots beyond the bar's groups shrink to 0 at the same shared rate.
                        slotWidths[slot] = slotWidths[slot] - speed / openSlots
                        if (slotWidths[slot] < 0f) {
                            slotWidths[slot] = 0f
                        }
                    }
                }
                // Bar momentum applies unless the user is scrolling the bar. It decays by 0.98 per
                // frame on tablets and 0.93 on phones and stops below 0.05: from 10 that takes
                // about 263 frames on a tablet and 73 on a phone.
                val barVelocity = gridBoard.barVelocity
                if (barVelocity != 0f) {
                    if (state.current != PlayState.piecesBarScroll) {
                        gridBoard.barScroll += barVelocity
                    }
                    if ((AppState.config.device as DeviceInfo).isTablet) {
                        gridBoard.barVelocity = barVelocity * 0.98f
                    } else {
                        gridBoard.barVelocity = barVelocity * 0.93f
                    }
                    if (abs(gridBoard.barVelocity) < 0.05f) {
                        gridBoard.barVelocity = 0f
                    }
                }
                // barScroll stays between screen width - barWidth and 0, and is pinned to 0 when
                // the bar is narrower than the screen. Example: barWidth 3000 on a 1080 screen
                // allows -1920 to 0.
                if (!(gridBoard.barScroll > 0f) && !(gridBoard.barWidth() < Screen.size().x)) {
                    if (gridBoard.barScroll < -gridBoard.barWidth() + Screen.size().x) {
                        gridBoard.barScroll = -gridBoard.barWidth() + Screen.size().x
                        gridBoard.barVelocity = 0f
                    }
                } else {
                    gridBoard.barScroll = 0f
                    gridBoard.barVelocity = 0f
                }
                // The scroll ratio runs 0 to 1 across that range; a 0/0 NaN (barWidth equal to the
                // screen and barScroll 0) becomes 0.
                val ratio = -gridBoard.barScroll / (gridBoard.barWidth() - Screen.size().x)
                val scrollRatio = if (ratio.isNaN() || ratio == Float.MAX_VALUE || ratio == Float.NEGATIVE_INFINITY) 0f else ratio
                // The thumb's width is the visible fraction of the bar, at most 1, and its x runs
                // over the remaining space; both are then scaled to pixels. Example: 1080 over
                // 3000 gives a 388.8-pixel thumb, and ratio 0.5 places it at 345.6.
                gridBoard.scrollbarPosition = Vector2((1f - Screen.pixelSize().x / gridBoard.barWidth()) * scrollRatio, 4f)
                gridBoard.scrollbarSize = Vector2(Screen.pixelSize().x / gridBoard.barWidth(), 3f)
                if (Screen.pixelSize().x / gridBoard.barWidth() > 1f) {
                    gridBoard.scrollbarSize.x = 1f
                }
                gridBoard.scrollbarSize.x *= Screen.pixelSize().x
                gridBoard.scrollbarPosition.x *= Screen.pixelSize().x
            }
        } else {
            animationEnded = false
            for (group in groups) {
                if (group.update()) {
                    animationEnded = true
                }
            }
        }
        val fadeEnd = gridBoard.fadeStart + 0.2f
        if (fadeEnd > GameClock.seconds()) {
            // Fades over 0.2 along a sine quarter wave: toward 1 it goes sin(u π/2), otherwise
            // -sin((u - 1) π/2), which falls from 1 to 0. Example: u = 0.5 gives 0.707 either way.
            if (gridBoard.fadeTarget == 1f) {
                gridBoard.fadeValue = sin((GameClock.seconds() - gridBoard.fadeStart) / 0.2f * 3.1415927f / 2f)
            } else {
                gridBoard.fadeValue = 1f - (sin(((GameClock.seconds() - gridBoard.fadeStart) / 0.2f - 1f) * 3.1415927f / 2f) + 1f)
            }
        } else {
            gridBoard.fadeValue = gridBoard.fadeTarget
        }
        for (group in groups) {
            // Unlike the shaped version, groups more than 50 outside the view are skipped, so
            // their wobble is left unchanged.
            if (!group.matches(pieceState) || !group.isVisibleIn(area, -50f)) {
                continue
            }
            val wobbleEnd = group.animationStart + 0.5f
            if (wobbleEnd > GameClock.seconds() && (AppState.config.settings as Settings).wobble) {
                group.wobble = (1f - cos((GameClock.seconds() - group.animationStart) * 2f / 0.5f * 3.1415927f)) * 0.5f * 0.1f
                continue
            }
            group.wobble = 0f
        }
        overlay.update(visibleArea, maxArea)
        val previewImage = preview as PreviewImage
        previewImage.previousProgress = previewImage.progress
        if (previewImage.showing) {
            if (GameClock.seconds() < previewImage.showEnd) {
                val start = previewImage.showStart
                val t = (GameClock.seconds() - start) / (previewImage.showEnd - start)
                val eased = if (t < 0.5f) {
                    8 * t * t * t * t
                } else {
                    val u = t - 1f
                    -8 * u * u * u * u + 1f
                }
                previewImage.progress = eased
            } else {
                previewImage.progress = 1f
            }
        } else {
            if (GameClock.seconds() < previewImage.hideEnd) {
                val start = previewImage.hideStart
                val t = (GameClock.seconds() - start) / (previewImage.hideEnd - start)
                val eased = if (t < 0.5f) {
                    8 * t * t * t * t
                } else {
                    val u = t - 1f
                    -8 * u * u * u * u + 1f
                }
                previewImage.progress = 1f - eased
            } else {
                previewImage.progress = 0f
            }
        }
        val config = AppState.config
        previewImage.alpha = previewImage.progress * (config.settings as Settings).previewOpacity
        // scrollTarget equal to the screen centre means no drag is in progress.
        val centerTarget = scrollTarget == Screen.size().scaled(0.5f)
        val settings = config.settings as Settings
        var moved: Boolean
        if (!centerTarget) {
            // A wider band than the shaped board's: one eighth of the screen width, 135 pixels on
            // 1080. dragTo here also gets the screen point, gameState, the view and the piece
            // filter.
            val edge = Screen.size().x / 8f
            val step = (visibleArea.size as Vector2).x / Screen.size().x * edgeScrollSpeed * 16
            val worldTarget = toWorld(scrollTarget)
            val barHeight = if (settings.piecesBar) {
                if ((config.device as DeviceInfo).isTablet) 120f else 260f
            } else {
                0f
            }
            val leftTarget = scrollTarget
            if (leftTarget.y > barHeight && leftTarget.x < edge) {
                val current = visibleArea
                val origin = current.origin as Vector2
                origin.x -= step
                val minX = (maxArea.origin as Vector2).x
                if (origin.x < minX) {
                    origin.x = minX
                }
                gridBoard.dragTo(worldTarget, leftTarget, gameState, current, optionsBar.pieceState as PieceState)
                moved = true
            } else {
                moved = false
            }
            val bottomTarget = scrollTarget
            val targetY = bottomTarget.y
            if (targetY - barHeight < edge && (targetY > barHeight || !settings.piecesBar)) {
                val current = visibleArea
                val origin = current.origin as Vector2
                origin.y -= step
                val minY = (maxArea.origin as Vector2).y
                if (origin.y < minY) {
                    origin.y = minY
                }
                gridBoard.dragTo(worldTarget, bottomTarget, gameState, current, optionsBar.pieceState as PieceState)
                moved = true
            }
            val rightTarget = scrollTarget
            if (rightTarget.y > barHeight && abs(rightTarget.x - Screen.size().x) < edge) {
                val current = visibleArea
                (current.origin as Vector2).x += step
                if (current.right() > maxArea.right()) {
                    visibleArea.setRight(maxArea.right())
                }
                gridBoard.dragTo(worldTarget, scrollTarget, gameState, visibleArea, optionsBar.pieceState as PieceState)
                moved = true
            }
            // The top band is measured from screen height plus barHeight, so with the bar on it is
            // offset by the bar's height.
            if (abs(scrollTarget.y - Screen.size().y - barHeight) < edge) {
                val current = visibleArea
                (current.origin as Vector2).y += step
                if (current.top() > maxArea.top()) {
                    visibleArea.setTop(maxArea.top())
                }
                gridBoard.dragTo(worldTarget, scrollTarget, gameState, visibleArea, optionsBar.pieceState as PieceState)
                moved = true
            }
            if (moved) {
                edgeScrollSpeed += 0.02f
                if (edgeScrollSpeed > 1f) {
                    edgeScrollSpeed = 1f
                }
            } else {
                edgeScrollSpeed = 0f
            }
        } else {
            edgeScrollSpeed = 0f
            moved = false
        }
        // Same snap window, fling and indicator handling as updateShaped.
        if (lastSnapTime + 0.3f + 0.1 >= GameClock.seconds()) {
            val progress = (GameClock.seconds() - lastSnapTime) / 0.3f
            val eased = sqrt((2f - progress) * progress)
            val previous = (GameClock.seconds() - 0.001f - lastSnapTime) / 0.3f
            if (eased > sqrt((2f - previous) * previous)) {
                val from = snapFromArea
                visibleArea = from.plus(snapToArea.minus(from).scaled(eased))
                moved = true
            } else if (eased != 0f) {
                visibleArea = SharedHolder(snapToArea)
                moved = true
            }
            velocity.x = 0f
            velocity.y = 0f
        }
        if (isFlinging) {
            if (state.current == PlayState.none) {
                velocity = velocity.scaled(0.9f)
                if (abs(velocity.x) < 0.01) {
                    velocity.x = 0f
                }
                if (abs(velocity.y) < 0.01) {
                    velocity.y = 0f
                }
                val current = visibleArea
                current.origin = Vector2((current.origin as Vector2).plus(velocity))
            }
            if (abs(velocity.x) != 0f || abs(velocity.y) != 0f) {
                val current = visibleArea
                val origin = current.origin as Vector2
                val minX = (maxArea.origin as Vector2).x
                if (origin.x < minX) {
                    origin.x = minX
                    velocity.x = 0f
                } else if (current.right() > maxArea.right()) {
                    visibleArea.setRight(maxArea.right())
                    velocity.x = 0f
                }
                val currentY = visibleArea
                val originY = currentY.origin as Vector2
                val minY = (maxArea.origin as Vector2).y
                if (originY.y < minY) {
                    originY.y = minY
                    velocity.y = 0f
                } else if (currentY.top() > maxArea.top()) {
                    visibleArea.setTop(maxArea.top())
                    velocity.y = 0f
                }
                moved = true
            }
        }
        if (velocity.length() == 0f) {
            isFlinging = false
        } else {
            isFlinging = true
            if (!overlay.active) {
                overlay.fadeStart = GameClock.seconds()
                overlay.fadeEnd = GameClock.seconds() + 0.5f
                overlay.alpha = 0f
                overlay.targetAlpha = 0f
            }
        }
        val phase = state.current
        // Same opening camera move as updateShaped; the branch below adds the move into the bar.
        if (phase == PlayState.initialAnimation || phase == PlayState.rotating) {
            if (phase == PlayState.initialAnimation) {
                if (GameClock.seconds() > 2f) {
                    val progress = (GameClock.seconds() - 2f) / 1f
                    val u = progress - 1f
                    val eased = H2_2.a(1f, progress, u * u * u, 1f)
                    val from = snapFromArea
                    visibleArea = from.plus(snapToArea.minus(from).scaled(eased))
                }
                if (GameClock.seconds() >= 3f) {
                    visibleArea = SharedHolder(snapToArea)
                }
            }
            if (animationEnded) {
                // After the opening animation every group starts out in the pieces bar
                if (settings.piecesBar && state.current == PlayState.initialAnimation) {
                    // All board groups are appended to barGroups in their current order, each slot
                    // starts at spacing width, and the trailing slot at index barGroups.size gets
                    // spacing too. The fade starts at 0 with target 0, and the board list is
                    // emptied.
                    val barGroups = gridBoard.barGroups
                    val boardGroups = gridBoard.groups
                    barGroups.addAll(boardGroups)
                    barGroups.forEachIndexed { slot, _ ->
                        gridBoard.slotWidths[slot] = gridBoard.spacing
                    }
                    gridBoard.fadeValue = 0f
                    gridBoard.fadeTarget = 0f
                    gridBoard.slotWidths[barGroups.size] = gridBoard.spacing
                    boardGroups.clear()
                }
                state.current = PlayState.none
            }
        }
        // Same finishing chain as updateShaped; the grid's animateTo gets the extra true argument.
        if (!state.isFinishing() && gridBoard.isSolved()) {
            state.current = PlayState.finishing1
            finishStepTime = GameClock.seconds()
            AppState.sounds().play(Sound.finish)
        } else {
            val finishPhase = state.current
            if (finishPhase == PlayState.finishing1) {
                if (GameClock.seconds() >= finishStepTime + 1f) {
                    finishStepTime = GameClock.seconds()
                    state.current = PlayState.finishing2
                    val target = maxArea
                    for (group in gridBoard.groups) {
                        group.animateTo(target.center(), 0f, GameClock.seconds() + 0.15f + 0.01f, 1f, true)
                    }
                    snapFromArea = SharedHolder(visibleArea)
                    snapToArea = SharedHolder(fitArea)
                }
            } else if (finishPhase == PlayState.finishing2) {
                val progress = (GameClock.seconds() - finishStepTime) / 1f
                val u = progress - 1f
                val eased = H2_2.a(1f, progress, u * u * u, 1f)
                val current = visibleArea
                val fromOrigin = snapFromArea.origin as Vector2
                val newOrigin = fromOrigin.plus((snapToArea.origin as Vector2).minus(fromOrigin).scaled(eased))
                current.origin = Vector2(newOrigin)
                val fromSize = snapFromArea.size as Vector2
                visibleArea.setSize(fromSize.plus((snapToArea.size as Vector2).minus(fromSize).scaled(eased)))
                if (animationEnded) {
                    state.current = PlayState.finishing3
                    finishStepTime = GameClock.seconds()
                }
            } else if (finishPhase == PlayState.finishing3) {
                if (!(GameClock.seconds() < finishStepTime + 1f)) {
                    val entry = Session.currentPuzzle()
                    val puzzleId = AppState.currentPuzzleId
                    val context = (optionsBar.button as Button).context
                    gridBoard.saveResult(context, entry, puzzleId)
                    val pieceCount = entry.pieceCount(puzzleId)
                    val rotation = entry.rotation(puzzleId)
                    val bundle = Bundle()
                    bundle.putInt("num_pieces", pieceCount)
                    bundle.putBoolean("rotation", rotation)
                    Analytics.logEvent(bundle, "android_puzzle_solved")
                    finishStepTime = GameClock.seconds()
                    state.current = PlayState.finishing4
                    visibleArea = SharedHolder(fitArea)
                    return 2
                }
            }
        }
        if (!overlay.isVisible()) {
            for (group in gridBoard.groups) {
                if (group.wobble == 0f && !group.isAnimating()) {
                    continue
                }
                return 1
            }
            // The bar counts as busy while it has momentum or while any slot has not reached its
            // target width: full width for the selected slot, spacing up to barGroups.size and 0
            // beyond. These are the same targets the slot animation above uses.
            if ((AppState.config.settings as Settings).piecesBar) {
                var barBusy = true
                if (gridBoard.barVelocity == 0f) {
                    barBusy = false
                    val slotWidths = gridBoard.slotWidths
                    for (slot in slotWidths.indices) {
                        val selected = gridBoard.selectedSlot
                        val spacing = gridBoard.spacing
                        val slotMoving = if (slot == selected) {
                            slotWidths[slot] < spacing * 2 + gridBoard.cellWidth
                        } else if (slot <= gridBoard.barGroups.size) {
                            slotWidths[slot] > spacing || slotWidths[slot] < spacing
                        } else {
                            slotWidths[slot] > 0f
                        }
                        if (slotMoving) {
                            barBusy = true
                            break
                        }
                    }
                }
                if (barBusy) {
                    return 1
                }
            }
            val currentPreviewState = optionsBar.previewState as PreviewState
            if (previewImage.previousProgress == previewImage.progress && currentPreviewState == previewImage.shownState
                && !moved && state.current == PlayState.none
            ) {
                return 0
            }
        }
        return 1
    }

    /**
     * Zooms the view around the pinch centre. began releases any held group and records anchors,
     * changed rescales from those anchors, and ended schedules a snap back into maxArea if the
     * view has left it.
     */
    fun pinch(worldCenter: Vector2, screenCenter: Vector2, phase: TouchPhase, scale: Float) {
        var zoom = scale
        val state = gameState
        // Entering the zoom phase releases a held group through the variant's own release call,
        // since a zoom cannot carry a dragged piece.
        if (phase == TouchPhase.began) {
            state.current = PlayState.zoom
            overlay.show()
            when (variant) {
                0 -> {
                    val max = maxArea
                    val area = visibleArea
                    val previewState = optionsBar.previewState as PreviewState
                    val pieceState = optionsBar.pieceState as PieceState
                    val snap = snapDistance()
                    (board as GridBoard).release(gameState, max, area, previewState, pieceState, snap)
                }
                else -> {
                    val max = maxArea
                    val previewState = optionsBar.previewState as PreviewState
                    val pieceState = optionsBar.pieceState as PieceState
                    val snap = snapDistance()
                    (board as FormBoard).release(gameState, max, previewState, pieceState, snap)
                }
            }
            gestureOrigin = Vector2(screenCenter)
            pinchStart = Vector2(worldCenter)
            areaAtGestureStart = SharedHolder(visibleArea)
        } else if (phase == TouchPhase.changed) {
            // Moves are ignored unless the phase is still zoom, for example after a branch 4 event
            // reset it.
            if (state.current == PlayState.zoom) {
                // Limit how far the board can be zoomed in
                val limit = if ((AppState.config.device as DeviceInfo).isTablet) 400f else 250f
                // On portrait screens the width is limited, otherwise the height: the view may not
                // shrink below 250 units (400 on tablets). Example: a start width of 1000 and zoom
                // 5 would give 200, so zoom becomes 4 and the width 250.
                if (Screen.size().x < Screen.size().y) {
                    val width = (areaAtGestureStart.size as Vector2).x
                    if (width / zoom < limit) {
                        zoom = width / limit
                    }
                } else {
                    val height = (areaAtGestureStart.size as Vector2).y
                    if (height / zoom < limit) {
                        zoom = height / limit
                    }
                }
                visibleArea.setSize((areaAtGestureStart.size as Vector2).dividedBy(zoom))
                // pan converts the centre's screen travel to world units of the new size, so the
                // two fingers can drag the view while zooming.
                val pan = screenCenter.minus(gestureOrigin)
                    .multipliedBy((visibleArea.size as Vector2).dividedByVector(Screen.size()))
                // Keeps pinchStart at the same screen fraction: the new origin is pinchStart -
                // (pinchStart - startOrigin) / zoom. Example: start origin 0, pinchStart 400, zoom
                // 2 gives origin 200, and the point stays at 400 / size of the view before and
                // after.
                val shift = pinchStart.minus(areaAtGestureStart.origin as Vector2).scaled(1f / zoom - 1)
                val area = visibleArea
                val newOrigin = (areaAtGestureStart.origin as Vector2).minus(shift).minus(pan)
                area.origin = Vector2(newOrigin)
            }
        } else if (phase == TouchPhase.ended) {
            overlay.hide()
            state.current = PlayState.none
            // Nothing happens if the view is still inside maxArea. Otherwise the snap runs from
            // the current view to a corrected copy.
            if (!visibleArea.isInside(maxArea)) {
                snapFromArea = SharedHolder(visibleArea)
                snapToArea = SharedHolder(visibleArea)
                // A view zoomed out past maxArea on the compared axis (height in portrait, width
                // in landscape) takes maxArea's full size. Example: a height of 2100 against 1934
                // becomes 1088 × 1934.
                if (Screen.size().y > Screen.size().x) {
                    val size = snapToArea.size as Vector2
                    val maxSize = maxArea.size as Vector2
                    if (size.y > maxSize.y) {
                        size.y = maxSize.y
                        size.x = maxSize.x
                    }
                } else {
                    val size = snapToArea.size as Vector2
                    val maxSize = maxArea.size as Vector2
                    if (size.x > maxSize.x) {
                        size.x = maxSize.x
                        size.y = maxSize.y
                    }
                }
                val target = snapToArea
                val size = target.size as Vector2
                val max = maxArea
                val maxSize = max.size as Vector2
                // A target that matches maxArea on either axis snaps to maxArea's origin;
                // otherwise each side is clamped separately.
                if (size.x == maxSize.x || size.y == maxSize.y) {
                    val origin = target.origin as Vector2
                    val maxOrigin = max.origin as Vector2
                    origin.x = maxOrigin.x
                    origin.y = maxOrigin.y
                } else {
                    val origin = target.origin as Vector2
                    val minX = (max.origin as Vector2).x
                    if (origin.x < minX) {
                        origin.x = minX
                    }
                    if (target.right() > maxArea.right()) {
                        snapToArea.setRight(maxArea.right())
                    }
                    val clamped = snapToArea
                    val clampedOrigin = clamped.origin as Vector2
                    val minY = (maxArea.origin as Vector2).y
                    if (clampedOrigin.y < minY) {
                        clampedOrigin.y = minY
                    }
                    if (clamped.top() > maxArea.top()) {
                        snapToArea.setTop(maxArea.top())
                    }
                }
                // Setting lastSnapTime opens the 0.4-second snap window that the update methods
                // animate.
                lastSnapTime = GameClock.seconds()
            }
        }
    }
}
