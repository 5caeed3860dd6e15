/*
 * Collects static helpers on an abstract class whose only instance member is the abstract handle;
 * everything else lives in the companion. The helpers form unrelated groups. Android compatibility
 * shims pick a path by Build.VERSION.SDK_INT or reflection, covering text layout, baselines,
 * handlers, tracing and emoji. There are also focus-search rectangle geometry, coroutine creation
 * and interception helpers, small collection and bit-packing utilities, a dependency cycle check,
 * and the Compose UI for the app's main screen. The UI path runs MainScreen into TopBar,
 * ScreenContent and BottomNavigationBar; ScreenContent picks one screen by ordinal, and
 * TrackCurrentScreen records that screen's name in AppGlobals. Each UI function takes a composer
 * and a changed bit field, derives its own dirty bits, and at the end stores a lambda capturing
 * its arguments on the scope returned by composer.v().
 */
package app.compose.compat

import A.L
import A.M
import A.o_2
import A.v_2

import A3.X_2

import A7.u_2

import B.D_2

import C5.v0_2

import E.I_2

import O.A_2
import O.p0_2
import O.q0_2
import O.z_2

import Q.A0_2
import Q.R0_2
import Q.S_2
import Q.c0_2
import Q.q_2

import R4.t_2

import W7.N_2

import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.ActionMode
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.ui.input.pointer.SuspendPointerInputElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory

import c.B_2

import catalog.CategoryLambda
import catalog.CategoryRowContent

import com.applovin.impl.H2_2

import g5.G_2

import globals.AppGlobals
import globals.Appearance
import globals.DeviceInfo
import globals.ScreenMetrics

import i7.k

import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Collections

import model.Category

import navigation.ClickLambda
import navigation.EmptyClickLambda
import navigation.ItemClickLambda
import navigation.MainScreenRestartLambda
import navigation.NavigationIconRestartLambda
import navigation.NavigationItem
import navigation.NavigatorAction
import navigation.RouteRestartLambda
import navigation.Screen
import navigation.ScreenNavigator
import navigation.ThreeArgRestartLambda
import navigation.TopBarButtonRestartLambda
import navigation.TopBarContent
import navigation.TopBarRestartLambda
import navigation.TwoArgRestartLambda

import routing.NavigatorCallback

import v0.V_2

import viewmodels.CategoriesViewModel
import viewmodels.DailyPuzzlesViewModel
import viewmodels.EighthScreenViewModel
import viewmodels.FifthScreenViewModel
import viewmodels.HomeViewModel
import viewmodels.NinthScreenViewModel
import viewmodels.SeventhScreenState
import viewmodels.SixthScreenState
import viewmodels.YourPuzzlesViewModel

import w.C_2

import w1.m_2
import w1.n_2
import w1.p_2

import widgets.AdBanner
import widgets.TopShadow

import x.Q_2
import x.a0_2

import y0.Z_2

/**
 * Abstract base with a single abstract member; none of the companion helpers need an instance, and
 * none of them call handle.
 */
abstract class ComposeCompat {

    abstract fun handle(target: t_2, x: Float, y: Float)

    companion object {

        @JvmField
        val PACKED_VERSION_CODE = 66305

        // Cached value of Trace.TRACE_TAG_APP, read by reflection the first time isTraceEnabled
        // takes its reflective path; it stays 0 until then.
        @JvmField
        var traceTagApp: Long = 0

        // Reflective handle to Trace.isTagEnabled(long), filled together with traceTagApp. Once it
        // is non-null, isTraceEnabled no longer tries Trace.isEnabled() and goes straight to this
        // method on every call.
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmStatic
        fun isSameValue(first: Int, second: Int): Boolean {
            return first == second
        }

        // Maps the standard Java protocol names to N_2 constants. Matching is exact and
        // case-sensitive, so "tlsv1.2" or any unknown name throws IllegalArgumentException with
        // the name in the message instead of returning a default.
        @JvmStatic
        fun tlsVersionForJavaName(javaName: String): N_2 {
            return when (javaName) {
                "SSLv3" -> N_2.SSL_3_0
                "TLSv1" -> N_2.TLS_1_0
                "TLSv1.1" -> N_2.TLS_1_1
                "TLSv1.2" -> N_2.TLS_1_2
                "TLSv1.3" -> N_2.TLS_1_3
                else -> throw IllegalArgumentException("Unexpected TLS version: " + javaName)
            }
        }

        @JvmStatic
        fun getColumnIndex(cursor: Cursor, name: String?): Int {
            // Tries the plain column name first; Cursor.getColumnIndex returns -1 when no column
            // has that name.
            val columnIndex = cursor.getColumnIndex(name)
            return if (columnIndex >= 0) {
                columnIndex
            } else {
                // Retries with the name wrapped in backticks, so a column stored under a quoted
                // name such as `order` is still found. If neither form exists,
                // getColumnIndexOrThrow throws IllegalArgumentException. A null name becomes the
                // text `null` in this retry.
                cursor.getColumnIndexOrThrow("`$name`")
            }
        }

        // Reads the platform emoji consistency set through reflection, so the code runs on
        // releases where android.text.EmojiConsistency does not exist.
        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            // Any failure lands in the catch and yields an empty set, including a missing class or
            // method, an exception from invoke, or a result that is not a Set.
            return try {
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null)
                // A null return is treated like a missing method and gives an empty set.
                if (result == null) {
                    return Collections.emptySet<Any>()
                }
                val set = result as Set<*>
                // The set is accepted only if every element is an IntArray. A single element of
                // another type, null included, rejects the whole set, so callers can cast each
                // element to IntArray without checking.
                for (next: Any? in set) {
                    if (next !is IntArray) {
                        return Collections.emptySet<Any>()
                    }
                }
                set
            } catch (e: Throwable) {
                Collections.emptySet<Any>()
            }
        }

        // Builds text layout parameters that match how the TextView lays out its own text. From
        // API 28 they come from n_2.c(view) in one call. Before that they are assembled from a
        // copy of the view's paint, the break strategy and hyphenation frequency read through
        // w1.l_2, and a direction heuristic chosen below.
        @JvmStatic
        fun createTextLayoutParams(view: TextView): o1.e_2 {
            if (Build.VERSION.SDK_INT >= 28) {
                return o1.e_2(n_2.c(view))
            }
            // TextPaint(view.paint) makes a separate copy, so the returned params do not share the
            // view's own paint object.
            val textPaint = TextPaint(view.paint)
            val breakStrategy = w1.l_2.a(view)
            val hyphenationFrequency = w1.l_2.d(view)
            val textDirectionHeuristic: TextDirectionHeuristic
            // Password fields are always measured left to right, whatever the locale or the view's
            // text direction.
            if (view.transformationMethod is PasswordTransformationMethod) {
                textDirectionHeuristic = TextDirectionHeuristics.LTR
            } else if (Build.VERSION.SDK_INT >= 28 && (view.inputType and 0xf) == 3) {
                val directionality = Character.getDirectionality(n_2.b(m_2.a(view.textLocale))[0].codePointAt(0))
                textDirectionHeuristic = if (directionality.toInt() == 1 || directionality.toInt() == 2) {
                    TextDirectionHeuristics.RTL
                } else {
                    TextDirectionHeuristics.LTR
                }
            } else {
                // A layoutDirection of 1 is View.LAYOUT_DIRECTION_RTL. It only matters for the
                // fallback case, when textDirection is none of 2 to 7.
                val isRtl = view.layoutDirection == 1
                // Values 2 to 7 are the View.TEXT_DIRECTION_* constants ANY_RTL, LTR, RTL, LOCALE,
                // FIRST_STRONG_LTR and FIRST_STRONG_RTL, each mapped to the matching heuristic.
                // Any other value, such as inherit (0) or first-strong (1), falls back to a
                // first-strong heuristic defaulting to the layout direction. Example:
                // textDirection 1 in an RTL layout gives FIRSTSTRONG_RTL.
                textDirectionHeuristic = when (view.textDirection) {
                    2 -> TextDirectionHeuristics.ANYRTL_LTR
                    3 -> TextDirectionHeuristics.LTR
                    4 -> TextDirectionHeuristics.RTL
                    5 -> TextDirectionHeuristics.LOCALE
                    6 -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                    7 -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                    else -> if (isRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
                }
            }
            return o1.e_2(textPaint, textDirectionHeuristic, breakStrategy, hyphenationFrequency)
        }

        // Returns the continuation wrapped by any interceptor found in its context. The result is
        // computed at most once per k7.c_2 instance.
        @JvmStatic
        fun intercepted(continuation: i7.d_2): i7.d_2 {
            // Continuations that are not k7.c_2 come back unchanged, with no context lookup and
            // nothing cached.
            val impl = continuation as? k7.c_2
            if (impl != null) {
                val cached: i7.d_2? = impl.d
                if (cached == null) {
                    // Looks up the element keyed by i7.e_2.b in the continuation's context. When
                    // there is none, the continuation itself becomes the result and is cached just
                    // the same.
                    val interceptor = impl.getContext().B(i7.e_2.b) as i7.f_2?
                    val intercepted: i7.d_2 = if (interceptor != null) {
                        F7.h_2(interceptor as u_2, impl)
                    } else {
                        impl
                    }
                    // Storing the result in impl.d makes later calls return the same object
                    // without another lookup. The cache is filled on the first call and is never
                    // cleared here.
                    impl.d = intercepted
                    return intercepted
                }
                return cached
            }
            return continuation
        }

        // Tells whether dest lies in the given direction from source; 17, 33, 66 and 130 are
        // View.FOCUS_LEFT, FOCUS_UP, FOCUS_RIGHT and FOCUS_DOWN, and any other value throws. For
        // left, source's right edge must be past dest's right edge or source must start at or
        // beyond it, and source's left edge must be strictly right of dest's left. Example: source
        // 100..200 and dest 0..50 give true; dest 150..250 gives false.
        @JvmStatic
        fun isToDirectionOf(direction: Int, source: Rect, dest: Rect): Boolean {
            if (direction == 17) {
                val sourceRight = source.right
                val destRight = dest.right
                return (sourceRight > destRight || source.left >= destRight) && source.left > dest.left
            } else if (direction == 33) {
                val sourceBottom = source.bottom
                val destBottom = dest.bottom
                return (sourceBottom > destBottom || source.top >= destBottom) && source.top > dest.top
            } else if (direction == 66) {
                val sourceLeft = source.left
                val destLeft = dest.left
                return (sourceLeft < destLeft || source.right <= destLeft) && source.right < dest.right
            } else if (direction == 130) {
                val sourceTop = source.top
                val destTop = dest.top
                return (sourceTop < destTop || source.bottom <= destTop) && source.bottom < dest.bottom
            } else {
                throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // An inputType of 0 is InputType.TYPE_NULL; every other value, of any class, counts as
        // editable.
        @JvmStatic
        fun isEditable(editText: EditText): Boolean {
            return editText.inputType != 0
        }

        // Reports whether app-level tracing is on. It calls Trace.isEnabled() directly when it
        // can; otherwise it calls Trace.isTagEnabled(TRACE_TAG_APP) through reflection.
        @JvmStatic
        fun isTraceEnabled(): Boolean {
            try {
                // The direct call is tried only while no reflective method is cached. A
                // NoSuchMethodError or NoClassDefFoundError from it means the running platform
                // lacks the method, and control falls through to the reflective path below.
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (e: NoSuchMethodError) {
                // Trace.isEnabled() is unavailable; fall back to reflection.
            } catch (e: NoClassDefFoundError) {
                // Trace.isEnabled() is unavailable; fall back to reflection.
            }
            return try {
                // Field and method are looked up together, once, and kept in the companion fields
                // for later calls.
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod(
                        "isTagEnabled",
                        Long::class.javaPrimitiveType
                    )
                }
                // The cached tag is passed as the long argument, and the result is cast straight
                // to Boolean.
                isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (exception: Exception) {
                // An exception thrown inside isTagEnabled itself reaches the caller: a
                // RuntimeException is rethrown unwrapped, and any other cause is wrapped in
                // RuntimeException. Only lookup or access failures are logged, and those report
                // false.
                if (exception is InvocationTargetException) {
                    val cause = exception.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                // Logged at verbose level under the tag Trace; the caller then sees false, as if
                // tracing were off.
                Log.v("Trace", "Unable to call isTagEnabled via reflection", exception)
                false
            }
        }

        // Gap along the direction of travel, from the edge source leaves by to the nearest edge of
        // dest, clamped to 0 when they overlap. Example: moving right (66) from a source ending at
        // 100 to a dest starting at 150 gives 50; a dest starting at 80 gives 0 instead of -20.
        @JvmStatic
        fun majorAxisDistance(direction: Int, source: Rect, dest: Rect): Int {
            val far: Int
            val near: Int
            if (direction == 17) {
                far = source.left
                near = dest.right
            } else if (direction == 33) {
                far = source.top
                near = dest.bottom
            } else if (direction == 66) {
                far = dest.left
                near = source.right
            } else if (direction == 130) {
                far = dest.top
                near = source.bottom
            } else {
                throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return Math.max(0, far - near)
        }

        // Offset across the direction of travel, measured between rectangle centers: vertical
        // centers for left and right, horizontal centers for up and down. Example: moving left, a
        // source at top 0 with height 100 (center 50) and a dest at top 70 with height 20 (center
        // 80) give 30. Integer division rounds odd sizes down, so height 101 still gives a half of
        // 50.
        @JvmStatic
        fun minorAxisDistance(direction: Int, source: Rect, dest: Rect): Int {
            val sourceCenter: Int
            val destCenter: Int
            when (direction) {
                17, 66 -> {
                    sourceCenter = source.height() / 2 + source.top
                    destCenter = dest.height() / 2 + dest.top
                }
                33, 130 -> {
                    sourceCenter = source.width() / 2 + source.left
                    destCenter = dest.width() / 2 + dest.left
                }
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
            return Math.abs(sourceCenter - destCenter)
        }

        @JvmStatic
        fun setViewTreeOnBackPressedDispatcherOwner(view: View, onBackPressedDispatcherOwner: B_2) {
            // Stores the owner as a view tag under a fixed resource id. Code that reads the owner
            // back must use the same id, and a later call replaces the earlier owner.
            view.setTag(2131362401, onBackPressedDispatcherOwner)
        }

        // Places the first baseline height pixels below the top of the view. p1.d_2.c(height) runs
        // first on every API level.
        @JvmStatic
        fun setFirstBaselineToTopHeight(textView: TextView, height: Int) {
            p1.d_2.c(height)
            // From API 28 the work goes to n_2.d; the padding arithmetic below runs only on older
            // releases.
            if (Build.VERSION.SDK_INT >= 28) {
                n_2.d(textView, height)
                return
            }
            val fontMetricsInt = textView.paint.fontMetricsInt
            // Font metric top and ascent are negative offsets above the baseline. With
            // includeFontPadding the larger top value is used, because that is where the first
            // line then begins.
            val fontTop = if (textView.includeFontPadding) fontMetricsInt.top else fontMetricsInt.ascent
            // Top padding becomes height + fontTop, which puts the baseline exactly height below
            // the top edge. Example: height 40 with ascent -30 gives a top padding of 10. When
            // height is not larger than the font's own distance, the padding is left unchanged,
            // because the result would be zero or negative.
            if (height > Math.abs(fontTop)) {
                textView.setPadding(textView.paddingLeft, height + fontTop, textView.paddingRight, textView.paddingBottom)
            }
        }

        // Places the last baseline height pixels above the bottom of the view, using bottom
        // padding only. Unlike setFirstBaselineToTopHeight, there is no API 28 branch here.
        @JvmStatic
        fun setLastBaselineToBottomHeight(textView: TextView, height: Int) {
            p1.d_2.c(height)
            val fontMetricsInt = textView.paint.fontMetricsInt
            val fontBottom = if (textView.includeFontPadding) fontMetricsInt.bottom else fontMetricsInt.descent
            // Bottom and descent are positive offsets below the baseline, so the bottom padding is
            // height - fontBottom. Example: height 20 with descent 8 gives padding 12. Heights
            // that do not exceed the descent leave the padding as it is.
            if (height > Math.abs(fontBottom)) {
                textView.setPadding(textView.paddingLeft, textView.paddingTop, textView.paddingRight, height - fontBottom)
            }
        }

        // Sets the baseline-to-baseline distance by adding lineHeight minus the font's natural
        // line height as extra spacing, with the multiplier kept at 1.0. Example: font height 19
        // and lineHeight 24 add 5 pixels; lineHeight 15 adds -4. Equal heights skip the call
        // entirely, leaving any earlier spacing on the view in place.
        @JvmStatic
        fun setLineHeight(textView: TextView, lineHeight: Int) {
            p1.d_2.c(lineHeight)
            val fontHeight = textView.paint.getFontMetricsInt(null)
            if (lineHeight != fontHeight) {
                textView.setLineSpacing((lineHeight - fontHeight).toFloat(), 1.0f)
            }
        }

        // Wraps one element in an immutable single-element set; null is allowed and becomes that
        // element.
        @JvmStatic
        fun singletonSetOf(element: Any?): Set<*> {
            return Collections.singleton(element)
        }

        // Rebuilds the packed value from its high and low 32-bit halves.
        @JvmStatic
        fun repackOffset(packed: Long): Long {
            // The high half goes in as the first argument and the low half as the second, the same
            // order packInts uses when it builds a value.
            return a.a_2.l((packed shr 32).toInt(), (packed and 0xffffffffL).toInt())
        }

        // Renders a packed line-break value as text. The value holds three byte fields: strategy
        // in bits 0 to 7, strictness in bits 8 to 15 and word break in bits 16 to 23. Each field
        // is decoded on its own, and a field value with no name prints as "Invalid" without
        // affecting the others.
        @JvmStatic
        fun lineBreakToString(lineBreak: Int): String {
            val strategy: String
            val strictness: String
            val wordBreak: String
            val sb = StringBuilder("LineBreak(strategy=")
            val strategyValue = lineBreak and 0xff
            // The strategy name is chosen by testing the low byte against 1, 2 and 3 with
            // i7.g_2.R; 0 is tried last and prints as Unspecified.
            if (i7.g_2.R(strategyValue, 1)) {
                strategy = "Strategy.Simple"
            } else if (i7.g_2.R(strategyValue, 2)) {
                strategy = "Strategy.HighQuality"
            } else if (i7.g_2.R(strategyValue, 3)) {
                strategy = "Strategy.Balanced"
            } else {
                strategy = if (i7.g_2.R(strategyValue, 0)) "Strategy.Unspecified" else "Invalid"
            }
            sb.append(strategy)
            sb.append(", strictness=")
            val strictnessValue = lineBreak shr 8 and 0xff
            // Strictness uses the second byte and m8.a_2.X in the same way, with four named values
            // and 0 as Unspecified.
            if (m8.a_2.X(strictnessValue, 1)) {
                strictness = "Strictness.None"
            } else if (m8.a_2.X(strictnessValue, 2)) {
                strictness = "Strictness.Loose"
            } else if (m8.a_2.X(strictnessValue, 3)) {
                strictness = "Strictness.Normal"
            } else if (m8.a_2.X(strictnessValue, 4)) {
                strictness = "Strictness.Strict"
            } else {
                strictness = if (m8.a_2.X(strictnessValue, 0)) "Strictness.Unspecified" else "Invalid"
            }
            sb.append(strictness)
            sb.append(", wordBreak=")
            val wordBreakValue = lineBreak shr 16 and 0xff
            // Word break is compared directly. Example: lineBreak 0x20000 has a third byte of 2
            // and prints "WordBreak.Phrase". A third byte of 3 or more prints "Invalid".
            if (wordBreakValue == 1) {
                wordBreak = "WordBreak.None"
            } else if (wordBreakValue == 2) {
                wordBreak = "WordBreak.Phrase"
            } else {
                wordBreak = if (wordBreakValue == 0) "WordBreak.Unspecified" else "Invalid"
            }
            sb.append(wordBreak)
            sb.append(')')
            return sb.toString()
        }

        // Returns the callback held in p_2.a, undoing wrapCustomSelectionActionModeCallback.
        // Before API 26, or for callbacks that are not p_2, the argument comes back as it is.
        @JvmStatic
        fun unwrapCustomSelectionActionModeCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
            return if (callback is p_2 && Build.VERSION.SDK_INT >= 26) {
                callback.a
            } else {
                callback
            }
        }

        // Wraps the callback together with the text view in a p_2, only on API 26 and 27. A
        // callback that is already a p_2 is not wrapped again, so repeated calls never stack
        // wrappers, and null stays null.
        @JvmStatic
        fun wrapCustomSelectionActionModeCallback(callback: ActionMode.Callback?, textView: TextView?): ActionMode.Callback? {
            return if (Build.VERSION.SDK_INT in 26..27 && callback !is p_2 && callback != null) {
                p_2(callback, textView)
            } else {
                callback
            }
        }

        // Runs block with receiver on a continuation built around completion, returning whatever
        // block returns. The context is compared by identity with k.b: when it is that object,
        // j7.d_2 wraps completion; otherwise j7.e_2 also receives the context.
        @JvmStatic
        fun startCoroutineUninterceptedOrReturn(completion: i7.d_2, receiver: Any?, block: q7.e_2): Any? {
            val context = completion.getContext()
            val continuation: k7.a_2 = if (context === k.b) j7.d_2(completion) else j7.e_2(completion, context)
            return block.invoke(receiver, continuation)
        }

        // Shows the screen chosen by screen.ordinal and then records the screen's name through
        // TrackCurrentScreen. Ordinals 0 to 8 each have a branch. Any other ordinal closes its
        // group and throws X_2 before the name is recorded.
        @JvmStatic
        fun ScreenContent(screen: Screen, navigator: ScreenNavigator, composer: Q.p_2, changed: Int) {
            composer.V(-96260202)
            // Each branch builds its NavigatorAction objects from the same navigator, each with a
            // distinct integer. Across this method and MainScreen, every integer from 0 to 16 is
            // already taken, so a new callback needs a fresh value.
            when (screen.ordinal) {
                0 -> {
                    composer.U(-1446069855)
                    composer.U(1729797275)
                    // The ViewModel owner comes from N1.b_2.a(composer). Without an owner no
                    // ViewModel can be fetched, so the branch fails at once with
                    // IllegalStateException.
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    // Owners that implement HasDefaultViewModelProviderFactory supply their own
                    // creation extras; all others get the fixed M1.a_2.b.
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    // X4.b_2.m0 receives the ViewModel class, owner and extras, and the result is
                    // cast to that same class, so the class literal and the cast must change
                    // together.
                    val viewModel = X4.b_2.m0(HomeViewModel::class, owner, extras, composer)
                    // Every branch makes exactly as many composer.t(false) calls as composer.U
                    // calls: two in the ViewModel branches, one for ordinals 5 and 6 and for the
                    // error branch. Keep that balance when adding or changing a branch.
                    composer.t(false)
                    S2.a_2.d(
                        viewModel as HomeViewModel,
                        NavigatorAction(navigator, 13),
                        NavigatorAction(navigator, 1),
                        null,
                        composer,
                        0
                    )
                    composer.t(false)
                }

                1 -> {
                    composer.U(-1445621812)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(CategoriesViewModel::class, owner, extras, composer)
                    composer.t(false)
                    CategoriesScreen(
                        viewModel as CategoriesViewModel,
                        NavigatorAction(navigator, 2), composer, 0
                    )
                    composer.t(false)
                }

                2 -> {
                    composer.U(-1445366372)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(DailyPuzzlesViewModel::class, owner, extras, composer)
                    composer.t(false)
                    u2.f_2.e(
                        viewModel as DailyPuzzlesViewModel,
                        NavigatorAction(navigator, 3), composer, 0
                    )
                    composer.t(false)
                }

                3 -> {
                    composer.U(-1445084086)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(YourPuzzlesViewModel::class, owner, extras, composer)
                    composer.t(false)
                    f8.l_2.o(
                        viewModel as YourPuzzlesViewModel,
                        NavigatorAction(navigator, 4),
                        NavigatorAction(navigator, 5),
                        NavigatorAction(navigator, 6),
                        composer, 8
                    )
                    composer.t(false)
                }

                4 -> {
                    composer.U(-1444424282)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(FifthScreenViewModel::class, owner, extras, composer)
                    composer.t(false)
                    s7.a_2.b(
                        viewModel as FifthScreenViewModel,
                        NavigatorAction(navigator, 7),
                        NavigatorAction(navigator, 8), composer, 0
                    )
                    composer.t(false)
                }

                5 -> {
                    composer.U(-1443939845)
                    // Ordinals 5 and 6 take no ViewModel; a new SixthScreenState or
                    // SeventhScreenState is constructed each time this method runs.
                    f8.d_2.h(
                        SixthScreenState(),
                        NavigatorAction(navigator, 9),
                        NavigatorAction(navigator, 14), composer, 8
                    )
                    composer.t(false)
                }

                6 -> {
                    composer.U(-1443451347)
                    v0_2.b(
                        SeventhScreenState(),
                        NavigatorAction(navigator, 15), composer, 0
                    )
                    composer.t(false)
                }

                7 -> {
                    composer.U(-1443203564)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(EighthScreenViewModel::class, owner, extras, composer)
                    composer.t(false)
                    a.a_2.k(
                        viewModel as EighthScreenViewModel,
                        NavigatorAction(navigator, 16), composer, 0
                    )
                    composer.t(false)
                }

                8 -> {
                    composer.U(-1442996701)
                    composer.U(1729797275)
                    val owner = N1.b_2.a(composer)
                    if (owner == null) {
                        throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                    val extras: M1.b_2 = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.getDefaultViewModelCreationExtras()
                    } else {
                        M1.a_2.b
                    }
                    val viewModel = X4.b_2.m0(NinthScreenViewModel::class, owner, extras, composer)
                    composer.t(false)
                    X4.b_2.e(viewModel as NinthScreenViewModel, composer, 0)
                    composer.t(false)
                }

                else -> {
                    composer.U(-323740713)
                    composer.t(false)
                    throw X_2()
                }
            }
            // Runs after every valid branch, with the enum constant's name as the route text.
            TrackCurrentScreen(screen.name, composer, 0)
            val scope = composer.v()
            if (scope != null) {
                // The stored lambda captures screen, navigator and changed. The last argument is 0
                // here and 1 in CategoriesScreen, which uses the same lambda class for its own two
                // arguments.
                scope.d = TwoArgRestartLambda(screen, navigator, changed, 0)
            }
        }

        // Builds the root column: an optional top bar, a box showing the current screen, an
        // optional ad banner and an optional bottom navigation bar. The body is skipped only when
        // changed is 0 and composer.B() returns true; it never computes dirty bits of its own.
        @JvmStatic
        fun MainScreen(changed: Int, composer: Q.p_2) {
            composer.V(318760079)
            if (changed == 0 && composer.B()) {
                composer.P()
            } else {
                composer.U(427726480)
                // Slot pattern used throughout: composer.K() returns the stored value, and a new
                // object is built and handed to composer.g0 only when that value is the Q.l_2.a
                // marker. The navigator is therefore created on the first pass and reused
                // afterwards.
                var navigatorSlot = composer.K()
                val empty = Q.l_2.a
                if (navigatorSlot === empty) {
                    navigatorSlot = ScreenNavigator()
                    composer.g0(navigatorSlot)
                }
                val navigator = navigatorSlot as ScreenNavigator
                composer.t(false)
                composer.U(427728173)
                var screenStateSlot = composer.K()
                val structuralPolicy = S_2.g
                if (screenStateSlot === empty) {
                    // Wraps navigator.currentScreen itself, not its current value, using the S_2.g
                    // policy. That is why reads of screenState below go through two getValue()
                    // calls.
                    screenStateSlot = q_2.I(navigator.currentScreen, structuralPolicy)
                    composer.g0(screenStateSlot)
                }
                val screenState = screenStateSlot as Q.X_2
                composer.t(false)
                composer.U(427730844)
                var optionsStateSlot = composer.K()
                if (optionsStateSlot === empty) {
                    // The comparison with Screen.OptionsScreen is made when the slot is first
                    // filled, and the stored flag is what TopBar later receives as
                    // isOptionsScreen.
                    optionsStateSlot = q_2.I(
                        (screenState.getValue() as Q.X_2).getValue() == Screen.OptionsScreen,
                        structuralPolicy
                    )
                    composer.g0(optionsStateSlot)
                }
                val isOptionsState = optionsStateSlot as Q.X_2
                composer.t(false)
                composer.U(427733817)
                var bannerStateSlot = composer.K()
                if (bannerStateSlot === empty) {
                    // Wraps the AppGlobals.ads.bannerVisible holder when the slot is first filled,
                    // with the same policy; the ad condition below unwraps it through two
                    // getValue() calls.
                    bannerStateSlot = q_2.I(AppGlobals.ads.bannerVisible, structuralPolicy)
                    composer.g0(bannerStateSlot)
                }
                val bannerState = bannerStateSlot as Q.X_2
                composer.t(false)
                // Holds the four top-level destinations in bottom-bar order. Titles are read from
                // string resources through the context in AndroidCompositionLocals_androidKt.b,
                // and each item carries its own icon resource. The four-screen checks for the back
                // button and the bottom bar below must name the same screens as this list.
                val navigationItems = arrayOfNulls<NavigationItem>(4)
                val homeScreen = Screen.HomeScreen
                val localContext = AndroidCompositionLocals_androidKt.b
                val homeTitle = (composer.m(localContext) as Context).getString(2132017237)
                navigationItems[0] = NavigationItem(homeScreen, homeTitle, 2131233488)
                val categoriesScreen = Screen.CategoriesScreen
                val categoriesTitle = (composer.m(localContext) as Context).getString(2132017238)
                navigationItems[1] = NavigationItem(categoriesScreen, categoriesTitle, 2131233489)
                val dailyPuzzlesScreen = Screen.DailyPuzzlesScreen
                val dailyPuzzlesTitle = (composer.m(localContext) as Context).getString(2132017239)
                navigationItems[2] = NavigationItem(dailyPuzzlesScreen, dailyPuzzlesTitle, 2131233490)
                val yourPuzzlesScreen = Screen.YourPuzzlesScreen
                val yourPuzzlesTitle = (composer.m(localContext) as Context).getString(2132017240)
                navigationItems[3] = NavigationItem(yourPuzzlesScreen, yourPuzzlesTitle, 2131233491)
                // The collection passed to BottomNavigationBar is rebuilt, and its titles re-read,
                // on every pass through this body, because nothing here keeps it in a slot.
                val bottomItems = G_2.l(f7.l_2.n0(navigationItems) as Collection<*>)
                X4.b_2.a(true, NavigatorAction(navigator, 0), composer, 6)
                val verticalArrangement = A.g_2.g
                val horizontalAlignment = c0.a_2.n
                val modifierCompanion = c0.i_2.b
                val columnModifier = androidx.compose.foundation.a_2.a(
                    androidx.compose.foundation.layout.c_2.c,
                    (composer.m(O.c_2.a) as O.a_2).n, i0.B_2.a
                )
                // Layout node pattern, repeated for every row, column and box in this companion:
                // compute the measure policy, read composer.P and composer.p(), require composer.a
                // to be a Q.d_2, call composer.o or composer.j0 depending on composer.O, set
                // policy, local map and key hash, then run R1.a_2.w. A later R1.a_2.y closes the
                // block; keep this order in every copy.
                composer.U(-483455358)
                val columnMeasurePolicy = v_2.a(verticalArrangement, horizontalAlignment, composer)
                composer.U(-1323940314)
                val columnKeyHash = composer.P
                val columnLocalMap = composer.p()
                val nodeConstructor = x0.f_2.b
                val columnContent = V_2.h(columnModifier)
                val hasApplier = composer.a is Q.d_2
                // When composer.a is not a Q.d_2, q_2.D() runs and a NullPointerException is
                // thrown, so no node is created with the wrong applier.
                if (!hasApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                val setMeasurePolicy = x0.f_2.e
                q_2.P(composer, columnMeasurePolicy, setMeasurePolicy)
                val setLocalMap = x0.f_2.d
                q_2.P(composer, columnLocalMap, setLocalMap)
                val setKeyHash = x0.f_2.f
                // The key hash is written through H2_2.q only when composer.O is true or the
                // stored slot differs from composer.P, so an unchanged hash costs a single
                // comparison.
                if (composer.O || composer.K() != columnKeyHash) {
                    H2_2.q(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
                composer.U(-111700445)
                val currentScreenState = navigator.currentScreen
                val currentValue = currentScreenState.getValue()
                val payWallScreen = Screen.PayWallScreen
                val finishedPuzzleScreen = Screen.FinishedPuzzleScreen
                val currentScreen = navigator.currentScreen
                // The paywall and finished-puzzle screens get no top bar at all.
                if (currentValue != payWallScreen && currentScreenState.getValue() != finishedPuzzleScreen) {
                    composer.U(-111698565)
                    // A titleRes of 0 means no title. TopBar then receives an empty string and
                    // draws a filler in place of the text.
                    val title = if (((screenState.getValue() as Q.X_2).getValue() as Screen).titleRes != 0) {
                        S2.a_2.f0(((screenState.getValue() as Q.X_2).getValue() as Screen).titleRes, composer)
                    } else {
                        ""
                    }
                    composer.t(false)
                    // The back button shows on every screen except the four bottom-bar
                    // destinations. Codes 10, 11 and 12 become the primary, secondary and back
                    // actions.
                    TopBar(
                        title,
                        currentScreen.getValue() != homeScreen && currentScreen.getValue() != categoriesScreen &&
                            currentScreen.getValue() != dailyPuzzlesScreen && currentScreen.getValue() != yourPuzzlesScreen,
                        isOptionsState.getValue() as Boolean,
                        NavigatorAction(navigator, 10),
                        NavigatorAction(navigator, 11),
                        NavigatorAction(navigator, 12),
                        composer,
                        0
                    )
                }
                composer.t(false)
                val weightedModifier = A.w_2.d(modifierCompanion)
                val zero = 0f
                val paddedModifier = androidx.compose.foundation.layout.a_2.i(weightedModifier, 0.0f, zero, 0.0f, zero, 5)
                composer.U(-111670050)
                // The paywall spans the full width; every other screen gets the dimension resource
                // as horizontal padding.
                val horizontalPadding = if (currentScreen.getValue() != payWallScreen) v0_2.D(2131165780, composer) else zero
                composer.t(false)
                val boxModifier = androidx.compose.foundation.layout.a_2.h(paddedModifier, horizontalPadding, 0.0f, 2)
                composer.U(733328855)
                val boxMeasurePolicy = o_2.c(c0.a_2.b, false, composer)
                composer.U(-1323940314)
                val boxKeyHash = composer.P
                val boxLocalMap = composer.p()
                val boxContent = V_2.h(boxModifier)
                if (!hasApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                q_2.P(composer, boxMeasurePolicy, setMeasurePolicy)
                q_2.P(composer, boxLocalMap, setLocalMap)
                if (composer.O || composer.K() != boxKeyHash) {
                    H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
                // The 64 is a fixed changed value. ScreenContent computes no dirty bits from it
                // and only hands it to its stored lambda.
                ScreenContent((screenState.getValue() as Q.X_2).getValue() as Screen, navigator, composer, 64)
                R1.a_2.y(composer, false, true, false, false)
                composer.U(-111660757)
                // The banner needs all of the following: not the prepare-puzzle screen on a
                // tablet, not the paywall, not the finished puzzle, shouldShowAds() true and the
                // banner state true. Example: the prepare-puzzle screen on a phone with ads
                // enabled still shows it.
                if ((currentScreen.getValue() != Screen.PreparePuzzleScreen || !(AppGlobals.config.deviceInfo as DeviceInfo).isTablet) &&
                    currentScreen.getValue() != payWallScreen && currentScreen.getValue() != finishedPuzzleScreen &&
                    AppGlobals.config.shouldShowAds() && (bannerState.getValue() as Q.X_2).getValue() as Boolean
                ) {
                    val localConfiguration = AndroidCompositionLocals_androidKt.a
                    // Each time the banner is drawn, the current screen width is written into the
                    // shared ScreenMetrics.widthDp before the same width goes to AdBanner.show.
                    ScreenMetrics.widthDp = (composer.m(localConfiguration) as Configuration).screenWidthDp
                    AdBanner.show((composer.m(localConfiguration) as Configuration).screenWidthDp, null, composer, 0)
                }
                composer.t(false)
                composer.U(-111651615)
                // The bottom bar appears only on the four destinations in the navigation list, the
                // same set that hides the back button.
                if (currentScreen.getValue() == homeScreen || currentScreen.getValue() == categoriesScreen ||
                    currentScreen.getValue() == dailyPuzzlesScreen || currentScreen.getValue() == yourPuzzlesScreen
                ) {
                    BottomNavigationBar(
                        bottomItems,
                        (screenState.getValue() as Q.X_2).getValue() as Screen,
                        NavigatorCallback(navigator, 2),
                        composer,
                        0
                    )
                }
                R1.a_2.y(composer, false, false, true, false)
                composer.t(false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = MainScreenRestartLambda(changed, 0)
            }
        }

        // Draws a size-34 icon, tinted with the .a color of the O.c_2.a local when selected and
        // with i0.q_2.b otherwise.
        @JvmStatic
        fun NavigationIcon(iconRes: Int, changed: Int, composer: Q.p_2, selected: Boolean) {
            composer.V(1315492947)
            // Dirty bits: bits 1 to 3 hold 4 when composer.e(iconRes) is true and 2 otherwise, and
            // bits 4 to 6 hold 32 or 16 from composer.h(selected), unless the caller already set
            // them. The body is skipped when dirty & 0x5b equals 18 and composer.B() is true.
            // Example: 2 | 16 = 18 skips; 4 | 16 = 20 masks to 16 and runs the body.
            val dirty = if ((changed and 0xe) == 0) {
                (if (composer.e(iconRes)) 4 else 2) or changed
            } else {
                changed
            }
            val dirtyWithSelected = if ((changed and 0x70) == 0) dirty or (if (composer.h(selected)) 32 else 16) else dirty
            if ((dirtyWithSelected and 0x5b) == 18 && composer.B()) {
                composer.P()
            } else {
                composer.U(-12724619)
                var iconStateSlot = composer.K()
                // The icon resource is wrapped with q_2.H only when the slot is empty, and the
                // painter is read from that holder's h().
                if (iconStateSlot === Q.l_2.a) {
                    iconStateSlot = q_2.H(iconRes)
                    composer.g0(iconStateSlot)
                }
                val iconState = iconStateSlot as c0_2
                composer.t(false)
                val painter = u2.f_2.Q(iconState.h(), composer)
                composer.U(-12719857)
                val blendModeFilter = i0.l_2.a
                val colorFilter: i0.j
                if (selected) {
                    val tint = (composer.m(O.c_2.a) as O.a_2).a
                    // The value 5 goes both to i0.j and to the platform filter. From API 29 the
                    // filter comes from i0.l_2.a; earlier a PorterDuffColorFilter is built from
                    // the converted color and mode.
                    colorFilter = i0.j(
                        tint, 5,
                        if (Build.VERSION.SDK_INT >= 29) blendModeFilter.a(tint, 5) else PorterDuffColorFilter(i0.B_2.x(tint), i0.B_2.z(5))
                    )
                } else {
                    val tint = i0.q_2.b
                    colorFilter = i0.j(
                        tint, 5,
                        if (Build.VERSION.SDK_INT >= 29) blendModeFilter.a(tint, 5) else PorterDuffColorFilter(i0.B_2.x(tint), i0.B_2.z(5))
                    )
                }
                composer.t(false)
                f8.l_2.e(
                    painter, "", androidx.compose.foundation.layout.c_2.f(c0.i_2.b, 34),
                    null, null, 0.0f, colorFilter, composer, 440, 56
                )
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = NavigationIconRestartLambda(iconRes, selected, changed)
            }
        }

        // Lays out one clickable column per navigation item in a full-width row and marks the item
        // whose screen equals currentRoute. In the light theme a TopShadow is added; in the dark
        // theme the row has no shadow.
        @JvmStatic
        fun BottomNavigationBar(
            items: G_2,
            currentRoute: Screen,
            onItemSelected: NavigatorCallback,
            composer: Q.p_2,
            changed: Int
        ) {
            composer.V(-1159045079)
            // Dirty fields are set for items (4 or 2), currentRoute (32 or 16) and onItemSelected
            // (256 or 128), each only when the caller left that field clear. The body is skipped
            // when dirty & 0x2db equals 146, which is 2 + 16 + 128, and composer.B() is true.
            var dirty = if ((changed and 0xe) == 0) {
                (if (composer.g(items)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.g(currentRoute)) 32 else 16)
            }
            val dirtyFlags = if ((changed and 0x380) == 0) dirty or (if (composer.i(onItemSelected)) 256 else 128) else dirty
            if ((dirtyFlags and 0x2db) == 146 && composer.B()) {
                composer.P()
            } else {
                val verticalAlignment = c0.a_2.l
                val horizontalArrangement = A.g_2.h
                val modifierCompanion = c0.i_2.b
                val fullWidth = androidx.compose.foundation.layout.c_2.a(modifierCompanion, 1.0f)
                val shadowedModifier = if (!(AppGlobals.config.appearance as Appearance).isDarkTheme) {
                    val shadowColor = i0.q_2.b(i0.q_2.b, 0.2f)
                    fullWidth.e(androidx.compose.ui.draw.a_2.a(modifierCompanion, TopShadow(4, 0, -2, shadowColor)))
                } else {
                    fullWidth.e(modifierCompanion)
                }
                val rowModifier = androidx.compose.foundation.layout.a_2.i(
                    androidx.compose.foundation.a_2.a(shadowedModifier, i0.q_2.f, i0.B_2.a),
                    0.0f, 0f, 0.0f, 0.0f, 13
                )
                composer.U(693286680)
                val rowMeasurePolicy = L.a(horizontalArrangement, verticalAlignment, composer)
                composer.U(-1323940314)
                val rowKeyHash = composer.P
                val rowLocalMap = composer.p()
                val nodeConstructor = x0.f_2.b
                val rowContent = V_2.h(rowModifier)
                val hasApplier = composer.a is Q.d_2
                if (!hasApplier) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                q_2.P(composer, rowMeasurePolicy, x0.f_2.e)
                q_2.P(composer, rowLocalMap, x0.f_2.d)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != rowKeyHash) {
                    H2_2.q(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                R1.a_2.w(0, rowContent, A0_2(composer), composer, 2058660585)
                composer.U(1580981316)
                val iterator = items.iterator()
                var index = 0
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val nextIndex = index + 1
                    // index becomes negative only after overflowing Int. In that case f7.l_2.r0()
                    // runs and a NullPointerException is thrown.
                    if (index < 0) {
                        f7.l_2.r0()
                        throw NullPointerException()
                    }
                    val item = next as NavigationItem
                    val horizontalAlignment = c0.a_2.n
                    composer.U(2079552530)
                    // The click lambda is rebuilt when the callback field is 256, when
                    // composer.g(item) is true, or when its slot is empty. Otherwise the stored
                    // one is reused, so each item keeps its own lambda between passes.
                    val clickChanged = ((dirtyFlags and 0x380) == 256) or composer.g(item)
                    var clickSlot = composer.K()
                    if (clickChanged || clickSlot === Q.l_2.a) {
                        clickSlot = ItemClickLambda(0, onItemSelected, item)
                        composer.g0(clickSlot)
                    }
                    val onClick = clickSlot as q7.a_2
                    composer.t(false)
                    val itemModifier = androidx.compose.foundation.a_2.d(modifierCompanion, onClick)
                    composer.U(-483455358)
                    val columnMeasurePolicy = v_2.a(A.g_2.c, horizontalAlignment, composer)
                    composer.U(-1323940314)
                    val columnKeyHash = composer.P
                    val columnLocalMap = composer.p()
                    val columnConstructor = x0.f_2.b
                    val columnContent = V_2.h(itemModifier)
                    if (!hasApplier) {
                        q_2.D()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O) {
                        composer.o(columnConstructor)
                    } else {
                        composer.j0()
                    }
                    q_2.P(composer, columnMeasurePolicy, x0.f_2.e)
                    q_2.P(composer, columnLocalMap, x0.f_2.d)
                    val setColumnKeyHash = x0.f_2.f
                    if (composer.O || composer.K() != columnKeyHash) {
                        H2_2.q(columnKeyHash, composer, columnKeyHash, setColumnKeyHash)
                    }
                    R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
                    val iconRes = item.iconRes
                    val itemScreen = item.screen
                    // Passes 0 as changed, so NavigationIcon computes all of its dirty bits
                    // itself.
                    NavigationIcon(iconRes, 0, composer, currentRoute == itemScreen)
                    composer.U(1610747112)
                    val textColor = if (currentRoute == itemScreen) (composer.m(O.c_2.a) as O.a_2).a else i0.q_2.b
                    composer.t(false)
                    val fontKey: Int
                    val fontSize: Int
                    // Tablets use a label size of 18 and phones 12; the integer key passed to
                    // R1.a_2.i differs between the two branches as well.
                    if ((AppGlobals.config.deviceInfo as DeviceInfo).isTablet) {
                        fontKey = -1606197745
                        fontSize = 18
                    } else {
                        fontKey = -1606127313
                        fontSize = 12
                    }
                    val textSize = R1.a_2.i(composer, fontKey, fontSize, composer, false)
                    val textStyle = E0.v_2(0L, null, null, 0L, 0L, E0.p_2(true), 16252927)
                    O.o0_2.b(
                        item.title, null, textColor, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        textStyle, composer, 0, 0, 65522
                    )
                    R1.a_2.y(composer, false, true, false, false)
                    index = nextIndex
                }
                R1.a_2.y(composer, false, false, true, false)
                composer.t(false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = ThreeArgRestartLambda(items, currentRoute, onItemSelected, changed, 0)
            }
        }

        // A column holding a grid of all categories. Clicks go through a CategoryLambda built from
        // the ViewModel and the navigation action.
        @JvmStatic
        fun CategoriesScreen(
            viewModel: CategoriesViewModel,
            onCategorySelected: NavigatorAction,
            composer: Q.p_2,
            changed: Int
        ) {
            composer.V(97496636)
            // Dirty fields are viewModel (4 or 2) and onCategorySelected (32 or 16). The body is
            // skipped when dirty & 0x5b equals 18 and composer.B() is true.
            var dirty = if ((changed and 0xe) == 0) {
                (if (composer.g(viewModel)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.i(onCategorySelected)) 32 else 16)
            }
            if ((dirty and 0x5b) == 18 && composer.B()) {
                composer.P()
            } else {
                composer.U(-483455358)
                val modifierCompanion = c0.i_2.b
                val columnMeasurePolicy = v_2.a(A.g_2.c, c0.a_2.m, composer)
                composer.U(-1323940314)
                val columnKeyHash = composer.P
                val columnLocalMap = composer.p()
                val nodeConstructor = x0.f_2.b
                val columnContent = V_2.h(modifierCompanion)
                if (composer.a !is Q.d_2) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                q_2.P(composer, columnMeasurePolicy, x0.f_2.e)
                q_2.P(composer, columnLocalMap, x0.f_2.d)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != columnKeyHash) {
                    H2_2.q(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
                composer.U(2144251960)
                // The click lambda is rebuilt when the action field is 32, the ViewModel field is
                // 4, or the slot is empty; otherwise the stored lambda is reused.
                val lambdaChanged = (if ((dirty and 0x70) == 32) 1 else 0) or (if ((dirty and 0xe) == 4) 1 else 0)
                var clickSlot = composer.K()
                if (lambdaChanged != 0 || clickSlot === Q.l_2.a) {
                    clickSlot = CategoryLambda(0, viewModel, onCategorySelected)
                    composer.g0(clickSlot)
                }
                val onItemClick = clickSlot as q7.c_2
                composer.t(false)
                // The category list comes from AppGlobals.categoryStore, not from the ViewModel,
                // which is used only inside the click lambda.
                CategoriesGrid(
                    AppGlobals.categoryStore.categories,
                    onItemClick,
                    androidx.compose.foundation.layout.a_2.i(A.w_2.d(modifierCompanion), 0.0f, 0.0f, 0.0f, 10f, 7),
                    composer,
                    8
                )
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = TwoArgRestartLambda(viewModel, onCategorySelected, changed, 1)
            }
        }

        // Hands a.a_2.i the C.a_2(2) cells value, the modifier with a fill modifier added, content
        // padding of 0 horizontally and 12 vertically, equal spacing in both directions from one
        // dimension resource, and CategoryLambda(1, categories, onItemClick) as the content. It
        // computes no dirty bits, so changed only reaches the stored lambda.
        @JvmStatic
        fun CategoriesGrid(categories: List<*>, onItemClick: q7.c_2, modifier: c0.l_2, composer: Q.p_2, changed: Int) {
            composer.V(-1935344826)
            val columns = C.a_2(2)
            val verticalPadding = 12f
            val horizontalPadding = 0f
            val contentPadding = A.G_2(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            val horizontalSpacing = A.g_2.g(v0_2.D(2131166031, composer))
            val verticalSpacing = A.g_2.g(v0_2.D(2131166031, composer))
            a.a_2.i(
                columns, modifier.e(androidx.compose.foundation.layout.c_2.c), null, contentPadding, false,
                verticalSpacing, horizontalSpacing, null, false,
                CategoryLambda(1, categories, onItemClick), composer, 3072, 404
            )
            val scope = composer.v()
            if (scope != null) {
                scope.d = ThreeArgRestartLambda(categories, onItemClick, modifier, changed, 1)
            }
        }

        // Draws one category tile: a box of size 90 by 90, a shadow in the light theme, a border
        // and clip, the category image, and the name on a translucent white strip. A click calls
        // onItemClick with the category through ItemClickLambda(1, onItemClick, category).
        @JvmStatic
        fun CategoryItem(category: Category, onItemClick: q7.c_2, modifier: c0.l_2, composer: Q.p_2, changed: Int) {
            composer.V(1937420509)
            composer.U(1225360589)
            val itemSize = 90f
            val sizedModifier = androidx.compose.foundation.layout.c_2.b(
                androidx.compose.foundation.layout.c_2.h(modifier, itemSize), itemSize
            )
            val config = AppGlobals.config
            val showShadow = !(config.appearance as Appearance).isDarkTheme
            val modifierCompanion = c0.i_2.b
            val shadowedModifier = if (showShadow) {
                val shadowColor = i0.B_2.b(255)
                // The shadow, border and clip all receive the same shape value read from the A_2.a
                // local, so they share one outline.
                sizedModifier.e(i7.g_2.h0(modifierCompanion, 2, (composer.m(A_2.a) as z_2).d, shadowColor, 20))
            } else {
                sizedModifier.e(modifierCompanion)
            }
            composer.t(false)
            val borderColor = i0.B_2.b(38)
            val localShapes = A_2.a
            val boxModifier = androidx.compose.foundation.a_2.d(
                f8.l_2.w(
                    S2.a_2.l(shadowedModifier, 1, borderColor, (composer.m(localShapes) as z_2).d),
                    (composer.m(localShapes) as z_2).d
                ),
                ItemClickLambda(1, onItemClick, category)
            )
            composer.U(733328855)
            val boxMeasurePolicy = o_2.c(c0.a_2.b, false, composer)
            composer.U(-1323940314)
            val boxKeyHash = composer.P
            val boxLocalMap = composer.p()
            val nodeConstructor = x0.f_2.b
            val boxContent = V_2.h(boxModifier)
            if (composer.a !is Q.d_2) {
                q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(nodeConstructor)
            } else {
                composer.j0()
            }
            q_2.P(composer, boxMeasurePolicy, x0.f_2.e)
            q_2.P(composer, boxLocalMap, x0.f_2.d)
            val setKeyHash = x0.f_2.f
            if (composer.O || composer.K() != boxKeyHash) {
                H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val painter = u2.f_2.Q(category.imageRes, composer)
            val contentScale = v0.i_2.a
            f8.l_2.e(
                painter, "null", androidx.compose.foundation.layout.c_2.a(modifier, 1.0f),
                null, contentScale, 0.0f, null, composer, 24632, 104
            )
            val name = category.name
            val deviceInfo = config.deviceInfo as DeviceInfo
            val fontKey: Int
            val fontSize: Int
            // Tablets get text size 24 and the .g style from the q0_2.a local; phones get size 20
            // and the .i style.
            if (deviceInfo.isTablet) {
                fontKey = 597901131
                fontSize = 24
            } else {
                fontKey = 597923947
                fontSize = 20
            }
            val textSize = R1.a_2.i(composer, fontKey, fontSize, composer, false)
            val textStyle: E0.v_2
            if (deviceInfo.isTablet) {
                composer.U(1958953902)
                textStyle = (composer.m(q0_2.a) as p0_2).g
            } else {
                composer.U(1958955214)
                textStyle = (composer.m(q0_2.a) as p0_2).i
            }
            composer.t(false)
            val fontWeight = J0.k.g
            O.o0_2.b(
                name,
                androidx.compose.foundation.layout.c_2.a(
                    androidx.compose.foundation.layout.a_2.h(
                        androidx.compose.foundation.a_2.a(
                            boxScope.a(modifierCompanion, c0.a_2.i),
                            i0.B_2.c(255, 255, 255, 220), i0.B_2.a
                        ),
                        0.0f, v0_2.D(2131165318, composer), 1
                    ),
                    1.0f
                ),
                0L, textSize, null, fontWeight, null, 0L, null, P0.f_2(3), 0L, 0, false, 1, 0, null,
                textStyle, composer, 196608, 3072, 56788
            )
            composer.t(false)
            composer.t(true)
            composer.t(false)
            composer.t(false)
            val scope = composer.v()
            if (scope != null) {
                scope.d = ThreeArgRestartLambda(category, onItemClick, modifier, changed, 2)
            }
        }

        // Puts first in the high 32 bits and second in the low 32 bits. Masking second keeps a
        // negative value from filling the high half with ones: packInts(1, -1) is
        // 0x00000001FFFFFFFF, not -1.
        @JvmStatic
        fun packInts(first: Int, second: Int): Long {
            return (second.toLong() and 0xffffffffL) or (first.toLong() shl 32)
        }

        // A vertical list that delegates to s7.a_2.g. Its dirty bits compare only modifier and
        // content, and every other field is filled with a constant. Whether it skips therefore
        // depends on those two checks plus any bits the caller set in changed.
        @JvmStatic
        fun VerticalLazyList(
            modifier: c0.l_2,
            state: B.A_2,
            contentPadding: A.G_2,
            reverseLayout: Boolean,
            verticalArrangement: A.e_2,
            horizontalAlignment: c0.b_2,
            flingBehavior: Q_2,
            userScrollEnabled: Boolean,
            content: q7.c_2,
            composer: Q.p_2,
            changed: Int
        ) {
            composer.V(-740714857)
            var dirty = if ((changed and 0xe) == 0) {
                changed or (if (composer.g(modifier)) 4 else 2)
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or 0x10
            }
            // 0xd80 fills the padding and reverse fields with fixed values. When the caller left
            // bits 13 to 15 clear, 0x2d80 also adds 8192 for the arrangement field; it starts
            // again from dirty, but 0x2d80 already contains 0xd80.
            var dirty1 = dirty or 0xd80
            if ((changed and 0xe000) == 0) {
                dirty1 = dirty or 0x2d80
            }
            // 0xb0000 or 0x30000 fills the alignment field, and 0xb0000 also the fling field when
            // the caller left it clear; 0xc00000 covers the scroll flag. Only content is compared,
            // giving 67108864 or 33554432.
            var dirty2 = (if ((changed and 0x380000) == 0) 0xb0000 or dirty1 else 0x30000 or dirty1) or 0xc00000
            if ((changed and 0xe000000) == 0) {
                dirty2 = dirty2 or (if (composer.i(content)) 67108864 else 33554432)
            }
            var reverse = reverseLayout
            var scrollEnabled = userScrollEnabled
            val resolvedState: B.A_2
            val resolvedPadding: A.G_2
            val resolvedArrangement: A.e_2
            val resolvedAlignment: c0.b_2
            val resolvedFling: Q_2
            // 38347922 is 2 + 16 + 128 + 1024 + 8192 + 65536 + 524288 + 4194304 + 33554432, the
            // smaller value of each of the nine fields. The body is skipped only when every bit
            // under the mask matches that pattern and composer.B() is true.
            if ((0xb6db6db and dirty2) == 38347922 && composer.B()) {
                composer.P()
                resolvedState = state
                resolvedPadding = contentPadding
                resolvedArrangement = verticalArrangement
                resolvedAlignment = horizontalAlignment
                resolvedFling = flingBehavior
            } else {
                composer.R()
                val flags: Int
                // When bit 0 of changed is set and composer.A() is false, the caller's values are
                // kept, and 0x38e070.inv() clears the state, arrangement and fling fields from
                // flags.
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    flags = dirty2 and 0x38e070.inv()
                    resolvedState = state
                    resolvedPadding = contentPadding
                    resolvedArrangement = verticalArrangement
                    resolvedAlignment = horizontalAlignment
                    resolvedFling = flingBehavior
                } else {
                    // On this path every optional argument is replaced by a default: state from
                    // D_2.a, zero padding, A.g_2.c arrangement, c0.a_2.m alignment, scrolling on
                    // and reverse off. The fling is an x.s_2 built from u.e_2.a, rebuilt only when
                    // composer.g reports that decay object changed. The caller's values for these
                    // parameters are not used here.
                    resolvedState = D_2.a(composer)
                    val zero = 0f
                    resolvedPadding = A.G_2(zero, zero, zero, zero)
                    val topArrangement = A.g_2.c
                    resolvedAlignment = c0.a_2.m
                    composer.U(1107739818)
                    val decayAnimation = u.e_2.a(composer)
                    composer.U(1157296644)
                    val decayChanged = composer.g(decayAnimation)
                    var flingSlot = composer.K()
                    if (decayChanged || flingSlot === Q.l_2.a) {
                        flingSlot = x.s_2(decayAnimation)
                        composer.g0(flingSlot)
                    }
                    composer.t(false)
                    val defaultFling = flingSlot as x.s_2
                    composer.t(false)
                    flags = dirty2 and 0x38e070.inv()
                    scrollEnabled = true
                    reverse = false
                    resolvedArrangement = topArrangement
                    resolvedFling = defaultFling
                }
                composer.u()
                // The vertical call passes true in the fifth position and fills the alignment and
                // arrangement slots after the 0, leaving the next two null; HorizontalLazyList
                // does the reverse. The trailing integers repack flags into the callee's own field
                // layout, so they must be recomputed whenever parameters move.
                s7.a_2.g(
                    modifier, resolvedState, resolvedPadding, reverse, true, resolvedFling, scrollEnabled, 0,
                    resolvedAlignment, resolvedArrangement, null, null, content, composer,
                    (0x380000 and (flags shr 3)) or
                        ((flags and 0xe) or 0x6000 or (flags and 0x380) or (flags and 0x1c00)) or
                        (0xe000000 and (flags shl 9)),
                    (flags shr 18) and 0x380,
                    3200
                )
            }
            val scope = composer.v()
            if (scope != null) {
                // The stored B.a_2 captures the resolved values, so it holds any default state or
                // fling chosen on this pass. The final 0 here is 1 in HorizontalLazyList.
                scope.d = B.a_2(
                    modifier, resolvedState, resolvedPadding, reverse, resolvedArrangement, resolvedAlignment,
                    resolvedFling, scrollEnabled, content, changed, 0
                )
            }
        }

        // Horizontal counterpart of VerticalLazyList. contentPadding and horizontalArrangement are
        // compared with composer.g and always passed through; only state, vertical alignment,
        // fling, reverse and scrolling fall back to defaults.
        @JvmStatic
        fun HorizontalLazyList(
            modifier: c0.l_2,
            state: B.A_2,
            contentPadding: A.G_2,
            reverseLayout: Boolean,
            horizontalArrangement: A.c_2,
            verticalAlignment: c0.c_2,
            flingBehavior: Q_2,
            userScrollEnabled: Boolean,
            content: CategoryRowContent,
            composer: Q.p_2,
            changed: Int
        ) {
            composer.V(-1724297413)
            var dirty = if ((changed and 0xe) == 0) {
                (if (composer.g(modifier)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or 0x10
            }
            // The padding field gets 256 or 128 from composer.g and the reverse field the constant
            // 0xc00; the arrangement field is filled next in the same way, with 16384 or 8192.
            var dirty1 = (if ((changed and 0x380) == 0) dirty or (if (composer.g(contentPadding)) 256 else 128) else dirty) or 0xc00
            if ((0xe000 and changed) == 0) {
                dirty1 = dirty1 or (if (composer.g(horizontalArrangement)) 16384 else 8192)
            }
            var dirty2 = 0xc00000 or (if ((changed and 0x380000) == 0) 0xb0000 or dirty1 else 0x30000 or dirty1)
            if ((0xe000000 and changed) == 0) {
                dirty2 = dirty2 or (if (composer.i(content)) 67108864 else 33554432)
            }
            var reverse = reverseLayout
            var scrollEnabled = userScrollEnabled
            val resolvedState: B.A_2
            val resolvedAlignment: c0.c_2
            val resolvedFling: Q_2
            if ((0xb6db6db and dirty2) == 38347922 && composer.B()) {
                composer.P()
                resolvedState = state
                resolvedAlignment = verticalAlignment
                resolvedFling = flingBehavior
            } else {
                composer.R()
                val flags: Int
                if ((changed and 1) != 0 && !composer.A()) {
                    composer.P()
                    // 0x380070.inv() clears only the state field at 0x70 and the fling field at
                    // 0x380000; VerticalLazyList also clears the arrangement field through
                    // 0x38e070.
                    flags = dirty2 and 0x380070.inv()
                    resolvedState = state
                    resolvedAlignment = verticalAlignment
                    resolvedFling = flingBehavior
                } else {
                    resolvedState = D_2.a(composer)
                    resolvedAlignment = c0.a_2.k
                    composer.U(1107739818)
                    val decayAnimation = u.e_2.a(composer)
                    composer.U(1157296644)
                    val decayChanged = composer.g(decayAnimation)
                    var flingSlot = composer.K()
                    if (decayChanged || flingSlot === Q.l_2.a) {
                        flingSlot = x.s_2(decayAnimation)
                        composer.g0(flingSlot)
                    }
                    composer.t(false)
                    val defaultFling = flingSlot as x.s_2
                    composer.t(false)
                    flags = dirty2 and 0x380070.inv()
                    scrollEnabled = true
                    reverse = false
                    resolvedFling = defaultFling
                }
                composer.u()
                s7.a_2.g(
                    modifier, resolvedState, contentPadding, reverse, false, resolvedFling, scrollEnabled, 0,
                    null, null, resolvedAlignment, horizontalArrangement, content, composer,
                    (flags and 0xe) or 0x6000 or (flags and 0x380) or (flags and 0x1c00) or (0x380000 and (flags shr 3)),
                    ((flags shr 15) and 0xe) or ((flags shr 9) and 0x70) or ((flags shr 18) and 0x380),
                    896
                )
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = B.a_2(
                    modifier, resolvedState, contentPadding, reverse, horizontalArrangement, resolvedAlignment,
                    resolvedFling, scrollEnabled, content, changed, 1
                )
            }
        }

        // Stores route in AppGlobals.currentRoute and logs it, but only when it differs from the
        // stored value, so repeated passes on one screen log it once.
        @JvmStatic
        fun TrackCurrentScreen(route: String, composer: Q.p_2, changed: Int) {
            composer.V(-19226887)
            val dirty = if ((changed and 0xe) == 0) (if (composer.g(route)) 4 else 2) or changed else changed
            // The body is skipped when the route field is 2 (dirty & 0xb == 2) and composer.B() is
            // true. A field of 4 from composer.g(route) masks to 0, so the comparison runs.
            if ((dirty and 0xb) == 2 && composer.B()) {
                composer.P()
            } else if (AppGlobals.currentRoute != route) {
                AppGlobals.currentRoute = route
                AppGlobals.log("CurrentScreen: " + AppGlobals.currentRoute)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = RouteRestartLambda(changed, 0, route)
            }
        }

        // A horizontal pager assembled from remembered pieces: a page-count lambda, an item
        // provider built from derived states, a measure policy, a fling, semantics,
        // bring-into-view and beyond-bounds state. These become a modifier chain that a.a_2.h
        // receives with the item provider and measure policy. The orientation is fixed to
        // Horizontal.
        @JvmStatic
        fun Pager(
            pageSpacing: Float,
            beyondBoundsPageCount: Int,
            changed: Int,
            changed1: Int,
            contentPadding: A.G_2,
            pageSize: E.h_2,
            pagerState: E.D_2,
            composer: Q.p_2,
            pageContent: Y.b_2,
            verticalAlignment: c0.c_2,
            modifier: c0.l_2,
            key: q7.c_2,
            pageNestedScrollConnection: r0.a_2,
            flingBehavior: y.i_2,
            reverseLayout: Boolean,
            userScrollEnabled: Boolean
        ) {
            val orientation = a0_2.Horizontal
            val horizontalAlignment = c0.a_2.n
            composer.V(-301644943)
            // A negative count throws, while 0 is allowed. H2_2.j builds the message from the
            // count and the prefix text.
            if (beyondBoundsPageCount < 0) {
                val message = H2_2.j(beyondBoundsPageCount, "beyondBoundsPageCount should be greater than or equal to 0, you selected ")
                throw IllegalArgumentException(message.toString())
            }
            val overscrollEffect = x.L.h(composer)
            composer.U(-735094232)
            val stateChanged = composer.g(pagerState)
            var pageCountSlot = composer.K()
            val empty = Q.l_2.a
            // Every remembered piece in this method follows one rule: it is rebuilt when
            // composer.g reports a change for one of its keys or when its slot is still empty, and
            // reused otherwise.
            if (stateChanged || pageCountSlot === empty) {
                // E.c_2(pagerState, 1) here and E.c_2(pagerState, 0) for the measure policy are
                // separate objects kept in separate slots.
                pageCountSlot = E.c_2(pagerState, 1)
                composer.g0(pageCountSlot)
            }
            val providerKeys = arrayOfNulls<Any>(4)
            providerKeys[0] = pagerState
            val pageCount = pageCountSlot as q7.a_2
            composer.t(false)
            composer.U(-1372505274)
            providerKeys[1] = q_2.L(pageContent, composer)
            val pageContentState = providerKeys[1] as Q.X_2
            providerKeys[2] = q_2.L(key, composer)
            val keyState = providerKeys[2] as Q.X_2
            providerKeys[3] = pageCount
            composer.U(-568225417)
            var providerKeysChanged = false
            // The loop ORs every result instead of stopping at the first true, so composer.g is
            // called for all four keys on every pass.
            for (index in 0 until 4) {
                providerKeysChanged = providerKeysChanged or composer.g(providerKeys[index])
            }
            var itemProviderSlot = composer.K()
            if (providerKeysChanged || itemProviderSlot === empty) {
                val stateClass = R0_2::class.java
                val derivedPolicy = S_2.f
                // The item provider is layered: a derived state over page content, key and page
                // count; a second derived state over that and pagerState; and B.k, which reads the
                // second state's value through its getValue() accessor.
                val intervalContentState = q_2.A(derivedPolicy, B.m_2(pageContentState, keyState, pageCount, 1))
                val itemProviderState = q_2.A(derivedPolicy, C.m_2(2, intervalContentState, pagerState))
                itemProviderSlot = B.k(0, 2, stateClass, itemProviderState, "value", "getValue()Ljava/lang/Object;")
                composer.g0(itemProviderSlot)
            }
            composer.t(false)
            val itemProvider = itemProviderSlot as w7.g_2
            composer.t(false)
            val snapPosition = E.G_2.d
            composer.U(-735093678)
            val stateChanged1 = composer.g(pagerState)
            var measurePageCountSlot = composer.K()
            if (stateChanged1 || measurePageCountSlot === empty) {
                measurePageCountSlot = E.c_2(pagerState, 0)
                composer.g0(measurePageCountSlot)
            }
            // Ten keys decide when the measure policy is rebuilt: state, padding, reverse,
            // orientation, both alignments, spacing, page size, snap position and the page-count
            // lambda. A new parameter that changes measuring must be added here, with the array
            // size raised, or a change to it keeps the old policy.
            val policyKeys = arrayOfNulls<Any>(10)
            policyKeys[0] = pagerState
            policyKeys[1] = contentPadding
            val measurePageCount = measurePageCountSlot as q7.a_2
            composer.t(false)
            composer.U(-1615726010)
            policyKeys[2] = reverseLayout
            val spacing = Q0.e_2(pageSpacing)
            policyKeys[3] = orientation
            policyKeys[4] = horizontalAlignment
            policyKeys[5] = verticalAlignment
            policyKeys[6] = spacing
            policyKeys[7] = pageSize
            policyKeys[8] = snapPosition
            policyKeys[9] = measurePageCount
            composer.U(-568225417)
            var policyKeysChanged = false
            for (index in 0 until 10) {
                policyKeysChanged = policyKeysChanged or composer.g(policyKeys[index])
            }
            var measurePolicySlot = composer.K()
            if (policyKeysChanged || measurePolicySlot === empty) {
                val newMeasurePolicy = E.r_2(
                    contentPadding, reverseLayout, pagerState, pageSpacing, pageSize, itemProvider,
                    measurePageCount, verticalAlignment, beyondBoundsPageCount
                )
                composer.g0(newMeasurePolicy)
                measurePolicySlot = newMeasurePolicy
            }
            composer.t(false)
            val measurePolicy = measurePolicySlot as q7.e_2
            composer.t(false)
            composer.U(511388516)
            val flingChanged = composer.g(flingBehavior) or composer.g(pagerState)
            var flingSlot = composer.K()
            if (flingChanged || flingSlot === empty) {
                // The caller's fling is wrapped with pagerState in I_2 and rebuilt when either of
                // them changes.
                flingSlot = I_2(flingBehavior, pagerState)
                composer.g0(flingSlot)
            }
            composer.t(false)
            val pagerFlingBehavior = flingSlot as I_2
            composer.U(352210115)
            val reverse: Boolean = reverseLayout
            val vertical: Boolean = false
            composer.U(1618982084)
            val semanticsChanged = composer.g(pagerState) or composer.g(reverse) or composer.g(vertical)
            var semanticsSlot = composer.K()
            if (semanticsChanged || semanticsSlot === empty) {
                semanticsSlot = B.c_2(pagerState, false, 1)
                composer.g0(semanticsSlot)
            }
            composer.t(false)
            val semanticState = semanticsSlot as D.H_2
            composer.t(false)
            composer.U(1157296644)
            val stateChanged2 = composer.g(pagerState)
            var bringIntoViewSlot = composer.K()
            if (stateChanged2 || bringIntoViewSlot === empty) {
                bringIntoViewSlot = E.j(pagerState)
                composer.g0(bringIntoViewSlot)
            }
            composer.t(false)
            val bringIntoViewSpec = bringIntoViewSlot as E.j
            // The modifier chain is built inside out: pagerState.A, pagerState.y, the i7.g_2.c0
            // layer with the item provider and semantics, then C_2.a with the orientation. The
            // beyond-bounds, overscroll, scroll and pointer layers are added on top of it below.
            val clippedModifier = C_2.a(
                i7.g_2.c0(
                    modifier.e(pagerState.A).e(pagerState.y), itemProvider, semanticState, orientation,
                    userScrollEnabled, reverseLayout, composer
                ),
                orientation
            )
            composer.U(373558254)
            // Boxed so the count can go through composer.g as a key next to pagerState.
            val boxedPageCount: Int? = beyondBoundsPageCount
            composer.U(511388516)
            val stateChanged3 = composer.g(pagerState)
            val beyondBoundsChanged = composer.g(boxedPageCount) or stateChanged3
            var beyondBoundsSlot = composer.K()
            if (beyondBoundsChanged || beyondBoundsSlot === empty) {
                beyondBoundsSlot = E.i_2(pagerState, beyondBoundsPageCount)
                composer.g0(beyondBoundsSlot)
            }
            composer.t(false)
            val beyondBoundsState = beyondBoundsSlot as E.i_2
            composer.t(false)
            val localLayoutDirection = Z_2.k
            val layoutDirection = composer.m(localLayoutDirection) as Q0.k
            // In an RTL layout reverseLayout is passed unchanged; otherwise it is inverted.
            // Example: LTR with reverseLayout false passes true.
            val scrollableModifier = androidx.compose.foundation.gestures.a_2.b(
                s7.a_2.P(
                    clippedModifier, beyondBoundsState, pagerState.x_3, reverseLayout, layoutDirection,
                    orientation, userScrollEnabled, composer
                ).e(overscrollEffect.a()),
                pagerState,
                orientation,
                overscrollEffect,
                userScrollEnabled,
                if ((composer.m(localLayoutDirection) as Q0.k) == Q0.k.Rtl) reverseLayout else !reverseLayout,
                pagerFlingBehavior,
                pagerState.t,
                bringIntoViewSpec
            )
            // Pointer input keyed on pagerState runs E.f_2(pagerState, null). It is added before
            // the nested-scroll layer wraps the chain with pageNestedScrollConnection.
            val pointerHandler = E.f_2(pagerState, null)
            a.a_2.h(
                itemProvider,
                androidx.compose.ui.input.nestedscroll.a_2.a(
                    scrollableModifier.e(SuspendPointerInputElement(pagerState, null, pointerHandler, 6)),
                    pageNestedScrollConnection,
                    null
                ),
                pagerState.w_3,
                measurePolicy,
                composer,
                0
            )
            val scope = composer.v()
            if (scope != null) {
                scope.d = E.b_2(
                    modifier, pagerState, contentPadding, reverseLayout, flingBehavior, userScrollEnabled,
                    beyondBoundsPageCount, pageSpacing, pageSize, pageNestedScrollConnection, key,
                    verticalAlignment, pageContent, changed, changed1
                )
            }
        }

        // A top bar row, 50 high and full width, holding an optional back button, the title or a
        // filler, the primary button and then the secondary button. On the options screen the
        // secondary button gets EmptyClickLambda(0) instead of onSecondaryAction.
        @JvmStatic
        fun TopBar(
            title: String,
            showBackButton: Boolean,
            isOptionsScreen: Boolean,
            onPrimaryAction: NavigatorAction,
            onSecondaryAction: NavigatorAction,
            onBack: NavigatorAction,
            composer: Q.p_2,
            changed: Int
        ) {
            composer.V(1413601447)
            // Each of the six dirty fields takes its larger value (4, 32, 256, 2048, 16384 or
            // 131072) when the composer check returns true and its smaller value otherwise. 74898
            // is the sum of the six smaller values, so the body is skipped only when all six
            // checks returned false and composer.B() is true.
            var dirty = if ((changed and 0xe) == 0) {
                (if (composer.g(title)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.h(showBackButton)) 32 else 16)
            }
            if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composer.h(isOptionsScreen)) 256 else 128)
            }
            if ((changed and 0x1c00) == 0) {
                dirty = dirty or (if (composer.i(onPrimaryAction)) 2048 else 1024)
            }
            if ((changed and 0xe000) == 0) {
                dirty = dirty or (if (composer.i(onSecondaryAction)) 16384 else 8192)
            }
            val dirtyFlags = if ((changed and 0x70000) == 0) dirty or (if (composer.i(onBack)) 131072 else 65536) else dirty
            if ((0x5b6db and dirtyFlags) == 74898 && composer.B()) {
                composer.P()
            } else {
                val horizontalArrangement = A.g_2.g
                val verticalAlignment = c0.a_2.l
                val modifierCompanion = c0.i_2.b
                val rowModifier = androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.c_2.b(
                            androidx.compose.foundation.layout.c_2.a(modifierCompanion, 1.0f), 50f
                        ),
                        i0.q_2.f, i0.B_2.a
                    ),
                    20f, 0.0f, 2
                )
                composer.U(693286680)
                val rowMeasurePolicy = L.a(horizontalArrangement, verticalAlignment, composer)
                composer.U(-1323940314)
                val rowKeyHash = composer.P
                val rowLocalMap = composer.p()
                val nodeConstructor = x0.f_2.b
                val rowContent = V_2.h(rowModifier)
                if (composer.a !is Q.d_2) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                q_2.P(composer, rowMeasurePolicy, x0.f_2.e)
                q_2.P(composer, rowLocalMap, x0.f_2.d)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != rowKeyHash) {
                    H2_2.q(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                R1.a_2.w(0, rowContent, A0_2(composer), composer, 2058660585)
                composer.U(1801581669)
                val empty = Q.l_2.a
                if (showBackButton) {
                    composer.U(1801583117)
                    // Each click lambda is rebuilt only when its argument's field holds the larger
                    // value or its slot is empty. The integer passed to ClickLambda differs per
                    // button: 0 for back, 1 for primary, 2 for secondary.
                    val backChanged = if ((0x70000 and dirtyFlags) == 131072) 1 else 0
                    var backSlot = composer.K()
                    if (backChanged != 0 || backSlot === empty) {
                        backSlot = ClickLambda(onBack, 0)
                        composer.g0(backSlot)
                    }
                    val onBackClick = backSlot as q7.a_2
                    composer.t(false)
                    O.m_2.a(onBackClick, null, false, null, null, TopBarContent.backButtonIcon, composer, 196608, 30)
                }
                composer.t(false)
                // An empty title draws f8.d_2.m with M.a(modifierCompanion, 1.0f) in place of the
                // text, so the row keeps the same button layout either way.
                if (title != "") {
                    composer.U(14752540)
                    val fontWeight = J0.k.h
                    val textSize = if ((AppGlobals.config.deviceInfo as DeviceInfo).isTablet) {
                        R1.a_2.i(composer, 14901619, 24, composer, false)
                    } else {
                        R1.a_2.i(composer, 14924435, 20, composer, false)
                    }
                    val textStyle = E0.v_2(0L, null, null, 0L, 0L, E0.p_2(true), 16252927)
                    if (!(1.0f > 0.0)) {
                        val message = "invalid weight " + 1.0f + "; must be greater than zero"
                        throw IllegalArgumentException(message)
                    }
                    // The title carries LayoutWeightElement with fill set to true, and at most one
                    // line is passed for it.
                    O.o0_2.b(
                        title, LayoutWeightElement(v0_2.o(1.0f, Float.MAX_VALUE), true), 0L, textSize, null,
                        fontWeight, null, 0L, null, null, 0L, 0, false, 1, 0, null, textStyle, composer,
                        (dirtyFlags and 0xe) or 0x30000, 3072, 57300
                    )
                    composer.t(false)
                } else {
                    composer.U(15260134)
                    f8.d_2.m(composer, M.a(modifierCompanion, 1.0f))
                    composer.t(false)
                }
                val primaryTint = i0.B_2.d(4278221567L)
                composer.U(1801613744)
                val primaryChanged = if ((dirtyFlags and 0x1c00) == 2048) 1 else 0
                var primarySlot = composer.K()
                if (primaryChanged != 0 || primarySlot === empty) {
                    primarySlot = ClickLambda(onPrimaryAction, 1)
                    composer.g0(primarySlot)
                }
                val onPrimaryClick = primarySlot as q7.a_2
                composer.t(false)
                TopBarButton(
                    2131231780, primaryTint, onPrimaryClick,
                    androidx.compose.foundation.layout.a_2.i(modifierCompanion, 0.0f, 0.0f, 10f, 0.0f, 11),
                    composer, 3120, 0
                )
                // On the options screen the secondary icon gets f8.d_2.p(modifierCompanion) and a
                // click lambda tied to no argument; on other screens it calls onSecondaryAction
                // through a remembered ClickLambda.
                if (isOptionsScreen) {
                    composer.U(15585138)
                    TopBarButton(
                        2131231781, i0.B_2.d(4289680094L), EmptyClickLambda(0),
                        f8.d_2.p(modifierCompanion), composer, 3504, 0
                    )
                    composer.t(false)
                } else {
                    composer.U(15830534)
                    val secondaryTint = i0.B_2.d(4289680094L)
                    composer.U(1801630544)
                    val secondaryChanged = if ((dirtyFlags and 0xe000) == 16384) 1 else 0
                    var secondarySlot = composer.K()
                    if (secondaryChanged != 0 || secondarySlot === empty) {
                        secondarySlot = ClickLambda(onSecondaryAction, 2)
                        composer.g0(secondarySlot)
                    }
                    val onSecondaryClick = secondarySlot as q7.a_2
                    composer.t(false)
                    TopBarButton(2131231781, secondaryTint, onSecondaryClick, null, composer, 48, 8)
                    composer.t(false)
                }
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                scope.d = TopBarRestartLambda(
                    title, showBackButton, isOptionsScreen, onPrimaryAction, onSecondaryAction, onBack, changed
                )
            }
        }

        // A square icon button. Its size comes from a dimension resource; it has a shadow and clip
        // with corner radius 10, the i0.q_2.f background, and an icon padded by 6 and tinted with
        // tint. Bit 8 of defaults marks a missing modifier, and c0.i_2.b is used in its place.
        @JvmStatic
        fun TopBarButton(
            iconRes: Int,
            tint: Long,
            onClick: q7.a_2,
            modifier: c0.l_2?,
            composer: Q.p_2,
            changed: Int,
            defaults: Int
        ) {
            composer.V(1698303637)
            var dirty = if ((changed and 0xe) == 0) {
                (if (composer.e(iconRes)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (composer.f(tint)) 32 else 16)
            }
            if ((changed and 0x380) == 0) {
                dirty = dirty or (if (composer.i(onClick)) 256 else 128)
            }
            // When defaults bit 8 is set, the modifier field is filled with 0xc00 without any
            // comparison, so only icon, tint and click decide skipping. The skip value 1170 is 2 +
            // 16 + 128 + 1024.
            val useDefaultModifier = defaults and 8
            var resolvedModifier: c0.l_2?
            if (useDefaultModifier != 0) {
                dirty = dirty or 0xc00
                resolvedModifier = modifier
            } else if ((changed and 0x1c00) == 0) {
                resolvedModifier = modifier
                dirty = dirty or (if (composer.g(modifier)) 2048 else 1024)
            } else {
                resolvedModifier = modifier
            }
            if ((dirty and 0x16db) == 1170 && composer.B()) {
                composer.P()
            } else {
                val modifierCompanion = c0.i_2.b
                if (useDefaultModifier != 0) {
                    resolvedModifier = modifierCompanion
                }
                val sizedModifier = androidx.compose.foundation.layout.c_2.f(resolvedModifier, v0_2.D(2131166046, composer))
                val shadowColor = i0.B_2.b(570425378)
                val cornerRadius = 10f
                val buttonModifier = androidx.compose.foundation.a_2.a(
                    f8.l_2.w(
                        i7.g_2.h0(sizedModifier, 4, H.e_2.a(cornerRadius), shadowColor, 20),
                        H.e_2.a(cornerRadius)
                    ),
                    i0.q_2.f, i0.B_2.a
                )
                composer.U(-314093604)
                val clickChanged = if ((dirty and 0x380) == 256) 1 else 0
                var clickSlot = composer.K()
                if (clickChanged != 0 || clickSlot === Q.l_2.a) {
                    clickSlot = ClickLambda(onClick, 3)
                    composer.g0(clickSlot)
                }
                val clickAction = clickSlot as q7.a_2
                composer.t(false)
                val boxModifier = androidx.compose.foundation.a_2.d(buttonModifier, clickAction)
                composer.U(733328855)
                val boxMeasurePolicy = o_2.c(c0.a_2.b, false, composer)
                composer.U(-1323940314)
                val boxKeyHash = composer.P
                val boxLocalMap = composer.p()
                val nodeConstructor = x0.f_2.b
                val boxContent = V_2.h(boxModifier)
                if (composer.a !is Q.d_2) {
                    q_2.D()
                    throw NullPointerException()
                }
                composer.X()
                if (composer.O) {
                    composer.o(nodeConstructor)
                } else {
                    composer.j0()
                }
                q_2.P(composer, boxMeasurePolicy, x0.f_2.e)
                q_2.P(composer, boxLocalMap, x0.f_2.d)
                val setKeyHash = x0.f_2.f
                if (composer.O || composer.K() != boxKeyHash) {
                    H2_2.q(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
                val painter = u2.f_2.Q(iconRes, composer)
                val colorFilter = i0.j(
                    tint, 5,
                    if (Build.VERSION.SDK_INT >= 29) i0.l_2.a.a(tint, 5)
                    else PorterDuffColorFilter(i0.B_2.x(tint), i0.B_2.z(5))
                )
                f8.l_2.e(
                    painter, "",
                    androidx.compose.foundation.layout.a_2.f(modifierCompanion, 6f).e(androidx.compose.foundation.layout.c_2.c),
                    null, null, 0.0f, colorFilter, composer, 440, 56
                )
                R1.a_2.y(composer, false, true, false, false)
            }
            val scope = composer.v()
            if (scope != null) {
                // resolvedModifier is captured after defaulting only when the body ran; on a
                // skipped pass it is still the modifier argument, null included.
                scope.d = TopBarButtonRestartLambda(iconRes, tint, onClick, resolvedModifier, changed, defaults)
            }
        }

        // Returns the first reason the view cannot be seen, checked in this order: not attached,
        // GONE (8), INVISIBLE (4), any other non-VISIBLE value, then an alpha of exactly 0. null
        // means none of these applied; a very small nonzero alpha or a view outside the screen
        // still gives null.
        @JvmStatic
        fun getNotVisibleReason(view: View): String? {
            if (!view.isAttachedToWindow) {
                return "notAttached"
            }
            val visibility = view.visibility
            if (visibility == 8) {
                return "viewGone"
            }
            if (visibility == 4) {
                return "viewInvisible"
            }
            if (visibility != 0) {
                return "viewNotVisible"
            }
            if (view.alpha == 0.0f) {
                return "viewAlphaZero"
            }
            return null
        }

        // Binary search for the interval whose start index covers the given index.
        @JvmStatic
        fun findIntervalIndex(index: Int, intervals: S.g_2): Int {
            // intervals.d is the entry count and intervals.b holds D.f_2 entries whose a is a
            // start index, in ascending order. The result is the last entry whose start is at most
            // index. Example with starts 0, 5, 9: index 7 tries middle 1, moves low to 2, sees 7 <
            // 9 and settles on 1. With no entries, high is -1 and 0 is returned, as it is for an
            // index below the first start.
            var high = intervals.d - 1
            var low = 0
            while (low < high) {
                val middle = (high - low) / 2 + low
                val content = intervals.b
                val start = (content[middle] as D.f_2).a
                if (start != index) {
                    if (start >= index) {
                        high = middle - 1
                        continue
                    }
                    low = middle + 1
                    // middle is below high here, so middle + 1 is a valid entry. If index also
                    // reaches that start the search continues to the right; otherwise middle is
                    // the answer.
                    if (index >= (content[low] as D.f_2).a) {
                        continue
                    }
                }
                low = middle
                break
            }
            return low
        }

        // Compares length elements of array, starting at offset, with other using equals. A size
        // mismatch returns false before any element is read; offset + length must fit in the
        // array, or the indexing throws.
        @JvmStatic
        fun subarrayContentEquals(array: Array<Any?>, offset: Int, length: Int, other: List<*>): Boolean {
            if (length == other.size) {
                for (index in 0 until length) {
                    if (array[offset + index] != other[index]) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        // Formats the slice like a list, as "[a, b, c]". An element that is the collection itself,
        // checked by identity, prints as "(this Collection)" instead of its own text. The capacity
        // of three characters per element plus two for the brackets only sizes the builder.
        @JvmStatic
        fun subarrayContentToString(array: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>): String {
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (index in 0 until length) {
                if (index > 0) {
                    builder.append(", ")
                }
                val element = array[offset + index]
                if (element === thisCollection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        // Decides whether rect1 beats rect2 as a focus target because only rect1 lies in source's
        // beam. It returns false unless rect1 overlaps the beam and rect2 does not. rect2 then
        // loses outright if it is not entirely beyond source; for left and right that decides it,
        // and for up and down rect1 must also be closer than rect2's far edge. Example going up:
        // source top 100, rect1 bottom 90 and rect2 spanning 50..100 give 10 < 50, so true.
        @JvmStatic
        fun beamBeats(direction: Int, source: Rect, rect1: Rect, rect2: Rect): Boolean {
            val rect1InSrcBeam = beamsOverlap(direction, source, rect1)
            val rect2InSrcBeam = beamsOverlap(direction, source, rect2)
            if (!rect2InSrcBeam && rect1InSrcBeam) {
                if (direction == 17) {
                    if (source.left < rect2.right) {
                        return true
                    }
                } else if (direction == 33) {
                    if (source.top < rect2.bottom) {
                        return true
                    }
                } else if (direction == 66) {
                    if (source.right > rect2.left) {
                        return true
                    }
                } else if (direction == 130) {
                    if (source.bottom > rect2.top) {
                        return true
                    }
                } else {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
                if (direction != 17 && direction != 66) {
                    val rect1Distance = majorAxisDistance(direction, source, rect1)
                    val far: Int
                    val near: Int
                    if (direction == 17) {
                        far = source.left
                        near = rect2.left
                    } else if (direction == 33) {
                        far = source.top
                        near = rect2.top
                    } else if (direction == 66) {
                        far = rect2.right
                        near = source.right
                    } else if (direction == 130) {
                        far = rect2.bottom
                        near = source.bottom
                    } else {
                        throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    }
                    // max(1, …) keeps the bound at least 1, so a touching rect1 at distance 0
                    // still wins when rect2's far edge gives no gap.
                    return rect1Distance < Math.max(1, far - near)
                }
                return true
            }
            return false
        }

        // Checks overlap across the direction of travel: vertical extents for left and right,
        // horizontal extents for up and down. The bounds are inclusive, so rectangles that share
        // only an edge count as overlapping.
        @JvmStatic
        fun beamsOverlap(direction: Int, source: Rect, dest: Rect): Boolean {
            return when (direction) {
                17, 66 -> dest.bottom >= source.top && dest.top <= source.bottom
                33, 130 -> dest.right >= source.left && dest.left <= source.right
                else -> throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
            }
        }

        // An IntArray is widened element by element into a new LongArray. A LongArray is returned
        // as the same instance, and anything else, null included, gives null.
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val result = LongArray(serializable.size)
                for (index in serializable.indices) {
                    result[index] = serializable[index].toLong()
                }
                return result
            }
            if (serializable is LongArray) {
                return serializable
            }
            return null
        }

        // Creates a Handler for looper. From API 28 m1.j.a(looper) builds it; on older releases
        // the Handler(Looper, Callback, boolean) constructor is invoked by reflection with a null
        // callback and true.
        @JvmStatic
        fun createAsyncHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= 28) {
                return m1.j.a(looper)
            }
            try {
                return Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: IllegalAccessException) {
                // These three lookup or access failures log a warning and fall back to a plain
                // Handler(looper), so the caller still gets a handler on that looper.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                return Handler(looper)
            } catch (e: InvocationTargetException) {
                // A failure inside the constructor itself is rethrown: RuntimeExceptions and
                // Errors as they are, anything else wrapped in RuntimeException.
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        // Returns a continuation for block, receiver and completion without interception. A block
        // that is a k7.a_2 builds it itself through j. Other blocks are wrapped in j7.b_2 when the
        // context is the k.b object, and otherwise in j7.c_2, which also keeps the context.
        @JvmStatic
        fun createCoroutineUnintercepted(completion: i7.d_2, receiver: Any?, block: q7.e_2): i7.d_2 {
            if (block is k7.a_2) {
                return block.j(completion, receiver)
            }
            val context = completion.getContext()
            return if (context === k.b) {
                j7.b_2(completion, receiver, block)
            } else {
                j7.c_2(completion, context, block, receiver)
            }
        }

        // Builds a J0.e_2 from an R5.f_2 loader for the context and a J0.a_2 carrying the
        // configuration's fontWeightAdjustment. That field exists from API 31; older releases pass
        // 0.
        @JvmStatic
        fun createFontFamilyResolver(context: Context): J0.e_2 {
            val fontLoader = R5.f_2(context, 14)
            val fontWeightAdjustment = if (Build.VERSION.SDK_INT >= 31) {
                context.resources.configuration.fontWeightAdjustment
            } else {
                0
            }
            val typefaceAdapter = J0.a_2(fontWeightAdjustment)
            return J0.e_2(fontLoader, typefaceAdapter)
        }

        // Checks that the dependency graph of the u5.a_2 components has no cycle, in a Kahn-style
        // pass, and throws u5.h_2 listing the offending components if it does. list itself is
        // neither reordered nor modified.
        @JvmStatic
        fun topologicalSort(list: ArrayList<u5.a_2>) {
            val components: MutableMap<u5.f_2, MutableSet<u5.e_2>> = HashMap(list.size)
            for (component in list) {
                // Builds one u5.e_2 node per component, shared by every interface that component
                // provides.
                val minimal = u5.e_2(component)
                for (anInterface in component.b as Set<u5.p_2>) {
                    // The key pairs each provided interface with whether component.e is nonzero. A
                    // second component with e equal to 0 under the same key throws "Multiple
                    // components provide …"; when e is nonzero, any number of components may share
                    // a key.
                    val required: Boolean = component.e != 0
                    val wrapped = u5.f_2(anInterface, required)
                    if (!components.containsKey(wrapped)) {
                        components[wrapped] = HashSet()
                    }
                    val wrappedIfaces = components[wrapped]
                    if (wrappedIfaces!!.isNotEmpty() && !required) {
                        throw IllegalArgumentException("Multiple components provide $anInterface.")
                    }
                    wrappedIfaces.add(minimal)
                }
            }
            for (wrappedIfaces in components.values) {
                for (dep in wrappedIfaces) {
                    for (anInterface in dep.a.c as Set<u5.g_2>) {
                        // Only dependencies whose c is 0 create edges. The provider lookup uses
                        // required set to true when the dependency's b is 2, and a dependency with
                        // no registered provider is skipped.
                        if (anInterface.c == 0) {
                            val required = anInterface.b == 2
                            val wrapped = u5.f_2(anInterface.a, required)
                            val implementations = components[wrapped] ?: continue
                            for (impl in implementations) {
                                // Edges are stored both ways: the depending node's b gains the
                                // provider, and the provider's c gains the depending node.
                                dep.b.add(impl)
                                impl.c.add(dep)
                            }
                        }
                    }
                }
            }
            // Gathers each node once; a component that provides several interfaces sits in several
            // sets but is still a single node.
            val allComponents: MutableSet<u5.e_2> = HashSet()
            for (wrappedIfaces in components.values) {
                allComponents.addAll(wrappedIfaces)
            }
            val seen: MutableSet<u5.e_2> = HashSet()
            // Processing starts from nodes whose c is empty, meaning no other node points at them.
            for (c in allComponents) {
                if (c.c.isEmpty()) {
                    seen.add(c)
                }
            }
            var processed = 0
            // Each step takes any node from seen, counts it, and removes it from the c of every
            // node in its b; a node whose c becomes empty joins seen. Nodes on a cycle never reach
            // an empty c, so they are never counted.
            while (!seen.isEmpty()) {
                val current = seen.iterator().next()
                seen.remove(current)
                processed++
                for (dependent in current.b as Set<u5.e_2>) {
                    dependent.c.remove(current)
                    if (dependent.c.isEmpty()) {
                        seen.add(dependent)
                    }
                }
            }
            // When every node was processed there is no cycle. The count is compared with
            // list.size, which assumes one node per list entry.
            if (processed == list.size) {
                return
            }
            val cyclePath: ArrayList<u5.a_2> = ArrayList()
            for (c in allComponents) {
                // Only unprocessed nodes whose b and c are both non-empty are reported, which
                // keeps the thrown list shorter than everything left over.
                if (c.c.isNotEmpty() && c.b.isNotEmpty()) {
                    cyclePath.add(c.a)
                }
            }
            throw u5.h_2(cyclePath)
        }

        // Writes value with serializer. When serializer.getDescriptor().c() is true, the value
        // goes to encoder.e as it is, even when null. Otherwise a null is written through
        // encoder.g() and a non-null value through encoder.e.
        @JvmStatic
        fun encodeNullableSerializable(encoder: N7.d_2, serializer: K7.b_2, value: Any?) {
            if (serializer.getDescriptor().c()) {
                encoder.e(serializer, value)
                return
            }
            if (value == null) {
                encoder.g()
            } else {
                encoder.e(serializer, value)
            }
        }
    }
}
