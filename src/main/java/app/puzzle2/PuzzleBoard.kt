/*
 * Keeps the state of a jigsaw board and draws it: joined groups of tiles on the play area in
 * `pieces`, where list order is draw order and the last group is the one on top, plus, when zoom
 * is enabled, a scrolling tray of loose groups in `barPieces` with a gap width before each slot.
 * The constructor sizes the tray, builds vertex buffers and loads the puzzle image and the mask,
 * shine and dark textures. `draw` uses shader programs when `toggleState.locked` is set, and
 * otherwise uses the fixed-function GLES10 pipeline with the tray drawn as an overlay. Touch input
 * goes through `onTouchMove`, then `onRelease`, then `placeHeldPiece`: moving either scrolls the
 * tray, pulls a group out of it or drags the selected group, and releasing drops the group into
 * the tray or tries to snap it to neighbours and to its solved slot. `saveProgress` writes the
 * groups as XML and records a completion percentage.
 */
package app.puzzle2

import app.render.AnimationState
import app.render.ImageSource
import app.render.PieceState
import app.render.PreviewState
import app.render.ShaderProgram
import app.render.Vector2
import app.gameinput.BitmapTexture
import app.gameinput.Texture
import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import app.support.SharedHolder
import app.ads.HapticEffect
import app.common.util.AppHelpers
import app.logic.Snapper
import app.textures.TextureManager
import app.game.GameState
import app.buffers.BufferUtils
import app.time.TimeSource
import app.crash.CrashReporter
import puzzle.Puzzle2
import com.cyrolia.realjigsawpuzzlesfree2.R
import android.content.Context
import android.graphics.BitmapFactory
import android.opengl.GLES10
import android.opengl.GLES20
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import kotlin.math.abs

/**
 * `sizeData` must hold at least two numbers, read as the column and row counts and truncated with
 * toInt; `textureManager` is not read while the board is being built.
 */
class PuzzleBoard(sizeData: List<Number>, textureManager: TextureManager, context: Context) {

    val cols: Int = sizeData[0].toInt()
    val rows: Int = sizeData[1].toInt()
    /**
     * Guards `saveProgress`. The first call sets it to false, and nothing in this class sets it
     * back, so later calls do nothing until outside code resets it.
     */
    var canSave: Boolean = true

    /**
     * Width of one tray slot in tray units. It is 0.9 of the tray height, so 108 for a 120-high
     * tray.
     */
    val pieceSize: Float
    val spacing: Float
    /**
     * Used by every piece draw in both pipelines. It holds 12 two-float vertices.
     */
    val vertexBuffer: FloatBuffer
    /**
     * The tray rectangle as a four-vertex triangle strip. `drawBar` draws it in dark grey.
     */
    val barBuffer: FloatBuffer
    /**
     * The same rectangle shrunk at top and bottom by half the border thickness. It is drawn in
     * light grey over `barBuffer`, so thin dark lines stay visible along both edges.
     */
    val barInsideBuffer: FloatBuffer
    val imageTexture: Texture
    val maskTexture: BitmapTexture
    var shineTexture: BitmapTexture? = null
    var darkTexture: BitmapTexture? = null
    /**
     * True while a dragged group is over the tray area. The zoomed shadow then draws every tile
     * after the first with lighter alpha.
     */
    var pieceHeld: Boolean = false
    val ready: Boolean = true
    /**
     * Groups on the play area. In zoom mode the last entry is treated as the dragged group, both
     * when drawing and when releasing.
     */
    val pieces: ArrayList<PieceGroup> = ArrayList()
    /**
     * Groups in the tray, ordered left to right. Slot i sits after the sum of `gapWidths[0..i]`
     * plus i slot widths.
     */
    val barPieces: ArrayList<PieceGroup> = ArrayList()
    /**
     * Holds up to three recent candidate scroll positions. `onTouchMove` averages them to get
     * `velocity`.
     */
    var scrollHistory: ArrayList<Float> = ArrayList()
    /**
     * The tray slot the dragged group is over, or -1. `indexAtX` subtracts `pieceGap` from that
     * slot onward.
     */
    var barIndex: Int = -1
    /**
     * Extra spacing placed before each tray slot. It has one entry per puzzle piece plus one
     * trailing entry, so index `barPieces.size` can always be written.
     */
    val gapWidths: ArrayList<Float> = ArrayList()

    /**
     * The value set here is replaced in init. Its `second` is read as the tray width and height.
     */
    var puzzleArea: SharedHolder = SharedHolder(21)
    /**
     * The group being dragged. `placeHeldPiece` returns at once when it is null, and the non-zoom
     * drag drawing dereferences it.
     */
    var selectedPiece: PieceGroup? = null
    val puzzleRenderer: ShaderProgram = ShaderProgram()
    val shadowRenderer: ShaderProgram = ShaderProgram()

    /**
     * Tray scroll speed set in `onTouchMove`. It is zeroed whenever the scroll position is clamped
     * at either end.
     */
    var velocity: Float = 0f
    /**
     * `scrollX` at the start of a tray gesture. `onTouchMove` adds the finger's x travel to it.
     */
    var dragOrigin: Float = 0f
    /**
     * Auto-scroll direction: -1 or 1 when the dragged group is within 30 tray units of the left or
     * right end of the tray, otherwise 0.
     */
    var edgeScroll: Float = 0f
    /**
     * Horizontal tray offset. `onTouchMove` keeps it between `maxSize.x - totalWidth()` and 0.
     */
    var scrollX: Float = 0f
    /**
     * Blend between tray scale (0) and board scale (1) for the dragged group. `draw` computes its
     * size as `(maxSize.x*100/screen.x - pieceSize)*moveFactor + pieceSize`.
     */
    var moveFactor: Float = 1f
    /**
     * The value `moveFactor` is heading toward, set through `setScrollTarget`.
     */
    var scrollTarget: Float = 1f
    /**
     * Start time of the 0.2 s scale transition. At -0.2 the sum `animStartTime + 0.2` is 0, so
     * once the clock has passed 0 the first `setScrollTarget` call finds no transition running.
     */
    var animStartTime: Float = -0.2f
    /**
     * Only its `fits` flag is used here, as a per-tile-pair result flag in `placeHeldPiece`.
     */
    val snapper: Snapper = Snapper(1)
    /**
     * Recomputed in init as a tenth of `pieceSize`.
     */
    var pieceGap: Float = 15f
    /**
     * Vertical centre of the tray row, where tray pieces are drawn.
     */
    var barY: Float = 40f
    var touchPosition: Vector2 = Vector2(0f, 0f)
    var previousTouchPosition: Vector2 = Vector2(0f, 0f)
    /**
     * Touch position at the start of a tray gesture. Tray scrolling and the pull-out test both
     * measure from it.
     */
    var dragStart: Vector2 = Vector2(0f, 0f)
    /**
     * Tray index touched at the start of a gesture, or -1. `onTouchMove` either pulls that group
     * onto the board or clears this to scroll instead.
     */
    var heldBarIndex: Int = -1

    /**
     * Checked with `isInitialized` before use in `draw`. This class never assigns it.
     */
    private lateinit var _textureMorePieces: BitmapTexture

    init {
        val gameState = AppState.settings.gameState
        // The tray is 120 units high once `tutorialShown` is set and 260 before that. Its width is
        // always `maxSize.x`.
        puzzleArea = if (gameState.tutorialShown) {
            SharedHolder(0f, 0f, PuzzleDefaults.maxSize.x, 120f)
        } else {
            SharedHolder(0f, 0f, PuzzleDefaults.maxSize.x, 260f)
        }
        // Worked example with h = 120: pieceSize 108, pieceGap 10.8, barY 58, spacing 21.6. With h
        // = 260: 234, 23.4 and 128.
        val h = puzzleArea.second.y
        pieceSize = h * 0.9f
        pieceGap = pieceSize / 10f
        barY = h / 2f - 2f
        spacing = pieceGap * 2f

        // Allocates `cols*rows + 1` gaps: one per piece that could be in the tray, plus the
        // trailing entry `onRelease` writes when a group is appended at the end.
        for (i in 0 until cols * rows) {
            gapWidths.add(0f)
        }
        gapWidths.add(0f)
        // Each row is one triangle: two neighbouring corners of a 100-unit square centred on the
        // origin, then the centre. The four rows cover the square as four triangles meeting in the
        // middle.
        val cornerData = arrayListOf(
            50f, 50f, -50f, 50f, 0f, 0f,
            50f, -50f, 50f, 50f, 0f, 0f,
            -50f, -50f, 50f, -50f, 0f, 0f,
            -50f, 50f, -50f, -50f, 0f, 0f,
        )
        // Four bytes per float. A direct buffer is needed because GL reads the memory through the
        // vertex pointer calls.
        vertexBuffer = BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(cornerData.size * 4))
        BufferUtils.fill(cornerData, vertexBuffer, 0)
        val barSize = puzzleArea.second
        // Vertex order is bottom-left, bottom-right, top-left, top-right, which gives a rectangle
        // when drawn as `GL_TRIANGLE_STRIP`.
        val barVertices = arrayListOf(
            0f, 0f,
            barSize.x, 0f,
            0f, barSize.y,
            barSize.x, barSize.y
        )
        barBuffer = BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(barVertices.size * 4))
        BufferUtils.fill(barVertices, barBuffer, 0)
        val boardSettings = AppState.settings.boardSettings
        // Border thickness is 5 with the tutorial shown and 3 without. Half of it is inset top and
        // bottom; for a 120-high tray the inner strip runs from y 2.5 to 117.5.
        val borderData =
            arrayListOf(0f, (if (gameState.tutorialShown) 5f else 3f) / 2f, barSize.x, (if (gameState.tutorialShown) 5f else 3f) / 2f, 0f, barSize.y - (if (gameState.tutorialShown) 5f else 3f) / 2f, barSize.x, barSize.y - (if (gameState.tutorialShown) 5f else 3f) / 2f)
        barInsideBuffer = BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(borderData.size * 4))
        BufferUtils.fill(borderData, barInsideBuffer, 0)
        val shadowQuad = arrayListOf(
            -(pieceSize * 0.2f), -(pieceSize * 0.2f),
            (pieceSize * 0.2f), -(pieceSize * 0.2f),
            -(pieceSize * 0.2f), (pieceSize * 0.2f),
            (pieceSize * 0.2f), (pieceSize * 0.2f)
        )
        BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(shadowQuad.size * 4)).also {
            BufferUtils.fill(shadowQuad, it, 0)
        }
        val shadowUV = arrayListOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
        )
        BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(shadowUV.size * 4)).also { BufferUtils.fill(shadowUV, it, 0) }
        val texturePoints = arrayListOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        )
        BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(texturePoints.size * 4)).also { BufferUtils.fill(texturePoints, it, 0) }
        // Bundled puzzles load their `littleResId` resource. Other puzzles are decoded from the
        // local file path and uploaded as a new texture.
        val savedGame = AppHelpers.currentPuzzle()
        val puzzleFiles = AppState.puzzleRepository.collectionFor(savedGame)!!
        val localPath = puzzleFiles.getLocalPath(savedGame)
        if (puzzleFiles.isLocal(savedGame)) {
            imageTexture = TextureManager.loadResource(savedGame.littleResId, context)
        } else {
            AppState.logMessage("load texture: ${localPath}")
            val bitmap = BitmapFactory.decodeFile(localPath, BitmapFactory.Options())
            // If decoding fails, logs whether the file exists and whether a bounds-only decode
            // still finds dimensions.
            if (bitmap == null) {
                AppState.logMessage("null bitmap")
                if (File(localPath).exists()) {
                    AppState.logMessage("file exists")
                    val options = BitmapFactory.Options()
                    // With `inJustDecodeBounds` only the header is read. `outWidth` and
                    // `outHeight` stay -1 when the file is not a decodable image.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(localPath, options)
                    if (options.outWidth != -1 && options.outHeight != -1) {
                        AppState.logMessage("file is image")
                    }
                }
            }
            // The wrapper is created with id 0, and its `textureId` is then replaced by the id
            // returned from the upload.
            imageTexture = BitmapTexture(0).also {
                it.textureId = TextureManager.uploadBitmap(bitmap!!)
            }
        }
        val toggleState = AppState.settings.toggleState
        // `regularPiecesEnabled` picks between the two resource sets. Only the 3D variants load
        // shine and dark, so both stay null otherwise; `draw` reads them only when
        // `pieces3DEnabled`, and `bindPieceTextures` checks them for null.
        if (boardSettings.regularPiecesEnabled) {
            if (boardSettings.pieces3DEnabled) {
                maskTexture = TextureManager.loadResource(R.drawable.mask3dreg, context)
                shineTexture = TextureManager.loadResource(R.drawable.shineregular, context)
                darkTexture = TextureManager.loadResource(R.drawable.darkregular, context)
            } else {
                maskTexture = TextureManager.loadResource(R.drawable.mask_regular, context)
            }
        } else {
            if (boardSettings.pieces3DEnabled) {
                maskTexture = TextureManager.loadResource(R.drawable.mask3d, context)
                shineTexture = TextureManager.loadResource(R.drawable.shinecat, context)
                darkTexture = TextureManager.loadResource(R.drawable.darkcat, context)
            } else {
                maskTexture = TextureManager.loadResource(R.drawable.mask_catalan, context)
            }
        }
        // Shader programs are loaded only in locked mode, which is the only `draw` branch that
        // uses them.
        if (toggleState.locked) {
            puzzleRenderer.load(ImageSource.puzzle, context)
            shadowRenderer.load(ImageSource.puzzleShadow, context)
        }
    }

    /**
     * Draws the board for one frame. The locked branch uses the shader programs, and the other
     * branch uses GLES10 state, blend and matrix calls. In every drag path the dragged group and
     * its shadow are drawn after all other groups so they appear on top.
     */
    fun draw(
        viewport: SharedHolder,
        state: GameState,
        visibleState: PieceState,
        textureManager: TextureManager
    ) {
        val settings = AppState.settings
        val boardSettings = settings.boardSettings
        val locked = settings.toggleState.locked
        if (locked) {
            if (this.ready) {
                val renderer = puzzleRenderer
                val dragState = AnimationState.drag
                // During a drag, `pieces.last()` is the dragged group. It is left out of the first
                // pass so its shadow and body can be drawn above the rest.
                if (state.animationState == dragState) {
                    renderer.enableAttributes()
                    renderer.setVertexPointer(vertexBuffer)
                    renderer.bindTexture(0, GLES20.GL_TEXTURE0, imageTexture.textureId)
                    renderer.bindTexture(1, GLES20.GL_TEXTURE1, maskTexture.textureId)
                    if (boardSettings.pieces3DEnabled) {
                        renderer.bindTexture(2, GLES20.GL_TEXTURE2, shineTexture!!.textureId)
                        renderer.bindTexture(3, GLES20.GL_TEXTURE3, darkTexture!!.textureId)
                    }
                    renderer.setProjection(viewport)
                    for (piece in pieces) {
                        if (piece != pieces.last()) {
                            piece.drawShaded(viewport, visibleState, puzzleRenderer)
                        }
                    }
                    renderer.disableAttributes()
                    shadowRenderer.enableAttributes()
                    shadowRenderer.setVertexPointer(vertexBuffer)
                    shadowRenderer.bindTexture(1, GLES20.GL_TEXTURE1, maskTexture.textureId)
                    shadowRenderer.setProjection(viewport)
                    // The shadow program samples only the mask. Each tile draws 12 vertices (the
                    // four triangles of `vertexBuffer`), with mask coordinates from the tile's
                    // `maskBuffer` at a stride of 8 bytes, one two-float pair per vertex.
                    if (pieces.last().isPieceStateVisible(visibleState)) {
                        pieces.last().intersects(viewport, -50f)
                        for (tile in pieces.last().pieces) {
                            GLES20.glVertexAttribPointer(
                                shadowRenderer.maskCoords,
                                2,
                                GLES20.GL_FLOAT,
                                false,
                                8,
                                tile.maskBuffer
                            )
                            // Offsets by +5 x and -5 y so the shadow falls down and to the right
                            // of the tile.
                            shadowRenderer.setTransform(
                                Vector2(
                                    tile.position.x + 5f,
                                    tile.position.y - 5f
                                ), tile.rotation, Vector2(1f, 1f)
                            )
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 12)
                        }
                    }
                    // Attributes and textures are set up again because the shadow program was
                    // bound in between.
                    puzzleRenderer.enableAttributes()
                    puzzleRenderer.setVertexPointer(vertexBuffer)
                    puzzleRenderer.bindTexture(0, GLES20.GL_TEXTURE0, imageTexture.textureId)
                    puzzleRenderer.bindTexture(1, GLES20.GL_TEXTURE1, maskTexture.textureId)
                    if (boardSettings.pieces3DEnabled) {
                        puzzleRenderer.bindTexture(
                            2,
                            GLES20.GL_TEXTURE2,
                            shineTexture!!.textureId
                        )
                        puzzleRenderer.bindTexture(
                            3,
                            GLES20.GL_TEXTURE3,
                            darkTexture!!.textureId
                        )
                    }
                    puzzleRenderer.setProjection(viewport)
                    pieces.last().drawShaded(viewport, visibleState, puzzleRenderer)
                    puzzleRenderer.disableAttributes()
                } else {
                    renderer.enableAttributes()
                    renderer.setVertexPointer(vertexBuffer)
                    renderer.bindTexture(0, GLES20.GL_TEXTURE0, imageTexture.textureId)
                    renderer.bindTexture(1, GLES20.GL_TEXTURE1, maskTexture.textureId)
                    if (boardSettings.pieces3DEnabled) {
                        renderer.bindTexture(2, GLES20.GL_TEXTURE2, shineTexture!!.textureId)
                        renderer.bindTexture(3, GLES20.GL_TEXTURE3, darkTexture!!.textureId)
                    }
                    renderer.setProjection(viewport)
                    for (piece in pieces) {
                        piece.drawShaded(viewport, visibleState, puzzleRenderer)
                    }
                    renderer.disableAttributes()
                }
            }
        } else {
            if (this.ready) {
                GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f)
                val screenSize = viewport.second
                val initialState = AnimationState.initialAnimation
                // In zoom mode the tray is drawn under the pieces during the initial animation.
                // The projection is switched to a screen-sized ortho and later popped back,
                // texture unit 0 is disabled so the tray is flat colour, and `unbindTextures`
                // turns off the mask units.
                if (state.animationState == initialState && boardSettings.zoomEnabled) {
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glPushMatrix()
                    GLES10.glLoadIdentity()
                    GLES10.glOrthof(
                        0f,
                        PuzzleDefaults.screenSize.x,
                        0f,
                        PuzzleDefaults.screenSize.y,
                        -1f,
                        1f
                    )
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                    unbindTextures(textureManager)
                    textureManager.setEnabled(GLES20.GL_TEXTURE0, false)
                    drawBar()
                    textureManager.setEnabled(GLES20.GL_TEXTURE0, true)
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glLoadIdentity()
                    GLES10.glPopMatrix()
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                }
                bindPieceTextures(false, textureManager)
                // `selectedPiece` is skipped here because it is drawn at the end, above its
                // shadow.
                if (state.animationState == AnimationState.drag) {
                    for (piece in pieces) {
                        if (piece != this.selectedPiece) {
                            piece.draw(viewport, visibleState, false, textureManager)
                        }
                    }
                } else if (state.animationState == initialState && boardSettings.zoomEnabled) {
                    // `fraction` stays 1 until the clock reaches 2 s and then falls linearly; at
                    // 2.5 s it is 0.5 and at 3 s it is 0. Nothing here clamps it after that.
                    var fraction = 1f
                    if (TimeSource.now() > 2f) {
                        fraction =
                            1f - (TimeSource.now() - 2f) / 1f
                    }

                    // Interpolates the group size from `maxSize.x*100/screen.x` (fraction 1) to
                    // `pieceSize` (fraction 0). The scale passed below is then exactly 1 at
                    // fraction 1 and the tray scale converted to screen units at fraction 0; for
                    // example, with screen width equal to `maxSize.x` and pieceSize 108 it goes
                    // from 1 to 1.08.
                    val finalSize = ((PuzzleDefaults.maxSize.x * (100f / screenSize.x)) - pieceSize) * fraction + pieceSize
                    for (piece in pieces) {
                        val pivot = piece.pieces.first()
                        piece.drawMoving(
                            pivot.position,
                            finalSize * screenSize.x / PuzzleDefaults.maxSize.x / 100f,
                            false,
                            false,
                            moveFactor,
                            textureManager,
                            PieceState.all
                        )
                    }
                } else {
                    for (piece in pieces) {
                        piece.draw(viewport, visibleState, state.animationState == initialState && boardSettings.zoomEnabled, textureManager)
                    }
                }
                // Outside the initial animation, the tray overlay is drawn after the pieces, so it
                // covers groups lying under it.
                if (state.animationState != initialState && boardSettings.zoomEnabled) {
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glPushMatrix()
                    GLES10.glLoadIdentity()
                    GLES10.glOrthof(
                        0f,
                        PuzzleDefaults.screenSize.x,
                        0f,
                        PuzzleDefaults.screenSize.y,
                        -1f,
                        1f
                    )
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                    unbindTextures(textureManager)
                    textureManager.setEnabled(GLES20.GL_TEXTURE0, false)
                    drawBar()
                    textureManager.setEnabled(GLES20.GL_TEXTURE0, true)
                    bindPieceTextures(false, textureManager)
                    if (barPieces.size != 0) {
                        // `xOffset` adds the gaps up to and including each slot, so `xPos` is the
                        // slot centre. With pieceSize 108, no gaps and scrollX 0, slots 0 and 1
                        // are centred at 54 and 162. Slots entirely outside 0..`maxSize.x` are
                        // skipped.
                        var xOffset = 0f
                        for ((index, piece) in barPieces.withIndex()) {
                            xOffset += gapWidths.get(index)
                            val xPos = pieceSize * 0.5f + pieceSize * index + scrollX + xOffset
                            // only pieces that are at least partly on screen are drawn
                            if (xPos - pieceSize * 0.5 <= PuzzleDefaults.maxSize.x && pieceSize * 0.5f + xPos >= 0f) {
                                piece.drawMoving(
                                    Vector2(xPos, barY),
                                    pieceSize / 100f,
                                    true,
                                    false,
                                    1f,
                                    textureManager,
                                    visibleState
                                )
                            }
                        }
                        unbindTextures(textureManager)
                        var extraOffset = 0f
                        for ((index, piece) in barPieces.withIndex()) {
                            extraOffset += gapWidths.get(index)
                            val posX = pieceSize + pieceSize * index + scrollX + extraOffset
                            if (::_textureMorePieces.isInitialized && piece.pieces.size > 1 && (posX - pieceSize * 0.5 <= PuzzleDefaults.maxSize.x && pieceSize * 0.5f + posX >= 0f)) {
                                textureManager.bind(GLES20.GL_TEXTURE0, _textureMorePieces.textureId)
                            }
                        }
                        // Rebinds the puzzle image and masks after the tray loops so the following
                        // draws texture correctly again.
                        bindPieceTextures(false, textureManager)
                    }

                    // Pops the projection pushed before the tray was drawn, restoring the caller's
                    // matrix.
                    GLES10.glMatrixMode(GLES10.GL_PROJECTION)
                    GLES10.glLoadIdentity()
                    GLES10.glPopMatrix()
                    GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()
                }

                // Zoomed drag. The shadow uses the same `moveFactor` scale as the dragged group so
                // it follows the group as it shrinks toward tray size. Units 0, 2 and 3 are
                // disabled so only the mask shapes the black shadow, and they are re-enabled
                // afterwards.
                if (state.animationState == AnimationState.drag && boardSettings.zoomEnabled) {
                    if (boardSettings.showBackground) {
                        GLES10.glColor4f(0f, 0f, 0f, 0.2f)
                        textureManager.setEnabled(GLES20.GL_TEXTURE0, false)
                        if (boardSettings.pieces3DEnabled) {
                            textureManager.setEnabled(GLES20.GL_TEXTURE2, false)
                            textureManager.setEnabled(GLES20.GL_TEXTURE3, false)
                        }
                        val selected = pieces.last()
                        val anchor = selected.pieces.first().position
                        val newScale =
                            ((PuzzleDefaults.maxSize.x * (100f / screenSize.x)) - pieceSize) * moveFactor + pieceSize
                        val miniScale = (newScale * screenSize.x / PuzzleDefaults.maxSize.x) / 100f
                        val isDragging = pieceHeld
                        if (selected.isPieceStateVisible(visibleState)) {
                            val offset = viewport.center().minus(selected.center)
                            val scaledOffset = Vector2(
                                (-offset.x) / ((screenSize.x / 10f) * miniScale),
                                (-offset.y) / ((screenSize.x / 10f) * miniScale)
                            )
                            // Each tile is placed at its stored offset from the first tile, scaled
                            // by `miniScale`. While the group is held over the tray, tiles after
                            // the first use alpha 0.1 instead of 0.3.
                            for ((index, tile) in selected.pieces.withIndex()) {
                                if (index != 0 && isDragging) {
                                    GLES10.glColor4f(0f, 0f, 0f, 0.1f)
                                } else {
                                    GLES10.glColor4f(0f, 0f, 0f, 0.3f)
                                }
                                val relative = selected.pieceOffsets.get(index)
                                    .minus(selected.pieceOffsets.get(0)).times(miniScale)
                                val finalPos =
                                    anchor.plus(relative).plus(scaledOffset)
                                tile.draw(finalPos, miniScale, textureManager)
                            }
                            GLES10.glColor4f(1f, 1f, 1f, 1f)
                        }
                        textureManager.setEnabled(GLES20.GL_TEXTURE0, true)
                        if (AppState.settings.boardSettings.pieces3DEnabled) {
                            textureManager.setEnabled(GLES20.GL_TEXTURE2, true)
                            textureManager.setEnabled(GLES20.GL_TEXTURE3, true)
                        }
                        GLES10.glColor4f(1f, 1f, 1f, 1f)
                    }
                    // The dragged group is drawn with `GL_SRC_ALPHA` blending. Blending is then
                    // set to `GL_ONE` / `GL_ONE_MINUS_SRC_ALPHA`, which expects premultiplied
                    // colour.
                    GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)

                    val newScale =
                        ((PuzzleDefaults.maxSize.x * (100f / screenSize.x)) - pieceSize) * moveFactor + pieceSize
                    pieces.last().drawMoving(
                        pieces.last().pieces.first().position,
                        newScale * screenSize.x / PuzzleDefaults.maxSize.x / 100f,
                        false,
                        true,
                        moveFactor,
                        textureManager,
                        visibleState
                    )
                    GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA)
                } else if (state.animationState == AnimationState.drag) {
                    if (boardSettings.showBackground) {
                        GLES10.glColor4f(0f, 0f, 0f, 0.2f)
                        textureManager.setEnabled(GLES20.GL_TEXTURE0, false)
                        if (boardSettings.pieces3DEnabled) {
                            textureManager.setEnabled(GLES20.GL_TEXTURE2, false)
                            textureManager.setEnabled(GLES20.GL_TEXTURE3, false)
                        }
                        for (tile in selectedPiece!!.pieces) tile.draw(tile.position.plus(Vector2(5f, -5f)), 1f, textureManager)
                        textureManager.setEnabled(GLES20.GL_TEXTURE0, true)
                        if (AppState.settings.boardSettings.pieces3DEnabled) {
                            textureManager.setEnabled(GLES20.GL_TEXTURE2, true)
                            textureManager.setEnabled(GLES20.GL_TEXTURE3, true)
                        }
                        GLES10.glColor4f(1f, 1f, 1f, 1f)
                    }
                    selectedPiece!!.draw(viewport, visibleState, false, textureManager)
                }
                // Leaves the mask and 3D units disabled so they do not carry over into the next
                // draws.
                unbindTextures(textureManager)
            }
        }
    }

    /**
     * Draws the tray as a dark rectangle with a light inner rectangle over it. The caller must
     * first set a screen projection and disable texture unit 0, as `draw` does.
     */
    fun drawBar() {
        GLES10.glColor4f(0.24f, 0.24f, 0.24f, 1f)
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, barBuffer)
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
        GLES10.glColor4f(0.80f, 0.80f, 0.80f, 1f)
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, barInsideBuffer)
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun getSize(): List<Int> = listOf(cols, rows)

    /**
     * Returns the first tray index whose slot centre (running offset + pieceSize/2 + scrollX) lies
     * right of `x`, or `barPieces.size` when `x` is past every centre; an empty tray gives 0. From
     * the `barIndex` slot on, `pieceGap` is subtracted to allow for that slot's widened gap.
     * Example with pieceSize 108, no gaps, scrollX 0 and x = 100: slot 0's threshold is 54 and
     * slot 1's is 162, so the result is 1.
     */
    fun indexAtX(x: Float): Int {
        var offset = 0f
        for ((index, piece) in barPieces.withIndex()) {
            offset += gapWidths.get(index)
            if (index == barIndex) {
                offset -= pieceGap
            }
            if (x.toDouble() < pieceSize * 0.5 + offset + this.scrollX) {
                return index
            }
            offset += pieceSize
        }
        return barPieces.size
    }

    /**
     * Adds up every `gapWidths` entry, including those beyond the current tray length, plus one
     * `pieceSize` per tray group. Three groups of 108 with gaps totalling 10.8 give 334.8.
     */
    fun totalWidth(): Float {
        var offset = 0f
        for (num in gapWidths) {
            offset += num.toFloat()
        }
        return barPieces.size * pieceSize + offset
    }

    /**
     * Never reports solved while any group is still animating. Solved means one group remains, and
     * in zoom mode the tray must also be empty.
     */
    fun isSolved(): Boolean {
        for (piece in pieces) {
            if (piece.isAnimating()) return false
        }
        if (AppState.settings.boardSettings.zoomEnabled) {
            return pieces.size == 1 && barPieces.size == 0
        }
        return pieces.size == 1
    }

    /**
     * Handles a released group in two phases. First it merges neighbouring groups that line up
     * with it. Then, in `PreviewState.little`, it snaps the group to its solved position or
     * reorders it when `isPlacementValid` accepts it. Finally it keeps the group in view.
     */
    fun placeHeldPiece(
        viewport: SharedHolder,
        visibleState: PieceState,
        loadingState: PreviewState,
        threshold: Float
    ) {
        var held = selectedPiece ?: return
        var foundMatch = false
        // Walks from the top group down, so removing a merged group only shifts entries that were
        // already visited. Groups that are hidden or animating, and the held group itself, are
        // skipped.
        for (index in pieces.size - 1 downTo 0) {
            val currentPiece = pieces[index]
            if (currentPiece.isPieceStateVisible(visibleState) && !held.isAnimating() && !currentPiece.isAnimating() && currentPiece != held) {
                val snapper = this.snapper
                val tiles = currentPiece.pieces
                tileLoop@ for (tile in tiles) {
                    for (otherTile in held.pieces) {
                        // a tile snaps when it is a grid neighbour of a held tile with the same rotation and lies close to its slot
                        snapper.fits = false
                        // For a pair of tiles with equal rotation that are grid neighbours on
                        // `side`, the direction index is `(rotation/90 + side) % 4`; for example,
                        // 90° and side 1 give 2. The pair fits when the held tile lies within
                        // `threshold` of 64 units from `tile` in that direction.
                        if (otherTile.rotation == tile.rotation) {
                            for (side in 0 until 4) {
                                val neighbor = Piece.neighborOffsets[side]
                                if (tile.gridX == neighbor[0] + otherTile.gridX && tile.gridY == neighbor[1] + otherTile.gridY) {
                                    val direction = (tile.rotation / 90 + side).toInt() % 4
                                    val target = tile.position.plus(Piece.directions[direction].times(64f))
                                    if (otherTile.position.minus(target).length() < threshold) {
                                        snapper.fits = true
                                        break
                                    }
                                }
                            }
                        }
                        // The matching group's tiles are put at the front of `held`, and
                        // `break@tileLoop` stops checking that group only. The outer loop
                        // continues, so one release can merge several groups.
                        if (snapper.fits) {
                            held.pieces.addAll(0, tiles)
                            pieces.removeAt(index)
                            foundMatch = true
                            break@tileLoop
                        }
                    }
                }
            }
        }
        val helper = HapticEffect.join
        // Because the merged tiles were put at the front, the first tile now belongs to the most
        // recently merged group. Every other tile is given an end position aligned to it on the
        // 64-unit grid, and the 0.15 s move eases from the start positions to those end positions.
        if (foundMatch) {
            held.returning = true
            held.startOffsets = ArrayList()
            held.endOffsets = ArrayList()
            val tiles = held.pieces
            for ((i, tile) in tiles.withIndex()) {
                if (i == 0) {
                    held.startOffsets.add(tile.position)
                    held.endOffsets.add(tile.position)
                } else {
                    held.startOffsets.add(tile.position)
                    val endPos = held.endOffsets
                    val tilePos = tile.position
                    val firstTile = tiles.first()
                    val currentTile = tiles.get(i)
                    val angle = firstTile.rotation
                    val firstY = firstTile.gridY
                    val firstX = firstTile.gridX
                    val currentY = currentTile.gridY
                    val currentX = currentTile.gridX
                    // Grid delta to world delta for each rotation. For example, at 0° with the
                    // first tile at grid (2,3) and position (100,200), a tile at grid (3,3) is
                    // aimed at (164,200) wherever it currently sits.
                    val deltaVector = if (angle == 0f) {
                        Vector2(
                            (currentX - firstX) * 64f,
                            -(currentY - firstY).toFloat() * 64f
                        )
                    } else if (angle == 90f) {
                        Vector2(
                            -(currentY - firstY).toFloat() * 64f,
                            -(currentX - firstX).toFloat() * 64f
                        )
                    } else if (angle == 180f) {
                        Vector2(
                            -(currentX - firstX).toFloat() * 64f,
                            (currentY - firstY) * 64f
                        )
                    } else {
                        Vector2(
                            (currentY - firstY) * 64f,
                            (currentX - firstX) * 64f
                        )
                    }
                    val offset = firstTile.position.plus(deltaVector).minus(currentTile.position)
                    endPos.add(tilePos.plus(offset))
                }
            }
            held.fromState.value = TimeSource.now()
            held.targetState.value = TimeSource.now() + 0.15f

            held.updateProgress()
            AppState.sounds().play(helper)
        }
        // Only in `PreviewState.little`, and only for an unrotated first tile: the solved position
        // is computed from the grid with the board centred on the viewport. With 4 columns, grid x
        // 0 lies at (0.5 − 2)·64 = −96 from the centre.
        if (loadingState === PreviewState.little) {
            val savedGame = AppHelpers.currentPuzzle()
            val dimensions = savedGame.getDimensions(AppState.counter)
            val tiles = held.pieces
            val firstTile = tiles.first()
            if (firstTile.rotation == 0f) {
                val expectedX = (firstTile.gridX + 0.5f - dimensions.get(0).toInt() * 0.5f) * 64f + viewport.center().x
                val expectedY = (dimensions.get(1).toInt() / 2f - firstTile.gridY - 0.5f) * 64f + viewport.center().y
                val diff = firstTile.position.minus(Vector2(expectedX, expectedY)).length()
                // Snaps only when the tile is near its slot but not exactly on it, and any join
                // animation has finished.
                if (diff < threshold && diff != 0f && held.targetState.value < TimeSource.now()) {
                    val lastTile = tiles.first()
                    val finalX = (lastTile.gridX + 0.5f - dimensions.get(0).toInt() * 0.5f) * 64f + viewport.center().x
                    val finalY = (dimensions.get(1).toInt() / 2f - lastTile.gridY - 0.5f) * 64f + viewport.center().y
                    held.moveBy(
                        Vector2(
                            finalX - lastTile.position.x,
                            finalY - lastTile.position.y
                        ), true
                    )
                    // Removes the first group whose leading tile has the same `slotIndex` as
                    // `held`'s, then puts `held` at index 0, the bottom of the draw order. The
                    // join sound is played unless the merge above already played it.
                    var removeIndex = -1
                    for ((index, currentPiece) in pieces.withIndex()) {
                        val slotIndex = currentPiece.pieces.first().slotIndex
                        if (slotIndex == held.pieces.first().slotIndex) {
                            removeIndex = index
                            break
                        }
                    }
                    if (removeIndex > -1) {
                        pieces.removeAt(removeIndex)
                    }
                    pieces.add(0, held)
                    held.updateProgress()
                    if (!foundMatch) {
                        AppState.sounds().play(helper)
                    }
                    return
                }
            }
            // Same reordering without moving the group, when `isPlacementValid` accepts its
            // position.
            if (held.isPlacementValid(AppHelpers.currentPuzzle().getDimensions(AppState.counter), viewport)) {
                var foundIndex = -1
                for ((index, currentPiece) in pieces.withIndex()) {
                    val slotIndex = currentPiece.pieces.first().slotIndex
                    if (slotIndex == held.pieces.first().slotIndex) {
                        foundIndex = index
                        break
                    }
                }
                if (foundIndex > -1) pieces.removeAt(foundIndex)
                pieces.add(0, held)
            }
        }
        // Reached on every path except the snap path, which returns before this line.
        held.keepInView(viewport)
    }

    /**
     * Sets white colour and the shared vertex pointer, and binds the puzzle image to unit 0.
     * Unless `skipMask` is set, it also binds the mask to unit 1 and, in 3D mode, shine and dark
     * to units 2 and 3 when both are loaded.
     */
    fun bindPieceTextures(skipMask: Boolean, textureManager: TextureManager) {
        GLES10.glColor4f(1f, 1f, 1f, 1f)
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertexBuffer)
        textureManager.bind(GLES20.GL_TEXTURE0, imageTexture.textureId)
        if (!skipMask) {
            textureManager.bind(GLES20.GL_TEXTURE1, maskTexture.textureId)
            if (AppState.settings.boardSettings.pieces3DEnabled) {
                val shine = shineTexture
                if (shine != null) {
                    val dark = darkTexture
                    if (dark != null) {
                        textureManager.bind(GLES20.GL_TEXTURE2, shine.textureId)
                        textureManager.bind(GLES20.GL_TEXTURE3, dark.textureId)
                    }
                }
            }
        }
    }

    /**
     * Ends a touch. Outside a drag it only clears `edgeScroll`. In zoom mode, a group released
     * below the viewport's first-corner y goes into the tray; any other release goes through
     * `placeHeldPiece` using `fullArea`.
     */
    fun onRelease(
        state: GameState,
        fullArea: SharedHolder,
        viewport: SharedHolder,
        loadingState: PreviewState,
        visibleState: PieceState,
        threshold: Float
    ) {
        edgeScroll = 0f
        if (state.animationState != AnimationState.drag) return
        AppState.sounds().play(HapticEffect.releasse)
        if (AppState.settings.boardSettings.zoomEnabled) {
            pieceHeld = false
            if (pieces.last().pieces.first().position.y < viewport.first.y) {
                val releaseX = pieces.last().pieces.first().position.x - viewport.first.x
                // Converts from view to tray units. For example, a 500-wide viewport and
                // `maxSize.x` 1000 give a factor of 2, so a release 120 units from the left edge
                // maps to 240.
                val scaledX = (PuzzleDefaults.maxSize.x / viewport.second.x) * releaseX
                barIndex = indexAtX(scaledX)
                if (indexAtX(scaledX) < barPieces.size) {
                    barPieces.add(indexAtX(scaledX), pieces.last())
                } else {
                    barPieces.add(pieces.last())
                }
                // The group's scale is zeroed as it enters the tray. `saveProgress` writes this
                // scale into the tray file.
                pieces.last().scale = Vector2(0f, 0f)
                pieces.removeAt(pieces.size - 1)
                // The new slot gets a normal `pieceGap`. When the group was appended at the end,
                // the trailing gap after it is set as well.
                gapWidths.set(barIndex, pieceGap)
                if (barIndex + 1 == barPieces.size) {
                    gapWidths.set(barIndex + 1, pieceGap)
                }
                barIndex = -1
                return
            }
        }
        barIndex = -1
        placeHeldPiece(fullArea, visibleState, loadingState, threshold)
    }

    /**
     * Runs at most once while `canSave` stays false. Each group becomes a `<grup>` of serialized
     * tiles inside `<puzzle>`, written to `<code>_<index>.xml` in the app files directory. Write
     * errors are passed to the crash reporter and not rethrown.
     */
    fun saveProgress(context: Context, puzzleData: Puzzle2, index: Int) {
        if (canSave) {
            canSave = false
            AppState.logMessage("Puzzle Save 1")
            val directory = context.filesDir
            val pathPrefix = directory.absolutePath
            val destination = File("$pathPrefix${File.separator}${puzzleData.code}_$index.xml")
            AppState.logMessage("Puzzle Save 2")
            AppState.logMessage("Puzzle toXML")
            var dataString = "<puzzle>"
            for (piece in pieces) {
                dataString += "<grup>"
                val wasMoving = piece.isAnimating()
                val tiles = piece.pieces
                // Finishes any running animation before serializing so final positions are saved.
                // Returning groups jump to their `endOffsets`, and other groups are interpolated
                // to 1.
                if (wasMoving) {
                    if (piece.returning) {
                        for ((tileIndex, tile) in tiles.withIndex()) {
                            if (piece.startOffsets.get(tileIndex) != piece.endOffsets.get(tileIndex)) {
                                tile.position = piece.endOffsets.get(tileIndex)
                            }
                        }
                        piece.returning = false
                        piece.targetState.value = TimeSource.now() - 0.1f
                    } else {
                        piece.interpolate(1f)
                        piece.targetState.value = 0f
                    }
                }
                for (tile in tiles) {
                    dataString += tile.serialize()
                }
                dataString += "</grup>"
            }
            dataString += "</puzzle>"
            AppState.logMessage("Puzzle Save 3")
            try {
                val fileStream = FileOutputStream(destination)
                val bytes = dataString.toByteArray(Charsets.UTF_8)
                fileStream.write(bytes)
                fileStream.close()
            } catch (error: Exception) {
                CrashReporter.instance.record(error)
            }
            AppState.logMessage("Puzzle Save 4")
            // In zoom mode the tray is saved to a separate `_bar.xml` file, storing each group's
            // scale as `initialTouch`.
            if (AppState.settings.boardSettings.zoomEnabled) {
                val externalFile =
                    File("$pathPrefix${File.separator}${puzzleData.code}_${index}_bar.xml")
                var barString = "<puzzle>"
                for (piece in barPieces) {
                    barString += "<grup>"
                    for (tile in piece.pieces) {
                        barString += tile.serialize()
                    }
                    barString += "<initialTouch>${piece.scale.x} ${piece.scale.y}</initialTouch>"
                    barString += "</grup>"
                }
                barString += "</puzzle>"
                try {
                    val output = FileOutputStream(externalFile)
                    val byteArray = barString.toByteArray(Charsets.UTF_8)
                    output.write(byteArray)
                    output.close()
                } catch (io: Exception) {
                    CrashReporter.instance.record(io)
                }
            }
            val totalPieces = (this.cols * this.rows).toFloat()
            var placed = pieces.size.toFloat()
            if (AppState.settings.boardSettings.zoomEnabled) {
                placed += barPieces.size
            }
            // Each join removes one group, so the percentage is joins done over `total − 1`. For a
            // 4×4 puzzle with 6 groups left this is 10·100/15 ≈ 66.7, and a single group with an
            // empty tray gives 100.
            val percent = ((totalPieces - placed) * 100f) / (totalPieces - 1)
            AppHelpers.recordMoveResult(percent, TimeSource.now())
        }
    }

    /**
     * Starts a 0.2 s transition of `moveFactor` toward `targetX` and ignores targets already set
     * or reached. If a transition is still running, the start is moved back so the new one is as
     * far along as the old one had left to go. For example, 0.05 s into a transition, the start is
     * set 0.15 s back, leaving 0.05 s.
     */
    fun setScrollTarget(targetX: Float) {
        if (scrollTarget == targetX) return
        if (moveFactor == targetX) return
        if (animStartTime + 0.2f > TimeSource.now()) {
            val elapsed = 1f - (TimeSource.now() - animStartTime) / 0.2f
            animStartTime = TimeSource.now() - elapsed * 0.2f
        } else {
            animStartTime = TimeSource.now()
        }
        scrollTarget = targetX
    }

    fun onTouchMove(
        screenPos: Vector2,
        worldPos: Vector2,
        state: GameState,
        viewport: SharedHolder,
        visibleState: PieceState
    ) {
        // Tray gesture. A press on a tray group pulls that group onto the board when the move is
        // mostly vertical; the test is looser at the ends of the tray, where a move away from the
        // edge also counts. Otherwise `heldBarIndex` is cleared and the gesture scrolls the tray.
        if (state.animationState == AnimationState.piecesBarScroll) {
            var allow = false
            if (heldBarIndex != -1) {
                val deltaX = worldPos.x - dragStart.x
                val deltaY = worldPos.y - dragStart.y
                allow = when {
                    scrollX == 0f -> {
                        deltaX > 0f || abs(deltaY) > abs(deltaX)
                    }
                    scrollX == PuzzleDefaults.maxSize.x - totalWidth() -> {
                        deltaX < 0f || abs(deltaY) > abs(deltaX)
                    }
                    else -> {
                        (abs(worldPos.y - dragStart.y).toDouble() > abs(worldPos.x - dragStart.x) * 0.9 &&
                                abs(scrollX - dragOrigin) <= 1f)
                    }
                }
                if (!allow) {
                    heldBarIndex = -1
                }
            }
            if (allow) {
                if (heldBarIndex == -1) {
                    state.animationState = AnimationState.none
                    return
                } else if (heldBarIndex < barPieces.size) {
                    if (!barPieces.get(heldBarIndex).isPieceStateVisible(visibleState)) {
                        state.animationState = AnimationState.none
                        return
                    }
                    // The group moves to the end of `pieces`, so it is drawn on top and treated as
                    // the dragged group. Its slot keeps a widened gap: with pieceSize 108 and
                    // pieceGap 10.8, that is 118.8 for the second-to-last `gapWidths` index and
                    // 129.6 for any other.
                    pieces.add(barPieces.get(heldBarIndex))
                    selectedPiece = barPieces.get(heldBarIndex)
                    barPieces.removeAt(heldBarIndex)
                    state.animationState = AnimationState.drag
                    barIndex = heldBarIndex
                    if (barIndex == gapWidths.size - 2) {
                        gapWidths.set(heldBarIndex, pieceSize + pieceGap)
                    } else {
                        gapWidths.set(heldBarIndex, pieceGap * 2 + pieceSize)
                    }
                    pieceHeld = true
                    velocity = 0f
                    moveFactor = 0f
                    scrollTarget = 0f
                    // Ten seconds back puts the start far outside the 0.2 s window, so
                    // `setScrollTarget` sees no running transition and starts a fresh one.
                    animStartTime = TimeSource.now() - 10
                    return
                }
            }
            // The first two moves only fill the history. From the third on, `scrollX` follows the
            // finger and velocity is 1.05 × (position − average). For example, with history 0,
            // −10, −20 the average is −10, giving a velocity of −10.5.
            scrollHistory.add(dragOrigin - (dragStart.x - worldPos.x))
            if (scrollHistory.size > 3) {
                scrollHistory.removeAt(0)
            }
            var sum = 0f
            for (value in scrollHistory) {
                sum += value
            }
            val average = sum / scrollHistory.size
            if (scrollHistory.size == 3) {
                scrollX = dragOrigin - (dragStart.x - worldPos.x)
                velocity = (scrollX - average) * 1.05f
                // When the whole tray fits on screen it is pinned at 0. Otherwise `scrollX` is
                // clamped so the last slot cannot pass the right edge.
                if (scrollX > 0f || totalWidth() < PuzzleDefaults.maxSize.x) {
                    scrollX = 0f
                    velocity = 0f
                } else if (scrollX < -totalWidth() + PuzzleDefaults.maxSize.x) {
                    scrollX = -totalWidth() + PuzzleDefaults.maxSize.x
                    velocity = 0f
                }
            }
        } else if (state.animationState == AnimationState.drag) {
            // Zoom drag. Over the tray the group heads toward tray scale (target 0), the hovered
            // slot is tracked, and edge auto-scroll is armed within 30 units of either end. Over
            // the board it heads back toward full scale (target 1). The position test uses where
            // the group was before this move is applied.
            if (AppState.settings.boardSettings.zoomEnabled) {
                if (pieces.last().pieces.first().position.y < viewport.first.y) {
                    setScrollTarget(0f)
                    pieces.last().applyOffset(screenPos)
                    val relativeX = pieces.last().pieces.first().position.x - viewport.first.x
                    val scaledX = (PuzzleDefaults.maxSize.x / viewport.second.x) * relativeX
                    barIndex = indexAtX(scaledX)
                    pieceHeld = true
                    if (scaledX < 30.0) {
                        edgeScroll = -1f
                    } else if (scaledX > PuzzleDefaults.maxSize.x - 30.0) {
                        edgeScroll = 1f
                    } else {
                        edgeScroll = 0f
                    }
                } else {
                    edgeScroll = 0f
                    setScrollTarget(1f)
                    pieces.last().applyOffset(screenPos)
                    barIndex = -1
                    pieceHeld = false
                }
            } else {
                barIndex = -1
                selectedPiece!!.applyOffset(screenPos)
            }
        }
    }

    companion object {
        @JvmStatic
        fun unbindTextures(textureManager: TextureManager) {
            textureManager.setEnabled(GLES20.GL_TEXTURE1, false)
            textureManager.setClientEnabled(GLES20.GL_TEXTURE1, false)
            if (AppState.settings.boardSettings.pieces3DEnabled) {
                textureManager.setEnabled(GLES20.GL_TEXTURE2, false)
                textureManager.setEnabled(GLES20.GL_TEXTURE3, false)
                textureManager.setClientEnabled(GLES20.GL_TEXTURE2, false)
                textureManager.setClientEnabled(GLES20.GL_TEXTURE3, false)
            }
        }
    }
}
