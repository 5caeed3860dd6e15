package app.puzzle.board

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.AudioManager
import android.opengl.GLES10
import android.os.Handler
import app.common.util.AppHelpers
import app.crash.CrashReporter
import app.game.GameState
import app.gl.BufferUtils
import app.media.AppLog
import app.media.BuildVersion
import app.puzzle.AppState
import app.puzzle.BoardSettings
import app.puzzle.PuzzleDefaults
import app.puzzle.ToggleState
import app.render.ImageSource
import app.render.PieceState
import app.render.PreviewState
import app.render.ShaderProgram
import app.render.TouchMode
import app.render.Vector2
import app.render.piece.GroupPair
import app.render.piece.PieceGroup
import app.snap.Snapper
import app.sound.SoundEvent
import app.support.SharedHolder
import app.texture.TextureManager
import app.time.TimeSource
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.model.FormsCollection
import puzzle.Puzzle2
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Holds the puzzle's piece groups: builds the combined forms texture, draws the groups,
 * snaps dropped groups together and saves the board to XML.
 *
 * Built with a [Handler] and a [VolumeHost] instead, it tracks the volume and
 * mute state of an audio stream.
 */
@Suppress("UNCHECKED_CAST")
class PuzzleBoard {
    /**
     * Each field's meaning depends on which constructor built the instance. The board methods cast
     * to board types and the volume methods to audio types, so calling the wrong set throws
     * ClassCastException.
     */
    @JvmField
    val renderer: Any?                   // shader program for the pieces, or the AudioManager

    @JvmField
    val groups: Any?                     // piece groups, or the application context

    @JvmField
    var receiver: Any? = null            // shader program for the picker, or the volume receiver

    @JvmField
    var dragGroup: Any? = null           // group being dragged, or the volume listener host

    @JvmField
    var streamType: Int = 0              // texture id of the puzzle image, or the audio stream type

    @JvmField
    val snapper: Any?                    // snap state holder, or the handler

    @JvmField
    var volume: Int = 0                  // texture id of the combined forms bitmap, or the stream volume

    @JvmField
    var muted: Boolean = false           // board still needs saving, or the current mute state

    constructor(list: ArrayList<GroupPair>, textureManager: TextureManager, context: Context) {
        groups = ArrayList<PieceGroup>()
        snapper = Snapper(1)
        renderer = ShaderProgram()
        receiver = ShaderProgram()
        // This marks the new board as needing a save.
        muted = true

        val rec = AppHelpers.savedGame
        val currentIndex = AppState.counter

        // Load forms collection 092
        val bundledPuzzle = AppState.puzzleRepository.getCollection("092") as FormsCollection

        // ── Load bitmaps via BitmapFactory ───────────────────────────
        val opts = BitmapFactory.Options()
        var formsBitmap = BitmapFactory.decodeResource(context.resources, rec.littleResId, opts)
        if (PuzzleDefaults.pieceSpacing.toInt() == 1024) {
            // The !! throws if the resource failed to decode.
            formsBitmap = scaleBitmap(formsBitmap!!, 1024, 1536)
        } else if (PuzzleDefaults.pieceRatio.toInt() == 2048) {
            formsBitmap = scaleBitmap(formsBitmap!!, 1365, 2048)
        }

        val forms2Bitmap = BitmapFactory.decodeResource(
            context.resources,
            context.resources.getIdentifier("${rec.code}_${currentIndex}_forms", "drawable", context.packageName),
            opts,
        )
        val bevelBitmap = BitmapFactory.decodeResource(
            context.resources,
            context.resources.getIdentifier("${rec.code}_${currentIndex}_bevel", "drawable", context.packageName),
            opts,
        )
        val demoBitmap = BitmapFactory.decodeResource(
            context.resources,
            2131231548,
            opts,
        )

        // ── Build combined forms bitmap ──────────────────────────────
        val mask = Bitmap.createBitmap(forms2Bitmap.width, forms2Bitmap.height, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(mask)

        // Draw form shapes as the base
        val identityMatrix = Matrix()
        maskCanvas.drawBitmap(forms2Bitmap, identityMatrix, null)

        // Paint for compositing
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Draw the overlay image at an offset of 512 below the texture size
        val demoOffset = PuzzleDefaults.pieceOffsetY - 512
        maskCanvas.drawBitmap(demoBitmap, demoOffset, demoOffset, paint)

        // For each piece, copy its part of the image into its form and add the bevel
        for (entry in list) {
            val source = entry.first
            val sourceOrigin = source.first as Vector2
            val drawRect = Rect(
                sourceOrigin.x.toInt(),
                sourceOrigin.y.toInt(),
                source.right().toInt(),
                entry.first.bottom().toInt(),
            )
            val target = entry.second
            val targetOrigin = target.first as Vector2
            val targetSize = target.second as Vector2
            // The target y is counted from the bottom, and bitmap rows from the top. With
            // pieceOffsetY 2048, y 100 and height 200, the rectangle spans rows 1748 to 1948.
            val srcRect = Rect(
                targetOrigin.x.toInt(),
                (PuzzleDefaults.pieceOffsetY - targetOrigin.y - targetSize.y).toInt(),
                target.right().toInt(),
                (PuzzleDefaults.pieceOffsetY - targetOrigin.y - targetSize.y).toInt() + targetSize.y.toInt(),
            )

            // Src-in: draw the image only where the form is opaque
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            maskCanvas.drawBitmap(formsBitmap, drawRect, srcRect, paint)

            // Src-atop: draw bevel over existing
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
            // The bevel is read and written through the same rectangle, so the bevel bitmap must
            // share the mask's layout.
            maskCanvas.drawBitmap(bevelBitmap, srcRect, srcRect, paint)
        }

        // ── Create GPU textures ──────────────────────────────────────
        val corners = arrayListOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
        // Put texture coordinates into a direct float buffer
        BufferUtils.putFloats(corners, BufferUtils.asFloatBuffer(ByteBuffer.allocateDirect(corners.size * 4)), 0)

        // This holds the id of the puzzle image texture, while volume holds the combined forms
        // texture used in draw.
        streamType = TextureManager.loadTexture(rec.littleResId, context).id
        volume = TextureManager.createTexture(mask)

        // Shader programs are only needed on the shader rendering path
        val toggleState = AppState.settings.toggleState as ToggleState
        // The shaders are loaded only when locked is set, matching the shader branch in draw.
        if (toggleState.locked) {
            (renderer as ShaderProgram).load(ImageSource.forms, context)
            (receiver as ShaderProgram).load(ImageSource.forms_picker, context)
        }
    }

    /** Tracks the volume of the music stream and listens for volume change broadcasts. */
    constructor(context: Context, listener: Handler, callback: VolumeHost) {
        // Application context
        groups = context.applicationContext
        snapper = listener
        dragGroup = callback

        // Audio manager
        val audioManager = (groups as Context).getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        AppLog.ensureNotNull(audioManager)
        renderer = audioManager

        // Music stream
        streamType = AudioManager.STREAM_MUSIC

        // Get current volume
        volume = safeStreamVolume(renderer as AudioManager, AudioManager.STREAM_MUSIC)

        // Check muted state
        val isMuted: Boolean
        // isStreamMute exists only from API 23. Below that, a volume of 0 counts as muted.
        if (BuildVersion.sdkVersion >= 23) {
            isMuted = (renderer as AudioManager).isStreamMute(streamType)
        } else {
            isMuted = safeStreamVolume(renderer as AudioManager, streamType) == 0
        }
        muted = isMuted

        // Listen for volume changes
        val volumeReceiver = VolumeReceiver(this, 0)
        val intentFilter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
        try {
            (groups as Context).registerReceiver(volumeReceiver, intentFilter)
            // This is set only when registration succeeds, so it stays null on failure.
            receiver = volumeReceiver
        } catch (e: RuntimeException) {
            AppLog.logError("StreamVolumeManager", "Error registering stream volume receiver", e)
        }
    }

    /**
     * Draws all piece groups.
     * While dragging, the top group is drawn last; on the fixed-function path it gets
     * a shadow first when the background option is on.
     */
    fun draw(areaVisible: SharedHolder, gameState: GameState, pieceState: PieceState) {
        val toggleState = AppState.settings.toggleState as ToggleState
        val locked = toggleState.locked
        val groups = this.groups as ArrayList<PieceGroup>
        val drag = TouchMode.drag

        if (locked) {
            val shader = renderer as ShaderProgram
            shader.enableAttributes()
            val texture = volume
            // 0x84C0 is GL_TEXTURE0. The combined forms texture is bound to it.
            shader.bindTexture(0, 0x84C0, texture)
            shader.setProjection(areaVisible)
            // While dragging, groups.last() is held back and drawn in its own pass, so it appears
            // above every other group.
            if (gameState.value === drag) {
                for (pg in groups) {
                    if (pg != groups.last()) {
                        pg.drawWithShader(areaVisible, pieceState, shader)
                    }
                }
                shader.disableAttributes()

                // Second pass: the dragged group on top
                shader.enableAttributes()
                shader.bindTexture(0, 0x84C0, texture)
                shader.setProjection(areaVisible)
                groups.last().drawWithShader(areaVisible, pieceState, shader)
                shader.disableAttributes()
            } else {
                for (pg in groups) {
                    pg.drawWithShader(areaVisible, pieceState, shader)
                }
                shader.disableAttributes()
            }
        } else {
            if (gameState.value === drag) {
                for (pg in groups) {
                    if (pg !== groups.last()) {
                        pg.draw(areaVisible, pieceState)
                    }
                }
            } else {
                for (pg in groups) {
                    pg.draw(areaVisible, pieceState)
                }
            }
            if (gameState.value === drag) {
                val boardSettings = AppState.settings.boardSettings as BoardSettings
                if (boardSettings.showBackground) {
                    GLES10.glColor4f(1.0f, 0.0f, 0.0f, 1.0f)
                    val topPiece = groups.last()
                    // The shadow's alpha is half of extent. Since onDrag caps extent at 1, the
                    // shadow is at most half opaque.
                    GLES10.glColor4f(0f, 0f, 0f, topPiece.extent * 0.5f)
                    for (piece in topPiece.pieces) {
                        val vertexBuffer = piece._vertexBuffer
                        // 0x1406 is GL_FLOAT; each vertex has two of them.
                        GLES10.glVertexPointer(2, 0x1406, 0, vertexBuffer)
                        val texCoordsBuffer = piece._texCoordsShadowBuffer
                        GLES10.glTexCoordPointer(2, 0x1406, 0, texCoordsBuffer)
                        val position = piece.position
                        GLES10.glTranslatef(position.x, position.y, 0.0f)
                        val angle = piece.rotation
                        // The rotation is skipped when zero, and so is its undo below, keeping the
                        // two steps paired.
                        if (angle != 0.0f) {
                            GLES10.glRotatef(-angle, 0f, 0f, 1.0f)
                        }
                        val scale = piece.scale
                        GLES10.glScalef(scale.x, scale.y, 1.0f)
                        // 0x0005 is GL_TRIANGLE_STRIP, drawing each piece as a four-vertex quad.
                        GLES10.glDrawArrays(0x0005, 0, 4)
                        // These steps undo the transforms in reverse order, leaving the matrix as
                        // it was for the next piece. A scale of zero cannot be undone this way.
                        val invScaleX = 1.0f / scale.x
                        val invScaleY = 1.0f / scale.y
                        GLES10.glScalef(invScaleX, invScaleY, 1.0f)
                        val angleBack = piece.rotation
                        if (angleBack != 0.0f) GLES10.glRotatef(angleBack, 0f, 0f, 1.0f)
                        val pos = piece.position
                        GLES10.glTranslatef(-pos.x, -pos.y, 0.0f)
                    }
                    // White is restored so later textured draws are not tinted.
                    GLES10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f)
                }
                groups.last().draw(areaVisible, pieceState)
            }
        }
    }

    /**
     * Returns `true` when no group is animating and all pieces have merged into one group.
     */
    fun isComplete(): Boolean {
        val groups = this.groups as ArrayList<PieceGroup>
        for (pg in groups) {
            if (pg.isAnimating()) return false
        }
        // Any animating group counts as not complete, so a merge still in motion is not reported
        // as finished. An empty board is also not complete.
        return groups.size == 1
    }

    /**
     * Drops the dragged group: every visible group with a piece lying next to its neighbour
     * in the dragged group is merged into the dragged group, which then animates into place.
     */
    fun dropPiece(
        boardMatrix: SharedHolder,
        pieceAppearancestate: PieceState,
        renderState: PreviewState,
        threshold: Float,
    ) {
        // With no dragged group nothing happens, not even slideIntoView.
        if (dragGroup == null) return

        val groups = this.groups as ArrayList<PieceGroup>
        var snapped = false
        // The loop walks downward because groups.removeAt(i) runs inside it; the indices still to
        // visit stay valid. break@outer leaves only this group's piece loops, so one drop can
        // merge several groups.
        var i = groups.size - 1
        while (-1 < i) {
            val g = groups[i]
            if (g.shouldDraw(pieceAppearancestate)) {
                val dragGroupObj = dragGroup as PieceGroup
                if (!dragGroupObj.isAnimating() && !g.isAnimating() && g != dragGroup) {
                    val dragged = dragGroup as PieceGroup
                    val snapper = this.snapper as Snapper
                    val groupPieces = g.pieces
                    // Check every piece pair for a neighbour within threshold distance
                    outer@ for (piece2 in groupPieces) {
                        for (piece1 in dragged.pieces) {
                            // Reset for every pair, so a match found for an earlier pair does not
                            // carry over to this one.
                            snapper.snapped = false
                            // Only pieces with the same rotation can join.
                            if (piece1.rotation == piece2.rotation) {
                                for (entry in piece2.neighbors.entries) {
                                    if ((entry.key as Number).toInt() == piece1.id) {
                                        val neighborOffset = entry.value as Vector2
                                        val piece1Pos = piece1.position
                                        val dx = piece1Pos.x - piece2.position.x
                                        val dy = piece1Pos.y - piece2.position.y
                                        // Converts degrees to radians. For a rotation of 90, cos
                                        // is 0 and sin is 1, so a neighbour offset of (10, 0)
                                        // gives expectedDx 0 and expectedDy 10.
                                        val angle = (piece2.rotation * Math.PI.toFloat()) / 180.0f
                                        val cosAngle = Math.cos(angle.toDouble()).toFloat()
                                        val sinAngle = Math.sin(angle.toDouble()).toFloat()
                                        // Rotate the relative neighbor offset
                                        val expectedDx = (cosAngle * neighborOffset.x) - (sinAngle * neighborOffset.y)
                                        val expectedDy = (cosAngle * neighborOffset.y) + (sinAngle * neighborOffset.x)
                                        val diffX = dx - expectedDx
                                        val diffY = dy - expectedDy
                                        val dist = Math.sqrt((diffY * diffY + diffX * diffX).toDouble()).toFloat()
                                        // This break leaves only the neighbour loop; the check on
                                        // snapper.snapped below ends the piece loops.
                                        if (dist < threshold) {
                                            snapper.snapped = true
                                            break
                                        }
                                    }
                                }
                            }
                            if (snapper.snapped) {
                                // Snap successful → merge g into the dragged group
                                (dragGroup as PieceGroup).pieces.addAll(0, groupPieces)
                                groups.removeAt(i)
                                snapped = true
                                break@outer
                            }
                        }
                    }
                }
            }
            i--
        }

        if (snapped) {
            val dragGroupObj = dragGroup as PieceGroup
            dragGroupObj.merged = true
            dragGroupObj.fromPositions = ArrayList()
            dragGroupObj.toPositions = ArrayList()
            val pieces = dragGroupObj.pieces
            val size = pieces.size
            for (j in 0 until size) {
                if (j == 0) {
                    dragGroupObj.fromPositions.add(pieces[j].position)
                    dragGroupObj.toPositions.add(pieces[j].position)
                } else {
                    dragGroupObj.fromPositions.add(pieces[j].position)
                    val toPositions = dragGroupObj.toPositions
                    val position = pieces[j].position
                    // Offset between piece j and the first piece, turned by the rotation
                    val basePiece = pieces.first()
                    val piece = pieces[j]
                    val rot = basePiece.rotation
                    val baseOffset = basePiece.offset
                    val pieceOffset = piece.offset
                    // Only 0, 90 and 180 are matched exactly; every other rotation takes the last
                    // branch. At 90, an offset difference of (5, 2) becomes (2, -5).
                    val rotatedOffset = if (rot == 0.0f) {
                        Vector2(pieceOffset.x - baseOffset.x, pieceOffset.y - baseOffset.y)
                    } else if (rot == 90.0f) {
                        Vector2(pieceOffset.y - baseOffset.y, -(pieceOffset.x - baseOffset.x))
                    } else if (rot == 180.0f) {
                        Vector2(-(pieceOffset.x - baseOffset.x), -(pieceOffset.y - baseOffset.y))
                    } else {
                        Vector2(-(pieceOffset.y - baseOffset.y), pieceOffset.x - baseOffset.x)
                    }
                    // This adds up to basePiece.position + rotatedOffset. For example, a base at
                    // (100, 100) with a rotated offset of (40, 0) gives (140, 100).
                    toPositions.add(position.plus(basePiece.position.plus(rotatedOffset).subtract(piece.position)))
                }
            }
            dragGroupObj.startState.time = TimeSource.currentTime()
            // The merge animation runs for 0.15 time units.
            dragGroupObj.endState.time = TimeSource.currentTime() + 0.15f
            (dragGroup as PieceGroup).clampScroll()
            AppState.soundManager.trackSound(SoundEvent.join)
        }

        if (renderState === PreviewState.little) {
            val dragGroupObj = dragGroup as PieceGroup
            val pieces = dragGroupObj.pieces
            val firstPiece = pieces.first()
            if (firstPiece.rotation == 0.0f) {
                val dist = firstPiece.position.subtract(firstPiece.offset).magnitude()
                // The group must be within threshold of its correct place, and not already exactly
                // on it.
                if (dist < threshold && dist != 0.0f) {
                    val neighborsEnd = dragGroupObj.endState.time
                    // Right after a merge, endState.time lies 0.15 in the future, so a group that
                    // has just merged is not also moved onto its place in the same drop.
                    if (neighborsEnd < TimeSource.currentTime()) {
                        // Move the group onto its correct place
                        val piece = pieces.first()
                        val offsetVec = piece.offset.subtract(piece.position)
                        dragGroupObj.startAnimation(
                            dragGroupObj.pivot().plus(offsetVec),
                            dragGroupObj.pieces.first().rotation,
                            TimeSource.currentTime(),
                            0.2f,
                        )
                        // Move the group to the bottom of the stack
                        for ((idx, g) in groups.withIndex()) {
                            if (g.pieces.first().id == (dragGroup as PieceGroup).pieces.first().id) {
                                groups.removeAt(idx)
                                break
                            }
                        }
                        groups.add(0, dragGroup as PieceGroup)
                        (dragGroup as PieceGroup).clampScroll()
                        // Skipped when the merge above has already played the join sound.
                        if (!snapped) AppState.soundManager.trackSound(SoundEvent.join)
                        // Returning here skips slideIntoView.
                        return
                    }
                }
            }
            if ((dragGroup as PieceGroup).isSettled()) {
                // Send the dropped group back to the bottom of the stack
                for ((idx, g) in groups.withIndex()) {
                    if (g.pieces.first().id == (dragGroup as PieceGroup).pieces.first().id) {
                        groups.removeAt(idx)
                        break
                    }
                }
                groups.add(0, dragGroup as PieceGroup)
            }
        }
        (dragGroup as PieceGroup).slideIntoView(boardMatrix)
    }

    /**
     * Saves the current board state to an XML file in filesDir, once,
     * and records the completion percentage.
     */
    fun savePuzzle(context: Context, puzzle: Puzzle2, activeButton: Int) {
        // This flag marks that the board still needs saving. The first constructor sets it, so the
        // board is written only once per instance, even when the write fails.
        if (!muted) return
        var totalPieces = 0
        muted = false

        val filesDir = context.filesDir.absolutePath
        // The file is named <code>_<activeButton>.xml, inside filesDir.
        val file = File(filesDir + File.separator + puzzle.code + '_' + activeButton + ".xml")

        // Build XML content
        val groups = this.groups as ArrayList<PieceGroup>
        var xmlBuilder = "<puzzle>"
        for (group in groups) {
            var groupXml = "<grup>"
            for (piece in group.pieces) {
                // Only right angles are saved
                if (piece.rotation.toInt() % 90 != 0) {
                    piece.updateRotation(0.0f)
                }
                groupXml += "<ficha><id>${piece.id}</id><rotacio>${piece.rotation}</rotacio><posicio>${piece.position.x} ${piece.position.y}</posicio></ficha>"
            }
            xmlBuilder += groupXml + "</grup>"
        }
        xmlBuilder += "</puzzle>"

        try {
            FileOutputStream(file).use { fos ->
                fos.write(xmlBuilder.toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            // Write failures are only reported; the progress below is still recorded.
            CrashReporter.instance.report(e)
        }

        // Record progress
        for (g in groups) totalPieces += g.pieces.size
        val total = totalPieces.toFloat()
        // With 10 pieces in 4 groups this gives (10 - 4) * 100 / 9 ≈ 66.7. With everything in one
        // group it gives 100.
        val progress = (total - groups.size) * 100.0f / (total - 1)
        AppHelpers.recordAndSaveAppState(progress, TimeSource.currentTime())
    }

    /**
     * Handles touch-up after dragging: plays the release sound and drops the piece.
     */
    fun onRelease(
        gameState: GameState,
        areaVisibleMax: SharedHolder,
        statePreview: PreviewState,
        pieceState: PieceState,
        threshold: Float,
    ) {
        if (gameState.value !== TouchMode.drag) return
        AppState.soundManager.trackSound(SoundEvent.releasse)
        dropPiece(areaVisibleMax, pieceState, statePreview, threshold)
    }

    /**
     * Moves the dragged group's pieces with the touch position and fades in its shadow.
     */
    fun onDrag(realPos: Vector2, gameState: GameState) {
        if (gameState.value === TouchMode.drag) {
            val dragGroupObj = dragGroup as PieceGroup
            for ((idx, piece) in dragGroupObj.pieces.withIndex()) {
                val targetPos = dragGroupObj.targetPositions[idx] as Vector2
                // targetPositions must have at least as many entries as pieces.
                piece.position = dragGroupObj.startState.position.plus(targetPos).plus(realPos).subtract(dragGroupObj.anchor)
            }
            // Starting from 0, the shadow reaches full extent after five drag events.
            dragGroupObj.extent += 0.2f
            if (dragGroupObj.extent > 1.0f) dragGroupObj.extent = 1.0f
        }
    }

    /**
     * Checks audio volume for current [streamType].
     * Posts a [VolumeEvent] if volume or mute state changed.
     */
    fun refreshVolume() {
        val audioManager = renderer as AudioManager
        val newVolume = safeStreamVolume(audioManager, streamType)
        val newMuted: Boolean
        if (BuildVersion.sdkVersion >= 23) {
            newMuted = audioManager.isStreamMute(streamType)
        } else {
            newMuted = safeStreamVolume(audioManager, streamType) == 0
        }
        // An event is sent only when the volume or the mute state has changed.
        if (volume != newVolume || muted != newMuted) {
            volume = newVolume
            muted = newMuted
            (dragGroup as VolumeHost).player.listeners.sendEvent(30, VolumeEvent(newVolume, newMuted))
        }
    }

    companion object {
        /**
         * Returns a copy of [bitmap] scaled to the given width and height.
         */
        @JvmStatic
        fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            val baseWidth = bitmap.width
            val baseHeight = bitmap.height
            val matrix = Matrix()
            // Scaling 512×768 to 1024×1536 gives factors of 2 and 2.
            matrix.postScale(width.toFloat() / baseWidth, height.toFloat() / baseHeight)
            return Bitmap.createBitmap(bitmap, 0, 0, baseWidth, baseHeight, matrix, true)
        }

        /** Returns the stream's volume, or its maximum volume if it can't be read. */
        @JvmStatic
        fun safeStreamVolume(manager: AudioManager, streamType: Int): Int {
            return try {
                manager.getStreamVolume(streamType)
            } catch (e: RuntimeException) {
                AppLog.logError("StreamVolumeManager", "Could not retrieve stream volume for stream type $streamType", e)
                // On failure this falls back to the maximum, so the stream is not reported as
                // silent or muted below API 23.
                manager.getStreamMaxVolume(streamType)
            }
        }
    }
}
