/*
 * Renders a jigsaw-style puzzle board with OpenGL ES and turns Android touch input into board
 * actions. On the UI thread, handleTouch converts each MotionEvent into a TouchEvent and appends
 * it to the board's pendingTouches under queueLock. On the GL thread, onDrawFrame swaps that queue
 * out and dispatches each event by its type ordinal to piece dragging, bar scrolling, panning,
 * rotation or zoom. It then records the frame's scroll delta for fling velocity, advances
 * animation and draws; when updateAnimation returns 2 it also renders an offscreen snapshot and
 * hands it to AppState.saveThumbnails. onSurfaceChanged creates or resizes the board, wires the
 * three option buttons and only then sets surfaceReady, which input handling and drawing check
 * first. onSurfaceCreated sets up GL state: settings.toggleState.locked selects either a
 * blend-only setup or a fixed-function texture-combiner setup, and the same flag chooses between
 * GLES20 and OES framebuffer calls in captureFrame.
 */
package app.gameinput

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES10
import android.opengl.GLES11
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import app.ads.HapticEffect
import app.common.util.AppHelpers
import app.config.ConfigHolder
import app.crash.CrashReporter
import app.pieces.PieceBoard
import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import app.render.AnimationConfig
import app.render.AnimationState
import app.render.PieceState
import app.render.PreviewState
import app.render.TouchEvent
import app.render.TouchPhase
import app.render.TouchType
import app.render.Vec2
import app.render.piece.Highlight
import app.render.texture.TextureManager
import app.support.SharedHolder
import app.time.TimeSource
import app.util.MathUtils
import java.io.File
import java.nio.ByteBuffer
import java.nio.IntBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Bridges the GLSurfaceView lifecycle and touch input to a PuzzleBoard. uiButtons supplies the
 * option buttons wired on each surface change, and frameCallback is notified after a snapshot
 * frame has been saved.
 */
class GameRenderer(
    val uiButtons: OptionsBar,
    val frameCallback: FrameCallback,
) : GLSurfaceView.Renderer {

    /**
     * Created on the first onSurfaceChanged call and kept across later ones. It must not be read
     * before surfaceReady is true, because lateinit throws if it is accessed before it is
     * assigned.
     */
    lateinit var gameClass: PuzzleBoard
    /**
     * Deadline for a tap, in TimeSource units: the down time plus 0.2. It is written only when the
     * down event happens while AppHelpers.isPuzzleCompleted() returns true.
     */
    var touchDownTime = 0f
    /**
     * Stays false until onSurfaceChanged has built gameClass, so early touches and frames return
     * without doing anything.
     */
    var surfaceReady = false
    /**
     * Single texture manager shared by the board, the per-frame draw, the snapshot path and the
     * fixed-function setup in onSurfaceCreated.
     */
    val textureManager = TextureManager()

    /**
     * Down position used to measure how far the finger moved before release, in the same bottom-up
     * device coordinates as devicePos.
     */
    var lastTouchPos = Vec2(0f, 0f)

    /**
     * Runs on the UI thread. It converts one MotionEvent into at most one queued TouchEvent, and
     * every queued event carries TouchPhase.began and value 1.0. Down events go through
     * queueTouchBegan, while the other actions append directly under queueLock, because
     * onDrawFrame swaps the list on the GL thread.
     */
    fun handleTouch(event: MotionEvent) {
        if (!surfaceReady) return
        // Flips y so the origin is at the bottom, matching GL. With maxSize.y 1000 and a raw y of
        // 100, devicePos.y is 900.
        val devicePos = Vec2(event.x, PuzzleDefaults.maxSize.y - event.y)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Tap timing is armed only in this state. Otherwise touchDownTime keeps an older
                // value, and the release check compares against that.
                if (AppHelpers.isPuzzleCompleted()) {
                    lastTouchPos = devicePos
                    touchDownTime = TimeSource.currentTime() + 0.2f;
                }
                val board = gameClass;
                board.queueTouchBegan(devicePos);
            }

            MotionEvent.ACTION_UP -> {
                if (AppHelpers.isPuzzleCompleted()) {
                    // A release counts as a tap only if it comes within 0.2 time units of the
                    // press and moves less than 10 pixels. With dx 6 and dy 8 the distance is
                    // exactly 10, which is not below 10, so the release is queued as touchEnded
                    // instead.
                    if (TimeSource.currentTime() < touchDownTime) {
                        val dx = devicePos.x - lastTouchPos.x;
                        val dy = devicePos.y - lastTouchPos.y;
                        val dist = Math.sqrt((dy * dy + dx * dx).toDouble()).toFloat();
                        // a short, nearly stationary touch counts as a tap
                        if (dist < 10.0f) {
                            val board = gameClass;
                            // Converts the screen point into board coordinates once here, so the
                            // GL thread receives both forms of the position.
                            val realPos = board.toBoardPoint(devicePos);
                            synchronized(board.queueLock) {
                                board.pendingTouches.add(
                                    TouchEvent(
                                        TouchType.tapGesture,
                                        devicePos,
                                        realPos,
                                        TouchPhase.began,
                                        1.0f
                                    )
                                );
                            }
                            // Returning here queues the tap in place of a touchEnded event, so the
                            // frame loop sees a tap and no end for this touch.
                            return;
                        }
                    }
                }
                // Normal release path, also reached by a completed-puzzle touch that was held too
                // long or moved too far to count as a tap.
                val board = gameClass;
                val realPos = board.toBoardPoint(devicePos);
                synchronized(board.queueLock) {
                    board.pendingTouches.add(
                        TouchEvent(
                            TouchType.touchEnded,
                            devicePos,
                            realPos,
                            TouchPhase.began,
                            1.0f
                        )
                    );
                }
            }

            // Cancel events are queued like releases, so the frame loop can clear drag and
            // velocity state.
            MotionEvent.ACTION_CANCEL -> {
                val board = gameClass;
                val realPos = board.toBoardPoint(devicePos);
                synchronized(board.queueLock) {
                    board.pendingTouches.add(
                        TouchEvent(
                            TouchType.touchCancelled,
                            devicePos,
                            realPos,
                            TouchPhase.began,
                            1.0f
                        )
                    );
                }
            }

            // Every move event is queued without merging, so the queue can hold many moves by the
            // time the next frame drains it.
            MotionEvent.ACTION_MOVE -> {
                val board = gameClass;
                val realPos = board.toBoardPoint(devicePos);
                synchronized(board.queueLock) {
                    board.pendingTouches.add(
                        TouchEvent(
                            TouchType.touchMoved,
                            devicePos,
                            realPos,
                            TouchPhase.began,
                            1.0f
                        )
                    );
                }
            }
        }
    }

    /**
     * Renders all pieces into a temporary offscreen renderbuffer and returns the result as an
     * upright Bitmap. It must run on the GL thread with a current context, which is the case when
     * onDrawFrame calls it. The buffer is 1024x1024 for a square puzzle and 1024x1536 otherwise,
     * and it drops to half size if the framebuffer is incomplete. The framebuffer, renderbuffer
     * and viewport are released or reset before returning.
     */
    fun captureFrame(): Bitmap {
        val puzzleIndex = AppState.counter;
        val dims = AppHelpers.savedGame.dimensionsOf(puzzleIndex);
        // A board whose dimensions multiply to 9, such as 3 by 3, gets the square buffer. Any
        // other product gets the 2:3 portrait buffer.
        val isSquare = dims[0] * dims[1] == 9;
        val fbos = IntArray(1);
        val rbs = IntArray(1);
        val settings = AppState.settings;
        // This flag picks core GLES20 framebuffer calls when true and the GL_OES framebuffer
        // extension when false. The same flag later picks the shader draw path.
        val useVbo = settings.toggleState.locked;
        val status: Int;
        if (useVbo) {
            GLES20.glGenFramebuffers(1, fbos, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[0]);
            GLES20.glGenRenderbuffers(1, rbs, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rbs[0]);
            if (isSquare) {
                GLES20.glRenderbufferStorage(
                    GLES20.GL_RENDERBUFFER,
                    GLES20.GL_RGB565,
                    1024,
                    1024
                );
            } else {
                GLES20.glRenderbufferStorage(
                    GLES20.GL_RENDERBUFFER,
                    GLES20.GL_RGB565,
                    1024,
                    1536
                );
            }
            GLES20.glFramebufferRenderbuffer(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_RENDERBUFFER,
                rbs[0]
            );
            // The status is read once here. It decides whether the smaller storage below replaces
            // the full-size one.
            status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        } else {
            GLES11Ext.glGenFramebuffersOES(1, fbos, 0);
            GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, fbos[0]);
            GLES11Ext.glGenRenderbuffersOES(1, rbs, 0);
            GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, rbs[0]);
            if (isSquare) {
                GLES11Ext.glRenderbufferStorageOES(
                    GLES11Ext.GL_RENDERBUFFER_OES,
                    GLES11Ext.GL_RGB565_OES,
                    1024,
                    1024
                );
            } else {
                GLES11Ext.glRenderbufferStorageOES(
                    GLES11Ext.GL_RENDERBUFFER_OES,
                    GLES11Ext.GL_RGB565_OES,
                    1024,
                    1536
                );
            }
            GLES11Ext.glFramebufferRenderbufferOES(
                GLES11Ext.GL_FRAMEBUFFER_OES,
                GLES11Ext.GL_COLOR_ATTACHMENT0_OES,
                GLES11Ext.GL_RENDERBUFFER_OES,
                rbs[0]
            );
            status = GLES11Ext.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES);
        }
        // Declared as var because the fallback may lower it. Width is fixed only after the status
        // is known.
        var height = if (isSquare) 1024 else 1536;
        val width: Int;
        // fall back to half resolution when the full-size buffer is incomplete
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // The fallback keeps the same aspect ratio. A portrait puzzle goes from 1024x1536 to
            // 512x768, reallocating storage on the same renderbuffer and reattaching it.
            width = 512;
            height = if (isSquare) 512 else 768;
            if (useVbo) {
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, 512, height);
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, rbs[0]);
            } else {
                GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGB565_OES, 512, height);
                GLES11Ext.glFramebufferRenderbufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES11Ext.GL_RENDERBUFFER_OES, rbs[0]);
            }
        } else {
            width = 1024;
        }
        // Binds the framebuffer and renderbuffer again, so the clear, draw and read-back all
        // target the offscreen buffer whichever storage branch ran.
        if (useVbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbos[0]);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, rbs[0]);
        } else {
            GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, fbos[0]);
            GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, rbs[0]);
        }
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);
        val b = gameClass;
        val tm = textureManager;
        val puzzleIndex2 = AppState.counter;
        val dims2 = AppHelpers.savedGame.dimensionsOf(puzzleIndex2);
        val isSquare2 = dims2[0] * dims2[1] == 9;
        if (isSquare2) {
            // Both branches set the viewport to the full renderbuffer, so the whole grid fills the
            // snapshot.
            GLES10.glViewport(0, 0, width, height);
        } else {
            GLES10.glViewport(0, 0, width, height);
        }
        // The fixed-function path needs an orthographic projection onto gridArea so the board grid
        // maps exactly onto the buffer. The shader path sets its projection itself through
        // setProjection.
        if (!useVbo) {
            GLES10.glMatrixMode(GLES10.GL_PROJECTION);
            GLES10.glLoadIdentity();
            GLES10.glOrthof(
                b.gridArea.first.x, b.gridArea.right,
                b.gridArea.first.y, b.gridArea.bottom,
                -1.0f, 1.0f
            );
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
            GLES10.glLoadIdentity();
        }
        val gridArea = b.gridArea;
        val board = b.board;
        val useShader = settings.toggleState.locked;
        val pieces = board.pieces;
        // Every piece is drawn with PieceState.all instead of the bar's current pieceState.
        val pieceState = PieceState.all;
        if (useShader) {
            // The shader path binds the image and mask textures to units 0 and 1, and with 3D
            // pieces also binds shine and dark to units 2 and 3. The !! operators throw if those
            // textures are null while pieces3DEnabled is set.
            val pr = board.puzzleRenderer;
            pr.enableAttributes();
            pr.setVertexPointer(board._vertexBuffer);
            pr.bindTexture(0, GLES10.GL_TEXTURE0, board.imageTexture.id);
            pr.bindTexture(1, GLES10.GL_TEXTURE1, board.maskTexture.id);
            if (settings.boardSettings.pieces3DEnabled) {
                pr.bindTexture(2, GLES10.GL_TEXTURE2, board.shineTexture!!.id);
                pr.bindTexture(3, GLES10.GL_TEXTURE3, board.darkTexture!!.id);
            }
            pr.setProjection(gridArea);
            for (piece in pieces) {
                piece.drawShaded(gridArea, pieceState, pr);
            }
            pr.disableAttributes();
        } else {
            // A white current colour leaves the textures unchanged under the MODULATE combine set
            // up in onSurfaceCreated.
            GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            board.bindPieceTextures(false, tm);
            GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, board._vertexBuffer);
            for (piece in pieces) {
                piece.draw(gridArea, pieceState, true, tm);
            }
            PieceBoard.unbindTextures(tm);
        }
        // Four bytes per pixel for RGBA. A 1024x1536 capture needs 6,291,456 bytes.
        val pixelBuf = ByteBuffer.allocate(width * height * 4);
        if (useVbo) {
            GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixelBuf);
        } else {
            GLES10.glReadPixels(0, 0, width, height, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, pixelBuf);
        }
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(pixelBuf);
        // Rebinds the default framebuffer, deletes the temporary objects and restores the
        // screen-sized viewport so the next on-screen draw is not clipped to the capture size. The
        // fixed-function branch also resets both matrices.
        if (useVbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, fbos, 0);
            GLES20.glDeleteRenderbuffers(1, rbs, 0);
            GLES10.glViewport(0, 0, PuzzleDefaults.maxSize.x.toInt(), PuzzleDefaults.maxSize.y.toInt());
        } else {
            GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0);
            GLES11Ext.glDeleteFramebuffersOES(1, fbos, 0);
            GLES11Ext.glDeleteRenderbuffersOES(1, rbs, 0);
            GLES10.glMatrixMode(GLES10.GL_PROJECTION);
            GLES10.glLoadIdentity();
            GLES10.glViewport(0, 0, PuzzleDefaults.maxSize.x.toInt(), PuzzleDefaults.maxSize.y.toInt());
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
            GLES10.glLoadIdentity();
        }
        // pixels are read bottom-up, so flip vertically
        val mat = Matrix();
        // Scaling y by -1 about height/2 maps row 0 to row height-1. createBitmap then returns a
        // new, flipped bitmap.
        mat.postScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, mat, true);
    }

    /**
     * Runs on the GL thread once per frame. It drains input, updates the fling history, animates,
     * draws, and takes a snapshot when the animation reports completion.
     */
    override fun onDrawFrame(unused: GL10) {
        if (!surfaceReady) return
        val board = gameClass
        // The scroll origin is read before any touch is handled, so the history update after the
        // input loop records only this frame's movement of the visible area.
        val prevScrollPos = board.visibleArea.first
        // Adds the milliseconds since the previous frame to AnimationConfig's running elapsed
        // time.
        AnimationConfig.elapsedTime += (System.currentTimeMillis() - AnimationConfig.lastFrameTime).toFloat()
        AnimationConfig.lastFrameTime = System.currentTimeMillis()

        if (!board.gameState.isLocked) {
            // Swaps the shared queue for a fresh list while holding the lock. The UI thread can
            // then keep appending while this frame works through its copy without holding the
            // lock.
            val tempTouches = ArrayList<TouchEvent>()
            synchronized(board.queueLock) {
                tempTouches.addAll(board.pendingTouches)
                board.pendingTouches = ArrayList()
            }

            touchLoop@ for (i in tempTouches.indices) {
                val evt = tempTouches[i]
                // During the initial animation or once the board is solved, processing stops.
                // Events left in tempTouches are dropped because the shared queue was already
                // replaced.
                if (board.gameState.animationState == AnimationState.initialAnimation || board.board.isSolved()) {
                    break
                }
                // keep unprocessed touches queued until the rotation has finished
                if (board.gameState.animationState == AnimationState.rotating) {
                    // Removes indices 0..i-1, the events already handled. The current event and
                    // those after it go back to the front of the queue, ahead of anything that arrived meanwhile.
                    for (k in i - 1 downTo 0) {
                        // Walks downward so each removeAt leaves the lower indices unchanged. With
                        // i = 2 it removes index 1 and then index 0, and requeues events 2 and
                        // after.
                        tempTouches.removeAt(k)
                    }
                    synchronized(board.queueLock) {
                        board.pendingTouches.addAll(0, tempTouches)
                    }
                    break
                }

                // Dispatches on the TouchType ordinal. Ordinal 0 is ignored, and any ordinal above
                // 6 throws.
                when (evt.type.ordinal) {
                    0 -> {}

                    // touch began: pick a piece from the bar or the board, else start panning
                    1 -> {
                        // A new touch clears fling velocity and the four-slot history of per-frame
                        // scroll deltas that the release branch averages.
                        board.velocity = Vec2(0f, 0f)
                        board.recentPositions = arrayListOf(
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f)
                        )
                        board.optionsBar.resetHelperButtons()
                        val optionsState = board.optionsBar.previewState
                        // Picking pieces is skipped when the preview is full. The code then goes
                        // straight to the pan checks.
                        if (optionsState != PreviewState.full) {
                            val brd = board.board
                            val realPos = evt.realPos
                            val screenPos = evt.devicePos
                            val gs = board.gameState
                            val barState = board.optionsBar.pieceState
                            val fullArea = board.maxArea
                            val visibleArea = board.visibleArea
                            val barH = board.bottomInset
                            val zoomEnabled = AppState.settings.boardSettings.zoomEnabled
                            // With zoom enabled, a touch inside puzzleArea starts scrolling the
                            // piece bar and may also pick up the bar piece under the finger. It
                            // never falls through to board picking or panning.
                            if (zoomEnabled && screenPos.isWithin(brd.puzzleArea)) {
                                brd.velocity = 0.0f
                                brd.dragStart = screenPos
                                gs.animationState = AnimationState.piecesBarScroll
                                brd.dragOrigin = brd.scrollX
                                brd.scrollHistory = ArrayList()
                                val localX = screenPos.x
                                val barPieces = brd.barPieces
                                // Finds the bar slot under localX. Each slot is a gap of
                                // gapWidths[idx] followed by pieceSize, all shifted by scrollX.
                                // With scrollX 0, gaps of 10 and pieceSize 100: x = 50 gives index
                                // 0, x = 5 gives -1 because it lies in a gap, and x = 115 gives -1
                                // because it lies in the second gap.
                                var idx = 0
                                var xCursor = 0.0f
                                for (barPiece in barPieces) {
                                    val xEnd = brd.gapWidths[idx] + xCursor
                                    if (xEnd + brd.scrollX > localX) {
                                        idx = -1
                                        break
                                    }
                                    xCursor = xEnd + brd.pieceSize
                                    if (localX < brd.scrollX + xCursor) break
                                    idx++
                                }
                                // If no break happens, idx equals barPieces.size, and the bounds
                                // check below rejects it just like -1.
                                brd.heldBarIndex = idx
                                if (idx != -1 && idx < barPieces.size) {
                                    val heldIndex = brd.heldBarIndex
                                    // Bar height in pixels. These are the same 120 and 260 values
                                    // that onSurfaceChanged subtracts from maxHeight when zoom is
                                    // enabled.
                                    val barHeight = if (AppState.settings.gameState.tutorialShown) 120.0f else 260.0f
                                    val gap = brd.pieceGap
                                    // X centre of the held slot within the bar. This position uses
                                    // the uniform pieceGap rather than the per-slot gapWidths used
                                    // by the hit test.
                                    val barScrollOffset = brd.pieceSize / 2.0f +
                                            ((brd.pieceSize + gap) * heldIndex + gap) +
                                            brd.scrollX
                                    val barBgH = brd.puzzleArea.second.y / 2.0f
                                    // visibleArea.second.x / maxSize.x is board units per pixel,
                                    // so this converts the bar x into a board x inside the current
                                    // visible area.
                                    val areaStart = visibleArea.second.x / PuzzleDefaults.maxSize.x * barScrollOffset +
                                            visibleArea.first.x
                                    // The y term subtracts the bar height scaled to board units,
                                    // which works out to barHeight * visibleArea.second.x /
                                    // maxSize.x.
                                    val areaStartY = visibleArea.second.y / PuzzleDefaults.maxSize.y * barBgH +
                                            visibleArea.first.y -
                                            visibleArea.second.x / (PuzzleDefaults.maxSize.x / barHeight)
                                    val clickPos = realPos.minus(Vec2(areaStart, areaStartY))
                                    val piece = barPieces[brd.heldBarIndex]
                                    piece.scale = Vec2(realPos)
                                    piece.updateOffsets()
                                    // Places the first part so the piece keeps the same offset
                                    // relative to the finger. Each other part then sits at its own
                                    // pieceOffsets entry from that anchor.
                                    val pieceNewPos = realPos.minus(clickPos).minus(piece.pieceOffsets[0])
                                    piece.pieces.forEachIndexed { partIndex, p ->
                                        p.position = pieceNewPos.plus(piece.pieceOffsets[partIndex])
                                    }
                                    piece.fromState.position = piece.center
                                }
                                continue@touchLoop
                            }
                            // Board pieces can be picked only when idle or already panning.
                            if (gs.animationState == AnimationState.none || gs.animationState == AnimationState.pan) {
                                val pieces = brd.pieces
                                // Scans from the end of the list, which is the last drawn and
                                // topmost piece, so the piece visually on top is the one picked.
                                for (pIdx in pieces.size - 1 downTo 0) {
                                    val piece = pieces[pIdx]
                                    // A piece can be picked unless block pieces are enabled,
                                    // isPlacementValid returns true and the preview state is
                                    // little. In that combination the piece stays where it is.
                                    if (!AppState.settings.boardSettings.blockPiecesEnabled ||
                                        !piece.isPlacementValid(listOf(brd.cols, brd.rows), fullArea) ||
                                        optionsState != PreviewState.little
                                    ) {
                                        if (piece.isPieceStateVisible(barState) && !piece.isAnimating()) {
                                            // bring the touched part to the front and start dragging the piece
                                            val tpList = piece.pieces
                                            for ((hit, part) in tpList.withIndex()) {
                                                // The hit test uses a tolerance of half of
                                                // bottomInset.
                                                if (part.containsPoint(realPos, barH / 2.0f)) {
                                                    piece.scale = Vec2(realPos)
                                                    // Moves the touched part to the front of the part
                                                    // list. The list is changed inside its own
                                                    // iteration, which works only because the labeled
                                                    // continue leaves that iteration at once.
                                                    tpList.removeAt(hit)
                                                    tpList.add(0, part)
                                                    piece.updateOffsets()
                                                    piece.fromState.position = piece.center
                                                    // Adding at the end first keeps pIdx pointing at the
                                                    // original entry, so this moves the piece to the
                                                    // top. For [A, B, C] with pIdx 0 the list becomes
                                                    // [A, B, C, A] and then [B, C, A].
                                                    pieces.add(piece)
                                                    pieces.removeAt(pIdx)
                                                    brd.selectedPiece = piece
                                                    gs.animationState = AnimationState.drag
                                                    AppState.soundManager.playSound(HapticEffect.tap)
                                                    brd.moveFactor = 1.0f
                                                    brd.dragScale = 1.0f
                                                    brd.animStartTime = TimeSource.currentTime() - 10.0f
                                                    continue@touchLoop
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Panning does not start when the visible area is already the full maximum
                        // size.
                        val vArea = board.visibleArea
                        if (vArea.second.x == board.maxArea.second.x &&
                            vArea.second.y == board.maxArea.second.y
                        ) continue@touchLoop
                        // Stores the gesture origin and a copy of the visible area. The move
                        // branch measures every pan from these values instead of accumulating
                        // per-event deltas.
                        board.gestureOrigin = Vec2(evt.devicePos)
                        board.areaAtGestureStart = SharedHolder(board.visibleArea)
                        board.gameState.animationState = AnimationState.pan
                        board.overlay.onGestureStart()
                    }

                    // touch moved: drag the held piece or pan the visible area
                    2 -> {
                        val gs = board.gameState
                        if (gs.animationState == AnimationState.drag ||
                            gs.animationState == AnimationState.piecesBarScroll
                        ) {
                            // While dragging a piece or scrolling the bar, each move goes to the
                            // board's onTouchMove and never pans.
                            board.scrollTarget = evt.devicePos
                            board.board.onTouchMove(
                                evt.realPos,
                                evt.devicePos,
                                gs,
                                board.visibleArea,
                                board.optionsBar.pieceState
                            )
                            continue@touchLoop
                        }
                        if (gs.animationState == AnimationState.pan) {
                            val panDelta = board.visibleArea
                            // Converts the finger's offset from the gesture origin into board
                            // units. With the finger moved 100 px right, a visible width of 500
                            // and maxSize.x of 1000, the area shifts 50 units left, so the content
                            // follows the finger.
                            val scaled = evt.devicePos
                                .minus(board.gestureOrigin)
                                .multiplyComponents(board.visibleArea.second)
                                .divide(PuzzleDefaults.maxSize)
                            panDelta.first = Vec2(
                                board.areaAtGestureStart.first.minus(scaled)
                            )
                            val pLeft = board.visibleArea
                            // Clamps the left edge and then rebases gestureOrigin.x so the clamped
                            // position matches the current finger position. Reversing direction
                            // then responds at once, with no dead zone.
                            if (pLeft.first.x < board.maxArea.first.x) {
                                pLeft.first.x = board.maxArea.first.x
                                board.gestureOrigin.x = evt.devicePos.x -
                                        (board.areaAtGestureStart.first.x - board.maxArea.first.x) /
                                        (pLeft.second.x / PuzzleDefaults.maxSize.x)
                            } else if (pLeft.right > board.maxArea.right) {
                                // Clamps the right edge the same way, using setLeft so the width
                                // stays unchanged.
                                board.visibleArea.setLeft(board.maxArea.right - pLeft.second.x)
                                val moved = board.visibleArea
                                board.gestureOrigin.x = evt.devicePos.x -
                                        (board.areaAtGestureStart.first.x - moved.first.x) /
                                        (moved.second.x / PuzzleDefaults.maxSize.x)
                            }
                            val pTop = board.visibleArea
                            // Applies the same clamping and origin rebasing to the vertical axis,
                            // against the top and bottom of maxArea.
                            if (pTop.first.y < board.maxArea.first.y) {
                                pTop.first.y = board.maxArea.first.y
                                board.gestureOrigin.y = evt.devicePos.y -
                                        (board.areaAtGestureStart.first.y - board.maxArea.first.y) /
                                        (pTop.second.y / PuzzleDefaults.maxSize.y)
                            } else if (pTop.bottom > board.maxArea.bottom) {
                                board.visibleArea.setTop(board.maxArea.bottom - pTop.second.y)
                                val moved = board.visibleArea
                                board.gestureOrigin.y = evt.devicePos.y -
                                        (board.areaAtGestureStart.first.y - moved.first.y) /
                                        (moved.second.y / PuzzleDefaults.maxSize.y)
                            }
                        }
                    }

                    // touch ended: drop the piece and derive the fling velocity
                    3 -> {
                        // Resets scrollTarget to the screen centre and lets the board drop any
                        // held piece before the fling is computed.
                        board.scrollTarget = PuzzleDefaults.maxSize.times(0.5f)
                        board.board.onRelease(
                            board.gameState,
                            board.maxArea, board.visibleArea, board.optionsBar.previewState,
                            board.optionsBar.pieceState, board.pieceScale
                        )
                        board.overlay.onGestureEnd()
                        board.gameState.animationState = AnimationState.none
                        // Fling velocity is the mean of the last four per-frame scroll deltas. For
                        // x deltas of 4, 6, 0 and 2, the velocity x is 3.
                        var acc = Vec2(0f, 0f)
                        for (p in board.recentPositions) acc = acc.plus(p)
                        board.velocity = Vec2(acc.x / 4f, acc.y / 4f)
                        board.flinging = false
                        board.recentPositions = arrayListOf(
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f)
                        )
                    }

                    // Clears scroll target, velocity and history, and returns to idle without
                    // calling onRelease or onGestureEnd.
                    4 -> {
                        board.scrollTarget = PuzzleDefaults.maxSize.times(0.5f)
                        board.velocity = Vec2(0f, 0f)
                        board.recentPositions = arrayListOf(
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f)
                        )
                        board.gameState.animationState = AnimationState.none
                    }

                    // tap: rotate the selected piece by 90 degrees
                    5 -> {
                        board.scrollTarget = PuzzleDefaults.maxSize.times(0.5f)
                        board.velocity = Vec2(0f, 0f)
                        board.recentPositions = arrayListOf(
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f)
                        )
                        board.overlay.onGestureEnd()
                        val st = board.gameState.animationState
                        // A tap only acts when idle, dragging or bar-scrolling. In any other
                        // state, including rotating, it is skipped.
                        if (st != AnimationState.none && st != AnimationState.drag &&
                            st != AnimationState.piecesBarScroll
                        ) {
                            continue@touchLoop
                        }
                        val brd = board.board
                        val realPos = evt.realPos
                        val screenPos = evt.devicePos
                        val barState = board.optionsBar.pieceState
                        val barH = board.bottomInset
                        val fullArea = board.maxArea
                        val pState = board.optionsBar.previewState
                        if (brd.pieces.size > 0 && brd.selectedPiece != null) {
                            val boardSettings = AppState.settings.boardSettings
                            // With zoom enabled, taps inside puzzleArea belong to the bar and do
                            // not rotate the selected piece.
                            if (!boardSettings.zoomEnabled || !screenPos.isWithin(brd.puzzleArea)) {
                                val sp = brd.selectedPiece!!
                                if (sp.isPieceStateVisible(barState) &&
                                    !sp.isAnimating() &&
                                    (!boardSettings.blockPiecesEnabled ||
                                            !sp.isPlacementValid(arrayListOf(brd.cols, brd.rows), fullArea) ||
                                            pState != PreviewState.little)
                                ) {
                                    val inside = sp.pieces.any { it.containsPoint(realPos, barH / 2.0f) }
                                    if (inside) {
                                        val center = sp.center
                                        // The target is the last part's current rotation plus 90.
                                        // The move runs for 0.2 time units and keeps the piece at
                                        // its centre.
                                        val targetRot = sp.pieces.last().rotation + 90
                                        sp.startMove(
                                            center,
                                            targetRot,
                                            TimeSource.currentTime(),
                                            0.2f,
                                            true
                                        )
                                        // Entering the rotating state makes the frame loop requeue
                                        // later touches until the rotation ends.
                                        board.gameState.animationState = AnimationState.rotating
                                    }
                                }
                            }
                        }
                        val gsForOverlay = board.gameState
                        // A tap also ends any bar scroll that its touch-down started.
                        if (gsForOverlay.animationState == AnimationState.piecesBarScroll) {
                            gsForOverlay.animationState = AnimationState.none
                        }
                    }

                    // zoom gesture: release a dragged piece first
                    6 -> {
                        board.scrollTarget = PuzzleDefaults.maxSize.times(0.5f)
                        board.velocity = Vec2(0f, 0f)
                        board.recentPositions = arrayListOf(
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f),
                            Vec2(0f, 0f)
                        )
                        val gs = board.gameState
                        // Zoom passes straight to onZoomGesture unless a piece is being dragged.
                        // In that case the piece is released first, so it is not left hanging
                        // during the zoom.
                        if (gs.animationState != AnimationState.drag) {
                            board.onZoomGesture(evt.realPos, evt.devicePos, evt.phase, evt.value)
                            continue@touchLoop
                        }
                        board.board.onRelease(
                            gs,
                            board.maxArea, board.visibleArea, board.optionsBar.previewState,
                            board.optionsBar.pieceState, board.pieceScale
                        )
                        board.gameState.animationState = AnimationState.none
                        board.onZoomGesture(evt.realPos, evt.devicePos, evt.phase, evt.value)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        } else {
            // While the game state is locked, queued touches are discarded instead of processed.
            board.pendingTouches = ArrayList()
        }

        // update flick recording
        for (j in 0..2) {
            // Shifts the history so slot 0 is the oldest. After the shift, slot 3 receives this
            // frame's change of the visible area's origin.
            board.recentPositions[j] = board.recentPositions[j + 1]
        }
        board.recentPositions[3] = board.visibleArea.first.minus(prevScrollPos)

        // A return value of 2 triggers the snapshot below. The board is drawn every frame either
        // way.
        val animDone = board.updateAnimation()
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT)
        gameClass.draw(textureManager)

        if (animDone == 2) {
            var snapshot: Bitmap?
            try {
                // The old snapshot file is deleted before capturing. Any exception from the delete
                // or the capture is reported and the save is skipped.
                val path = AppHelpers.appContext.filesDir.absolutePath + File.separator + "snapshot.jpg"
                File(path).delete()
                snapshot = captureFrame()
            } catch (e: Exception) {
                CrashReporter.instance.report(e)
                snapshot = null
            }
            if (snapshot != null) {
                AppState.saveThumbnails(snapshot)
                // The bitmap is recycled right after saveThumbnails, so that call must have
                // finished using it by then.
                snapshot.recycle()
            }
            val b = gameClass
            // Draws the board again after the capture has rebound the default framebuffer and
            // reset the viewport. The callback is then told that the snapshot frame has completed.
            b.draw(textureManager)
            frameCallback.onFrame()
        }
    }

    /**
     * Runs on the GL thread for each size change. It sets the screen size values, rebuilds the
     * board geometry, rewires the buttons and marks the surface ready.
     */
    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        AppState.logMessage("GLRenderer_changed1")
        // Starts with the full surface size. With zoom enabled, the bar height of 120 or 260
        // pixels is then taken off the maximum height.
        PuzzleDefaults.maxWidth = width
        PuzzleDefaults.maxHeight = height
        PuzzleDefaults.minWidth = width
        PuzzleDefaults.minHeight = height

        val settings = AppState.settings
        if (settings.boardSettings.zoomEnabled) {
            if (settings.gameState.tutorialShown) {
                PuzzleDefaults.maxWidth = width
                PuzzleDefaults.maxHeight = height - 120
            } else {
                PuzzleDefaults.maxWidth = width
                PuzzleDefaults.maxHeight = height - 260
            }
        }
        val useVbo = settings.toggleState.locked

        // Both paths set the viewport from maxSize. The fixed-function path also resets the
        // projection and modelview matrices.
        if (useVbo) {
            GLES10.glViewport(
                0, 0,
                PuzzleDefaults.maxSize.x.toInt(), PuzzleDefaults.maxSize.y.toInt()
            )
        } else {
            GLES10.glMatrixMode(GLES10.GL_PROJECTION)
            GLES10.glLoadIdentity()
            GLES10.glViewport(
                0, 0,
                PuzzleDefaults.maxSize.x.toInt(), PuzzleDefaults.maxSize.y.toInt()
            )
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glLoadIdentity()
        }

        // The first call builds the board. Later calls keep it and recompute every area from the
        // new screen size.
        if (!this::gameClass.isInitialized) {
            gameClass = PuzzleBoard(
                uiButtons,
                textureManager,
                AppHelpers.appContext,
                0
            )
        } else {
            val b = gameClass
            val newMax = Vec2(0f, 0f)
            // Fits the grid, at 64 units per cell, to the screen aspect ratio. A 4x6 board on
            // 1000x1500 gives equal aspects and therefore 256x384. On 1000x2000 the screen is
            // taller, giving 256x512.
            val maxAspect = PuzzleDefaults.maxSize.y / PuzzleDefaults.maxSize.x
            val boardAspect = b.board.size[1].toFloat() / b.board.size[0].toFloat()
            if (maxAspect > boardAspect) {
                newMax.x = b.board.size[0] * 64.0f
                newMax.y = newMax.x * PuzzleDefaults.maxSize.y / PuzzleDefaults.maxSize.x
            } else {
                newMax.y = b.board.size[1] * 64.0f
                newMax.x = newMax.y * PuzzleDefaults.maxSize.x / PuzzleDefaults.maxSize.y
            }

            // visibleArea is set at 1.7 times the fitted size and then replaced by fitArea a few
            // steps later. maxArea receives the 1.7-times width and height after MathUtils.scale.
            b.visibleArea = SharedHolder(0f, 0f, newMax.x * 1.7f, newMax.y * 1.7f)
            b.maxArea = SharedHolder(
                MathUtils.scale(newMax.x * 1.7f),
                MathUtils.scale(newMax.y * 1.7f)
            )

            val maxSz = b.maxArea.second
            // Centres the fitted size inside maxArea. fitArea is the starting view, and the snap
            // from and snap to areas run from the fitted view to the full maximum.
            b.fitArea = SharedHolder(
                (maxSz.x - newMax.x) / 2.0f,
                (maxSz.y - newMax.y) / 2.0f, newMax.x, newMax.y
            )
            b.snapFromArea = SharedHolder(b.fitArea)
            b.visibleArea = SharedHolder(b.fitArea)
            b.snapToArea = SharedHolder(b.maxArea)

            // The overview box is a quarter of maxArea's size, placed at its centre.
            val boxSize = b.maxArea.second.divideScalar(4.0f)
            b.overviewArea.setSize(boxSize)
            b.overviewArea.first =
                Vec2(b.maxArea.center().minus(b.overviewArea.second.divideScalar(2.0f)))

            // gridArea is the board's cell rectangle, 64 units per cell, centred in maxArea.
            // captureFrame projects onto this rectangle.
            b.gridArea = SharedHolder(
                (b.maxArea.second.x - (b.board.size[0] * 64.0f)) / 2.0f,
                (b.maxArea.second.y - (b.board.size[1] * 64.0f)) / 2.0f,
                b.board.size[0] * 64.0f,
                b.board.size[1] * 64.0f
            )

            val ma = b.maxArea
            // Each piece is asked to keep itself inside the new maxArea. canSave is set if any
            // call returns true.
            for (p in b.board.pieces) {
                if (p.keepInView(ma)) {
                    b.board.canSave = true
                }
            }

            // These casts throw ClassCastException if the board's background or pieceAnimator are
            // of another type.
            val bg = b.background as ConfigHolder
            bg.updateRect(b.maxArea)
            val boardSz = b.board.size
            val sz = Vec2(boardSz[0].toFloat(), boardSz[1].toFloat())
            val pa = b.pieceAnimator as Highlight
            pa.buildCellQuad(sz, b.maxArea)
        }

        // Listeners are attached again on every surface change, with indices 0, 1 and 2 for the
        // three buttons.
        uiButtons.firstButton.setOnClickListener(OverlayButtonListener(this, 0))
        uiButtons.secondButton.setOnClickListener(OverlayButtonListener(this, 1))
        uiButtons.thirdButton.setOnClickListener(OverlayButtonListener(this, 2))

        // Set last, so handleTouch and onDrawFrame never see a partly built board.
        surfaceReady = true
        AppState.logMessage("GLRenderer_changed2")
    }

    /**
     * Sets up GL state once per new context. The blend-only branch runs when
     * settings.toggleState.locked is true; otherwise the fixed-function texture combiners are
     * configured.
     */
    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        AppState.logMessage("GLRenderer_created1")
        // Clears to a near-black, opaque background.
        GLES10.glClearColor(0.05f, 0.05f, 0.05f, 1.0f)
        val s = AppState.settings
        if (s.toggleState.locked) {
            // Both branches use standard alpha blending. The locked branch sets nothing else here.
            GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
            GLES10.glEnable(GLES10.GL_BLEND)
        } else {
            GLES10.glDisable(GLES10.GL_DEPTH_TEST)
            GLES10.glDepthMask(false)
            GLES10.glDisable(GLES10.GL_FOG)
            GLES10.glDisable(GLES10.GL_DITHER)
            GLES10.glDisable(GLES10.GL_STENCIL_TEST)
            // The fixed-function branch turns off depth, fog, dither, stencil and normalize and
            // turns on face culling. Only 2D textured quads are drawn in this mode.
            GLES10.glEnable(GLES10.GL_CULL_FACE)
            GLES10.glDisable(GLES10.GL_NORMALIZE)
            GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
            GLES10.glEnable(GLES10.GL_BLEND)
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            val tm = textureManager
            tm.setTextureEnabled(GLES10.GL_TEXTURE0, true)
            GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY)
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE0, true)
            // Units 0 and 1 multiply the texture with the incoming colour through GL_COMBINE with
            // MODULATE.
            GLES11.glTexEnvi(
                GLES10.GL_TEXTURE_ENV,
                GLES10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE
            )
            GLES11.glTexEnvi(
                GLES10.GL_TEXTURE_ENV,
                GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE
            )
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE1, true)
            GLES11.glTexEnvi(
                GLES10.GL_TEXTURE_ENV,
                GLES10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE
            )
            GLES11.glTexEnvi(
                GLES10.GL_TEXTURE_ENV,
                GLES11.GL_COMBINE_RGB, GLES10.GL_MODULATE
            )
            val maxTexBuf = IntBuffer.allocate(1)
            // Queries how many fixed-function texture units the device has.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_UNITS, maxTexBuf)
            val maxTexUnits = maxTexBuf.get(0)
            val toggles = s.boardSettings
            // the 3D piece effect needs four texture units
            if (maxTexUnits < 4) {
                // This writes to the shared board settings, so 3D pieces stay off for the rest of
                // the session, including the shader path in captureFrame.
                toggles.pieces3DEnabled = false
            }
            if (toggles.pieces3DEnabled) {
                tm.setTexCoordsEnabled(GLES10.GL_TEXTURE2, true)
                tm.setTextureEnabled(GLES10.GL_TEXTURE2, true)
                // The combiner settings issued after the unit 2 calls add the texture to the
                // previous stage's RGB and pass alpha through from the previous stage.
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_COMBINE_RGB, GLES10.GL_ADD
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_COMBINE_ALPHA, GLES10.GL_REPLACE
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_SRC0_ALPHA, GLES11.GL_PREVIOUS
                )
                tm.setTexCoordsEnabled(GLES10.GL_TEXTURE3, true)
                tm.setTextureEnabled(GLES10.GL_TEXTURE3, true)
                // The combiner settings issued after the unit 3 calls subtract the texture colour
                // from the previous stage's RGB and again take alpha from the previous stage.
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES10.GL_TEXTURE_ENV_MODE, GLES11.GL_COMBINE
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_COMBINE_RGB, GLES11.GL_SUBTRACT
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_SRC0_RGB, GLES11.GL_PREVIOUS
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_SRC1_RGB, GLES10.GL_TEXTURE
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_OPERAND0_RGB, GLES10.GL_SRC_COLOR
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_OPERAND1_RGB, GLES10.GL_SRC_COLOR
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_COMBINE_ALPHA, GLES10.GL_REPLACE
                )
                GLES11.glTexEnvi(
                    GLES10.GL_TEXTURE_ENV,
                    GLES11.GL_SRC0_ALPHA, GLES11.GL_PREVIOUS
                )
            }
            // Ends with every texture unit and texture-coordinate array disabled. The combiner
            // settings made above are left in place.
            tm.setTextureEnabled(GLES10.GL_TEXTURE0, false)
            tm.setTextureEnabled(GLES10.GL_TEXTURE1, false)
            tm.setTextureEnabled(GLES10.GL_TEXTURE2, false)
            tm.setTextureEnabled(GLES10.GL_TEXTURE3, false)
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE1, false)
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE2, false)
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE3, false)
            tm.setTexCoordsEnabled(GLES10.GL_TEXTURE0, false)
        }
        AppState.logMessage("GLRenderer_created2")
    }
}
