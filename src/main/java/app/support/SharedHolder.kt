/*
 * Packs many unrelated roles into one class: the kind number decides how the two untyped slots,
 * first and second, are read. The roles include an axis-aligned rectangle made of position and
 * size vectors, image memory-cache and decode-option helpers, media source event forwarding,
 * crash-report settings requests, a billing event logger, sound playback, emoji span collection,
 * window-inset padding and lazy-layout slot reuse. Each constructor sets kind and fills the slots
 * with the objects its role needs. Most methods cast those slots back with as, so calling a method
 * on a holder built for another role fails at the cast. Media event callbacks first map their ids
 * through mapEventIds, then post a task to the SourceList event handler kept in second.
 */
package app.support

import app.puzzle.board.DrmAcquireTask
import app.puzzle.board.DrmEventTask
import app.puzzle.board.FontCacheEntry
import app.puzzle.board.LoadErrorTask
import app.puzzle.board.LoadEventTask
import app.puzzle.board.PayloadEventTask
import app.puzzle.board.PlaylistSnapshot
import app.puzzle.board.SourceHolder
import app.puzzle.board.SourceList

import app.audio.SoundEffect
import app.audio.SoundLoadListener
import app.bitmaps.BitmapUtils
import app.collect.FrozenList
import app.common.FlagHolder
import app.context.ContextProvider
import app.crash.CrashController
import app.crash.InstallIdProvider
import app.crash.ReportTask
import app.crashlog.CrashLogger
import app.crashsettings.AppSettings
import app.crashsettings.SettingsRequest
import app.db.DatabaseOpenHelper
import app.destination.CctTarget
import app.download.Downloader
import app.downloadconfig.DownloadConfig
import app.downloaddb.DownloadDatabase
import app.drm.DrmEventListener
import app.drm.DrmSession
import app.emoji.EmojiCallback
import app.emoji.EmojiGlyph
import app.emoji.EmojiGlyphSpan
import app.emoji.EmojiSpannable
import app.encoding.PayloadEncoding
import app.factory.SharedFactory
import app.files.FileStore
import app.flow.StreamOperators
import app.flow.ValueCollector
import app.flow.ValueStream
import app.http.HttpResult
import app.imaging.ImageEvents
import app.imaging.ImageLoaderApi
import app.imaging.ImageLoaderImpl
import app.imaging.intercept.InterceptorChain
import app.imaging.key.KeyFactory
import app.imaging.memory.BitmapLruCache
import app.imaging.memory.CachedEntry
import app.imaging.memory.MemoryCaches
import app.imaging.memory.MemoryKey
import app.imaging.memory.MemoryValue
import app.imaging.memory.StrongCache
import app.imaging.memory.WeakCache
import app.imaging.request.CacheMode
import app.imaging.request.DecodeOptions
import app.imaging.request.LoadFailure
import app.imaging.request.LoadRequest
import app.imaging.request.LoadSuccess
import app.imaging.request.MissingDataException
import app.imaging.size.PixelExtent
import app.imaging.size.ScaleMode
import app.imaging.size.TargetSize
import app.imaging.size.UndefinedExtent
import app.imaging.source.DataOrigin
import net.BitmapConfigs
import app.imaging.util.DeviceQuirks
import app.imaging.util.HardwarePolicy
import app.imaging.util.LimitedHardwareService
import app.imaging.util.RequestDrawables
import app.imaging.util.SystemWatcher
import app.insets.RelativePadding
import app.lazylayout.ItemContentFactory
import app.media.ext.ExtensionLoader
import app.media.extractor.FixedHardwareService
import app.media.extractor.FormatExtractor
import app.media.source.LoadData
import app.media.source.LoadInfo
import app.media.source.PeriodId
import app.media.source.SourceEventListener
import app.os.DefaultTaskHandler
import app.os.TaskHandler
import app.pool.BoundedPool
import app.render.Vector2
import app.reuse.SlotCompatibility
import app.scaling.ScaleMath
import app.settings.AudioPreferences
import app.settings.GameSettings
import app.slots.SlotIdSet
import app.slots.SlotRetentionPolicy
import app.stack.ArrayStack
import app.textinput.EmojiEditableFactory
import app.textinput.EmojiTextWatcher
import app.transport.TransportHost
import app.trim.StackTraceTrimmer
import app.viewcompat.ViewCompatHelper
import app.views.ViewHelpers
import app.windowinsets.InsetsListener
import app.windowinsets.WindowInsetsData

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaCodec
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import android.widget.EditText

import androidx.work.o_2

import com.applovin.impl.H2_2
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzga
import com.google.android.gms.internal.play_billing.zzge
import com.google.android.gms.internal.play_billing.zzgt
import com.google.android.gms.internal.play_billing.zzgu
import com.google.android.gms.internal.play_billing.zzhd
import com.google.android.gms.internal.play_billing.zzhe
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cyrolia.realjigsawpuzzlesfree2.R
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

/**
 * Holder whose role is chosen by [kind]; [first] and [second] keep the state of that role.
 * As a rectangle (kind 21) [first] is the position and [second] the size.
 */
class SharedHolder : SourceEventListener, DrmEventListener, SuccessContinuation<Any?, Any?>, SlotRetentionPolicy,
    ValueStream, EmojiCallback, StrongCache, StackTraceTrimmer, InsetsListener, SlotCompatibility {
    /**
     * Role selector, fixed at construction. then() branches on it: value 3 takes the settings path
     * and every other value takes the permission path.
     */
    val kind: Int
    /**
     * The type of this slot depends on kind. For example, it is a Vector2 position for kind 21, a
     * SoundPool for kind 25 and a URL string for kind 19.
     */
    var first: Any? = null
    /**
     * The partner slot to first, also typed by kind. For example, it is a Vector2 size for kind
     * 21, a BitmapLruCache for kind 18 and a SourceList for the media event callbacks.
     */
    var second: Any? = null

    /**
     * Stores kind and both slots exactly as given, with no checks. The caller must pass slot types
     * that match the methods it will call later.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    companion object {
        /**
         * Builds a failed image result. A MissingDataException prefers the request's fallback
         * drawable and uses the error drawable only when no fallback resolves. Any other throwable
         * goes straight to the error drawable. The drawable may end up null, and the failure still
         * carries the request and the cause.
         */
        @JvmStatic
        fun errorResult(request: LoadRequest, throwable: Throwable): LoadFailure {
            val drawable: Drawable?
            if (throwable is MissingDataException) {
                val fallback = request.defaults.fallback
                var resolved = RequestDrawables.drawableOf(request, request.fallbackDrawable, request.fallbackResId, fallback)
                // Null here means no fallback drawable, resource id or default could be resolved
                // for this request.
                if (resolved == null) {
                    val error = request.defaults.error
                    resolved = RequestDrawables.drawableOf(request, request.errorDrawable, request.errorResId, error)
                }
                drawable = resolved
            } else {
                val error = request.defaults.error
                drawable = RequestDrawables.drawableOf(request, request.errorDrawable, request.errorResId, error)
            }
            return LoadFailure(drawable, request, throwable)
        }

        @JvmStatic
        fun queryParams(data: SettingsRequest): HashMap<String, String?> {
            val params = HashMap<String, String?>()
            params["build_version"] = data.buildVersion
            params["display_version"] = data.displayVersion
            params["source"] = Integer.toString(data.source)
            val instanceId = data.instanceId
            if (!TextUtils.isEmpty(instanceId)) {
                params["instance"] = instanceId
            }
            return params
        }

        @JvmStatic
        fun successResult(chain: InterceptorChain, request: LoadRequest, key: MemoryKey, value: MemoryValue): LoadSuccess {
            val resources = request.context.resources
            val bitmap = value.bitmap
            val drawable = BitmapDrawable(resources, bitmap)
            val origin = DataOrigin.MEMORY_CACHE
            val extras = value.extras
            val diskKeyValue = extras["coil#disk_cache_key"]
            val isString = diskKeyValue is String
            var sampled: Boolean? = null
            val diskCacheKey = if (isString) diskKeyValue as String else null
            val sampledValue = extras["coil#is_sampled"]
            if (sampledValue is Boolean) {
                sampled = sampledValue
            }
            // An absent sampled flag counts as a full-resolution bitmap.
            val isSampled = sampled ?: false
            val configs = BitmapConfigs.transformationConfigs
            val placeholderCached = chain is InterceptorChain && chain.placeholderCached
            return LoadSuccess(drawable, request, origin, key, diskCacheKey, isSampled, placeholderCached)
        }

        @JvmStatic
        fun applyHeaders(request: FontCacheEntry, data: SettingsRequest) {
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", data.googleAppId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.0.3")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", data.deviceModel)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", data.osBuildVersion)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", data.osDisplayVersion)
            // The install id provider is cast and queried each time headers are applied. Nothing
            // in this method catches a failure from it.
            putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", (data.installIdProvider as InstallIdProvider).getInstallIds().installId)
        }

        @JvmStatic
        fun putHeader(request: FontCacheEntry, name: String, value: String?) {
            if (value != null) {
                (request.headers as HashMap<String, String>)[name] = value
            }
        }
    }

    /**
     * Returns a memory-cached image only if it still meets the request's hardware and size needs.
     * The strong cache is tried first; the weak cache is tried only on a miss. A read-disabled
     * memory policy or an absent cache set returns null at once.
     */
    fun getCachedValue(request: LoadRequest, key: MemoryKey, size: TargetSize, scale: ScaleMode): MemoryValue? {
        if (!request.memoryCachePolicy.readEnabled) {
            return null
        }
        val caches = (first as ImageLoaderImpl).memoryCacheLazy.value as MemoryCaches?
        val cached: MemoryValue?
        if (caches != null) {
            var found = caches.strongCache.get(key)
            if (found == null) {
                found = caches.weakCache.get(key)
            }
            cached = found
        } else {
            cached = null
        }
        if (cached != null) {
            val bitmap = cached.bitmap
            val config = bitmap.config
            // Bitmap.getConfig can return null. Such a bitmap is tested as ARGB_8888.
            val resolvedConfig = config ?: Bitmap.Config.ARGB_8888
            val hardware = BitmapUtils.isHardware(resolvedConfig)
            var valid = true
            // A hardware bitmap cannot serve a request that disallows hardware bitmaps.
            if (hardware && !request.allowHardware) {
                valid = false
            } else {
                val sampledValue = cached.extras["coil#is_sampled"]
                val sampled: Boolean? = if (sampledValue is Boolean) sampledValue else null
                val isSampled = sampled ?: false
                run sizeCheck@{
                    // An original-size request accepts only a bitmap that was not sampled down.
                    if (size == TargetSize.ORIGINAL) {
                        if (isSampled) {
                            valid = false
                        }
                    } else {
                        // When the key recorded a transformation size, the size check is only a
                        // string comparison with the requested size.
                        val transformationSize = key.extras["coil#transformation_size"] as String?
                        if (transformationSize == null) {
                            val width = bitmap.width
                            val height = bitmap.height
                            val widthExtent = size.width
                            // Non-pixel extents become Int.MAX_VALUE. The exact branch below
                            // treats that value as matching any bitmap dimension.
                            val targetWidth = if (widthExtent is PixelExtent) widthExtent.px else Int.MAX_VALUE
                            val heightExtent = size.height
                            val targetHeight = if (heightExtent is PixelExtent) heightExtent.px else Int.MAX_VALUE
                            val multiplier = ScaleMath.sizeMultiplier(width, height, targetWidth, targetHeight, scale)
                            val inexact = RequestDrawables.allowsInexactSize(request)
                            // An inexact request keeps the bitmap when scaling it by the
                            // multiplier, capped at 1.0, lands within one pixel of either target
                            // dimension. For example, a 200x100 bitmap with multiplier 0.5 against
                            // a 100x80 target gives |100 - 100| = 0, so it is kept.
                            if (inexact) {
                                val clamped = if (multiplier > 1.0) 1.0 else multiplier
                                if (Math.abs(targetWidth - width * clamped) <= 1.0 || Math.abs(targetHeight - clamped * height) <= 1.0) {
                                    return@sizeCheck
                                }
                            } else if ((targetWidth == Int.MIN_VALUE || targetWidth == Int.MAX_VALUE || Math.abs(targetWidth - width) <= 1)
                                && (targetHeight == Int.MIN_VALUE || targetHeight == Int.MAX_VALUE || Math.abs(targetHeight - height) <= 1)
                            ) {
                                return@sizeCheck
                            }
                            // Otherwise the bitmap is rejected in two cases: an exact request
                            // would need scaling, or the bitmap would need upscaling but was
                            // already sampled. An inexact request with a multiplier below 1.0 that
                            // missed both one-pixel checks is still kept.
                            if (multiplier != 1.0 && !inexact || multiplier > 1.0 && isSampled) {
                                valid = false
                            }
                        } else {
                            valid = transformationSize == size.toString()
                        }
                    }
                }
            }
            if (valid) {
                return cached
            }
        }
        return null
    }

    /**
     * Midpoint of the rectangle: position plus half the size. For example, position (10, 20) and
     * size (4, 6) give (12, 23).
     */
    fun center(): Vector2 {
        val position = first as Vector2
        val x = position.x
        val size = second as Vector2
        val centerX = size.x / 2.0f + x
        val y = position.y
        val centerY = size.y / 2.0f + y
        return Vector2(centerX, centerY)
    }

    /**
     * Translates a child source's event ids into combined coordinates. The window index is shifted
     * by firstWindowIndex. A period id is rewritten to carry a pair of the holder uid and its own
     * period uid. A period id whose sequence number is not among the active ids returns null, and
     * every caller then drops the event. A null period id still maps the window index: window 2
     * with firstWindowIndex 5 becomes 7.
     */
    fun mapEventIds(windowIndex: Int, periodId: PeriodId?): Pair<Int, PeriodId?>? {
        val holder = first as SourceHolder
        var mappedId: PeriodId? = null
        if (periodId != null) {
            var index = 0
            while (true) {
                // Linear search, so the first active id with the same sequence number decides the
                // match.
                if (index < holder.activePeriodIds.size) {
                    if ((holder.activePeriodIds[index] as PeriodId).sequenceNumber != periodId.sequenceNumber) {
                        index++
                        continue
                    }
                    val uid = holder.uid
                    val sentinel = PlaylistSnapshot.sentinel
                    mappedId = periodId.withPeriodUid(Pair.create(uid, periodId.periodUid))
                } else {
                    mappedId = null
                }
                if (mappedId == null) {
                    return null
                }
                break
            }
        }
        return Pair.create(windowIndex + holder.firstWindowIndex, mappedId)
    }

    /**
     * Each media callback forwards only when the ids map. The task is posted to the list's event
     * handler rather than run inline. PayloadEventTask is shared with onDrmSessionManagerError,
     * which passes 2 instead of 1.
     */
    override fun onUpstreamDiscarded(windowIndex: Int, periodId: PeriodId?, loadData: LoadData) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = PayloadEventTask(this, ids, loadData, 1)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Builds an extractor through a constructor that the loader supplies, passing args through.
     * The lookup runs under a lock on the AtomicBoolean in second. A ClassNotFoundException sets
     * that flag, so later calls skip the lookup and return null. Any other lookup error is
     * rethrown wrapped in a RuntimeException, and a failing newInstance is wrapped in
     * IllegalStateException.
     */
    fun createExtractor(vararg args: Any?): FormatExtractor? {
        val loadFailed = second as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as FormatExtractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * DrmEventTask is shared by four callbacks, told apart by the last argument: keys loaded 0,
     * restored 1, removed 2, session released 3.
     */
    override fun onDrmKeysRestored(windowIndex: Int, periodId: PeriodId?) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = DrmEventTask(this, ids, 1)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    override fun onDrmKeysRemoved(windowIndex: Int, periodId: PeriodId?) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = DrmEventTask(this, ids, 2)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Right edge, x plus width. setRight reverses this by moving the position and keeping the
     * width.
     */
    fun right(): Float {
        return (first as Vector2).x + (second as Vector2).x
    }

    /**
     * Bottom edge, y plus height. setBottom reverses this in the same way.
     */
    fun bottom(): Float {
        return (first as Vector2).y + (second as Vector2).y
    }

    /**
     * Parses a settings response body into JSON for the URL held in first. Only codes 200 through
     * 203 are parsed. Any other code gives null, and it is logged as an error when the logger
     * allows level 6. A body that fails to parse also gives null, and both the failure and the raw
     * body are logged.
     */
    fun parseSettings(response: HttpResult): JSONObject? {
        val code = response.code
        val message = "Settings response code was: $code"
        val logger = CrashLogger.instance
        logger.debug(message)
        var settings: JSONObject? = null
        val url = first as String
        if (code != 200 && code != 201 && code != 202 && code != 203) {
            val failure = "Settings request failed; (status: $code) from $url"
            if (logger.canLog(6)) {
                Log.e("FirebaseCrashlytics", failure, null)
            }
        } else {
            val body = response.body
            try {
                settings = JSONObject(body)
            } catch (e: Exception) {
                logger.error("Failed to parse settings JSON from $url", e)
                logger.error("Settings response $body", null)
            }
        }
        return settings
    }

    /**
     * True when this rectangle lies fully within container, with touching edges allowed. For
     * example, (0, 0, 10, 10) is inside (0, 0, 10, 10), but (1, 0, 10, 10) is not, because its
     * right edge 11 passes 10.
     */
    fun isInside(container: SharedHolder): Boolean {
        if ((first as Vector2).x < (container.first as Vector2).x) {
            return false
        }
        if (right() > container.right()) {
            return false
        }
        if ((first as Vector2).y < (container.first as Vector2).y) {
            return false
        }
        return !(bottom() > container.bottom())
    }

    /**
     * Subtracts positions and sizes component by component and returns a new rectangle. Neither
     * operand changes, and the resulting sizes can be negative.
     */
    fun subtract(inc: SharedHolder): SharedHolder {
        val position = first as Vector2
        val otherPosition = inc.first as Vector2
        val size = second as Vector2
        val otherSize = inc.second as Vector2
        return SharedHolder(
            position.x - otherPosition.x, position.y - otherPosition.y,
            size.x - otherSize.x, size.y - otherSize.y
        )
    }

    /**
     * Returns null below API 29, where content capture sessions are absent. Otherwise the autofill
     * id of the view in second is required to be non-null, and a missing one throws
     * NullPointerException.
     */
    fun newAutofillId(virtualId: Long): AutofillId? {
        if (Build.VERSION.SDK_INT >= 29) {
            val session = first as ContentCaptureSession
            val holder = ViewCompatHelper.autofillIdOf(second as View)
            Objects.requireNonNull(holder)
            return ContentCaptureHelper.newAutofillId(session, holder.id as AutofillId, virtualId)
        }
        return null
    }

    /**
     * Derives the memory cache key. An explicit key on the request wins. Otherwise the registered
     * keyers are tried in order, and the first one whose class accepts data and returns a non-null
     * string supplies the key. If none does, the result is null. With no parameters and no
     * transformations, the key carries empty extras.
     */
    fun newCacheKey(request: LoadRequest, data: Any, options: DecodeOptions, eventListener: ImageEvents): MemoryKey? {
        val explicitKey = request.memoryCacheKey
        if (explicitKey != null) {
            return explicitKey
        }
        val keyers = (first as ImageLoaderImpl).registry.keyers
        val count = keyers.size
        var index = 0
        var cacheKey: String? = null
        while (true) {
            if (index >= count) {
                cacheKey = null
                break
            }
            val entry = keyers[index] as kotlin.Pair<*, *>
            val keyer = entry.first as KeyFactory<*>
            // isAssignableFrom lets a keyer registered for a supertype serve subclasses of data.
            if ((entry.second as Class<*>).isAssignableFrom(data.javaClass)) {
                cacheKey = (keyer as KeyFactory<Any>).key(data, options)
                if (cacheKey != null) {
                    break
                }
            }
            index++
        }
        if (cacheKey == null) {
            return null
        }
        val parameterMap = request.parameters.entryMap
        val empty = parameterMap.isEmpty()
        val emptyExtras = emptyMap<String, String>()
        val extras: Map<String, String>
        if (empty) {
            extras = emptyExtras
        } else {
            extras = LinkedHashMap()
            val iterator = parameterMap.entries.iterator()
            if (iterator.hasNext()) {
                H2_2.v(iterator.next().value)
                throw NullPointerException()
            }
        }
        val transformations = request.transformations
        if (transformations.isEmpty() && extras.isEmpty()) {
            return MemoryKey(cacheKey, emptyExtras)
        }
        val mutableExtras = extras.toMutableMap()
        val collection = transformations as Collection<*>
        if (!collection.isEmpty()) {
            if (collection.size > 0) {
                H2_2.v(transformations[0])
                throw NullPointerException()
            }
            mutableExtras["coil#transformation_size"] = options.size.toString()
        }
        return MemoryKey(cacheKey, mutableExtras)
    }

    /**
     * Clears second, then copies and empties the session set before notifying. The loop walks the
     * copy, so changes to the set during onError cannot disturb it. Each session gets code 1 when
     * MediaDrm threw the error and 3 otherwise.
     */
    fun onProvisionError(error: Exception, thrownByMediaDrm: Boolean) {
        second = null
        val sessions = first as HashSet<*>
        val snapshot = FrozenList.copyOf(sessions)
        sessions.clear()
        val iterator = snapshot.listIterator(0)
        while (iterator.hasNext()) {
            val session = iterator.next() as DrmSession
            session.onError(error, if (thrownByMediaDrm) 1 else 3)
        }
    }

    /**
     * Turns a request and a resolved size into decode options. It copies most request fields as
     * they are and adjusts only the config, the scale and the RGB_565 permission.
     */
    fun buildOptions(request: LoadRequest, size: TargetSize): DecodeOptions {
        val empty = request.transformations.isEmpty()
        var config = request.bitmapConfig
        // The config falls back to ARGB_8888 in two cases: transformations need a config outside
        // transformationConfigs, or a hardware config meets a request that forbids hardware or a
        // policy in second that refuses it for this size. For example, a hardware request with
        // allowHardware false becomes ARGB_8888.
        if (!empty && config !in BitmapConfigs.transformationConfigs || BitmapUtils.isHardware(config) &&
            (BitmapUtils.isHardware(config) && !request.allowHardware || !(second as HardwarePolicy).allowOnMainThread(size))
        ) {
            config = Bitmap.Config.ARGB_8888
        }
        val width = size.width
        val undefined = UndefinedExtent
        // The request's scale is used only when both dimensions are defined; otherwise FIT is
        // used.
        val scale = if (width != undefined && size.height != undefined) request.scale else ScaleMode.FIT
        // RGB_565 is allowed only with no transformations and a config other than ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8
        val colorSpace = request.colorSpace
        val inexact = RequestDrawables.allowsInexactSize(request)
        val diskCachePolicy = request.diskCachePolicy
        val networkCachePolicy = request.networkCachePolicy
        val context = request.context
        val premultipliedAlpha = request.premultipliedAlpha
        val diskCacheKey = request.diskCacheKey
        val headers = request.headers
        val tags = request.tags
        val parameters = request.parameters
        val memoryCachePolicy = request.memoryCachePolicy
        return DecodeOptions(
            context, config, colorSpace, size, scale, inexact, allowRgb565, premultipliedAlpha,
            diskCacheKey, headers, tags, parameters, memoryCachePolicy, diskCachePolicy, networkCachePolicy
        )
    }

    /**
     * Plays the effect once, with no loop, at normal rate and at its own volume on both channels.
     * It does nothing while sound is disabled in the current settings.
     */
    fun play(sound: SoundEffect) {
        if ((GameSettings.current.preferences as AudioPreferences).soundEnabled) {
            val pool = first as SoundPool
            val volume = sound.volume
            pool.play(sound.soundId, volume, volume, 0, 0, 1.0f)
        }
    }

    /**
     * Adds positions and sizes component by component into a new rectangle. For example, (1, 2, 3,
     * 4) plus (1, 1, 1, 1) gives (2, 3, 4, 5).
     */
    fun add(other: SharedHolder): SharedHolder {
        val position = first as Vector2
        val otherPosition = other.first as Vector2
        val size = second as Vector2
        val otherSize = other.second as Vector2
        return SharedHolder(
            position.x + otherPosition.x, position.y + otherPosition.y,
            size.x + otherSize.x, size.y + otherSize.y
        )
    }

    /**
     * Moves the position so the center lands on point, keeping the size. For example, size (4, 6)
     * centered at (12, 23) puts the position at (10, 20). The position vector is changed in place.
     */
    fun setCenter(point: Vector2) {
        val position = first as Vector2
        val x = point.x
        val size = second as Vector2
        position.x = x - size.x / 2.0f
        position.y = point.y - size.y / 2.0f
    }

    /**
     * Keeps the width and shifts x. For example, width 4 with right 10 gives x 6.
     */
    fun setRight(value: Float) {
        (first as Vector2).x = value - (second as Vector2).x
    }

    /**
     * Copies the components into the existing size vector rather than storing value, so later
     * changes to value do not affect this rectangle.
     */
    fun setSize(value: Vector2) {
        val x = value.x
        val size = second as Vector2
        size.x = x
        size.y = value.y
    }

    fun setBottom(value: Float) {
        (first as Vector2).y = value - (second as Vector2).y
    }

    /**
     * Scales position and size alike. For example, factor 2 turns (1, 2, 3, 4) into (2, 4, 6, 8).
     */
    fun scale(factor: Float): SharedHolder {
        val position = first as Vector2
        val size = second as Vector2
        return SharedHolder(position.x * factor, position.y * factor, size.x * factor, size.y * factor)
    }

    /**
     * Reads only the strong LRU cache in second and never the weak cache in first. It builds a new
     * MemoryValue from the entry, or returns null on a miss.
     */
    override fun get(key: MemoryKey): MemoryValue? {
        val entry = (second as BitmapLruCache).get(key) as CachedEntry?
        return if (entry != null) MemoryValue(entry.bitmap, entry.extras) else null
    }

    /**
     * Adjusts decode options just before work starts. A hardware config becomes ARGB_8888 when the
     * policy in second refuses hardware on a worker thread. Network reads are disabled when the
     * watcher in first reports offline. The same object comes back when nothing changed; otherwise
     * a copy is returned with only config and network policy replaced.
     */
    fun sanitizeOptions(options: DecodeOptions): DecodeOptions {
        var config = options.config
        var networkCachePolicy = options.networkCachePolicy
        val hardware = BitmapUtils.isHardware(config)
        var changed = true
        val configChanged: Boolean
        if (hardware && !(second as HardwarePolicy).allowOnWorkerThread()) {
            config = Bitmap.Config.ARGB_8888
            configChanged = true
        } else {
            configChanged = false
        }
        if (options.networkCachePolicy.readEnabled) {
            val watcher = first as SystemWatcher
            // Reads connectivity under the watcher's lock, after ensureNetworkObserver.
            val online = synchronized(watcher) {
                watcher.ensureNetworkObserver()
                watcher.online
            }
            // Offline keeps changed true, so the copy carries the DISABLED policy. Online, a copy
            // is made only if the config changed.
            if (!online) {
                networkCachePolicy = CacheMode.DISABLED
            } else {
                changed = configChanged
            }
        } else {
            changed = configChanged
        }
        if (changed) {
            val context = options.context
            val colorSpace = options.colorSpace
            val size = options.size
            val scale = options.scale
            val allowInexactSize = options.allowInexactSize
            val allowRgb565 = options.allowRgb565
            val premultipliedAlpha = options.premultipliedAlpha
            val diskCacheKey = options.diskCacheKey
            val headers = options.headers
            val tags = options.tags
            val parameters = options.parameters
            val memoryCachePolicy = options.memoryCachePolicy
            val diskCachePolicy = options.diskCachePolicy
            return DecodeOptions(
                context, config, colorSpace, size, scale, allowInexactSize, allowRgb565, premultipliedAlpha,
                diskCacheKey, headers, tags, parameters, memoryCachePolicy, diskCachePolicy, networkCachePolicy
            )
        }
        return options
    }

    /**
     * Levels 40 and above empty the strong LRU cache. Levels from 10 up to, but not including, 20
     * halve it, so a size of 800 trims to 400. Other levels leave the cache alone.
     */
    override fun trimMemory(level: Int) {
        val cache = second as BitmapLruCache
        if (level >= 40) {
            cache.evictAll()
        } else if (10 <= level && level < 20) {
            cache.trimToSize(cache.size() / 2)
        }
    }

    /**
     * Sends a failure event, wrapped with the log context in first, through the transport holder
     * in second. Null input is ignored. Any throwable while building or sending is caught and
     * logged, so this method does not throw.
     */
    fun log(failure: zzga?) {
        if (failure == null) {
            return
        }
        try {
            val builder: zzhd = zzhe.zzy()
            builder.zzn(first as zzgu)
            builder.zzl(failure)
            (second as FlagHolder).send(builder.zzf() as zzhe)
            return
        } catch (e: Throwable) {
            zzb.zzl("BillingLogger", "Unable to log.", e)
            return
        }
    }

    override fun onDrmSessionAcquired(windowIndex: Int, periodId: PeriodId?, state: Int) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = DrmAcquireTask(this, ids, state, 0)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Replaces the log context in first with a copy that carries code, then logs failure. The code
     * therefore stays on every later event from this holder.
     */
    fun log(failure: zzga?, code: Int) {
        try {
            val builder = (first as zzgu).zzi() as zzgt
            builder.zzl(code)
            first = builder.zzf() as zzgu
            log(failure)
            return
        } catch (e: Throwable) {
            zzb.zzl("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * Adds a glyph span over start..end and always returns true. Glyphs with the 4 bit set in
     * their flags are skipped. The spannable is created on first use: it wraps text directly when
     * text is already Spannable, and a SpannableString copy otherwise.
     */
    override fun handleEmoji(text: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean {
        if ((glyph.flags and 4) > 0) {
            return true
        }
        if (first as EmojiSpannable? == null) {
            first = EmojiSpannable(if (text is Spannable) text else SpannableString(text))
        }
        val span = EmojiGlyphSpan(glyph)
        (first as EmojiSpannable).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Same path as the failure logger, but with a success event. Null is ignored and errors are
     * caught and logged.
     */
    fun log(success: zzge?) {
        if (success == null) {
            return
        }
        try {
            val builder: zzhd = zzhe.zzy()
            builder.zzn(first as zzgu)
            builder.zzm(success)
            (second as FlagHolder).send(builder.zzf() as zzhe)
            return
        } catch (e: Throwable) {
            zzb.zzl("BillingLogger", "Unable to log.", e)
            return
        }
    }

    /**
     * LoadEventTask codes: started 0, completed 1, canceled 2. Load errors use LoadErrorTask
     * instead.
     */
    override fun onLoadCanceled(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = LoadEventTask(this, ids, loadInfo, loadData, 2)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * The error is carried as the task payload, with code 2 to set it apart from upstream
     * discards.
     */
    override fun onDrmSessionManagerError(windowIndex: Int, periodId: PeriodId?, error: Exception) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = PayloadEventTask(this, ids, error, 2)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Removes slot ids from the set in place, so that each content type keeps its first seven in
     * iteration order. For example, ten ids of one type leave seven. The per-type counts in second
     * are cleared first, so nothing carries over between calls.
     */
    override fun retainSlots(slots: SlotIdSet) {
        val counts = second as LinkedHashMap<Any?, Int>
        counts.clear()
        val iterator = slots.ids.iterator()
        while (iterator.hasNext()) {
            val slotId = iterator.next()
            val contentType = (first as ItemContentFactory).contentTypeOf(slotId)
            val count = counts[contentType]
            var retained = count ?: 0
            // Keep at most seven slots per content type
            if (retained == 7) {
                // Removal goes through the iterator, which allows dropping elements during the
                // walk without a ConcurrentModificationException.
                iterator.remove()
                continue
            }
            retained++
            counts[contentType] = retained
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        periodId: PeriodId?,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // The error and the cancellation flag travel with the task to the handler.
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = LoadErrorTask(this, ids, loadInfo, loadData, error, wasCanceled, 0)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    override fun onLoadStarted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = LoadEventTask(this, ids, loadInfo, loadData, 0)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Slots are compatible when the factory gives both the same content type. Two null content
     * types also compare equal.
     */
    override fun areCompatible(slotId: Any?, reusableSlotId: Any?): Boolean {
        val factory = first as ItemContentFactory
        return factory.contentTypeOf(slotId) == factory.contentTypeOf(reusableSlotId)
    }

    /**
     * Stack traces of 1024 elements or fewer pass through unchanged. Longer ones go through the
     * strategies in first, in order, until a result fits. If none fits, the o_2 helper in second
     * gets the last result.
     */
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = first as Array<StackTraceTrimmer>
        val count = strategies.size
        var trimmed = elements
        for (i in 0 until count) {
            val strategy = strategies[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.trim(elements)
        }
        return if (trimmed.size > 1024) (second as o_2).m(trimmed) else trimmed
    }

    /**
     * Applies window insets to a bottom sheet view. Each enabled side's padding is the stored
     * relative padding plus the system bar inset, with start and end swapped for right-to-left
     * layouts. Margins are set only when enabled and different from the current value. The insets
     * are returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        val padding = second as RelativePadding
        val start = padding.start
        val holder = first as FlagHolder
        val impl = insets.impl
        val systemBars = impl.getInsets(7)
        val gestures = impl.getInsets(32)
        val insetTop = systemBars.top
        val behavior = holder.value as BottomSheetBehavior<*>
        behavior.w = insetTop
        val rtl = ViewHelpers.isLayoutRtl(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val paddingBottomInsets = behavior.o
        if (paddingBottomInsets) {
            // The bottom inset from insets is stored on the behavior and added to the stored
            // bottom padding.
            behavior.v = insets.systemBottomInset()
            paddingBottom = behavior.v + padding.bottom
        }
        val end = padding.end
        val paddingLeftInsets = behavior.p
        val left = systemBars.left
        if (paddingLeftInsets) {
            // In right-to-left layout the left edge is the end side. For example, end padding 16
            // plus a left inset of 24 gives 40.
            paddingLeft = (if (rtl) end else start) + left
        }
        val paddingRightInsets = behavior.q
        val right = systemBars.right
        if (paddingRightInsets) {
            paddingRight = (if (!rtl) end else start) + right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val marginLeftInsets = behavior.s
        var changed = true
        var marginChanged: Boolean
        // Each margin flag compares with the current value, so unchanged margins do not count as a
        // change.
        if (marginLeftInsets && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            marginChanged = true
        } else {
            marginChanged = false
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            marginChanged = true
        }
        if (behavior.u) {
            val topMargin = layoutParams.topMargin
            val top = systemBars.top
            if (topMargin != top) {
                layoutParams.topMargin = top
            } else {
                changed = marginChanged
            }
        } else {
            changed = marginChanged
        }
        // Layout params are reassigned only when a margin changed, which avoids an extra layout
        // request.
        if (changed) {
            view.layoutParams = layoutParams
        }
        // Top padding keeps its current value; only the sides and the bottom follow the insets.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val handleGestures = holder.flag
        if (handleGestures) {
            behavior.m = gestures.bottom
        }
        if (paddingBottomInsets || handleGestures) {
            behavior.I()
        }
        return insets
    }

    /**
     * The spannable built by handleEmoji, or null when no glyph span was added.
     */
    override fun getResult(): Any? {
        return first as EmojiSpannable?
    }

    override fun onLoadCompleted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = LoadEventTask(this, ids, loadInfo, loadData, 1)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Stores a bitmap in the strong LRU cache when its allocation size fits maxSize. A larger
     * bitmap cannot fit there, so any stale strong entry for the key is removed and the bitmap
     * goes to the weak cache in first.
     */
    override fun set(key: MemoryKey, bitmap: Bitmap, extras: Map<String, Any?>) {
        val size = BitmapUtils.allocationSize(bitmap)
        val cache = second as BitmapLruCache
        if (size <= cache.maxSize()) {
            cache.put(key, CachedEntry(bitmap, extras, size))
        } else {
            cache.remove(key)
            (first as WeakCache).set(key, bitmap, extras, size)
        }
    }

    /**
     * Collects the upstream stream in first. An error caught by collectCatching is passed, with
     * the same collector, to the suspend handler in second, which can emit further values.
     */
    override suspend fun collect(collector: ValueCollector) {
        val error = StreamOperators.collectCatching(first as ValueStream, collector)
        if (error != null) {
            val action = second as suspend (ValueCollector, Throwable) -> Unit
            action(collector, error)
        }
    }

    /**
     * Continuation for the settings and permission tasks. Kind 3 receives app settings: null logs
     * a warning and completes with null. Otherwise it logs app exception events, sends cached
     * reports on the executor in first and completes the unsent-reports signal. Every other kind
     * reads the result as a Boolean grant, submits a ReportTask on the controller's background
     * worker and returns that task.
     */
    override fun then(result: Any?): Task<Any?> {
        when (kind) {
            3 -> {
                val task: Task<Any?>
                if (result as AppSettings? == null) {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Received null app settings at app startup. Cannot send cached reports", null
                    )
                    task = Tasks.forResult(null)
                } else {
                    val reportTask = second as ReportTask
                    // The controller is reached through the ReportTask's owner holder, whose
                    // second slot holds it.
                    CrashController.logAppExceptionEvents((reportTask.owner as SharedHolder).second as CrashController)
                    val owner = reportTask.owner as SharedHolder
                    (owner.second as CrashController).reportingCoordinator.sendReports(null, first as Executor)
                    (owner.second as CrashController).unsentReportsHandled.trySetResult(null)
                    task = Tasks.forResult(null)
                }
                return task
            }

            else -> {
                val granted = result as Boolean?
                return (second as CrashController).backgroundWorker.submitTask(ReportTask(0, this, granted)) as Task<Any?>
            }
        }
    }

    /**
     * Drops both slots while kind keeps its value, so role methods called afterwards fail on their
     * casts.
     */
    fun clear() {
        first = null
        second = null
    }

    /**
     * Point test with inclusive edges. For example, (10, 10) lies in the rectangle at (0, 0) of
     * size (10, 10), but (10.1, 5) does not.
     */
    fun contains(point: Vector2): Boolean {
        if ((first as Vector2).x > point.x) {
            return false
        }
        if (right() < point.x) {
            return false
        }
        if ((first as Vector2).y > point.y) {
            return false
        }
        return !(bottom() < point.y)
    }

    override fun onDrmKeysLoaded(windowIndex: Int, periodId: PeriodId?) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = DrmEventTask(this, ids, 0)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    override fun onDrmSessionReleased(windowIndex: Int, periodId: PeriodId?) {
        val ids = mapEventIds(windowIndex, periodId)
        if (ids != null) {
            val handler = (second as SourceList).eventHandler as TaskHandler
            val task = DrmEventTask(this, ids, 3)
            (handler as DefaultTaskHandler).post(task)
        }
    }

    /**
     * Creates an empty marker file, named by first, inside the store directory. createNewFile
     * leaves an existing file alone, and an IOException is only logged.
     */
    fun createMarker() {
        val name = first as String
        try {
            val store = second as FileStore
            File(store.directory as File, name).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $name", e)
        }
    }

    /**
     * Takes the slots in reverse order, second before first. The Boolean only sets this signature
     * apart from the three-argument constructor.
     */
    constructor(kind: Int, second: Any?, first: Any?, marker: Boolean) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Leaves both slots null. The Boolean sets this apart from constructor(kind), which fills the
     * slots.
     */
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 14. Attaches an emoji text watcher to the edit text and installs a shared editable
     * factory. The factory is created at most once, with a second null check inside the lock.
     */
    constructor(editText: EditText) {
        kind = 14
        first = editText
        val watcher = EmojiTextWatcher(editText)
        second = watcher
        editText.addTextChangedListener(watcher)
        if (EmojiEditableFactory.instance == null) {
            val lock = EmojiEditableFactory.lock
            synchronized(lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try {
                        // The class is loaded with initialize set to false. The factory is
                        // installed even when this lookup fails.
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // The watcher class stays unset when it cannot be loaded
                    }
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Kind 29. Builds the event transport for billing logging. If initializing or obtaining it
     * throws, the holder's flag is set and its value stays unset. The log context goes into first.
     */
    constructor(context: Context, logContext: zzgu) {
        kind = 29
        val holder = FlagHolder(0)
        try {
            TransportHost.initialize(context)
            holder.value = TransportHost.get().factoryFor(CctTarget.DEFAULT)
                .transport("PLAY_BILLING_LIBRARY", PayloadEncoding("proto"), SharedFactory(0))
        } catch (e: Throwable) {
            holder.flag = true
        }
        second = holder
        first = logContext
    }

    /**
     * Kind 25. Builds a game-usage SoundPool in first with the tile and click effects loaded, and
     * a looping MediaPlayer in second. The player starts only when music is enabled in the current
     * settings.
     */
    constructor(context: Context) {
        kind = 25
        val tiles = ArrayList<Int>()
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val soundPool = SoundPool.Builder().setAudioAttributes(attributes).build()
        first = soundPool
        soundPool.setOnLoadCompleteListener(SoundLoadListener())
        tiles.add(soundPool.load(context, R.raw.tile_1, 1))
        tiles.add(soundPool.load(context, R.raw.tile_1, 1))
        tiles.add(soundPool.load(context, R.raw.tile_2, 1))
        tiles.add(soundPool.load(context, R.raw.tile_3, 1))
        tiles.add(soundPool.load(context, R.raw.click, 1))
        val player = MediaPlayer.create(context, R.raw.kb_memory_loop)
        second = player
        player.isLooping = true
        player.setVolume(100.0f, 100.0f)
        if ((GameSettings.current.preferences as AudioPreferences).musicEnabled) {
            player.start()
        }
    }

    /**
     * Kind 23. Picks the hardware bitmap policy by SDK level. APIs 26 and 27 get
     * LimitedHardwareService, and 28 and up get FixedHardwareService(true, false). Below 26, or
     * when DeviceQuirks blocks hardware, the policy is FixedHardwareService(false, false).
     */
    constructor(imageLoader: ImageLoaderApi, systemWatcher: SystemWatcher) {
        kind = 23
        first = systemWatcher
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 26) {
            if (!DeviceQuirks.hardwareBlocked) {
                second = if (sdk != 26 && sdk != 27) FixedHardwareService(true, false) else LimitedHardwareService()
                return
            }
        } else {
            val blocked = DeviceQuirks.hardwareBlocked
        }
        second = FixedHardwareService(false, false)
    }

    /**
     * Fills both slots with defaults chosen by kind. Any kind not listed gets two AtomicInteger
     * counters starting at 0.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                first = HashSet<Any?>()
            }

            // Kind 21. An empty rectangle, with position and size both at the Vector2 defaults.
            21 -> {
                first = Vector2()
                second = Vector2()
            }

            22 -> {
                first = BoundedPool(17)
                second = ArrayStack()
            }

            // Kind 24. Opens the download database writable during construction, so that disk work
            // runs on the constructing thread. Read and connect timeouts are 20000 each, and
            // second starts as an empty list.
            24 -> {
                val appContext = MainApplication.appContext
                val context = ContextProvider.applicationContext()
                val config = DownloadConfig()
                config.databaseEnabled = true
                config.readTimeout = 20000
                config.connectTimeout = 20000
                val database = DownloadDatabase()
                val writableDatabase: SQLiteDatabase =
                    DatabaseOpenHelper(context, "kdownloader.db", null, 1, 1).writableDatabase
                database.database = writableDatabase
                first = Downloader(database, config)
                second = ArrayList<Any?>()
            }

            27 -> {
                first = LinkedHashMap<Any?, Any?>()
                second = LinkedHashMap<Any?, Any?>()
            }

            else -> {
                first = AtomicInteger()
                second = AtomicInteger()
            }
        }
    }

    /**
     * Kind 20. The strategies used by trim go into first, and an o_2 helper goes into second for
     * traces the strategies leave too long.
     */
    constructor(strategies: Array<StackTraceTrimmer>) {
        kind = 20
        first = strategies
        second = o_2()
    }

    /**
     * Kind 18. A strong LRU cache of maxSize in second, paired with the weak cache in first. get,
     * set and trimMemory share this pair.
     */
    constructor(maxSize: Int, weakCache: WeakCache) {
        kind = 18
        first = weakCache
        second = BitmapLruCache(maxSize, this)
    }

    /**
     * Kind 19. A null URL throws IllegalArgumentException before anything is stored.
     */
    constructor(url: String?, requestFactory: SharedFactory) {
        kind = 19
        if (url == null) {
            throw IllegalArgumentException("url must not be null.")
        }
        second = requestFactory
        first = url
    }

    /**
     * Kind 8. second holds the per-content-type counts that retainSlots rebuilds on each call.
     */
    constructor(factory: ItemContentFactory) {
        kind = 8
        first = factory
        second = LinkedHashMap<Any?, Int>()
    }

    /**
     * Deep copy of rect into new vectors, so later changes to either rectangle never reach the
     * other.
     */
    constructor(rect: SharedHolder) {
        kind = 21
        first = Vector2()
        second = Vector2()
        val position = rect.first as Vector2
        first = Vector2(position.x, position.y)
        val size = rect.second as Vector2
        second = Vector2(size.x, size.y)
    }

    /**
     * Rectangle at (x, y) with the given width and height. All the arithmetic methods return
     * results through this constructor.
     */
    constructor(x: Float, y: Float, width: Float, height: Float) {
        kind = 21
        first = Vector2(x, y)
        second = Vector2(width, height)
    }

    /**
     * Kind 12. Keeps the CryptoInfo together with a pattern object created as (0, 0).
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 12
        first = cryptoInfo
        second = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Rectangle at the origin sized width by height. For example, (1920, 1080) gives right 1920
     * and bottom 1080.
     */
    constructor(width: Int, height: Int) {
        kind = 21
        first = Vector2()
        second = Vector2()
        first = Vector2(0f, 0f)
        second = Vector2(width.toFloat(), height.toFloat())
    }

    /**
     * Kind 15. The lookup flag starts false, so the first createExtractor call tries the
     * constructor lookup.
     */
    constructor(loader: ExtensionLoader) {
        kind = 15
        first = loader
        second = AtomicBoolean(false)
    }
}
