/*
 * Drives a GLSurfaceView that draws the puzzle board each frame. It also runs a one-shot offscreen
 * pick pass that turns the touched pixel into a piece id, and captures a board thumbnail when the
 * board's update returns 2. Every GL step branches on ToggleState.locked, using GLES20 calls when
 * it is set and GLES11 OES extension calls otherwise, so both paths must change together.
 * onSurfaceCreated makes the TextureManager and the pick object ids, onSurfaceChanged builds or
 * re-lays out the PuzzleBoard and sets ready, and only after that does onDrawFrame render.
 */
package app.gameinput

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES10
import android.opengl.GLES11
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import app.common.util.AppHelpers
import app.logging.CrashReporter
import app.puzzle.AppState
import app.puzzle.PuzzleDefaults
import app.puzzle.ToggleState
import app.puzzle.board.FontCacheEntry
import app.puzzle.board.PieceLayer
import app.render.Vec2
import app.render.piece.Highlight
import app.support.SharedHolder
import app.textures.TextureManager
import java.io.File
import java.nio.ByteBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * controls is handed to the PuzzleBoard this class creates, and callback is told once a thumbnail
 * frame has been drawn.
 */
class PuzzleRenderer(val controls: OptionsBar, val callback: FrameListener) : GLSurfaceView.Renderer {

    /**
     * onSurfaceChanged creates it when it is not yet set; onDrawFrame reads it only once ready is
     * true.
     */
    lateinit var gameClass: PuzzleBoard
    lateinit var textureManager: TextureManager
    var scale: Float = 0.0f
    /**
     * Set at the end of onSurfaceChanged and never cleared here; until it is set, onDrawFrame
     * draws nothing.
     */
    var ready: Boolean = false

    /**
     * Ids generated in onSurfaceCreated and reused by every pick pass; the renderbuffer storage is
     * reallocated at the surface size on each pass.
     */
    var framebuffer = 0
    var renderbuffer = 0

    /**
     * Requests one pick pass on the next frame. onDrawFrame clears it before trying the pass, so a
     * pass that fails is not retried every frame.
     */
    var snapshotPending = false
    /**
     * Chooses how a pick result is dispatched: 0 queues a touch event, and any other value queues
     * a tap gesture.
     */
    var transform = 0
    var viewport = Vec2(0, 0)
    /**
     * Read by the pick pass as framebuffer pixel coordinates, with the bottom-left origin that
     * glReadPixels uses.
     */
    val pickPoint = Vec2(0, 0)

    override fun onDrawFrame(unused: GL10) {
        if (!ready) return

        // Hit-testing pass (renders only if requested)
        if (snapshotPending) {
            snapshotPending = false
            val point = pickPoint

            try {
                // Prepare framebuffer for hit-test
                val isLocked = (AppState.settings.toggleState as ToggleState).locked
                if (isLocked) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
                else GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, framebuffer)

                // Allocate color renderbuffer storage
                if (isLocked) {
                    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffer)
                    GLES20.glRenderbufferStorage(
                            GLES20.GL_RENDERBUFFER,
                            GLES30.GL_RGB8,
                            PuzzleDefaults.getMaxSize().x.toInt(),
                            PuzzleDefaults.getMaxSize().y.toInt())
                } else {
                    GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, renderbuffer)
                    GLES11Ext.glRenderbufferStorageOES(
                            GLES11Ext.GL_RENDERBUFFER_OES,
                            GLES11Ext.GL_RGB8_OES,
                            PuzzleDefaults.getMaxSize().x.toInt(),
                            PuzzleDefaults.getMaxSize().y.toInt())
                }

                // Attach color buffer to framebuffer
                if (isLocked) {
                    GLES20.glFramebufferRenderbuffer(
                            GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_RENDERBUFFER,
                            renderbuffer)
                } else {
                    GLES11Ext.glFramebufferRenderbufferOES(
                            GLES11Ext.GL_FRAMEBUFFER_OES,
                            GLES11Ext.GL_COLOR_ATTACHMENT0_OES,
                            GLES11Ext.GL_RENDERBUFFER_OES,
                            renderbuffer)
                }

                // Check framebuffer completeness
                val status = if (isLocked) {
                    GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
                } else {
                    GLES11Ext.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES)
                }

                // Both messages are caught below, where the default framebuffer is rebound and the
                // text is logged, so the normal draw still happens this frame.
                if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    if (isLocked) {
                        throw RuntimeException("status:" + status + ", hex:" + Integer.toHexString(status))
                    } else {
                        throw RuntimeException("Framebuffer is not complete: " + Integer.toHexString(status))
                    }
                }

                // Set pack alignment to 1
                GLES10.glPixelStorei(GLES10.GL_PACK_ALIGNMENT, 1)

                // Clear color for offscreen pass
                GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT)

                // Render board for hit-test
                gameClass.handleTap(textureManager, point)

                // Flush outstanding GL commands
                GLES10.glFlush()

                // Read pixel at pick location
                val pixelBuffer = ByteBuffer.allocate(4)
                // Reads only the single RGBA pixel under the point; the color handleTap left there
                // carries the picked id.
                GLES10.glReadPixels(
                        point.x.toInt(),
                        point.y.toInt(),
                        1,
                        1,
                        GLES10.GL_RGBA,
                        GLES10.GL_UNSIGNED_BYTE,
                        pixelBuffer)
                pixelBuffer.rewind()

                // Decode ID from the red and green channels
                val r = pixelBuffer.get(0).toInt() and 0xFF
                val g = pixelBuffer.get(1).toInt() and 0xFF
                // Combines the two channels with a multiplier of 255: red 10 and green 2 give 10 +
                // 2 * 255 = 520.
                val pickId = r + g * 255

                // Dispatch tap/touch based on transform mode
                if (transform == 0) {
                    gameClass.queueTouchEvent(point, pickId)
                } else {
                    gameClass.queueTapGesture(point, pickId)
                }

                // Clear to white → black
                GLES10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f)
                // Leaves the offscreen buffer white, then restores the black clear color from
                // onSurfaceCreated so the main pass below clears to black.
                GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT)
                GLES10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)

                // Restore default framebuffer/state
                if (isLocked) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                } else {
                    GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0)
                    // Only the ES1 path resets the viewport and an orthographic projection
                    // spanning the surface size; the GLES20 path restores just the binding.
                    GLES10.glViewport(0, 0, PuzzleDefaults.getMaxSize().x.toInt(), PuzzleDefaults.getMaxSize().y.toInt())

                    // Restore ES1 orthographic projection
                    GLES10.glMatrixMode(GL10.GL_PROJECTION)
                    GLES10.glLoadIdentity()
                    GLES10.glOrthof(
                            0.0f,
                            PuzzleDefaults.getMaxSize().x,
                            0.0f,
                            PuzzleDefaults.getMaxSize().y,
                            -1.0f,
                            1.0f)

                    GLES10.glMatrixMode(GL10.GL_MODELVIEW)
                    GLES10.glLoadIdentity()

                    // Ensure default color
                    GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f)
                }

                GLES10.glFlush()
            } catch (e: Exception) {
                // Whatever step failed, the default framebuffer is rebound so the draw below lands
                // on screen and not in the offscreen buffer.
                if ((AppState.settings.toggleState as ToggleState).locked) GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                else GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0)
                if (e.localizedMessage != null) {
                    CrashReporter.getInstance().log(e.localizedMessage!!)
                }
            }
        }

        // Update animation and render the full board
        val state = gameClass.update()
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT)
        gameClass.draw(textureManager)

        if (state == 2) {
            var bitmap: Bitmap?
            try {
                // Removes any earlier snapshot.jpg from the app files directory. Any failure here
                // is logged, and the capture is skipped with a null bitmap.
                val temp = File(AppHelpers.getAppContext().filesDir.absolutePath + File.separator + "snapshot.jpg")
                temp.delete()
                // Render to framebuffer for thumbnail capture
                bitmap = captureFrame()
            } catch (e: Exception) {
                if (e.localizedMessage != null) {
                    CrashReporter.getInstance().log(e.localizedMessage!!)
                }
                bitmap = null
            }

            if (bitmap != null) {
                // The bitmap is recycled as soon as saveThumbnails returns, so that call must not
                // keep it.
                AppState.saveThumbnails(bitmap)
                bitmap.recycle()
            }

            // Draws the board again after captureFrame, which drew into its own framebuffer and
            // reset the viewport, then tells the callback the frame is ready.
            gameClass.draw(textureManager)
            callback.onFrameReady()
        }
    }

    /**
     * Renders the board's grid area offscreen into a 1024 by 1536 RGB565 renderbuffer, or 512 by
     * 768 when that setup is not complete, and reads it back as RGBA. It then deletes the
     * temporary objects, restores the surface viewport and returns an upright ARGB_8888 bitmap. It
     * must run on the GL thread with a current context, and it leaves the default framebuffer
     * bound.
     */
    fun captureFrame(): Bitmap {
        val buffer: ByteBuffer
        val idx1 = IntArray(1)
        val idx2 = IntArray(1)

        // Generate a temporary framebuffer object (FBO) on the ES1 path
        if (!(AppState.settings.toggleState as ToggleState).locked) GLES11Ext.glGenFramebuffersOES(1, idx1, 0)
        val status: Int  // Store the status of framebuffer completeness
        val w: Int;
        val h: Int;

        // Bind the temporary framebuffer (still 0 on the GLES 2.0 path at this point)
        GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, idx1[0])

        // GLES 2.0 path
        if ((AppState.settings.toggleState as ToggleState).locked) {
            // Generate a framebuffer and bind it
            GLES20.glGenFramebuffers(1, idx1, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, idx1[0])

            // Generate a renderbuffer and bind it
            GLES20.glGenRenderbuffers(1, idx2, 0)
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, idx2[0])

            // Set storage for the renderbuffer (1024x1536, RGB565)
            GLES20.glRenderbufferStorage(
                GLES20.GL_RENDERBUFFER,
                GLES20.GL_RGB565,
                1024,
                1536
            )

            // Attach the renderbuffer to the color attachment of the framebuffer
            GLES20.glFramebufferRenderbuffer(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_RENDERBUFFER,
                idx2[0]
            )

            // Check if the framebuffer is complete
            status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        } else {
            // Otherwise use the GLES 1.x OES framebuffer and renderbuffer functions
            GLES11Ext.glGenRenderbuffersOES(1, idx2, 0)
            GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, idx2[0])
            GLES11Ext.glRenderbufferStorageOES(
                GLES11Ext.GL_RENDERBUFFER_OES,
                GLES11Ext.GL_RGB565_OES,
                1024,
                1536
            )
            GLES11Ext.glFramebufferRenderbufferOES(
                GLES11Ext.GL_FRAMEBUFFER_OES,
                GLES11Ext.GL_COLOR_ATTACHMENT0_OES,
                GLES11Ext.GL_RENDERBUFFER_OES,
                idx2[0]
            )

            // Check if the framebuffer is complete
            status = GLES11Ext.glCheckFramebufferStatusOES(GLES11Ext.GL_FRAMEBUFFER_OES)
        }

        // Any status other than 36053 resizes the same renderbuffer to half each side, 512 by 768,
        // and attaches it again.
        if (status != 36053) {
            // Fallback to a smaller resolution if the framebuffer is incomplete
            w = 512
            h = 768
            // Resize the renderbuffer storage and attach it again
            if ((AppState.settings.toggleState as ToggleState).locked) {
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_RGB565, w, h)
                GLES20.glFramebufferRenderbuffer(
                    GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, idx2[0]
                )
            } else {
                GLES11Ext.glRenderbufferStorageOES(GLES11Ext.GL_RENDERBUFFER_OES, GLES11Ext.GL_RGB565_OES, w, h)
                GLES11Ext.glFramebufferRenderbufferOES(
                    GLES11Ext.GL_FRAMEBUFFER_OES, GLES11Ext.GL_COLOR_ATTACHMENT0_OES, GLES11Ext.GL_RENDERBUFFER_OES, idx2[0]
                )
            }
        } else {
            // If the framebuffer is complete, use the full width and height
            h = 1536
            w = 1024
        }


        // Keep the capture framebuffer bound and unbind the renderbuffer depending on locked state
        if ((AppState.settings.toggleState as ToggleState).locked) {
            // On the GLES20 path, this bind is what routes the draw into the capture framebuffer;
            // the renderbuffer stays attached after being unbound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, idx1[0])
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0)
        } else {
            GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, idx1[0])
            GLES11Ext.glBindRenderbufferOES(GLES11Ext.GL_RENDERBUFFER_OES, 0)
        }

        // Clear the color buffer
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT)

        // Set viewport to the capture size
        GLES10.glViewport(0, 0, w, h)

        // Set the matrix mode to PROJECTION and load an identity matrix
        if (!(AppState.settings.toggleState as ToggleState).locked) {
            // On ES1 the projection maps the grid area from onSurfaceChanged onto the whole
            // capture, so the thumbnail holds just the grid.
            GLES10.glMatrixMode(GLES10.GL_PROJECTION)
            GLES10.glLoadIdentity()

            // Set the orthographic projection based on grid area
            GLES10.glOrthof(gameClass.gridArea.first.x, gameClass.gridArea.getRight(),
                gameClass.gridArea.first.y, gameClass.gridArea.getBottom(), -1.0f, 1.0f)

            // Switch to MODELVIEW mode and load an identity matrix
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glLoadIdentity()
        }

        // Render the board to the current framebuffer
        val board = gameClass.board
        // Uses the options bar's current piece state, so a border-only setting also shows in the
        // thumbnail.
        val imageState = gameClass.optionsBar.pieceState
        val gameState = gameClass.gameState
        (board as PieceLayer).draw(gameClass.gridArea , gameState , imageState)

        // Allocate a buffer to store the pixel data
        buffer = ByteBuffer.allocate(w * h * 4)

        // Read pixels from the framebuffer into the buffer based on the locked state
        if (((AppState.settings.toggleState as ToggleState).locked)) {
            // Four bytes per pixel: the full size needs 1024 * 1536 * 4 = 6,291,456 bytes, and the
            // fallback needs a quarter of that.
            GLES10.glReadPixels(0, 0, w, h, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer)
        } else {
            GLES10.glReadPixels(0, 0, w, h, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer)
        }

        // Create a bitmap object to store the pixel data
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Four RGBA bytes per pixel fill the ARGB_8888 bitmap exactly, but the rows are still
        // bottom-up at this point.
        bitmap.copyPixelsFromBuffer(buffer)

        // Unbind the framebuffer and reset the viewport
        if (((AppState.settings.toggleState as ToggleState).locked)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            // Each capture deletes the objects it generated after unbinding them, and restores the
            // surface viewport for the next on-screen draw.
            GLES20.glDeleteFramebuffers(1, idx1, 0)
            GLES20.glDeleteRenderbuffers(1, idx2, 0)
            GLES10.glViewport(0, 0,
                PuzzleDefaults.getMaxSize().x.toInt(),
                PuzzleDefaults.getMaxSize().y.toInt())
        } else {
            GLES11Ext.glBindFramebufferOES(GLES11Ext.GL_FRAMEBUFFER_OES, 0)
            GLES11Ext.glDeleteFramebuffersOES(1, idx1, 0)
            GLES11Ext.glDeleteRenderbuffersOES(1, idx2, 0)
            GLES10.glMatrixMode(GLES10.GL_PROJECTION)
            GLES10.glLoadIdentity()
            GLES10.glViewport(0, 0,
                PuzzleDefaults.getMaxSize().x.toInt(),
                PuzzleDefaults.getMaxSize().y.toInt())
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glLoadIdentity()
        }

        // Flip the image vertically, GL rows start at the bottom
        val matrix = Matrix()
        matrix.postScale(1f, -1f, w / 2f, h / 2f)
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
    }

    /**
     * Runs on every surface size change. It stores the size in PuzzleDefaults, re-lays out an
     * existing board or creates a new one, rebinds the three option buttons and then sets ready.
     */
    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        PuzzleDefaults.maxWidth = width
        PuzzleDefaults.maxHeight = height
        PuzzleDefaults.minWidth = width
        PuzzleDefaults.minHeight = height


        // Only the ES1 path resets the viewport and loads identity projection and modelview
        // matrices here.
        if (!(AppState.settings.toggleState as ToggleState).locked) {
            GLES10.glMatrixMode(GLES10.GL_PROJECTION)
            GLES10.glLoadIdentity()
            GLES10.glViewport(0, 0,
                PuzzleDefaults.getMaxSize().x.toInt(),
                PuzzleDefaults.getMaxSize().y.toInt()
            )
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glLoadIdentity()
        }

        if (::gameClass.isInitialized) {
            val board = gameClass
            val fieldSize = Vec2(0, 0)
            // Height over width decides which side of the grid fits. Above 4:3 the width is fixed
            // to pieceSpacing: a 1080 by 1920 surface gives aspect 1.78, a field height of 1.78 *
            // pieceSpacing, and a y offset of -(height - pieceRatio) / 2 that centers the grid
            // vertically.
            val aspect = PuzzleDefaults.getMaxSize().y / PuzzleDefaults.getMaxSize().x

            if (aspect > 1.3333334f) {
                fieldSize.x = PuzzleDefaults.pieceSpacing
                fieldSize.y = PuzzleDefaults.getMaxSize().y * fieldSize.x / PuzzleDefaults.getMaxSize().x
                board.visibleArea = SharedHolder(0.0f, -(fieldSize.y - PuzzleDefaults.pieceRatio) * 0.5f, fieldSize.x, fieldSize.y)
            } else {
                // At 4:3 or wider, the height is fixed to pieceRatio and the x offset centers the
                // pieceSpacing-wide grid horizontally.
                fieldSize.y = PuzzleDefaults.pieceRatio
                fieldSize.x = PuzzleDefaults.getMaxSize().x * fieldSize.y / PuzzleDefaults.getMaxSize().y
                board.visibleArea = SharedHolder(-(fieldSize.x - PuzzleDefaults.pieceSpacing) * 0.5f, 0.0f, fieldSize.x, fieldSize.y)
            }

            // Replace the visible area with a copy and scale it by 1.7f into maxArea
            board.visibleArea = SharedHolder(board.visibleArea)
            val visibleArea = board.visibleArea
            board.maxArea = visibleArea.scale(1.7f)
            // Calculate the center of visibleArea
            var centerPoint = visibleArea.center()
            board.maxArea.setCenter(centerPoint)
            // fitArea, snapFromArea and snapToArea each get their own copy of the visible area;
            // snapToArea is replaced again further down.
            board.fitArea = SharedHolder(visibleArea)

            board.snapFromArea = SharedHolder(visibleArea)
            board.snapToArea = SharedHolder(visibleArea)
            // Divide maxArea dimensions by 4
            val newSize = board.maxArea.second.divideScalar(4.0f)
            val overviewArea = board.overviewArea
            // The overview area is a quarter of maxArea on each side and centered in it: a 4 by 6
            // maxArea gives 1 by 1.5.
            overviewArea.setSize(newSize)
            // Center the overview area in maxArea
            centerPoint = board.maxArea.center()
            val halfSize = overviewArea.second.divideScalar(2.0f)
            val newPos = centerPoint.minus(halfSize)
            overviewArea.first = Vec2(newPos)
            // gridArea always starts at the origin with the grid's own size, whatever the surface
            // is, and captureFrame projects exactly this rectangle.
            board.gridArea = SharedHolder(0.0f, 0.0f, PuzzleDefaults.pieceSpacing, PuzzleDefaults.pieceRatio)
            val otherArea = SharedHolder(21)
            otherArea.setSize(board.maxArea.second)
            centerPoint = board.maxArea.center()
            val centeredPos = centerPoint.minus(otherArea.second.divideScalar(2.0f))
            otherArea.first = Vec2(centeredPos)
            // snapToArea ends up the size of maxArea and centered on it, replacing the copy set
            // above.
            board.snapToArea = otherArea
            val maxArea = board.maxArea
            val pieceLayer = board.board as PieceLayer
            val groups = pieceLayer.groups
            var idx = 0
            val size = groups.size
            while (idx < size) {
                val group = groups[idx]
                idx += 1
                // Each piece group is offered the new maxArea, and any group returning true sets
                // the layer's muted flag. The flag is never cleared here.
                if (group.slideIntoView(maxArea)) {
                    pieceLayer.muted = true
                }
            }
            val visibleMaxArea = board.maxArea
            val boardUI = board.background as FontCacheEntry
            // The background and the highlight quad are rebuilt against the same maxArea after the
            // groups have moved.
            boardUI.updateArea(visibleMaxArea)
            val highlightMaxArea = board.maxArea
            val highlight = board.pieceAnimator as Highlight
            highlight.buildQuad(highlightMaxArea)
        } else {
            // The first surface change only creates the board, and the layout above runs on later
            // changes. textureManager must already exist, which holds because onSurfaceCreated
            // runs first.
            gameClass = PuzzleBoard(controls, textureManager, AppHelpers.getAppContext(), 1)
        }


        // New listeners replace the old ones on every surface change, each carrying its button's
        // action code 0, 1 or 2.
        controls.firstButton.setOnClickListener(RendererButtonListener(this, 0))
        val secondButtonListener = RendererButtonListener(this, 1)
        controls.secondButton.setOnClickListener(secondButtonListener)
        val thirdButtonListener = RendererButtonListener(this, 2)
        controls.thirdButton.setOnClickListener(thirdButtonListener)

        ready = true
    }

    /**
     * Runs each time the GL context is created, so the TextureManager and the object ids are made
     * anew; ids from a lost context do not carry over.
     */
    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        GLES10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        textureManager = TextureManager()

        // The GLES20 path only sets alpha blending and generates the pick objects; the
        // fixed-function state below applies to ES1 only.
        if ((AppState.settings.toggleState as ToggleState).locked) {
            GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
            GLES10.glEnable(GLES10.GL_BLEND)

            val intArray = IntArray(1)
            GLES20.glGenFramebuffers(1, intArray, 0)
            framebuffer = intArray[0]

            val renderBuffers = IntArray(1)
            GLES20.glGenRenderbuffers(1, renderBuffers, 0)
            renderbuffer = renderBuffers[0]
        } else {
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW)
            GLES10.glDisable(GLES10.GL_DEPTH_TEST)
            GLES10.glDepthMask(false)
            GLES10.glDisable(GLES10.GL_FOG)
            GLES10.glDisable(GLES10.GL_DITHER)
            GLES10.glDisable(GLES10.GL_STENCIL_TEST)
            GLES10.glEnable(GLES10.GL_CULL_FACE)
            GLES10.glDisable(GLES10.GL_NORMALIZE)
            GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA)
            GLES10.glEnable(GLES10.GL_BLEND)

            textureManager.setTextureEnabled(GLES10.GL_TEXTURE0, true)
            GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY)
            textureManager.setClientTextureEnabled(GLES10.GL_TEXTURE0, true)

            // Combine mode with modulate multiplies texture colors by the current color, such as
            // the white set after a pick pass.
            GLES11.glTexEnvi(
                GLES11.GL_TEXTURE_ENV,
                GLES11.GL_TEXTURE_ENV_MODE,
                GLES11.GL_COMBINE
            )
            GLES11.glTexEnvi(
                GLES11.GL_TEXTURE_ENV,
                GLES11.GL_COMBINE_RGB,
                GLES11.GL_MODULATE
            )

            // Texture unit 0 is enabled around the glTexEnvi calls, disabled here, and enabled
            // again at the end, while its client array stays disabled.
            textureManager.setTextureEnabled(GLES10.GL_TEXTURE0, false)
            textureManager.setClientTextureEnabled(GLES10.GL_TEXTURE0, false)

            val arrayOf = IntArray(1)
            GLES11Ext.glGenFramebuffersOES(1, arrayOf, 0)
            framebuffer = arrayOf[0]

            // Renderbuffer for the hit-test pass
            val bufferArray = IntArray(1)
            GLES11Ext.glGenRenderbuffersOES(1, bufferArray, 0)
            renderbuffer = bufferArray[0]

            textureManager.setTextureEnabled(GLES10.GL_TEXTURE0, true)
        }
    }

}
