/*
 * Static helpers that Java code reaches through @JvmStatic on the companion object. They cover
 * puzzle bookkeeping, HTTP cache decisions, serializer lookup, k8 stream and socket wrappers, a
 * frame header check, focus-tree searches and the settings screen. Puzzle helpers read and write
 * the shared mutable PuzzleStore (selected category and puzzle index, current pack, recent list,
 * completion records), so getSelectedCategory, addToRecentList and recordMoveResult see each
 * other's changes. The settings screen is built top-down: settingsContent lays out a scrolling
 * column, then calls switchSettings (six switchRow rows), sliderSetting and backgroundSelector in
 * that order, passing on only the viewModel change bits. Each of these ends by storing a restart
 * object holding its arguments on the scope returned by composer.v(). createSerializers,
 * serializerForType and parametrizedSerializerOrNull work together to resolve serializers for
 * generic types.
 */
package app.common.util

import A.D_2
import A.L
import A.M
import A.o_2
import D.u_2
import O.W_2
import O.b0_2
import O.p0_2
import O.q0_2
import O7.V_2
import O7.c0_2
import O7.k0_2
import O7.s0_2
import Q.A0_2
import Q.E_2
import Q.R0_2
import Q.S_2
import Q.X_2
import Q.m0_2
import Q.p_2
import Q.q_2
import W7.B_2
import W7.H_2
import W7.r_2
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Y_2
import c.C_2
import com.applovin.impl.H2_2
import com.cyrolia.realjigsawpuzzlesfree2.classes.main.MainApplication
import handlers.BackAction
import handlers.ClickForwarder
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.util.logging.Level
import java.util.logging.Logger
import k8.F_2
import k8.J_2
import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass
import kotlin.reflect.KType
import listeners.SliderChangeHandler
import puzzles.Category
import puzzles.CustomPack
import puzzle.PuzzleEntry
import puzzles.PuzzlePack
import q1.e0_2
import settingsui.BackgroundItemContent
import settingsui.BackgroundItemRestarter
import settingsui.BackgroundSelectHandler
import settingsui.CheckedChangeForwarder
import settingsui.SectionRestarter
import settingsui.SelectionHighlight
import settingsui.SettingToggle
import settingsui.SwitchRowRestarter
import store.DisplayOptions
import store.PuzzleStore
import store.Settings
import u4.s_2
import viewmodels.SettingsViewModel
import w.w0_2
import w.y0_2

/**
 * Abstract class with no state of its own beyond the companion; all concrete helpers live in the
 * companion object and are static to Java callers. The suppressions cover the unchecked casts the
 * helpers depend on, such as slot values read back from composer.K() and the vararg array in
 * lenientFormat.
 */
@Suppress("UNCHECKED_CAST", "FunctionName", "DEPRECATION")
abstract class AppHelpers
{
    abstract fun CoordinatorLayout.getLayoutHeightAbstract(): Int
    abstract fun View.getViewOffsetAbstract(): Int
    abstract fun View.isScrollableAbstract(value: Float): Boolean
    abstract fun ViewGroup.MarginLayoutParams.applyMarginsAbstract(topMargin: Int, bottomMargin: Int)
    abstract fun ViewGroup.MarginLayoutParams.getMarginSumAbstract(): Int
    abstract fun Typeface?.applyTypefaceAbstract(isBold: Boolean)
    abstract fun Int.getFractionAbstract(): Float
    abstract fun View.isViewAnchoredAbstract(): Boolean
    abstract fun isFlingDirectionAbstract(velocityX: Float, velocityY: Float): Boolean
    abstract fun isFlingingAbstract(verticalOffset: Float): Boolean
    abstract fun getTopInsetAbstract(): Int
    abstract fun getBottomInsetAbstract(): Int
    abstract fun getScrollOffsetAbstract(): Int
    abstract fun setScrollOffsetAbstract(offset: Int)
    abstract fun getLowerBoundAbstract(): Int
    abstract fun getUpperBoundAbstract(): Int


    companion object
    {
        @JvmField
        var shared: AppHelperState? = null

        // Category remembered in preferences, falling back to the first one
        @JvmStatic
        fun getSelectedCategory(): Category
        {
            val context = get_appContext()
            // PuzzleStore.selectedCategory serves as a cache. Once it holds a category,
            // preferences are not read again on later calls.
            var category = PuzzleStore.selectedCategory
            if (category == null) {
                // Preferences file "PREFERENCES" is opened in mode 0. A missing key yields the
                // default passed here, so the !! does not fail merely because the key was never
                // written.
                val sharedPreferences = context.getSharedPreferences("PREFERENCES", 0)
                val selectedId = sharedPreferences.getString("SelectedCategoryId", "")!!
                val catalog = PuzzleStore.catalog
                val iterator = catalog.categories.iterator()
                // Do-while scan over the catalog. If the iterator runs out, the method returns the
                // first category without caching it, so the next call scans again. With an empty
                // catalog, first() throws NoSuchElementException. Only a matched id is written
                // back to PuzzleStore.selectedCategory. Example: categories a, b, c with stored id
                // "b" stop at b and cache it.
                do {
                    if (!iterator.hasNext()) {
                        return catalog.categories.first() as Category
                    }
                    val next = iterator.next() as Category
                    category = next
                } while (next.id != selectedId)
                PuzzleStore.selectedCategory = category
            }
            return category!!
        }

        // Thin wrapper that supplies the application context that PuzzleStore.getCurrentPack
        // needs. isPuzzleCompleted, addToRecentList and recordMoveResult go through the same call.
        @JvmStatic
        fun getCurrentPack(): PuzzlePack
        {
            return PuzzleStore.getCurrentPack(get_appContext())
        }

        // Folds the high 32 bits onto the low 32 with xor and truncates, the same mixing
        // Long.hashCode uses. Example: 0x1_0000_0002 xor 0x1 gives 0x1_0000_0003, and toInt keeps
        // 3. A value that fits in 32 non-negative bits comes back unchanged.
        @JvmStatic
        fun hashLong(value: Long): Int
        {
            return (value xor (value ushr 32)).toInt()
        }

        // True only when the error has a cause and the error's own message (not the cause's)
        // contains "getsockname failed". A null cause or a null message gives false without
        // throwing.
        @JvmStatic
        fun isAndroidGetsocknameError(error: AssertionError): Boolean
        {
            val cause = error.cause
            var result = false
            if (cause != null) {
                val message = error.message
                if (if (message != null) message.contains("getsockname failed") else false) {
                    result = true
                }
            }
            return result
        }

        // Status codes fall into three groups. 200, 203, 204, 410, 414 and 501 go straight to the
        // final test. 300, 301, 308, 404 and 405 return that same test at once. 302 and 307 must
        // first pass the freshness check below. Every other code returns false. The final test
        // asks that neither response.a().b nor request.a().b be set.
        @JvmStatic
        fun isResponseCacheable(response: H_2, request: B_2): Boolean
        {
            val code = response.f
            if (code != 200 && code != 410 && code != 414 && code != 501 && code != 203 && code != 204) {
                if (code != 307) {
                    if (code == 308 || code == 404 || code == 405) {
                        return !response.a().b && !request.a().b
                    }
                    when (code) {
                        300, 301 -> return !response.a().b && !request.a().b
                        302 -> {
                        }
                        else -> return false
                    }
                }
                // For 302 and 307 only: the response is rejected unless it has an Expires header,
                // response.a().c is not -1, or response.a().f or response.a().e is set. Any one of
                // these is enough to go on to the final test.
                if (H_2.b(response, "Expires") == null && response.a().c == -1 && !response.a().f && !response.a().e) {
                    return false
                }
            }
            return !response.a().b && !request.a().b
        }

        @JvmStatic
        fun isLayoutReady(node: g0.k): Boolean
        {
            // Each link is null-checked instead of asserted, so a node without a coordinator or
            // without its k gives false. The second read of node.j_2 after D() means C() is asked
            // of whatever coordinator the node holds at that moment.
            val coordinator = node.j_2
            if (coordinator != null) {
                val layoutNode = coordinator.k
                if (layoutNode != null) {
                    val attached = layoutNode.D()
                    val result = true
                    if (attached) {
                        val currentCoordinator = node.j_2
                        if (currentCoordinator != null) {
                            val currentLayoutNode = currentCoordinator.k
                            if (currentLayoutNode != null && currentLayoutNode.C()) {
                                return result
                            }
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun isActive(): Boolean
        {
            // Reads the flag straight from the Settings object in PuzzleStore.appState.c. The cast
            // throws ClassCastException if that slot holds another type.
            return (PuzzleStore.appState.c as Settings).isActive
        }

        @JvmStatic
        fun isPuzzleCompleted(): Boolean
        {
            // Completion is asked of the current pack at PuzzleStore.selectedPuzzleIndex, the same
            // index recordMoveResult writes progress for, unless the pack uses shared progress.
            return PuzzleStore.getCurrentPack(get_appContext()).isCompleted(PuzzleStore.selectedPuzzleIndex)
        }

        // True when all four corners share one radius on both axes
        @JvmStatic
        fun hasUniformCorners(rect: h0.e_2): Boolean
        {
            // Every comparison is made against the b component of the top-left value rect.e.
            // Corners f, g and h must each match it in both b and c, so one differing component on
            // any corner returns false.
            val topLeftX = h0.a_2.b(rect.e)
            val topLeft = rect.e
            if (topLeftX == h0.a_2.c(topLeft)) {
                val radius = h0.a_2.b(topLeft)
                val topRight = rect.f
                if (radius == h0.a_2.b(topRight) && h0.a_2.b(topLeft) == h0.a_2.c(topRight)) {
                    val radius2 = h0.a_2.b(topLeft)
                    val bottomRight = rect.g
                    if (radius2 == h0.a_2.b(bottomRight) && h0.a_2.b(topLeft) == h0.a_2.c(bottomRight)) {
                        val radius3 = h0.a_2.b(topLeft)
                        val bottomLeft = rect.h
                        if (radius3 == h0.a_2.b(bottomLeft) && h0.a_2.b(topLeft) == h0.a_2.c(bottomLeft)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        // Replaces each %s with the next argument; arguments left over are appended in brackets
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String
        {
            // First pass rewrites the args array in place with each argument's string form. The
            // substitution loop and the bracketed tail then only see strings, and toString runs
            // once per argument.
            val values = args as Array<Any?>
            var argIndex = 0
            for (i in values.indices) {
                val arg = values[i]
                val text: Any
                if (arg == null) {
                    text = "null"
                } else {
                    text = try {
                        arg.toString()
                    } catch (e: Exception) {
                        val className = arg.javaClass.name
                        val hash = Integer.toHexString(System.identityHashCode(arg))
                        val nameLength = className.length + 1
                        val objectLength = hash.length + nameLength
                        val objectToString = StringBuilder(objectLength).append(className).append('@').append(hash).toString()
                        val logger = Logger.getLogger("com.google.common.base.Strings")
                        val level = Level.WARNING
                        val description = objectToString
                        logger.log(level,
                                if (description.length != 0) "Exception during lenientFormat for " + description
                                else "Exception during lenientFormat for ", e)
                        val exceptionName = e.javaClass.name
                        // 9 is the length of the fixed text around the two names: "<" is 1, "
                        // threw " is 7 and ">" is 1. The computed length only sizes the
                        // StringBuilder and does not limit it.
                        val prefixLength = objectToString.length + 9
                        val resultLength = exceptionName.length + prefixLength
                        StringBuilder(resultLength).append("<").append(objectToString).append(" threw ").append(exceptionName).append(">")
                                .toString()
                    }
                }
                values[i] = text
            }
            val length = template.length
            // Capacity guesses 16 characters per argument plus the template length. The builder
            // grows past it when arguments are longer.
            val capacity = values.size * 16 + length
            val builder = StringBuilder(capacity)
            var start = 0
            // Placeholders are used left to right until either the arguments or the "%s"
            // occurrences run out. start always points just past the last substituted "%s", so the
            // text between placeholders is copied exactly once.
            while (argIndex < values.size) {
                val placeholder = template.indexOf("%s", start)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, start, placeholder)
                builder.append(values[argIndex])
                start = placeholder + 2
                argIndex++
            }
            builder.append(template, start, template.length)
            // Surplus arguments are listed after the text. Example: template "a%sb%s" with 1, 2, 3
            // yields "a1b2 [3]". With no arguments, "a%s" comes back unchanged. With fewer
            // arguments than placeholders, the extra "%s" stays literal.
            if (argIndex < values.size) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (i in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[i])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun get_appPackageName(): String
        {
            // Reads MainApplication.currentContext, which must already be set; the !! throws
            // NullPointerException otherwise. get_appContext reads MainApplication.appContext
            // instead.
            val context = MainApplication.currentContext!!
            return context.packageName
        }

        // Maps a container class to a serializer built from the already resolved argument
        // serializers. These must be in type-argument order and long enough for the chosen branch:
        // one for collections and arrays, two for maps, entries and pairs, three for triples.
        // Lists, HashSet and other sets share O7.c_2 with tags 0, 1 and 2. HashMap and other maps
        // share O7.H_2 with tags 0 and 1. Map.Entry and Pair share V_2 with tags 0 and 1.
        @JvmStatic
        fun parametrizedSerializerOrNull(kClass: KClass<*>, serializers: ArrayList<K7.b_2>, elementClassifier: () -> Any?): K7.b_2?
        {
            var serializer: K7.b_2?
            if (kClass == Collection::class || kClass == List::class || kClass == MutableList::class || kClass == ArrayList::class) {
                serializer = O7.c_2(serializers[0], 0)
            } else if (kClass == HashSet::class) {
                serializer = O7.c_2(serializers[0], 1)
            } else if (kClass == Set::class || kClass == MutableSet::class || kClass == LinkedHashSet::class) {
                serializer = O7.c_2(serializers[0], 2)
            } else if (kClass == HashMap::class) {
                serializer = O7.H_2(serializers[0], serializers[1], 0)
            } else if (kClass == Map::class || kClass == MutableMap::class || kClass == LinkedHashMap::class) {
                serializer = O7.H_2(serializers[0], serializers[1], 1)
            } else if (kClass == Map.Entry::class) {
                val keySerializer = serializers[0]
                val valueSerializer = serializers[1]
                serializer = V_2(keySerializer, valueSerializer, 0)
            } else if (kClass == Pair::class) {
                val keySerializer = serializers[0]
                val valueSerializer = serializers[1]
                serializer = V_2(keySerializer, valueSerializer, 1)
            } else if (kClass == Triple::class) {
                val aSerializer = serializers[0]
                val bSerializer = serializers[1]
                val cSerializer = serializers[2]
                serializer = s0_2(aSerializer, bSerializer, cSerializer)
            } else if (kClass.java.isArray) {
                // Only the array branch evaluates elementClassifier. Its result is cast to
                // KClass<Any> and paired with the single element serializer.
                val elementClass = elementClassifier() as KClass<Any>
                val elementSerializer = serializers[0]
                serializer = k0_2(elementClass, elementSerializer)
            } else {
                serializer = null
            }
            // Any class not listed falls back to c0_2.d, with the serializers spread as varargs.
            // That result may still be null, which is why the return type is nullable.
            if (serializer == null) {
                val serializerArray = serializers.toTypedArray()
                serializer = c0_2.d(kClass, *serializerArray)
            }
            return serializer
        }

        // Reads the Cache-Control and Pragma headers
        @JvmStatic
        fun parseCacheControl(headers: r_2): W7.g_2
        {
            val size = headers.size()
            var canUseHeaderValue = true
            var headerValue: String? = null
            var noCache = false
            var noStore = false
            // -1 marks a numeric directive that was not seen. The boolean flags start false and
            // are only ever set to true, so a repeated directive cannot clear one.
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false
            for (i in 0 until size) {
                val name = headers.c(i)
                val value = headers.e(i)
                if (name.equals("Cache-Control", ignoreCase = true)) {
                    if (headerValue == null) {
                        headerValue = value
                    } else {
                        canUseHeaderValue = false
                    }
                } else {
                    if (!name.equals("Pragma", ignoreCase = true)) {
                        continue
                    }
                    canUseHeaderValue = false
                }
                // Example, "max-age=60, no-cache". The first pass reads directive "max-age" and
                // parameter "60" and leaves pos on the comma. The next pass finds an empty
                // directive ending at that comma, matches nothing and steps past it. The last pass
                // reads " no-cache", which is trimmed to "no-cache".
                var pos = 0
                while (pos < value.length) {
                    val length = value.length
                    var tokenEnd = pos
                    // The directive name runs to the first '=', ',' or ';', or to the end of the
                    // value, and is trimmed afterwards.
                    while (true) {
                        if (tokenEnd >= length) {
                            tokenEnd = value.length
                            break
                        }
                        if ("=,;".contains(value[tokenEnd])) {
                            break
                        }
                        tokenEnd++
                    }
                    val directive = value.substring(pos, tokenEnd).trim()
                    val parameter: String?
                    if (tokenEnd != value.length && value[tokenEnd] != ',' && value[tokenEnd] != ';') {
                        var parameterStart = tokenEnd + 1
                        val valueLength = value.length
                        while (true) {
                            if (parameterStart >= valueLength) {
                                parameterStart = value.length
                                break
                            }
                            val ch = value[parameterStart]
                            if (ch != ' ' && ch != '\t') {
                                break
                            }
                            parameterStart++
                        }
                        // A quoted parameter is the text between the opening quote and the next
                        // quote, and pos lands after the closing quote. An unquoted parameter
                        // skips leading spaces and tabs, runs to the next ',' or ';', and is
                        // trimmed.
                        if (parameterStart < value.length && value[parameterStart] == '"') {
                            val quotedStart = parameterStart + 1
                            val quotedEnd = value.indexOf('"', quotedStart)
                            parameter = value.substring(quotedStart, quotedEnd)
                            pos = quotedEnd + 1
                        } else {
                            val valueLength2 = value.length
                            pos = parameterStart
                            while (true) {
                                if (pos >= valueLength2) {
                                    pos = value.length
                                    break
                                }
                                if (",;".contains(value[pos])) {
                                    break
                                }
                                pos++
                            }
                            parameter = value.substring(parameterStart, pos).trim()
                        }
                    } else {
                        pos = tokenEnd + 1
                        parameter = null
                    }
                    // Directive names match ignoring case, and unknown names are ignored. A later
                    // occurrence of a numeric directive overwrites an earlier one. max-age,
                    // s-maxage and min-fresh pass -1 to X7.b_2.x together with the parameter;
                    // max-stale passes Int.MAX_VALUE, so even a bare max-stale reaches that call
                    // with a null parameter.
                    if ("no-cache".equals(directive, ignoreCase = true)) {
                        noCache = true
                    } else if ("no-store".equals(directive, ignoreCase = true)) {
                        noStore = true
                    } else if ("max-age".equals(directive, ignoreCase = true)) {
                        maxAgeSeconds = X7.b_2.x(-1, parameter)
                    } else if ("s-maxage".equals(directive, ignoreCase = true)) {
                        sMaxAgeSeconds = X7.b_2.x(-1, parameter)
                    } else if ("private".equals(directive, ignoreCase = true)) {
                        isPrivate = true
                    } else if ("public".equals(directive, ignoreCase = true)) {
                        isPublic = true
                    } else if ("must-revalidate".equals(directive, ignoreCase = true)) {
                        mustRevalidate = true
                    } else if ("max-stale".equals(directive, ignoreCase = true)) {
                        maxStaleSeconds = X7.b_2.x(Int.MAX_VALUE, parameter)
                    } else if ("min-fresh".equals(directive, ignoreCase = true)) {
                        minFreshSeconds = X7.b_2.x(-1, parameter)
                    } else if ("only-if-cached".equals(directive, ignoreCase = true)) {
                        onlyIfCached = true
                    } else if ("no-transform".equals(directive, ignoreCase = true)) {
                        noTransform = true
                    } else if ("immutable".equals(directive, ignoreCase = true)) {
                        immutable = true
                    }
                }
            }
            // The raw Cache-Control text is kept only when canUseHeaderValue lasted through every
            // header.
            val resultHeaderValue = if (!canUseHeaderValue) null else headerValue
            return W7.g_2(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate, maxStaleSeconds,
                    minFreshSeconds, onlyIfCached, noTransform, immutable, resultHeaderValue)
        }

        // Block size for a frame header key; -1 for reserved keys
        @JvmStatic
        fun getBlockSize(blockSizeKey: Int, data: s_2): Int
        {
            // Keys 2 to 5 double from 576: 576, 1152, 2304, 4608. Keys 8 to 15 double from 256:
            // key 8 gives 256, key 12 gives 4096, key 15 gives 32768. Keys 6 and 7 call data.u()
            // or data.z() and add one, so this call has to stay where checkFrameHeader places it
            // among its other data calls. Key 0 and anything above 15 give -1.
            return when (blockSizeKey) {
                1 -> 192
                2, 3, 4, 5 -> 576 shl (blockSizeKey - 2)
                6 -> data.u() + 1
                7 -> data.z() + 1
                8, 9, 10, 11, 12, 13, 14, 15 -> 256 shl (blockSizeKey - 8)
                else -> -1
            }
        }

        // Moves the current puzzle to the front of the recent list
        @JvmStatic
        fun addToRecentList()
        {
            // The key has the form "<packId>:<selectedPuzzleIndex>", the same form
            // recordMoveResult passes to PuzzleStore.addCompleted.
            val entry = "${PuzzleStore.getCurrentPack(get_appContext()).id}:${PuzzleStore.selectedPuzzleIndex}"
            // Walks indices from last to first, so removeAt never shifts an entry still to be
            // visited, and every copy of the key is dropped. Example: ["p:2","p:5","p:2"] with key
            // "p:2" loses indices 2 and 0 and becomes ["p:5"]. The insert then makes it
            // ["p:2","p:5"]. Nothing here limits the list's length.
            for (index in (0 until PuzzleStore.recentPuzzles.size step 1).reversed()) {
                if (entry == PuzzleStore.recentPuzzles[index]) {
                    PuzzleStore.recentPuzzles.removeAt(index)
                }
            }
            PuzzleStore.recentPuzzles.add(0, entry)
        }

        @JvmStatic
        fun serializerForType(module: R5.f_2, type: KType): K7.b_2
        {
            // Calls a.a_2.V with true as the last argument; the lenient path of createSerializers
            // passes false in that position.
            val serializer = a.a_2.V(module, type, true)
            if (serializer == null) {
                // When no serializer comes back, c0_2.f derives a KClass from the type and c0_2.g
                // is called on it. If that call returns, a NullPointerException follows, so this
                // method never returns null.
                val kClass = c0_2.f(type)
                c0_2.g(kClass)
                throw NullPointerException()
            }
            return serializer
        }

        // Composer-driven function. The final lines register d.d_2(enabled, onBack, changed) on
        // the scope from composer.v(), so the same arguments can be replayed later; keep that
        // object in step with the parameter list.
        @JvmStatic
        fun backHandler(enabled: Boolean, onBack: BackAction, composer: p_2, changed: Int)
        {
            composer.V(-361453782)
            // Change bits per argument: enabled uses bits 0-2 and onBack bits 3-5. When the caller
            // left a slot at 0, it is filled with 4 (32 for onBack) if composer.h or composer.g
            // reports a change, otherwise with 2 (16).
            val dirty = if ((changed and 6) == 0) ((if (composer.h(enabled)) 4 else 2) or changed) else changed
            // 0x13 == 18 requires bits 1 and 4 set and bit 0 clear, meaning both slots report no
            // change. Only then, and only when composer.B() is true, is P() called and the whole
            // body bypassed.
            if (((if ((changed and 0x30) == 0) dirty or (if (composer.g(onBack)) 32 else 16) else dirty) and 0x13) == 18 && composer.B()) {
                composer.P()
            } else {
                // The callback d.e_2(enabled, currentOnBack) is built only when K() returns the
                // empty sentinel, and is then stored with g0. It is not rebuilt when enabled or
                // onBack change later.
                val currentOnBack = q_2.L(onBack, composer)
                composer.U(-971159753)
                var rememberedCallback = composer.K()
                val empty = Q.l_2.a
                if (rememberedCallback === empty) {
                    rememberedCallback = d.e_2(enabled, currentOnBack)
                    composer.g0(rememberedCallback)
                }
                val backCallback = rememberedCallback as d.e_2
                composer.t(false)
                composer.U(-971159481)
                // Because the callback above is built once, the updater G.a_2(1, backCallback,
                // enabled) is where a new enabled value gets paired with it. The updater is
                // rebuilt whenever the callback or enabled changes, and q_2.f receives it on every
                // pass.
                val callbackChanged = composer.g(backCallback) or composer.h(enabled)
                var rememberedUpdate = composer.K()
                if (callbackChanged || rememberedUpdate === empty) {
                    rememberedUpdate = G.a_2(1, backCallback, enabled)
                    composer.g0(rememberedUpdate)
                }
                val enabledUpdate = rememberedUpdate as () -> Unit
                composer.t(false)
                q_2.f(enabledUpdate, composer)
                composer.U(-2068013981)
                // The dispatcher owner is resolved from three sources in order. First the
                // composition local d.h_2.a; then the LocalView and the views generated from it by
                // C_2.c, taking the first that C_2.d maps to non-null; then the LocalContext
                // chain.
                var dispatcherOwner = composer.m(d.h_2.a) as c.B_2?
                composer.U(1680121597)
                if (dispatcherOwner == null) {
                    val view = composer.m(LocalView) as View
                    dispatcherOwner = generateSequence(view, C_2.c as (View) -> View?)
                            .mapNotNull(C_2.d as (View) -> c.B_2?)
                            .firstOrNull()
                }
                composer.t(false)
                if (dispatcherOwner == null) {
                    var context: Context? = composer.m(LocalContext) as Context
                    // Unwraps ContextWrapper.baseContext until a c.B_2 is found. Reaching a
                    // context that is not a ContextWrapper yields null, even if that context is
                    // itself a c.B_2.
                    while (true) {
                        if (context is ContextWrapper) {
                            if (context !is c.B_2) {
                                context = context.baseContext
                                continue
                            }
                        } else {
                            context = null
                        }
                        dispatcherOwner = context as c.B_2?
                        break
                    }
                }
                composer.t(false)
                // If none of the three sources gives an owner, the function throws instead of
                // silently doing nothing.
                if (dispatcherOwner == null) {
                    throw IllegalStateException("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
                }
                val onBackPressedDispatcher = dispatcherOwner.onBackPressedDispatcher
                val lifecycleOwner = composer.m(LocalLifecycleOwner) as androidx.lifecycle.v_2
                composer.U(-971159120)
                // The effect D_2(dispatcher, lifecycleOwner, callback, 9) is rebuilt when any of
                // those three keys changes. E_2(effect) is then stored under a test on lifecycle
                // owner and dispatcher only.
                val effectKeysChanged = composer.g(onBackPressedDispatcher) or composer.g(lifecycleOwner) or composer.g(backCallback)
                var rememberedEffect = composer.K()
                if (effectKeysChanged || rememberedEffect === empty) {
                    rememberedEffect = D_2(onBackPressedDispatcher, lifecycleOwner, backCallback, 9)
                    composer.g0(rememberedEffect)
                }
                val effect = rememberedEffect as (Any?) -> Any?
                composer.t(false)
                // The two U calls here pair with the two t(false) calls that follow. U and t calls
                // throughout this function have to stay balanced when steps are added or removed.
                composer.U(1429097729)
                composer.U(511388516)
                val disposableKeysChanged = composer.g(lifecycleOwner) or composer.g(onBackPressedDispatcher)
                val rememberedDisposable = composer.K()
                if (disposableKeysChanged || rememberedDisposable === empty) {
                    composer.g0(E_2(effect))
                }
                composer.t(false)
                composer.t(false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = d.d_2(enabled, onBack, changed)
            }
        }

        @JvmStatic
        fun createSerializers(module: R5.f_2, typeArguments: List<KType>, failOnMissing: Boolean): ArrayList<K7.b_2>?
        {
            // Lenient mode (failOnMissing false) returns null as soon as any type argument lacks a
            // serializer, and drops those already found. Strict mode goes through
            // serializerForType, which throws instead. Both keep type-argument order, which
            // parametrizedSerializerOrNull relies on when it indexes serializers[0], [1] and [2].
            if (!failOnMissing) {
                val serializers = ArrayList<K7.b_2>(typeArguments.size)
                for (type in typeArguments) {
                    val serializer = a.a_2.V(module, type, false)
                    if (serializer == null) {
                        return null
                    }
                    serializers.add(serializer)
                }
                return serializers
            }
            val serializers = ArrayList<K7.b_2>(typeArguments.size)
            for (type in typeArguments) {
                serializers.add(serializerForType(module, type))
            }
            return serializers
        }

        @JvmStatic
        fun backgroundItem(index: Int, selected: Boolean, onChange: (Int) -> Unit, composer: p_2, changed: Int)
        {
            composer.V(1650835599)
            // Three argument slots: index uses bits 0-2, selected 3-5 and onChange 6-8. Each is
            // filled with 4, 32 or 256 on a change, or with 2, 16 or 128 otherwise.
            var dirty = if ((changed and 0xe) == 0) ((if (composer.e(index)) 4 else 2) or changed) else changed
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.h(selected)) 32 else 16)
            }
            if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composer.i(onChange)) 256 else 128)
            }
            // 0x2db == 146 holds only when all three slots carry their no-change value (2 + 16 +
            // 128) and bits 0, 3, 6 and 9 are clear.
            if ((dirty and 0x2db) == 146 && composer.B()) {
                composer.P()
            } else {
                val context = composer.m(LocalContext) as Context
                composer.U(124683978)
                var rememberedId = composer.K()
                val empty = Q.l_2.a
                if (rememberedId === empty) {
                    // The drawable is looked up by name, H2_2.j(index, "fondo"), in the "drawable"
                    // resource type. It is computed only when K() returns the empty sentinel and
                    // is then stored with g0. getIdentifier returns 0 when no resource has that
                    // name.
                    rememberedId = context.resources.getIdentifier(H2_2.j(index, "fondo"), "drawable", context.packageName)
                    composer.g0(rememberedId)
                }
                val drawableId = (rememberedId as Number).toInt()
                composer.t(false)
                val tileModifier = androidx.compose.foundation.layout.a_2.f(c0.i_2.b, 2f)
                composer.U(124691183)
                // (dirty and 0x70) == 32 means composer.h(selected) reported a change. In that
                // case SelectionHighlight is rebuilt for the new value; otherwise the stored one
                // is reused.
                val selectedChanged = if ((dirty and 0x70) == 32) 1 else 0
                var rememberedHighlight = composer.K()
                if (selectedChanged != 0 || rememberedHighlight === empty) {
                    rememberedHighlight = SelectionHighlight(selected)
                    composer.g0(rememberedHighlight)
                }
                val drawHighlight = rememberedHighlight as (Any?) -> Unit
                composer.t(false)
                val highlightModifier = androidx.compose.ui.draw.a_2.a(tileModifier, drawHighlight)
                val padding = 4f
                // Order matters: 2 of padding, then the highlight drawing, then 4 more padding and
                // a clip to H.e_2.a(4). The highlight therefore sits outside the clipped inner
                // area.
                val clippedModifier = f8.l_2.w(androidx.compose.foundation.layout.a_2.f(highlightModifier, padding), H.e_2.a(padding))
                val tileColor = i0.q_2.c
                val content = Y.g_2.b(composer, -1750814380, BackgroundItemContent(drawableId, index, onChange))
                composer.U(-513881741)
                val shape = i0.B_2.a
                val colorScheme = composer.m(O.c_2.a) as O.a_2
                var contentColor: Long
                if (i0.q_2.c(tileColor, colorScheme.a)) {
                    contentColor = colorScheme.b
                } else if (i0.q_2.c(tileColor, colorScheme.f)) {
                    contentColor = colorScheme.g
                } else if (i0.q_2.c(tileColor, colorScheme.j)) {
                    contentColor = colorScheme.k
                } else if (i0.q_2.c(tileColor, colorScheme.n)) {
                    contentColor = colorScheme.o
                } else if (i0.q_2.c(tileColor, colorScheme.w_3)) {
                    contentColor = colorScheme.x
                } else if (i0.q_2.c(tileColor, colorScheme.c)) {
                    contentColor = colorScheme.d
                } else if (i0.q_2.c(tileColor, colorScheme.h)) {
                    contentColor = colorScheme.i
                } else if (i0.q_2.c(tileColor, colorScheme.l)) {
                    contentColor = colorScheme.m
                } else if (i0.q_2.c(tileColor, colorScheme.y)) {
                    contentColor = colorScheme.z
                } else if (i0.q_2.c(tileColor, colorScheme.u)) {
                    contentColor = colorScheme.v
                } else {
                    val matchesP = i0.q_2.c(tileColor, colorScheme.p)
                    contentColor = colorScheme.q
                    if (!matchesP) {
                        if (i0.q_2.c(tileColor, colorScheme.r)) {
                            contentColor = colorScheme.s
                        } else if (!i0.q_2.c(tileColor, colorScheme.D) && !i0.q_2.c(tileColor, colorScheme.F)
                                && !i0.q_2.c(tileColor, colorScheme.G) && !i0.q_2.c(tileColor, colorScheme.H)
                                && !i0.q_2.c(tileColor, colorScheme.I) && !i0.q_2.c(tileColor, colorScheme.J)) {
                            contentColor = i0.q_2.k
                        }
                    }
                }
                // i0.q_2.k acts as a marker value. It is replaced by the color held in the O.d_2.a
                // local; any other choice is used as is.
                val resolvedColor = if (contentColor == i0.q_2.k) (composer.m(O.d_2.a) as i0.q_2).a else contentColor
                // Two locals are provided around the tile: the resolved color under O.d_2.a, and
                // under O.c0_2.a its current value plus baseElevation. Since baseElevation is 0,
                // the elevation passes through unchanged.
                val providers = arrayOfNulls<m0_2>(2)
                val baseElevation = 0f
                val elevationLocal = O.c0_2.a
                val elevation = (composer.m(elevationLocal) as Q0.e_2).b + baseElevation
                providers[0] = O.d_2.a.a(i0.q_2(resolvedColor))
                providers[1] = elevationLocal.a(Q0.e_2(elevation))
                q_2.b(providers, Y.g_2.b(composer, -70914509, b0_2(clippedModifier, shape, tileColor, elevation, baseElevation, content)),
                        composer, 48)
                composer.t(false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = BackgroundItemRestarter(index, selected, onChange, changed)
            }
        }

        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, decorFitsSystemWindows: Boolean)
        {
            // API 30 and above delegate to e0_2.a. Older versions edit systemUiVisibility
            // directly: true clears the three bits of 0x700, false sets them, and all other bits
            // stay as they were. Example: 0x704 becomes 0x004 for true, and 0x004 becomes 0x704
            // for false.
            if (Build.VERSION.SDK_INT >= 30) {
                e0_2.a(window, decorFitsSystemWindows)
            } else {
                val decorView = window.decorView
                val systemUiVisibility = decorView.systemUiVisibility
                decorView.systemUiVisibility =
                        if (decorFitsSystemWindows) systemUiVisibility and 0x700.inv() else systemUiVisibility or 0x700
            }
        }

        @JvmStatic
        fun backgroundSelector(viewModel: SettingsViewModel, composer: p_2, changed: Int)
        {
            composer.V(-1071441152)
            // Only the viewModel slot (bits 0-2) is tracked. (dirty and 0xb) == 2 needs bit 1 set
            // and bits 0 and 3 clear.
            val dirty = if ((changed and 0xe) == 0) ((if (composer.g(viewModel)) 4 else 2) or changed) else changed
            if ((dirty and 0xb) == 2 && composer.B()) {
                composer.P()
            } else {
                composer.U(122235664)
                var rememberedSelection = composer.K()
                val empty = Q.l_2.a
                if (rememberedSelection === empty) {
                    val policy = S_2.g
                    // The selection state is created with q_2.I from viewModel.initialSelection
                    // and policy S_2.g, only when K() returns the empty sentinel. Later changes to
                    // initialSelection do not replace the stored state.
                    rememberedSelection = q_2.I(viewModel.initialSelection, policy)
                    composer.g0(rememberedSelection)
                }
                val selectionState = rememberedSelection as X_2
                composer.t(false)
                val screenWidthDp = (composer.m(LocalConfiguration) as Configuration).screenWidthDp
                val modifier = c0.i_2.b
                val fullWidth = androidx.compose.foundation.layout.c_2.a(modifier, 1.0f)
                val appState = PuzzleStore.appState
                // Phones get a width of 47% of screenWidthDp; for example, 400 dp gives 188.
                // Tablets skip that step and get a fixed 360 in the next one, so each device class
                // receives exactly one width.
                val widthModifier = if (!(appState.c as Settings).isTablet) {
                    fullWidth.e(androidx.compose.foundation.layout.c_2.b(modifier, screenWidthDp * 0.47f))
                } else {
                    fullWidth.e(modifier)
                }
                val settings = appState.c as Settings
                val paddedModifier = androidx.compose.foundation.layout.a_2.i(if (settings.isTablet)
                    widthModifier.e(androidx.compose.foundation.layout.c_2.b(modifier, 360f)) else widthModifier.e(modifier),
                        0.0f, 0.0f, 0.0f, 20f, 7)
                // The shadow is added only when DisplayOptions.hideShadows is false. sliderSetting
                // and switchRow apply the same rule with the same shadow arguments.
                val shadowModifier = if (!(appState.f as DisplayOptions).hideShadows) {
                    val shadowColor = i0.B_2.d(4278190335L)
                    paddedModifier.e(i7.g_2.h0(modifier, 4f, H.e_2.a(10f), shadowColor, 20))
                } else {
                    paddedModifier.e(modifier)
                }
                val cornerRadius = 10f
                val boxModifier = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.a_2.a(f8.l_2.w(shadowModifier,
                        H.e_2.a(cornerRadius)), i0.q_2.f, i0.B_2.a), 0.0f, 3f, 1)
                composer.U(733328855)
                val boxPolicy = o_2.c(c0.a_2.b, false, composer)
                composer.U(-1323940314)
                val boxKeyHash = composer.P
                val boxLocals = composer.p()
                val nodeFactory = x0.f_2.b
                val boxContent = v0.V_2.h(boxModifier)
                // Layout emission repeats for the box, column and row with one sequence. First the
                // applier check, then X(), then o(nodeFactory) when composer.O is true or j0()
                // otherwise. Then policy, locals and key hash are set through x0.f_2.e, d and f.
                // The key hash is written only when composer.O is true or the stored value
                // differs.
                val validApplier = composer.a is Q.d_2
                // If composer.a is not a Q.d_2, q_2.D() runs and a NullPointerException is thrown,
                // so nothing below is emitted. The result is computed once and reused for the
                // column and row checks.
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                val setPolicy = x0.f_2.e
                q_2.P(composer, boxPolicy, setPolicy)
                val setLocals = x0.f_2.d
                q_2.P(composer, boxLocals, setLocals)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != boxKeyHash) {
                    H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
                composer.U(-483455358)
                val columnPolicy = A.v_2.a(A.g_2.c, c0.a_2.m, composer)
                composer.U(-1323940314)
                val columnKeyHash = composer.P
                val columnLocals = composer.p()
                val columnContent = v0.V_2.h(modifier)
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                q_2.P(composer, columnPolicy, setPolicy)
                q_2.P(composer, columnLocals, setLocals)
                if (composer.O || composer.K() != columnKeyHash) {
                    H2_2.q(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
                val rowArrangement = A.g_2.a
                val rowAlignment = c0.a_2.l
                val rowModifier = androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.a_2.h(modifier, cornerRadius, 0.0f,
                        2), 1.0f)
                composer.U(693286680)
                val rowPolicy = L.a(rowArrangement, rowAlignment, composer)
                composer.U(-1323940314)
                val rowKeyHash = composer.P
                val rowLocals = composer.p()
                val rowContent = v0.V_2.h(rowModifier)
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                q_2.P(composer, rowPolicy, setPolicy)
                q_2.P(composer, rowLocals, setLocals)
                if (composer.O || composer.K() != rowKeyHash) {
                    H2_2.q(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                R1.a_2.w(0, rowContent, A0_2(composer), composer, 2058660585)
                val title = S2.a_2.f0(2132017231, composer)
                val fontGroupKey: Int
                val fontSize: Int
                // Title size is 20 on tablets and 16 on phones, each with its own group key for
                // R1.a_2.i.
                if (settings.isTablet) {
                    fontGroupKey = -1203066374
                    fontSize = 20
                } else {
                    fontGroupKey = -1203043558
                    fontSize = 16
                }
                O.o0_2.b(title, null, 0L, R1.a_2.i(composer, fontGroupKey, fontSize, composer, false), null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 0, 0, 131062)
                // The count of these t calls matches the single row block, and the column and box
                // blocks are each ended by one of the two R1.a_2.y calls at the end. Keep them in
                // step with the blocks opened above.
                composer.t(false)
                composer.t(true)
                composer.t(false)
                composer.t(false)
                // The grid uses C.a_2(5). Its handler BackgroundSelectHandler(viewModel,
                // selectionState, 0) is rebuilt only when the viewModel slot shows 4, meaning a
                // change was reported.
                val gridCells = C.a_2(5)
                composer.U(-1297983692)
                val viewModelChanged = if ((dirty and 0xe) == 4) 1 else 0
                var rememberedSelect = composer.K()
                if (viewModelChanged != 0 || rememberedSelect === empty) {
                    rememberedSelect = BackgroundSelectHandler(viewModel, selectionState, 0)
                    composer.g0(rememberedSelect)
                }
                val onSelect = rememberedSelect as (Any?) -> Unit
                composer.t(false)
                a.a_2.i(gridCells, null, null, null, false, null, null, null, false, onSelect, composer, 0, 510)
                R1.a_2.y(composer, false, true, false, false)
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                // The restart object is tagged 2. settingsContent uses 0, sliderSetting 1 and
                // switchSettings 3 with the same SectionRestarter type.
                scope.d = SectionRestarter(viewModel, changed, 2)
            }
        }

        // Stores progress and time of the current puzzle and records a first completion
        @JvmStatic
        fun recordMoveResult(progress: Float, seconds: Float)
        {
            val pack = PuzzleStore.getCurrentPack(get_appContext())
            // progress is truncated, not rounded: 99.9 gives 99 and does not count as complete.
            val percent = progress.toInt()
            if (percent == 100) {
                PuzzleStore.addCompleted("${pack.id}:${PuzzleStore.selectedPuzzleIndex}")
                // This is checked before setProgress runs below, so the records branch fires only
                // the first time this puzzle reaches 100. completedCount grows by one and one
                // record line is appended.
                if (pack.getProgress(PuzzleStore.selectedPuzzleIndex) != 100) {
                    (PuzzleStore.appState.c as Settings).completedCount++
                    val totalSeconds = seconds.toInt()
                    // Time split example: 3725 s gives hours 3725 / 3600 = 1, minutes 3725 % 3600
                    // / 60 = 2 and seconds 3725 % 60 = 5. Each part goes through
                    // PuzzleStore.twoDigits and the parts are joined with ':'.
                    val secondsPart = PuzzleStore.twoDigits(totalSeconds % 60)
                    val minutesPart = PuzzleStore.twoDigits(totalSeconds % 3600 / 60)
                    val time = PuzzleStore.twoDigits(totalSeconds / 3600) + ":" + minutesPart + ":" + secondsPart
                    var pieces = "" + pack.getPieces(PuzzleStore.selectedPuzzleIndex)
                    // Custom packs take the piece count from pieceCounts at the selected index
                    // instead of getPieces.
                    if (pack is CustomPack) {
                        val selectedIndex = PuzzleStore.selectedPuzzleIndex
                        pieces = "" + (pack.pieceCounts[selectedIndex] as Number).toInt()
                    }
                    // Record format is "<n>;<packId>;<pieces>;<time>", where n is the list size
                    // before the add, so the first record is numbered 0.
                    PuzzleStore.records.add("${PuzzleStore.records.size};${pack.id};$pieces;$time")
                }
            }
            var index = PuzzleStore.selectedPuzzleIndex
            // Packs with sharedProgress store progress and time in slot 0, whichever puzzle is
            // selected.
            if (pack.sharedProgress) {
                index = 0
            }
            pack.setProgress(index, percent)
            val time = seconds.toInt()
            pack.setTime(index, time)
            // On completion, the entry at index gets progress 100, and for shared packs entry 0
            // does too. Otherwise setProgress and setTime are applied a second time with the same
            // values.
            if (pack.getProgress(index) == 100) {
                val sharedProgress = pack.sharedProgress
                val entries = pack.puzzles
                if (sharedProgress) {
                    (entries[0] as PuzzleEntry).progress = 100
                }
                (entries[index] as PuzzleEntry).progress = 100
            } else {
                pack.setProgress(index, percent)
                pack.setTime(index, time)
            }
        }

        @JvmStatic
        fun canvas(modifier: c0.l_2, onDraw: (Any?) -> Unit, composer: p_2, changed: Int)
        {
            composer.V(-932836462)
            // Two slots: modifier uses bits 0-2 and onDraw bits 3-5. 0x5b == 18 requires both to
            // report no change (2 and 16) with bits 0, 3 and 6 clear.
            val dirty = if ((changed and 0xe) == 0) ((if (composer.g(modifier)) 4 else 2) or changed) else changed
            if (((if ((changed and 0x70) == 0) dirty or (if (composer.i(onDraw)) 32 else 16) else dirty) and 0x5b) == 18 && composer.B()) {
                composer.P()
            } else {
                // The draw lambda is attached with androidx.compose.ui.draw.a_2.a and the result
                // goes to f8.d_2.m. The restart object is D.s_2 with tag 6.
                f8.d_2.m(composer, androidx.compose.ui.draw.a_2.a(modifier, onDraw))
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = D.s_2(modifier, onDraw, changed, 6)
            }
        }

        @JvmStatic
        fun settingsContent(viewModel: SettingsViewModel, composer: p_2, changed: Int)
        {
            composer.V(-1151454928)
            val dirty = if ((changed and 0xe) == 0) ((if (composer.g(viewModel)) 4 else 2) or changed) else changed
            if ((dirty and 0xb) == 2 && composer.B()) {
                composer.P()
            } else {
                val alignment = c0.a_2.m
                val arrangement = A.g_2.g(14f)
                val modifier = c0.i_2.b
                composer.U(-1464256199)
                val inputs = arrayOfNulls<Any>(0)
                val saver = y0_2.k
                composer.U(-699453458)
                // The initializer's test is composer.e(0) on a constant, so w.s0_2(0) is normally
                // built once. f8.d_2.S gets no inputs and the saver y0_2.k and returns the y0_2
                // used for scrolling.
                val initialChanged = composer.e(0)
                var rememberedInit = composer.K()
                if (initialChanged || rememberedInit === Q.l_2.a) {
                    rememberedInit = w.s0_2(0)
                    composer.g0(rememberedInit)
                }
                val init = rememberedInit as () -> Any?
                composer.t(false)
                val scrollState = f8.d_2.S(inputs, saver, init, composer, 4) as y0_2
                composer.t(false)
                // The scroll element wraps that state as w0_2(false, scrollState, true, null). It
                // is applied before the padding, so the padding lies inside the scrolling area.
                val scrollElement = w0_2(false, scrollState, true, null)
                val scrollModifier = c0.g_2(scrollElement)
                val spacing = 4f
                val columnModifier = androidx.compose.foundation.layout.a_2.i(scrollModifier, 0.0f, spacing, 0.0f, 0.0f, 13)
                composer.U(-483455358)
                val columnPolicy = A.v_2.a(arrangement, alignment, composer)
                composer.U(-1323940314)
                val columnKeyHash = composer.P
                val columnLocals = composer.p()
                val nodeFactory = x0.f_2.b
                val columnContent = v0.V_2.h(columnModifier)
                if (composer.a !is Q.d_2) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                q_2.P(composer, columnPolicy, x0.f_2.e)
                q_2.P(composer, columnLocals, x0.f_2.d)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != columnKeyHash) {
                    H2_2.q(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
                val title = S2.a_2.f0(2132017235, composer)
                val titleStyle = (composer.m(q0_2.a) as p0_2).h
                val fontGroupKey: Int
                val fontSize: Int
                // Title size is 24 on tablets and 20 on phones, styled from the h field of the
                // q0_2.a local.
                if ((PuzzleStore.appState.c as Settings).isTablet) {
                    fontGroupKey = 1117381736
                    fontSize = 24
                } else {
                    fontGroupKey = 1117404552
                    fontSize = 20
                }
                val titleSize = R1.a_2.i(composer, fontGroupKey, fontSize, composer, false)
                O.o0_2.b(title, androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, spacing, 1), 0L, titleSize, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, titleStyle, composer, 48, 0, 65524)
                // Only the viewModel slot bits are passed on, so each child section runs the same
                // change test on viewModel alone. The children run in this order: switches,
                // slider, background grid.
                val viewModelFlags = dirty and 0xe
                switchSettings(viewModel, composer, viewModelFlags)
                sliderSetting(viewModel, composer, viewModelFlags)
                backgroundSelector(viewModel, composer, viewModelFlags)
                // These four t calls close the column block, the same closing count
                // backgroundSelector uses for its row block.
                composer.t(false)
                composer.t(true)
                composer.t(false)
                composer.t(false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = SectionRestarter(viewModel, changed, 0)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openSocketSink(socket: Socket): k8.c_2
        {
            // The same k8.G_2 built from the socket is given to both wrappers. The inner k8.c_2
            // with tag 1 wraps the socket's output stream, and the outer one with tag 0 wraps that
            // inner object. getOutputStream throws IOException on a closed or unconnected socket.
            val timeout = k8.G_2(socket)
            val outputStream = socket.getOutputStream()
            val sink = k8.c_2(1, outputStream, timeout)
            return k8.c_2(0, timeout, sink)
        }

        @JvmStatic
        fun sliderSetting(viewModel: SettingsViewModel, composer: p_2, changed: Int)
        {
            composer.V(1299157640)
            // Same single-slot test as backgroundSelector: only viewModel changes matter, and 0xb
            // == 2 lets the body be bypassed.
            val dirty = if ((changed and 0xe) == 0) ((if (composer.g(viewModel)) 4 else 2) or changed) else changed
            if ((dirty and 0xb) == 2 && composer.B()) {
                composer.P()
            } else {
                composer.U(-1265569759)
                var rememberedValue = composer.K()
                val empty = Q.l_2.a
                if (rememberedValue === empty) {
                    // viewModel.sliderValue itself is stored as the state, and h() is read from it
                    // for both the text and the slider position.
                    rememberedValue = viewModel.sliderValue
                    composer.g0(rememberedValue)
                }
                val sliderState = rememberedValue as Q.b0_2
                composer.t(false)
                val modifier: c0.l_2 = c0.i_2.b
                val fullWidth = androidx.compose.foundation.layout.c_2.a(modifier, 1.0f)
                val appState = PuzzleStore.appState
                val shadowModifier = if (!(appState.f as DisplayOptions).hideShadows) {
                    val shadowColor = i0.B_2.d(4278190335L)
                    fullWidth.e(i7.g_2.h0(modifier, 4f, H.e_2.a(10f), shadowColor, 20))
                } else {
                    fullWidth.e(modifier)
                }
                val cornerRadius = 10f
                val boxModifier = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.a_2.a(f8.l_2.w(shadowModifier,
                        H.e_2.a(cornerRadius)), i0.q_2.f, i0.B_2.a), 0.0f, 3f, 1)
                composer.U(733328855)
                val boxPolicy = o_2.c(c0.a_2.b, false, composer)
                composer.U(-1323940314)
                val boxKeyHash = composer.P
                val boxLocals = composer.p()
                val nodeFactory = x0.f_2.b
                val boxContent = v0.V_2.h(boxModifier)
                // The box-then-row layout emission follows the same sequence and applier check as
                // backgroundSelector, but without the column level.
                val validApplier = composer.a is Q.d_2
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                val setPolicy = x0.f_2.e
                q_2.P(composer, boxPolicy, setPolicy)
                val setLocals = x0.f_2.d
                q_2.P(composer, boxLocals, setLocals)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != boxKeyHash) {
                    H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
                val rowArrangement = A.g_2.a
                val rowAlignment = c0.a_2.l
                val rowModifier = androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.a_2.h(modifier, cornerRadius, 0.0f,
                        2), 1.0f)
                composer.U(693286680)
                val rowPolicy = L.a(rowArrangement, rowAlignment, composer)
                composer.U(-1323940314)
                val rowKeyHash = composer.P
                val rowLocals = composer.p()
                val rowContent = v0.V_2.h(rowModifier)
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                q_2.P(composer, rowPolicy, setPolicy)
                q_2.P(composer, rowLocals, setLocals)
                if (composer.O || composer.K() != rowKeyHash) {
                    H2_2.q(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                R1.a_2.w(0, rowContent, A0_2(composer), composer, 2058660585)
                val label = S2.a_2.f0(2132017234, composer)
                val settings = appState.c as Settings
                O.o0_2.b(label, null, 0L,
                        if (settings.isTablet) R1.a_2.i(composer, -1100511943, 20, composer, false) else R1.a_2.i(composer, -1100489127, 16, composer, false),
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131062)
                // A weighted spacer from M.a(modifier, 1.0f) pushes the value text and slider to
                // the far side of the label.
                f8.d_2.m(composer, M.a(modifier, 1.0f))
                // The text is the raw float string, for example "0.15", with no rounding applied
                // here.
                val valueText = "" + sliderState.h()
                val valueSize = if (settings.isTablet) R1.a_2.i(composer, -1100231207, 24, composer, false) else R1.a_2.i(composer, -1100208391, 20, composer, false)
                val valueStyle: E0.v_2
                // Each branch opens its own group, and the single t(false) after the if closes
                // whichever branch ran.
                if (settings.isTablet) {
                    composer.U(-1100125497)
                    valueStyle = (composer.m(q0_2.a) as p0_2).g
                } else {
                    composer.U(-1100084825)
                    valueStyle = (composer.m(q0_2.a) as p0_2).i
                }
                composer.t(false)
                // Trailing padding of 6 on phones and 20 on tablets, each built with a_2.i and
                // mask 11.
                val valuePadding = if (!settings.isTablet) {
                    androidx.compose.foundation.layout.a_2.i(modifier, 0.0f, 0.0f, 6f, 0.0f, 11)
                } else {
                    modifier
                }
                O.o0_2.b(valueText,
                        if (settings.isTablet) valuePadding.e(androidx.compose.foundation.layout.a_2.i(modifier, 0.0f, 0.0f, 20f, 0.0f, 11)) else valuePadding.e(modifier),
                        0L, valueSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, valueStyle, composer, 0, 0, 65524)
                val value = sliderState.h()
                // The slider is limited to 0.05..0.3 and is 100 wide on phones, 200 on tablets.
                // SliderChangeHandler(viewModel, 4) is rebuilt only when the viewModel slot shows
                // 4.
                val valueRange = 0.05f..0.3f
                val sizeModifier = if (!settings.isTablet) {
                    androidx.compose.foundation.layout.c_2.h(modifier, 100f)
                } else {
                    modifier
                }
                val sliderModifier = if (settings.isTablet) sizeModifier.e(androidx.compose.foundation.layout.c_2.h(modifier, 200f)) else sizeModifier.e(modifier)
                composer.U(-1836585999)
                val viewModelChanged = if ((dirty and 0xe) == 4) 1 else 0
                var rememberedChange = composer.K()
                if (viewModelChanged != 0 || rememberedChange === empty) {
                    rememberedChange = SliderChangeHandler(viewModel, 4)
                    composer.g0(rememberedChange)
                }
                val onValueChange = rememberedChange as (Any?) -> Unit
                composer.t(false)
                W_2.b(value, onValueChange, sliderModifier, false, valueRange, 0, null, null, null, composer, 0)
                R1.a_2.y(composer, false, true, false, false)
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = SectionRestarter(viewModel, changed, 1)
            }
        }

        @JvmStatic
        fun openFileWriter(file: File): k8.c_2
        {
            // append=false truncates an existing file; openFileAppender differs only in passing
            // true. Both wrap with a fresh J_2(), whereas openFileSource uses J_2.d.
            val stream = FileOutputStream(file, false)
            return k8.c_2(1, stream, J_2())
        }

        @JvmStatic
        fun switchRow(name: String, checked: Boolean, onClick: () -> Unit, composer: p_2, changed: Int)
        {
            composer.V(916412680)
            // Slots: name uses bits 0-2, checked 3-5 and onClick 6-8, with the same 0x2db == 146
            // test as backgroundItem.
            var dirty = if ((changed and 0xe) == 0) ((if (composer.g(name)) 4 else 2) or changed) else changed
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.h(checked)) 32 else 16)
            }
            val flags = if ((changed and 0x380) == 0) dirty or (if (composer.i(onClick)) 256 else 128) else dirty
            if ((flags and 0x2db) == 146 && composer.B()) {
                composer.P()
            } else {
                val modifier = c0.i_2.b
                val fullWidth = androidx.compose.foundation.layout.c_2.a(modifier, 1.0f)
                val appState = PuzzleStore.appState
                val shadowModifier = if (!(appState.f as DisplayOptions).hideShadows) {
                    val shadowColor = i0.B_2.d(4278190335L)
                    fullWidth.e(i7.g_2.h0(modifier, 4f, H.e_2.a(10f), shadowColor, 20))
                } else {
                    fullWidth.e(modifier)
                }
                val cornerRadius = 10f
                val clippedModifier = f8.l_2.w(shadowModifier, H.e_2.a(cornerRadius))
                val backgroundColor = i0.q_2.f
                val backgroundModifier = androidx.compose.foundation.a_2.a(clippedModifier, backgroundColor, i0.B_2.a)
                val settings = appState.c as Settings
                // Vertical padding is 3 on phones and 8 on tablets. Exactly one of the two
                // applies, because the other branch adds the bare modifier.
                val phonePadding = if (!settings.isTablet) {
                    backgroundModifier.e(androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, 3f, 1))
                } else {
                    backgroundModifier.e(modifier)
                }
                val paddedModifier = if (settings.isTablet) phonePadding.e(androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, 8f, 1)) else phonePadding.e(modifier)
                composer.U(-1891790952)
                // Both the row's click handler, ClickForwarder(onClick, 6), and the switch's
                // CheckedChangeForwarder(onClick, 0) wrap the same onClick, so tapping either one
                // runs it. Each is rebuilt only when the onClick slot shows 256.
                val onClickFlags = flags and 0x380
                val onClickChanged = if (onClickFlags == 256) 1 else 0
                var rememberedClick = composer.K()
                val empty = Q.l_2.a
                if (onClickChanged != 0 || rememberedClick === empty) {
                    rememberedClick = ClickForwarder(onClick, 6)
                    composer.g0(rememberedClick)
                }
                val onRowClick = rememberedClick as () -> Unit
                composer.t(false)
                val clickableModifier = androidx.compose.foundation.a_2.d(paddedModifier, onRowClick)
                composer.U(733328855)
                val boxPolicy = o_2.c(c0.a_2.b, false, composer)
                composer.U(-1323940314)
                val boxKeyHash = composer.P
                val boxLocals = composer.p()
                val nodeFactory = x0.f_2.b
                val boxContent = v0.V_2.h(clickableModifier)
                val validApplier = composer.a is Q.d_2
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                val setPolicy = x0.f_2.e
                q_2.P(composer, boxPolicy, setPolicy)
                val setLocals = x0.f_2.d
                q_2.P(composer, boxLocals, setLocals)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != boxKeyHash) {
                    H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
                val rowArrangement = A.g_2.a
                val rowAlignment = c0.a_2.l
                val rowModifier = androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.a_2.h(modifier, cornerRadius, 0.0f,
                        2), 1.0f)
                composer.U(693286680)
                val rowPolicy = L.a(rowArrangement, rowAlignment, composer)
                composer.U(-1323940314)
                val rowKeyHash = composer.P
                val rowLocals = composer.p()
                val rowContent = v0.V_2.h(rowModifier)
                if (!validApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeFactory)
                } else {
                    composer.j0()
                }
                q_2.P(composer, rowPolicy, setPolicy)
                q_2.P(composer, rowLocals, setLocals)
                if (composer.O || composer.K() != rowKeyHash) {
                    H2_2.q(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                R1.a_2.w(0, rowContent, A0_2(composer), composer, 2058660585)
                val fontGroupKey: Int
                val fontSize: Int
                if (settings.isTablet) {
                    fontGroupKey = -2247802
                    fontSize = 20
                } else {
                    fontGroupKey = -2224986
                    fontSize = 16
                }
                val textSize = R1.a_2.i(composer, fontGroupKey, fontSize, composer, false)
                val textStyle: E0.v_2
                // The text style comes from the q0_2.a local: j on tablets, k_2 on phones. Each
                // branch opens and closes its own group.
                if (settings.isTablet) {
                    composer.U(-2142123)
                    textStyle = (composer.m(q0_2.a) as p0_2).j
                    composer.t(false)
                } else {
                    composer.U(-2102412)
                    textStyle = (composer.m(q0_2.a) as p0_2).k_2
                    composer.t(false)
                }
                // The text receives only the name slot bits (flags and 0xe).
                O.o0_2.b(name, null, 0L, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, flags and 0xe, 0,
                        65526)
                f8.d_2.m(composer, M.a(modifier, 1.0f))
                // Switch colors come from the a field of the O.c_2.a scheme, i0.q_2.e, i0.q_2.d,
                // and the row's own background color.
                val switchColors = O.m_2.c((composer.m(O.c_2.a) as O.a_2).a, i0.q_2.e, i0.q_2.d, backgroundColor, composer)
                composer.U(1939602614)
                val onClickChangedAgain = if (onClickFlags == 256) 1 else 0
                var rememberedCheckedChange = composer.K()
                if (onClickChangedAgain != 0 || rememberedCheckedChange === empty) {
                    rememberedCheckedChange = CheckedChangeForwarder(onClick, 0)
                    composer.g0(rememberedCheckedChange)
                }
                val onCheckedChange = rememberedCheckedChange as (Any?) -> Unit
                composer.t(false)
                // The checked slot is shifted down into slot 0 for O.m0_2.a: checked bits of 32
                // become 4, and adding 0x180 gives 0x184.
                O.m0_2.a(checked, onCheckedChange, modifier, null, false, switchColors, null, composer, ((flags shr 3) and 0xe) or 0x180)
                R1.a_2.y(composer, false, true, false, false)
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = SwitchRowRestarter(name, checked, onClick, changed, 0)
            }
        }

        @JvmStatic
        fun openFileSource(file: File): k8.d_2
        {
            // Reads through k8.d_2 with the shared J_2.d instead of a fresh J_2() as
            // openStreamSource uses. FileInputStream throws FileNotFoundException when the file
            // cannot be opened.
            return k8.d_2(FileInputStream(file), J_2.d)
        }

        @JvmStatic
        fun switchSettings(viewModel: SettingsViewModel, composer: p_2, changed: Int)
        {
            composer.V(1826868496)
            val dirty = if ((changed and 0xe) == 0) ((if (composer.g(viewModel)) 4 else 2) or changed) else changed
            if ((dirty and 0xb) == 2 && composer.B()) {
                composer.P()
            } else {
                composer.U(1479340428)
                var rememberedFirst = composer.K()
                val empty = Q.l_2.a
                // Six states are each taken from a viewModel property when their slot is empty and
                // are reused afterwards. Their values are read with .value as Boolean on every
                // pass.
                if (rememberedFirst === empty) {
                    rememberedFirst = viewModel.firstSwitch
                    composer.g0(rememberedFirst)
                }
                val firstState: R0_2 = rememberedFirst as X_2
                composer.t(false)
                composer.U(1479342611)
                var rememberedSecond = composer.K()
                if (rememberedSecond === empty) {
                    rememberedSecond = viewModel.secondSwitch
                    composer.g0(rememberedSecond)
                }
                val secondState: R0_2 = rememberedSecond as X_2
                composer.t(false)
                composer.U(1479344910)
                var rememberedThird = composer.K()
                if (rememberedThird === empty) {
                    rememberedThird = viewModel.thirdSwitch
                    composer.g0(rememberedThird)
                }
                val thirdState: R0_2 = rememberedThird as X_2
                composer.t(false)
                composer.U(1479346955)
                var rememberedFourth = composer.K()
                if (rememberedFourth === empty) {
                    rememberedFourth = viewModel.fourthSwitch
                    composer.g0(rememberedFourth)
                }
                val fourthState: R0_2 = rememberedFourth as X_2
                composer.t(false)
                composer.U(1479348841)
                var rememberedSound = composer.K()
                if (rememberedSound === empty) {
                    rememberedSound = viewModel.soundEnabled
                    composer.g0(rememberedSound)
                }
                val soundState: R0_2 = rememberedSound as X_2
                composer.t(false)
                composer.U(1479350665)
                var rememberedMusic = composer.K()
                if (rememberedMusic === empty) {
                    rememberedMusic = viewModel.musicEnabled
                    composer.g0(rememberedMusic)
                }
                val musicState: R0_2 = rememberedMusic as X_2
                composer.t(false)
                val firstLabel = S2.a_2.f0(2132017230, composer)
                val firstChecked = firstState.value as Boolean
                composer.U(1479354565)
                // All six toggles share one test: rebuilt when the viewModel slot shows 4.
                // SettingToggle tags run 0 to 5 in row order, so reordering rows must keep each
                // tag with its state.
                val viewModelFlags = dirty and 0xe
                val firstChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedFirstToggle = composer.K()
                if (firstChanged != 0 || rememberedFirstToggle === empty) {
                    rememberedFirstToggle = SettingToggle(viewModel, 0)
                    composer.g0(rememberedFirstToggle)
                }
                val onFirstClick = rememberedFirstToggle as () -> Unit
                composer.t(false)
                switchRow(firstLabel, firstChecked, onFirstClick, composer, 0)
                val secondLabel = S2.a_2.f0(2132017232, composer)
                val secondChecked = secondState.value as Boolean
                composer.U(1479361541)
                val secondChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedSecondToggle = composer.K()
                if (secondChanged != 0 || rememberedSecondToggle === empty) {
                    rememberedSecondToggle = SettingToggle(viewModel, 1)
                    composer.g0(rememberedSecondToggle)
                }
                val onSecondClick = rememberedSecondToggle as () -> Unit
                composer.t(false)
                switchRow(secondLabel, secondChecked, onSecondClick, composer, 0)
                val thirdLabel = S2.a_2.f0(2132017233, composer)
                val thirdChecked = thirdState.value as Boolean
                composer.U(1479365445)
                val thirdChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedThirdToggle = composer.K()
                if (thirdChanged != 0 || rememberedThirdToggle === empty) {
                    rememberedThirdToggle = SettingToggle(viewModel, 2)
                    composer.g0(rememberedThirdToggle)
                }
                val onThirdClick = rememberedThirdToggle as () -> Unit
                composer.t(false)
                switchRow(thirdLabel, thirdChecked, onThirdClick, composer, 0)
                val fourthLabel = S2.a_2.f0(2132017236, composer)
                val fourthChecked = fourthState.value as Boolean
                composer.U(1479369157)
                val fourthChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedFourthToggle = composer.K()
                if (fourthChanged != 0 || rememberedFourthToggle === empty) {
                    rememberedFourthToggle = SettingToggle(viewModel, 3)
                    composer.g0(rememberedFourthToggle)
                }
                val onFourthClick = rememberedFourthToggle as () -> Unit
                composer.t(false)
                switchRow(fourthLabel, fourthChecked, onFourthClick, composer, 0)
                val soundChecked = soundState.value as Boolean
                composer.U(1479371717)
                val soundChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedSoundToggle = composer.K()
                if (soundChanged != 0 || rememberedSoundToggle === empty) {
                    rememberedSoundToggle = SettingToggle(viewModel, 4)
                    composer.g0(rememberedSoundToggle)
                }
                val onSoundClick = rememberedSoundToggle as () -> Unit
                composer.t(false)
                // The last two rows use fixed English labels instead of string resources and pass
                // 6 as changed, where the resource-labelled rows pass 0.
                switchRow("Sound", soundChecked, onSoundClick, composer, 6)
                val musicChecked = musicState.value as Boolean
                composer.U(1479374277)
                val musicChanged = if (viewModelFlags == 4) 1 else 0
                var rememberedMusicToggle = composer.K()
                if (musicChanged != 0 || rememberedMusicToggle === empty) {
                    rememberedMusicToggle = SettingToggle(viewModel, 5)
                    composer.g0(rememberedMusicToggle)
                }
                val onMusicClick = rememberedMusicToggle as () -> Unit
                composer.t(false)
                switchRow("Music", musicChecked, onMusicClick, composer, 6)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = SectionRestarter(viewModel, changed, 3)
            }
        }

        @JvmStatic
        fun openStreamSource(stream: InputStream): k8.d_2
        {
            // Each call wraps the stream with its own new J_2().
            return k8.d_2(stream, J_2())
        }

        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun openFileAppender(file: File): k8.c_2
        {
            // Opens in append mode, so existing content is kept and writes go after it.
            val stream = FileOutputStream(file, true)
            return k8.c_2(1, stream, J_2())
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openSocketSource(socket: Socket): k8.d_2
        {
            // Mirror of openSocketSink: one k8.G_2 shared by the inner k8.d_2 over the input
            // stream and the outer k8.d_2 that wraps it.
            val timeout = k8.G_2(socket)
            val inputStream = socket.getInputStream()
            val source = k8.d_2(inputStream, timeout)
            return k8.d_2(timeout, source)
        }

        @JvmStatic
        fun get_appContext(): Context
        {
            // Backs the PuzzleStore calls above that need a context, such as getCurrentPack and
            // the preferences read in getSelectedCategory.
            return MainApplication.appContext
        }

        // Swaps the width and height bounds unless the orientation is 1
        @JvmStatic
        fun orientedConstraints(orientation: Int, constraints: Long): Long
        {
            // Both branches give f8.l_2.c the four values Q0.a_2.j, h, i and g; only the grouping
            // differs, with the pairs (j, h) and (i, g) trading places. Any orientation other than
            // 1, including 0 and negative values, takes the second branch.
            return if (orientation == 1) f8.l_2.c(Q0.a_2.j(constraints), Q0.a_2.h(constraints), Q0.a_2.i(constraints), Q0.a_2.g(constraints))
            else f8.l_2.c(Q0.a_2.i(constraints), Q0.a_2.g(constraints), Q0.a_2.j(constraints), Q0.a_2.h(constraints))
        }

        @JvmStatic
        fun asJsonDecoder(decoder: N7.c_2): P7.j
        {
            // Casts or fails: a decoder that is not a P7.j raises IllegalStateException naming its
            // actual class. asJsonEncoder does the same for P7.r_2.
            val jsonDecoder: P7.j?
            if (decoder is P7.j) {
                jsonDecoder = decoder
            } else {
                jsonDecoder = null
            }
            if (jsonDecoder == null) {
                throw IllegalStateException("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got "
                        + decoder::class)
            }
            return jsonDecoder
        }

        // Hands the platform MotionEvent, shifted by the offset, to the block and restores it
        @JvmStatic
        fun withMotionEvent(event: s0.g_2, offset: Long, block: (MotionEvent) -> Unit, cancel: Boolean)
        {
            // The platform event is taken from the d of event.b.f. A null event.b or a null d
            // raises IllegalArgumentException before anything is changed.
            val internalEvent = event.b
            val motionEvent: MotionEvent?
            if (internalEvent != null) {
                motionEvent = (internalEvent.f as f5.g_2).d as MotionEvent?
            } else {
                motionEvent = null
            }
            if (motionEvent == null) {
                throw IllegalArgumentException("The PointerEvent receiver cannot have a null MotionEvent.")
            }
            // The original action is saved so that the forced action 3, set when cancel is true,
            // is undone once block returns.
            val action = motionEvent.action
            if (cancel) {
                motionEvent.action = 3
            }
            // Subtracts the offset's x and y before block runs and adds them back afterwards, so
            // the event ends up with its starting coordinates. Example: offset (10, 20) moves a
            // touch at (110, 220) to (100, 200) while block runs.
            motionEvent.offsetLocation(-h0.c_2.d(offset), -h0.c_2.e(offset))
            block(motionEvent)
            motionEvent.offsetLocation(h0.c_2.d(offset), h0.c_2.e(offset))
            motionEvent.action = action
        }

        @JvmStatic
        fun asJsonEncoder(encoder: N7.d_2): P7.r_2
        {
            val jsonEncoder: P7.r_2?
            if (encoder is P7.r_2) {
                jsonEncoder = encoder
            } else {
                jsonEncoder = null
            }
            if (jsonEncoder == null) {
                throw IllegalStateException("This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got "
                        + encoder::class)
            }
            return jsonEncoder
        }

        @JvmStatic
        fun bufferSink(sink: F_2): k8.A_2
        {
            // Wraps sink in k8.A_2. bufferSource does the same for sources with k8.B_2.
            return k8.A_2(sink)
        }

        @JvmStatic
        fun obtainViewModel(modelClass: ClassReference, owner: androidx.lifecycle.d0_2, extras: M1.b_2, composer: p_2): Y_2
        {
            composer.U(1673618944)
            // Owners that are androidx.lifecycle.i_2 get their own default factory with the extras
            // passed in. Other owners get O1.b_2.a as factory and M1.a_2.b as extras; on that path
            // hasDefaults is false, so both inner ifs take their second branch.
            val hasDefaults = owner is androidx.lifecycle.i_2
            val provider: O5.c_2
            if (hasDefaults) {
                val viewModelStore = owner.viewModelStore
                val defaultViewModelProviderFactory = (owner as androidx.lifecycle.i_2).defaultViewModelProviderFactory
                provider = O5.c_2(viewModelStore, defaultViewModelProviderFactory, extras)
            } else {
                val defaultViewModelProviderFactory = if (hasDefaults) {
                    (owner as androidx.lifecycle.i_2).defaultViewModelProviderFactory
                } else {
                    O1.b_2.a
                }
                val defaultViewModelCreationExtras = if (hasDefaults) {
                    (owner as androidx.lifecycle.i_2).defaultViewModelCreationExtras
                } else {
                    M1.a_2.b
                }
                provider = O5.c_2(owner.viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
            }
            // provider.w does the lookup; the surrounding U(1673618944) and t(false) must stay
            // paired.
            val viewModel = provider.w(modelClass)
            composer.t(false)
            return viewModel
        }

        @JvmStatic
        fun bufferSource(source: k8.H_2): k8.B_2
        {
            return k8.B_2(source)
        }

        // Validates a frame header and its CRC-8; stores the first sample number in the holder
        @JvmStatic
        fun checkFrameHeader(data: s_2, streamInfo: G3.q_2, frameStartMarker: Int, sampleNumberHolder: G3.o_2): Boolean
        {
            val result = true
            // The start position is kept so the CRC later covers the bytes from here up to data.b
            // minus one after the CRC read.
            var position = data.b
            val header = data.v()
            // The bits above 16 must equal frameStartMarker. The lowest of those bits then picks
            // variable (1) or fixed (0) numbering of the frame.
            val syncCode = header ushr 16
            if (syncCode != frameStartMarker.toLong()) {
                return false
            }
            val variableBlockSize = if ((syncCode and 1L) == 1L) 1 else 0
            // Layout of the low 16 bits: block size key in bits 12-15, sample rate key 8-11,
            // channel assignment 4-7, bits-per-sample key 1-3 and a reserved bit 0. Example:
            // 0xC908 gives block key 12, rate key 9, channel 0, bits key 4 and reserved 0.
            val sampleRateKey = ((header shr 8) and 0xfL).toInt()
            val channelAssignment = ((header shr 4) and 0xfL).toInt()
            val blockSizeKey = ((header shr 12) and 0xfL).toInt()
            val bitsPerSampleKey = ((header shr 1) and 7L).toInt()
            val reservedBit = if ((header and 1L) == 1L) 1 else 0
            // Channel assignment 0-7 must equal streamInfo.g - 1; 8, 9 and 10 need streamInfo.g ==
            // 2; 11 and above fail. Example: channel 1 with g = 2 passes. A bits key of 0 is
            // accepted, otherwise it must equal streamInfo.i, and the reserved bit must be 0.
            if ((if (channelAssignment <= 7) channelAssignment == streamInfo.g - 1 else channelAssignment <= 10 && streamInfo.g == 2)
                    && (bitsPerSampleKey == 0 || bitsPerSampleKey == streamInfo.i) && reservedBit == 0) {
                val number: Long
                try {
                    // A NumberFormatException from data.A() rejects the frame instead of
                    // propagating.
                    number = data.A()
                } catch (e: NumberFormatException) {
                    return false
                }
                // The holder is written before the remaining checks, so it can change even when
                // false is returned. Fixed numbering multiplies by streamInfo.b: number 3 with b =
                // 4096 stores 12288.
                sampleNumberHolder.a = if (variableBlockSize == 0) number * streamInfo.b else number
                val blockSize = getBlockSize(blockSizeKey, data)
                // The block size must be defined and no larger than streamInfo.b. Key 12 (4096)
                // passes with b = 4096, and key 13 (8192) does not.
                if (blockSize != -1 && blockSize <= streamInfo.b) {
                    // Rate key 0 skips the check, and keys 1-11 must equal streamInfo.f. Key 12
                    // compares data.u() * 1000 with streamInfo.e, key 13 data.z(), and key 14
                    // data.z() * 10; key 15 fails. Example: key 12 with u() = 44 and e = 44000
                    // passes.
                    if (sampleRateKey != 0) {
                        if (sampleRateKey <= 11) {
                            if (sampleRateKey != streamInfo.f) {
                                return false
                            }
                        } else {
                            val sampleRate = streamInfo.e
                            if (sampleRateKey == 12) {
                                if (data.u() * 1000 != sampleRate) {
                                    return false
                                }
                            } else {
                                if (sampleRateKey > 14) {
                                    return false
                                }
                                val rateValue = data.z()
                                if ((if (sampleRateKey == 14) rateValue * 10 else rateValue) != sampleRate) {
                                    return false
                                }
                            }
                        }
                    }
                    // The CRC is a table lookup per byte through u4.z_2.m, starting from 0. end is
                    // taken after reading the expected value, so stopping at end - 1 leaves that
                    // stored byte out of the sum.
                    val expectedCrc = data.u()
                    val end = data.b
                    val bytes = data.a
                    val crcEnd = end - 1
                    var crc = 0
                    while (position < crcEnd) {
                        val tableIndex = crc xor (bytes[position].toInt() and 0xff)
                        crc = u4.z_2.m[tableIndex]
                        position++
                    }
                    if (expectedCrc == crc) {
                        return result
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun isEqual(length: Int, index: Int): Boolean
        {
            // Plain int equality, with no range check on either value.
            return length == index
        }

        @JvmStatic
        fun findActiveFocusNode(node: g0.k): g0.k?
        {
            // Dispatches on the ordinal of node.A0(): 0 and 2 return node itself, 1 searches the
            // subtree, 3 returns null, and any other ordinal throws A3.X_2.
            val ordinal = node.A0().ordinal
            if (ordinal != 0) {
                if (ordinal == 1) {
                    val head = node.b
                    // An unattached head throws here, whereas findFocusedChild returns null in the
                    // same case.
                    if (!head.o) {
                        throw IllegalStateException("visitChildren called on an unattached node")
                    }
                    // Explicit stack of c0.k with room for 16 to begin with. It is seeded with
                    // head.h, or through x0.C_2.b(stack, head) when head has no h. Entries whose f
                    // lacks bit 0x400 are passed to x0.C_2.b, and only entries with that bit have
                    // their h chain walked.
                    val stack = S.g_2(arrayOfNulls<c0.k>(16))
                    val child = head.h
                    if (child == null) {
                        x0.C_2.b(stack, head)
                    } else {
                        stack.b(child)
                    }
                    while (stack.k()) {
                        var current: c0.k? = stack.m(stack.d - 1) as c0.k
                        if ((current!!.f and 0x400) == 0) {
                            x0.C_2.b(stack, current)
                            continue
                        }
                        while (current != null) {
                            // The h chain is walked to the first entry whose d has bit 0x400. That
                            // entry, and anything reached through its delegates, is examined, and
                            // then the chain is left by the break.
                            if ((current.d and 0x400) != 0) {
                                var branches: S.g_2? = null
                                while (current != null) {
                                    // A g0.k is handled by recursion. The first non-null result
                                    // ends the whole search, so entries taken from the stack
                                    // earlier win.
                                    if (current is g0.k) {
                                        val found = findActiveFocusNode(current)
                                        if (found != null) {
                                            return found
                                        }
                                    } else if ((current.d and 0x400) != 0 && current is x0.j) {
                                        // x0.j entries expand through their q chain. A single
                                        // flagged delegate replaces current and is examined at
                                        // once. With two or more, all are pushed on branches, the
                                        // first one included, and popped one at a time through
                                        // x0.C_2.f. Example: flagged A and C around unflagged B
                                        // give branches [A, C].
                                        var delegate: c0.k? = current.q
                                        var count = 0
                                        while (delegate != null) {
                                            if ((delegate.d and 0x400) != 0) {
                                                if (++count == 1) {
                                                    current = delegate
                                                } else {
                                                    if (branches == null) {
                                                        branches = S.g_2(arrayOfNulls<c0.k>(16))
                                                    }
                                                    if (current != null) {
                                                        branches.b(current)
                                                        current = null
                                                    }
                                                    branches.b(delegate)
                                                }
                                            }
                                            delegate = delegate.h
                                        }
                                        if (count == 1) {
                                            continue
                                        }
                                    }
                                    current = x0.C_2.f(branches)
                                }
                                break
                            }
                            current = current.h
                        }
                    }
                    return null
                }
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw A3.X_2()
                    }
                    return null
                }
            }
            return node
        }

        @JvmStatic
        fun findIndex(index: Int, keyIndexMap: u_2, key: Any?): Int
        {
            // Fast path: a non-null key found at index returns index. Otherwise the map's b lookup
            // is tried. A null key, an empty map or a -1 lookup all return index unchanged.
            // Example: a key now stored at 7 with index 3 returns 7.
            if (key != null && keyIndexMap.c() != 0) {
                if (index < keyIndexMap.c() && key == keyIndexMap.a(index)) {
                    return index
                }
                val found = keyIndexMap.b(key)
                if (found != -1) {
                    return found
                }
            }
            return index
        }

        @JvmStatic
        fun binarySearchStart(offset: Int, lines: List<*>): Int
        {
            // Lines must be sorted with non-overlapping ranges [b, c); a match means b <= offset <
            // c. A miss returns -(insertion point + 1), which is always negative. Example with
            // [0,5), [5,9), [9,14): offset 7 returns 1 and offset 20 returns -4. ushr 1 keeps the
            // midpoint correct even if low + high overflows.
            var high = lines.size - 1
            var low = 0
            var middle: Int
            while (low <= high) {
                middle = (low + high) ushr 1
                val line = lines[middle] as E0.j
                val comparison: Int
                if (line.b > offset) {
                    comparison = 1
                } else if (line.c <= offset) {
                    comparison = -1
                } else {
                    comparison = 0
                }
                if (comparison < 0) {
                    low = middle + 1
                    continue
                }
                if (comparison <= 0) {
                    return middle
                }
                high = middle - 1
            }
            middle = -(low + 1)
            return middle
        }

        @JvmStatic
        fun binarySearchEnd(offset: Int, lines: List<*>): Int
        {
            // Same search as binarySearchStart, but over the ranges [d, e) of each line, with the
            // same negative encoding of the insertion point on a miss.
            var high = lines.size - 1
            var low = 0
            var middle: Int
            while (low <= high) {
                middle = (low + high) ushr 1
                val line = lines[middle] as E0.j
                val comparison: Int
                if (line.d > offset) {
                    comparison = 1
                } else if (line.e <= offset) {
                    comparison = -1
                } else {
                    comparison = 0
                }
                if (comparison < 0) {
                    low = middle + 1
                    continue
                }
                if (comparison <= 0) {
                    return middle
                }
                high = middle - 1
            }
            middle = -(low + 1)
            return middle
        }

        @JvmStatic
        fun focusRect(node: g0.k): h0.d_2
        {
            val coordinator = node.j_2
            // A node without a coordinator gets h0.d_2.e. Otherwise the rectangle comes from
            // v0.V_2.f(coordinator).u(coordinator, false).
            return if (coordinator != null) v0.V_2.f(coordinator).u(coordinator, false) else h0.d_2.e
        }

        @JvmStatic
        fun findFocusedChild(node: g0.k): g0.k?
        {
            // An unattached head returns null at once, so the search runs only on attached nodes.
            val head = node.b
            val attached = head.o
            if (!attached) {
                return null
            }
            if (!attached) {
                throw IllegalStateException("visitChildren called on an unattached node")
            }
            val stack = S.g_2(arrayOfNulls<c0.k>(16))
            val child = head.h
            if (child == null) {
                x0.C_2.b(stack, head)
            } else {
                stack.b(child)
            }
            while (stack.k()) {
                var current: c0.k? = stack.m(stack.d - 1) as c0.k
                if ((current!!.f and 0x400) == 0) {
                    x0.C_2.b(stack, current)
                    continue
                }
                while (current != null) {
                    if ((current.d and 0x400) != 0) {
                        var branches: S.g_2? = null
                        while (current != null) {
                            // Returns the first attached g0.k found whose A0 ordinal is 0, 1 or 2.
                            // A g0.k that fails this test is passed over, and its own children are
                            // not searched, unlike in findActiveFocusNode, which recurses.
                            if (current is g0.k) {
                                val candidate = current
                                if (candidate.b.o) {
                                    val ordinal = candidate.A0().ordinal
                                    if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
                                        return candidate
                                    }
                                }
                            } else if ((current.d and 0x400) != 0 && current is x0.j) {
                                // Delegate expansion works exactly as in findActiveFocusNode: one
                                // flagged delegate is followed at once, and several are queued on
                                // branches and popped with x0.C_2.f.
                                var delegate: c0.k? = current.q
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.d and 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (branches == null) {
                                                branches = S.g_2(arrayOfNulls<c0.k>(16))
                                            }
                                            if (current != null) {
                                                branches.b(current)
                                                current = null
                                            }
                                            branches.b(delegate)
                                        }
                                    }
                                    delegate = delegate.h
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = x0.C_2.f(branches)
                        }
                        break
                    }
                    current = current.h
                }
            }
            return null
        }
    }
}
