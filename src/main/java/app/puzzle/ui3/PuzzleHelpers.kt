/*
 * Gathers static helpers and Compose screens for a puzzle app in one object that keeps no state.
 * The plain helpers clamp and pack width/height pairs in Long values, map stored ints to
 * scheduling codes, parse unsigned decimal strings, validate header names and values, and read
 * serialized URI triggers. Most composables take a composer and a changed mask, build a dirty mask
 * of 3-bit slots from their arguments, then either skip or emit their layout, and end by storing a
 * restart object made from their arguments in the scope returned by composer.v. PuzzlesScreen is
 * the root. It keeps dialog and launcher state, draws TabBar and picks PuzzleGrid,
 * PuzzleLoadingList or PuzzleItemMenu by the selected tab, while PuzzleImage, PuzzleItem and
 * PuzzleThumbnail draw their cards through BitmapImage and PainterImage.
 */
package app.puzzle.ui3

import A.G_2
import A.L
import A.M
import A.w_2

import A3.X_2

import C0.s_2

import C5.v0_2

import E0.q_2
import E0.v_2

import O.A_2
import O.z_2

import O7.H_2
import O7.Z_2
import O7.q0_2

import P2.u_2

import Q.A0_2
import Q.R0_2
import Q.S0
import Q.S_2
import Q.i0_2
import Q.o0_2

import W2.q1_2

import W7.r_2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.view.autofill.AutofillId

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import appcontext.AppContext

import appstate.AppData
import appstate.DisplayOptions
import appstate.ScreenInfo

import callbacks.CapturedCallback

import com.applovin.impl.H2_2

import dialogs.Dialogs

import e7.x_2

import i0.B_2
import i0.E_2

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.ObjectInputStream
import java.net.URL

import k8.y_2

import puzzlelist.CompletedListRestart
import puzzlelist.CompletedPuzzleClick
import puzzlelist.CompletedPuzzleDefaults
import puzzlelist.CompletedPuzzleRestart
import puzzlelist.DialogConfirm
import puzzlelist.DialogRequest
import puzzlelist.ImagePickedCallback
import puzzlelist.PuzzleClickAction
import puzzlelist.PuzzleGridContent
import puzzlelist.PuzzleIdCallback
import puzzlelist.PuzzleListAction
import puzzlelist.PuzzleScreenRestart
import puzzlelist.PuzzleThumbnailRestart
import puzzlelist.TabBarRestart
import puzzlelist.TabClick
import puzzlelist.TabItemRestart

import puzzlemenu.LauncherClick
import puzzlemenu.MenuCallback
import puzzlemenu.UserPuzzlesRestart

import v0.K_2
import v0.V_2
import v0.Y_2

import viewmodel.PuzzlesViewModel

import w.b0_2

object PuzzleHelpers {

    /**
     * Hands value and the two ints Q0.a_2.i and Q0.a_2.g read from constraints to v0_2.r.
     * coerceWidth below does the same with the j and h pair, which are the pairs constrainSize
     * uses for the low and high halves of a size.
     */
    @JvmStatic
    fun coerceHeight(value: Int, constraints: Long): Int {
        return v0_2.r(value, Q0.a_2.i(constraints), Q0.a_2.g(constraints))
    }

    @JvmStatic
    fun coerceWidth(value: Int, constraints: Long): Int {
        return v0_2.r(value, Q0.a_2.j(constraints), Q0.a_2.h(constraints))
    }

    /**
     * Equal values pass, so from == to is an accepted empty range. Only from > to throws
     * IndexOutOfBoundsException, and its message labels from as toIndex and to as the size.
     */
    @JvmStatic
    fun checkRange(from: Int, to: Int) {
        if (from > to) throw IndexOutOfBoundsException(R1.a_2.l("toIndex (", from, ") is greater than size (", to, ")."))
    }

    /**
     * Removes each entry io.g lists under dir with io.d. Before that it recurses into any child
     * whose io.h record has c set, so that child's own entries are removed before it. dir itself
     * is never passed to io.d here; only what io.g lists under it is.
     */
    @JvmStatic
    fun m_deleteRecursively(io: k8.m_2, dir: y_2) {
        val entries = try {
            io.g(dir)
        } catch (_: FileNotFoundException) {
            return
        }
        var firstException: IOException? = null
        for (child in entries) {
            try {
                if (io.h(child).c) m_deleteRecursively(io, child)
                io.d(child)
            } catch (e: IOException) {
                // A failing child doesn't stop the loop. Only the first IOException is kept and
                // any later ones are dropped.
                if (firstException == null) firstException = e
            }
        }
        // The kept exception is rethrown only after every child was tried, so one failure still
        // leaves the remaining children attempted.
        if (firstException != null) throw firstException
    }

    /**
     * Plain int comparison, used by mergeTextStyle and hyphensToString to compare packed int
     * values.
     */
    @JvmStatic
    fun intEquals(a: Int, b: Int) = a == b

    @JvmStatic
    fun constrainToLines(constraints: Long, heightShouldBeConstrained: Boolean, maxLines: Int, softWrap: Float): Long {
        // lines becomes Int.MAX_VALUE in two cases: when Q0.a_2.d(constraints) is false, or when
        // heightShouldBeConstrained is false and u2.f_2.C(maxLines, 2) is also false. Only
        // otherwise does it take the h value of constraints.
        val lines = if ((!heightShouldBeConstrained && !u2.f_2.C(maxLines, 2) ||
                    !Q0.a_2.d(constraints))
        ) Int.MAX_VALUE
        else
            Q0.a_2.h(constraints)
        // If the j value of constraints already equals lines, that value is kept. Otherwise
        // v0_2.i(softWrap) goes to v0_2.r together with the j value and lines.
        val desiredWidth = Q0.a_2.j(constraints).let {
            if (it != lines) {
                val wholeLine = v0_2.i(softWrap)
                v0_2.r(wholeLine, it, lines)
            } else lines
        }
        // defaults 5 has neither bit 2 nor bit 8 set (5 and 2 = 0, 5 and 8 = 0). So
        // constraintsWithDefaults keeps desiredWidth and the g value as the maxima and sets both
        // minima to 0.
        return constraintsWithDefaults(desiredWidth, Q0.a_2.g(constraints), 5)
    }

    /**
     * Caps the width first, then picks the height cap from the band the capped width falls in.
     * Worked: width 10000 lies in 8191..32766, so a height of 100000 becomes 65534. Width 300000
     * is cut to 262142, which is at least 65535, so height is capped at 8190. A width of exactly
     * 8191 already takes the 65534 cap.
     */
    @JvmStatic
    fun maxConstraintsForSize(
        width: Int,
        height: Int
    ): Long {
        val w = Math.min(width, 262142)
        // The wider the size, the fewer bits are left for the height
        val h = if (w < 8191) {
            Math.min(height, 262142)
        } else if (w < 32767) {
            Math.min(height, 65534)
        } else if (w < 65535) {
            Math.min(height, 32766)
        } else {
            Math.min(height, 8190)
        }
        return R5.f_2.L(w, h)
    }

    @JvmStatic
    fun getAutofillWrapper(view: View): A0.b_2? {
        // AutofillId exists only from API 26, so older devices get null. On 26 and up, the id
        // comes from A0.h_2.a(view) and is wrapped in A0.b_2.
        if (Build.VERSION.SDK_INT >= 26) {
            val autofillId: AutofillId = A0.h_2.a(view)
            return A0.b_2(autofillId)
        }
        return null
    }

    /**
     * Wraps a in Z_2 only when a.getDescriptor().c() returns false. A serializer whose descriptor
     * reports true is returned as the same object.
     */
    @JvmStatic
    fun asNonNullSerializer(a: K7.b_2<*>): K7.b_2<*> =
        if (!a.getDescriptor().c()) {
            Z_2(a)
        } else {
            a
        }

    /**
     * Looks localValue up in this1.b and returns whatever comes back, without supplying a default.
     */
    @JvmStatic
    fun getLocalValue(this1: C0.i_2, localValue: s_2): Any? {
        return this1.b.get(localValue)
    }

    /**
     * Shifts the stored code up by one, so 0 gives 1 and 1 gives 2. Every other int throws
     * IllegalArgumentException naming the value.
     */
    @JvmStatic
    fun toBackoffPolicy(value: Int) = when (value) {
        0 -> 1
        1 -> 2
        else -> throw IllegalArgumentException(
            R1.a_2.k(value, "Could not convert ", " to BackoffPolicy")
        )
    }

    /**
     * Codes 0–4 map to 1–5. Code 5 maps to 6 only on API 30 and above. On older releases it throws
     * like an unknown code, so a stored 5 read on API 29 fails with IllegalArgumentException.
     */
    @JvmStatic
    fun toNetworkType(value: Int) = when (value) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        else -> {
            if (Build.VERSION.SDK_INT >= 30 && value == 5) {
                6
            } else {
                throw IllegalArgumentException(R1.a_2.k(value, "Could not convert ", " to NetworkType"))
            }
        }
    }

    /**
     * Same shape as toBackoffPolicy: 0 and 1 become 1 and 2, and anything else throws.
     */
    @JvmStatic
    fun toOutOfQuotaPolicy(value: Int) = when (value) {
        0 -> 1
        1 -> 2
        else -> throw IllegalArgumentException(
            R1.a_2.k(value, "Could not convert ", " to OutOfQuotaPolicy")
        )
    }

    /**
     * Codes 0–5 become 1–6, one higher than the stored int. A code of 6 or a negative code throws.
     */
    @JvmStatic
    fun toWorkState(value: Int) = when (value) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        5 -> 6
        else -> throw IllegalArgumentException(R1.a_2.k(value, "Could not convert ", " to State"))
    }

    /**
     * value carries x in its high 32 bits and y in its low 32 bits; for example,
     * 0x0000000A_00000014 gives x 10 and y 20. Both axes use inclusive bounds, so a point exactly
     * on a bound counts as inside. The low half is cut with toInt, so a low word with bit 31 set
     * becomes a negative y.
     */
    @JvmStatic
    fun constraintsContain(container: Long, value: Long): Boolean {
        val x = (value shr 32).toInt()
        val y = (value and 0xffffffffL).toInt()
        val containsX = Q0.a_2.j(container) <= x && x <= Q0.a_2.h(container)
        // containsY already includes containsX, so y is tested only when x fits.
        val containsY = containsX && Q0.a_2.i(container) <= y && y <= Q0.a_2.g(container)
        return containsX && containsY
    }

    /**
     * Takes alternating names and values and returns an r_2 built from a converted copy. The
     * caller's array keeps its own strings.
     */
    @JvmStatic
    fun headersOf(vararg namesAndValues: String?): r_2 {
        // An odd count fails here, before any null check or conversion.
        require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }

        // Make a defensive copy and check for nulls.
        val namesAndValues = namesAndValues.clone() as Array<String?>
        for (i in namesAndValues.indices) {
            // The first null stops the call with IllegalArgumentException. Entries before it have
            // already been converted, but only in the clone.
            require(namesAndValues[i] != null) { "Headers cannot be null" }
            namesAndValues[i] = y7.g_2.P0(namesAndValues[i]!!).toString()
        }

        // The loop visits indexes 0, 2, 4 and so on, and stops once index equals last, so each
        // step checks one name/value pair. A negative last skips validation entirely.
        val last = i7.g_2.X(0, namesAndValues.size - 1, 2)
        if (last >= 0) {
            var index = 0
            while (true) {
                val name = namesAndValues[index]
                val value = namesAndValues[index + 1]
                // Names go through checkHeaderName and values through checkHeaderValue, which also
                // receives the name for its error message.
                checkHeaderName(name!!)
                checkHeaderValue(value!!, name)
                if (index == last) break
                index += 2
            }
        }

        return r_2(namesAndValues)
    }

    /**
     * Shifts both width bounds by widthOffset and both height bounds by heightOffset, flooring
     * each result at 0. Worked: min width 10, max width 50 and widthOffset -20 give 0 and 30. Max
     * is at least min before the shift, and both get the same offset and floor, so the ordering
     * createConstraints requires still holds.
     */
    @JvmStatic
    fun offsetConstraints(
        widthOffset: Int,
        heightOffset: Int,
        this1: Long
    ): Long {
        val newMinWidth = (Q0.a_2.j(this1) + widthOffset).coerceAtLeast(0)
        // A maximum of Int.MAX_VALUE stays unbounded instead of being shifted, so a positive
        // offset can't wrap it to a negative value.
        val newMaxWidth = if (Q0.a_2.h(this1) != Int.MAX_VALUE) {
            (Q0.a_2.h(this1) + widthOffset).coerceAtLeast(0)
        } else {
            Int.MAX_VALUE
        }
        val newMinHeight = (Q0.a_2.i(this1) + heightOffset).coerceAtLeast(0)
        val newMaxHeight = if (Q0.a_2.g(this1) != Int.MAX_VALUE) {
            (Q0.a_2.g(this1) + heightOffset).coerceAtLeast(0)
        } else {
            Int.MAX_VALUE
        }

        return createConstraints(
            minWidth = newMinWidth,
            maxWidth = newMaxWidth,
            minHeight = newMinHeight,
            maxHeight = newMaxHeight
        )
    }

    /**
     * The match is exact and case-sensitive: only GET and HEAD return false, so a lowercase get
     * returns true.
     */
    @JvmStatic
    fun permitsRequestBody(method: String): Boolean {
        return method != "GET" && method != "HEAD"
    }

    /**
     * Returns a new v_2 in which every unset span and paragraph field of style is replaced by a
     * fixed value. Set fields and style.c pass through unchanged, and textStyle is read only to
     * settle the text direction.
     */
    @JvmStatic
    fun mergeTextStyle(
        style: v_2,
        textStyle: Q0.k
    ): v_2 {
        val span = style.a
        var color: P0.j = span.a
        val unspecifiedColor = P0.h_2.a
        // An unspecified color first tries E0.r_2.d, wrapped in P0.c_2. If that value equals
        // i0.q_2.k, the color stays P0.h_2.a instead.
        if (color == unspecifiedColor) {
            val defaultColor = E0.r_2.d
            color = if (defaultColor != i0.q_2.k) P0.c_2(defaultColor) else unspecifiedColor
        }
        // Font size and letter spacing use s7.a_2.N to decide whether the value is unset. The
        // nullable fields after them fall back through ?:; for example, a null font weight becomes
        // J0.k.d.
        val fontSize = if (s7.a_2.N(span.b)) E0.r_2.a else span.b
        val fontWeight = span.c ?: J0.k.d
        // Font style and synthesis are rebuilt from their packed ints, using 0 and 1 when the span
        // has none.
        val fontStyle = J0.i_2(span.d?.a ?: 0)
        val fontSynthesis = J0.j(span.e?.a ?: 1)
        val fontFamily = span.f ?: J0.q_2.a
        val fontFeatureSettings = span.g ?: ""
        val letterSpacing = if (s7.a_2.N(span.h)) E0.r_2.b else span.h
        val baselineShift = P0.a_2(span.i?.a ?: 0.0f)
        val geometricTransform = span.j ?: P0.k.c
        val localeList = span.k ?: L0.d_2.a.J()
        // A background equal to i0.q_2.k is replaced by E0.r_2.c; any other background is kept.
        val background = if (span.l == i0.q_2.k) E0.r_2.c else span.l
        val textDecoration = span.m ?: P0.g_2.b
        val shadow = span.n ?: E_2.d
        val drawStyle = span.o ?: k0.f_2.b
        val spanStyle = q_2(
            color, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, fontFeatureSettings,
            letterSpacing, baselineShift, geometricTransform, localeList, background, textDecoration, shadow, drawStyle
        )

        val paragraph = style.b
        // Int.MIN_VALUE marks an unset text align and becomes 5.
        val textAlign = if (P0.f_2.a(paragraph.a, Int.MIN_VALUE)) 5 else paragraph.a
        val direction = paragraph.b
        // Resolves content-dependent text directions against the layout direction
        val textDirection = if (s7.a_2.B(direction, 3)) {
            when (textStyle.ordinal) {
                0 -> 4
                1 -> 5
                else -> throw X_2()
            }
        } else if (s7.a_2.B(direction, Int.MIN_VALUE)) {
            when (textStyle.ordinal) {
                0 -> 1
                1 -> 2
                else -> throw X_2()
            }
        } else {
            direction
        }
        // lineHeight and textIndent get fallbacks the same way. paragraph.e and paragraph.f are
        // passed to E0.m_2 unchanged.
        val lineHeight = if (s7.a_2.N(paragraph.c)) E0.n_2.a else paragraph.c
        val textIndent = paragraph.d ?: P0.l_2.c
        // A lineBreak of 0 takes n5.b_2.a_5. Hyphens of Int.MIN_VALUE become 1, the value
        // hyphensToString names Hyphens.None.
        val lineBreak = if (paragraph.g == 0) n5.b_2.a_5 else paragraph.g
        val hyphens = if (intEquals(paragraph.h, Int.MIN_VALUE)) 1 else paragraph.h
        val textMotion = paragraph.i ?: P0.m_2.c
        val paragraphStyle = E0.m_2(
            textAlign, textDirection, lineHeight, textIndent, paragraph.e, paragraph.f, lineBreak, hyphens, textMotion
        )

        return v_2(spanStyle, paragraphStyle, style.c)
    }

    @JvmStatic
    fun setDrawableTint(drawable: Drawable, tint: Int) {
        j1.a_2.g(drawable, tint)
    }

    /**
     * Passes action, r and g through n5.b_2.w and n5.b_2.G, then hands the result to F7.a_2.i with
     * x_2.a and null.
     */
    @JvmStatic
    fun <T> collectAndComplete(
        g: (A7.a_2<*>, A7.a_2<T>) -> Any?,
        r: A7.a_2<*>,
        action: A7.a_2<T>
    ) {
        try {
            F7.a_2.i(n5.b_2.G(n5.b_2.w(action, r, g)), x_2.a, null)
        } catch (error: Throwable) {
            // Any throwable is reported to action.e, wrapped by e7.a_2.b, before being rethrown,
            // so action and the caller both see the same failure.
            action.e(e7.a_2.b(error))
            throw error
        }
    }

    /**
     * v.e_2.c(value) must give a number from 0 to 5, which is returned unchanged. Otherwise the
     * message shows value as formatted by Y0.c_2.A, not the converted number.
     */
    @JvmStatic
    fun toLinebreakStrategy(value: Int) = when (v.e_2.c(value)) {
        0 -> 0
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        else ->
            throw IllegalArgumentException("Could not convert " + Y0.c_2.A(value) + " to int")
    }

    /**
     * Only 1, 2 and Int.MIN_VALUE have names; every other int, including 0, yields Invalid.
     */
    @JvmStatic
    fun hyphensToString(value: Int): String {
        return when {
            intEquals(value, 1) -> "Hyphens.None"
            intEquals(value, 2) -> "Hyphens.Auto"
            intEquals(value, Int.MIN_VALUE) -> "Hyphens.Unspecified"
            else -> "Invalid"
        }
    }

    /**
     * Parses an optional leading plus sign followed by decimal digits into an unsigned 32-bit
     * value wrapped in e7.q_2. It returns null instead of throwing in these cases: an empty
     * string, a lone sign, any leading char below '0' other than '+' (so a minus sign is refused),
     * any non-digit, or a value above 4294967295.
     */
    @JvmStatic
    fun parseUInt(s: String): e7.q_2? {
        a.a_2.s(10)
        val length = s.length
        if (length == 0) return null
        var result = 0
        val first = s[0]
        var index: Int
        if (first < '0') {
            index = 1
            if (length == 1 || first != '+') return null
        } else {
            index = 0
        }
        // Unsigned overflow limit, refined on first use
        var cutoff = 119304647
        // Overflow is caught in two steps. Before multiplying, result is compared unsigned with
        // cutoff. The first time result is larger, cutoff is replaced by 0xffffffff / 10 =
        // 429496729 and compared again; exceeding the refined cutoff returns null. After adding,
        // an unsigned result below shifted means the digit wrapped past 2^32.
        while (index < length) {
            val digit = Character.digit(s[index].code, 10)
            if (digit < 0) return null
            if (Integer.compareUnsigned(result, cutoff) > 0) {
                if (cutoff != 119304647) return null
                cutoff = (0xffffffffL / 10L).toInt()
                if (Integer.compareUnsigned(result, cutoff) > 0) return null
            }
            val shifted = result * 10
            result = shifted + digit
            // Worked: for 4294967295, the last step has result 429496729, which is not above
            // cutoff, then shifted 4294967290 and result 4294967295, which is kept. For 4294967296
            // the add wraps to 0, which is below shifted, so null is returned.
            if (Integer.compareUnsigned(result, shifted) < 0) return null
            index++
        }
        return e7.q_2(result)
    }

    @JvmStatic
    fun parseULong(s: String): e7.s_2? {
        a.a_2.s(10)
        val length = s.length
        if (length == 0) return null

        val first = s[0]
        var index: Int
        if (first < '0') {
            if (length == 1 || first != '+') return null
            index = 1
        } else {
            index = 0
        }

        val radix = 10L
        var result = 0L
        // Unsigned overflow limit, refined on first use
        var cutoff = 512409557603043100L
        while (index < length) {
            val digit = Character.digit(s[index].code, 10)
            if (digit < 0) return null
            if (java.lang.Long.compareUnsigned(result, cutoff) > 0) {
                if (cutoff != 512409557603043100L) return null
                cutoff = if (radix < 0L) {
                    if (Long.MAX_VALUE < (radix xor Long.MIN_VALUE)) 0L else 1L
                } else {
                    // The refined cutoff is the unsigned quotient of 2^64 − 1 by radix, found
                    // without unsigned division. quotient = (Long.MAX_VALUE / 10) shl 1 =
                    // 1844674407370955160. The remainder −1 − quotient·10 is 15 as an unsigned
                    // value, which is not below 10, so correction is 1 and cutoff becomes
                    // 1844674407370955161.
                    val quotient = (Long.MAX_VALUE / radix) shl 1
                    val correction = if (((-1L - quotient * radix) xor Long.MIN_VALUE) < (radix xor Long.MIN_VALUE)) 0 else 1
                    quotient + correction
                }
                if (java.lang.Long.compareUnsigned(result, cutoff) > 0) return null
            }
            val shifted = result * radix
            result = (digit.toLong() and 0xffffffffL) + shifted
            // As in parseUInt, a sum below shifted means the addition wrapped;
            // 18446744073709551616 wraps to 0 and returns null.
            if (java.lang.Long.compareUnsigned(result, shifted) < 0) return null
            index++
        }

        return e7.s_2(result)
    }

    /**
     * Draws the completed picture decoded from imageUrl as a bordered, shadowed, clipped card, and
     * a click runs CompletedPuzzleClick(name). When decoding yields null, nothing is drawn and the
     * path and list are logged instead. The card always starts from c0.i_2.b; the modifier
     * argument only reaches the restart object.
     */
    @JvmStatic
    fun PuzzleImage(
        name: Int,
        imageUrl: String,
        modifier: c0.l_2?,
        composer: Q.p_2,
        changed: Int
    ) {
        val defaultClick = CompletedPuzzleDefaults.instance
        composer.V(-676537510)
        // Each argument owns a 3-bit slot of changed (0xe, 0x70, 0x380). When the caller left a
        // slot 0, the argument is compared through composer.e, g or i, and the slot gets 4 if that
        // returned true and 2 otherwise.
        var dirty = if ((changed and 0xe) == 0) (if (composer.e(name)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.g(imageUrl)) 32 else 16)
        }
        // The third slot records composer.i(defaultClick), a fixed object rather than a parameter,
        // and 0xc00 presets the fourth slot.
        val dirty2 = (if ((changed and 0x380) == 0) dirty or (if (composer.i(defaultClick)) 256 else 128) else dirty) or 0xc00
        val usedModifier: c0.l_2?
        if ((dirty2 and 0x16db) == 1170 && composer.B()) {
            // Reached only when composer.B() is true and each of the four slots has 2 in its low
            // two bits (mask 0x16db, target 1170 = 0b100_1001_0010). A slot holding 4 fails the
            // test. Nothing is drawn and the passed modifier is kept for the restart object.
            composer.P()
            usedModifier = modifier
        } else {
            val companion = c0.i_2.b
            usedModifier = companion
            // The file is decoded on every pass that isn't skipped, and a null result means no
            // image is drawn at all.
            val bitmap: Bitmap? = BitmapFactory.decodeFile(imageUrl)
            if (bitmap != null) {
                val image = i0.e_2(bitmap)
                val contentScale: K_2 = v0.i_2.d
                val borderColor = B_2.b(255)
                val shapes: S0 = A_2.a
                // The border comes from i7.g_2.h0 with width 2f and the shape read from A_2.a,
                // then S2.a_2.l is applied with 1f and B_2.b(38), then clipToShape on the same
                // shape. PuzzleItem and PuzzleThumbnail build their cards the same way.
                val cardModifier = clipToShape(
                    S2.a_2.l(
                        i7.g_2.h0(companion, 2f, (composer.m(shapes) as z_2).d, borderColor, 20),
                        1f, B_2.b(38), (composer.m(shapes) as z_2).d
                    ),
                    (composer.m(shapes) as z_2).d
                )
                composer.U(2011071839)
                // The click object is rebuilt when the third slot reads 256, the name slot reads
                // 4, or K returns Q.l_2.a. Otherwise the object g0 saved earlier is reused, so a
                // new name always yields a new CompletedPuzzleClick.
                val invalid = ((dirty2 and 0x380) == 256) or ((dirty2 and 0xe) == 4)
                var onClick = composer.K()
                if (invalid || onClick === Q.l_2.a) {
                    onClick = CompletedPuzzleClick(name)
                    composer.g0(onClick)
                }
                composer.t(false)
                BitmapImage(image, "", androidx.compose.foundation.a_2.d(cardModifier, onClick as () -> Unit), contentScale, composer)
            } else {
                // After a failed decode, the path and then every entry of
                // AppData.completedPuzzles, each cast to String, are passed to w5.c_2.a().b.
                w5.c_2.a().b("Completed puzzle = null ->$imageUrl")
                for (path in AppData.completedPuzzles) {
                    w5.c_2.a().b(path as String)
                }
            }
        }
        // Runs whether or not the body was skipped. A non-null scope gets a CompletedPuzzleRestart
        // carrying changed as received, not the computed dirty bits.
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = CompletedPuzzleRestart(name, imageUrl, usedModifier, changed)
        }
    }

    @JvmStatic
    fun PuzzleLoadingList(modifier: c0.l_2?, composer: Q.p_2, changed: Int) {
        // Lays out AppData.completedPuzzles in a three-cell grid through a.a_2.i, with
        // CapturedCallback(puzzles, 5) as its content.
        composer.V(-62914941)
        val usedModifier: c0.l_2?
        if (((changed or 6) and 0xb) == 2 && composer.B()) {
            // (changed or 6) and 0xb equals 2 only when bits 0 and 3 of changed are clear, since
            // or 6 always sets bit 1. Worked: changed 0 gives 6 and 11 = 2, so the body may be
            // skipped. changed 1 gives 3, so the body always runs.
            composer.P()
            usedModifier = modifier
        } else {
            val companion = c0.i_2.b
            composer.U(1338482229)
            var cached = composer.K()
            // AppData.completedPuzzles is read only when K returns Q.l_2.a. Later passes reuse the
            // list object saved with g0, so assigning a different list to AppData.completedPuzzles
            // afterwards isn't seen here.
            if (cached === Q.l_2.a) {
                cached = AppData.completedPuzzles
                composer.g0(cached)
            }
            val puzzles = cached as ArrayList<*>
            composer.t(false)
            val cells = C.a_2(3)
            val zero = 0f
            val padding = G_2(zero, zero, zero, zero)
            // Both spacings come from dimension resources through v0_2.D and A.g_2.g.
            // PuzzleItemMenu and PuzzleGrid read the same two ids.
            val verticalSpacing = A.g_2.g(v0_2.D(2131166034, composer))
            val horizontalSpacing = A.g_2.g(v0_2.D(2131166031, composer))
            a.a_2.i(
                cells, androidx.compose.foundation.layout.c_2.c, null, padding, false, verticalSpacing, horizontalSpacing,
                null, false, CapturedCallback(puzzles, 5), composer, 3072, 404
            )
            usedModifier = companion
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = CompletedListRestart(usedModifier, changed, 0)
        }
    }

    @JvmStatic
    fun createConstraints(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long {
        // The checks run in order: width order, height order, then non-negative minima. A negative
        // maximum is caught only indirectly, because max ≥ min ≥ 0 must hold; for example, (0, -1,
        // 0, 0) fails the first check.
        require(maxWidth >= minWidth) { "maxWidth($maxWidth) must be >= than minWidth($minWidth)" }
        require(maxHeight >= minHeight) { "maxHeight($maxHeight) must be >= than minHeight($minHeight)" }
        require(minWidth >= 0 && minHeight >= 0) {
            R1.a_2.l("minWidth(", minWidth, ") and minHeight(", minHeight, ") must be >= 0")
        }
        return R5.f_2.J(minWidth, maxWidth, minHeight, maxHeight)
    }

    /**
     * Bit 2 of defaults replaces maxWidth with Int.MAX_VALUE and bit 8 replaces maxHeight. Other
     * bits are ignored, and both minima are always 0. Worked: defaults 10 (2 + 8) gives an
     * unbounded width and height whatever is passed, while defaults 5 keeps both.
     */
    @JvmStatic
    fun constraintsWithDefaults(maxWidth: Int, maxHeight: Int, defaults: Int): Long {
        return createConstraints(
            0,
            if ((defaults and 2) != 0) Int.MAX_VALUE else maxWidth,
            0,
            if ((defaults and 8) != 0) Int.MAX_VALUE else maxHeight
        )
    }

    /**
     * Draws painter inside a layout node with an optional semantics description. Unlike most
     * composables here it has no dirty mask or skip branch, so the body runs on every call.
     */
    @JvmStatic
    fun PainterImage(
        painter: l0.b_2,
        contentDescription: String?,
        modifier: c0.l_2,
        alignment: c0.d_2?,
        contentScale: v0.j?,
        alpha: Float,
        colorFilter: i0.j?,
        composer: Q.p_2,
        changed: Int,
        defaults: Int
    ) {
        composer.V(1142754848)
        // Each defaults bit swaps in a fixed value: 8 gives c0.a_2.g, 0x10 gives v0.i_2.b, 0x20
        // gives alpha 1.0 and 0x40 gives no color filter. BitmapImage passes defaults 0, so its
        // own values are used.
        val usedAlignment = if ((defaults and 8) != 0) c0.a_2.g else alignment
        val usedScale = if ((defaults and 0x10) != 0) v0.i_2.b else contentScale
        val usedAlpha = if ((defaults and 0x20) != 0) 1.0f else alpha
        val usedFilter = if ((defaults and 0x40) != 0) null else colorFilter
        var semantics: c0.l_2 = c0.i_2.b
        // A null description adds no semantics. Otherwise the C0.k object built from it is rebuilt
        // only when composer.g reports a different description, and is then applied through
        // C0.j.a.
        if (contentDescription != null) {
            composer.U(-175855396)
            val descriptionChanged = composer.g(contentDescription)
            var cached = composer.K()
            if (descriptionChanged || cached === Q.l_2.a) {
                cached = C0.k(contentDescription, 2)
                composer.g0(cached)
            }
            composer.t(false)
            semantics = C0.j.a(semantics, false, cached as (Any?) -> Unit)
        }
        // The order matters: modifier first, then semantics, then the layer from clipLayer, then
        // the painter drawing modifier with the chosen alignment, scale, alpha and filter.
        val layoutModifier = androidx.compose.ui.draw.a_2.b(
            clipLayer(modifier.e(semantics)), painter, usedAlignment, usedScale, usedAlpha, usedFilter, 2
        )
        val measurePolicy = b0_2.a
        composer.U(544976794)
        val compositeKey = composer.P
        val materialized = u2.f_2.P(composer, layoutModifier)
        val localMap: i0_2 = composer.p()
        val factory = x0.f_2.b
        composer.U(1405779621)
        // The applier must be a Q.d_2. Otherwise Q.q_2.D runs and NullPointerException ends the
        // call before any node is emitted.
        if (composer.a !is Q.d_2) {
            Q.q_2.D()
            throw NullPointerException()
        }
        composer.X()
        // composer.O selects composer.o with the wrapped factory over j0. After that, the measure
        // policy, locals map and materialized modifier are passed to Q.q_2.P with x0.f_2.e, d and
        // c in that order.
        if (composer.O) {
            composer.o(A.k(factory, 7))
        } else {
            composer.j0()
        }
        Q.q_2.P(composer, measurePolicy, x0.f_2.e)
        Q.q_2.P(composer, localMap, x0.f_2.d)
        Q.q_2.P(composer, materialized, x0.f_2.c)
        val setCompositeKey = x0.f_2.f
        // The composite key is written through H2_2.q only when composer.O is true or K returns
        // something other than the key.
        if (composer.O || composer.K() != compositeKey) {
            H2_2.q(compositeKey, composer, compositeKey, setCompositeKey)
        }
        composer.t(true)
        composer.t(false)
        composer.t(false)
        val scope: o0_2? = composer.v()
        if (scope != null) {
            // The restart object keeps the resolved alignment, scale, alpha and filter together
            // with defaults as received.
            scope.d = w.c0_2(painter, contentDescription, modifier, usedAlignment, usedScale, usedAlpha, usedFilter, changed, defaults)
        }
    }

    /**
     * Wraps bitmap in a painter from UiHelpers.createBitmapPainter, cached until composer.g
     * reports a different bitmap. It draws that painter through PainterImage, centered by c0.a_2.g
     * at full alpha with no filter. It opens its group with U rather than V and stores no restart
     * object.
     */
    @JvmStatic
    fun BitmapImage(bitmap: i0.e_2, contentDescription: String, modifier: c0.l_2, contentScale: v0.j, composer: Q.p_2) {
        composer.U(-1396260732)
        val alignment = c0.a_2.g
        composer.U(1157296644)
        val bitmapChanged = composer.g(bitmap)
        var cached = composer.K()
        if (bitmapChanged || cached === Q.l_2.a) {
            cached = UiHelpers.createBitmapPainter(bitmap, 1)
            composer.g0(cached)
        }
        composer.t(false)
        PainterImage(cached as l0.a_2, contentDescription, modifier, alignment, contentScale, 1.0f, null, composer, 24632, 0)
        composer.t(false)
    }

    /**
     * Builds D.F_2 from state, layout, manager and the current View, and saves it with g0. That
     * happens when layout, state or view compares as changed, or when K returns Q.l_2.a. manager
     * is not part of the check, so a new manager alone doesn't rebuild D.F_2.
     */
    @JvmStatic
    fun RememberViewHandler(state: Z5.c_2, manager: D.r_2, layout: Y_2, composer: Q.p_2, changed: Int) {
        composer.V(1113453182)
        val view = composer.m(AndroidCompositionLocals_androidKt.f) as View
        composer.U(1618982084)
        val invalid = composer.g(layout) or composer.g(state) or composer.g(view)
        val cached = composer.K()
        if (invalid || cached === Q.l_2.a) {
            composer.g0(D.F_2(state, layout, manager, view))
        }
        composer.t(false)
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = D.G_2(state, manager, layout, changed, 0)
        }
    }

    /**
     * Builds an H_2 from q0_2.a and valueSerializer, with 1 as the third argument.
     */
    @JvmStatic
    fun mapSerializer(valueSerializer: K7.b_2<*>) = H_2(q0_2.a, valueSerializer, 1)

    /**
     * Draws one user puzzle card in a box, from the small image stored under the app's files
     * directory. A click passes idPuzzle to onItemClick and a long click passes it to
     * onItemLongClick, both through PuzzleIdCallback.
     */
    @JvmStatic
    fun PuzzleItem(
        idPuzzle: String,
        onItemClick: (String) -> Unit,
        onItemLongClick: (String) -> Unit,
        modifier: c0.l_2?,
        composer: Q.p_2,
        changed: Int
    ) {
        composer.V(366990149)
        // Same slot scheme as PuzzleImage: idPuzzle, onItemClick and onItemLongClick take the
        // first three 3-bit slots, and 0xc00 presets the modifier slot.
        var dirty = if ((changed and 0xe) == 0) (if (composer.g(idPuzzle)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.i(onItemClick)) 32 else 16)
        }
        val dirty2 = (if ((changed and 0x380) == 0) dirty or (if (composer.i(onItemLongClick)) 256 else 128) else dirty) or 0xc00
        val usedModifier: c0.l_2?
        if ((dirty2 and 0x16db) == 1170 && composer.B()) {
            composer.P()
            usedModifier = modifier
        } else {
            val companion = c0.i_2.b
            val context = composer.m(AndroidCompositionLocals_androidKt.b) as Context
            // The path is filesDir, the platform separator, the id and _little.jpg; for id 42 it
            // ends in /42_little.jpg.
            val bitmap: Bitmap? = BitmapFactory.decodeFile(
                "${context.filesDir}${File.separator}${idPuzzle}_little.jpg"
            )
            val imageBitmap: i0.e_2?
            if (bitmap != null) {
                imageBitmap = i0.e_2(bitmap)
            } else {
                // A missing image is reported on each non-skipped pass through w5.c_2.a().c, with
                // an Exception naming the id. The card is still drawn, with no image in it.
                w5.c_2.a().c(Exception("Your puzzles nil: $idPuzzle"))
                imageBitmap = null
            }
            val borderWidth = 2f
            val borderColor = B_2.b(255)
            val shapes: S0 = A_2.a
            val cardModifier = clipToShape(
                S2.a_2.l(
                    i7.g_2.h0(companion, borderWidth, (composer.m(shapes) as z_2).d, borderColor, 20),
                    1f, B_2.b(38), (composer.m(shapes) as z_2).d
                ),
                (composer.m(shapes) as z_2).d
            )
            composer.U(928076420)
            val idBits = dirty2 and 0xe
            // The long-click object is rebuilt when the third slot reads 256 or the id slot reads
            // 4. The click object below checks the second slot reading 32 instead. Both are also
            // rebuilt when K returns the empty marker.
            val longClickInvalid = ((dirty2 and 0x380) == 256) or (idBits == 4)
            var onLongClick = composer.K()
            val empty: S_2 = Q.l_2.a
            if (longClickInvalid || onLongClick === empty) {
                onLongClick = PuzzleIdCallback(1, idPuzzle, onItemLongClick)
                composer.g0(onLongClick)
            }
            composer.t(false)
            composer.U(928078240)
            val clickInvalid = ((dirty2 and 0x70) == 32) or (idBits == 4)
            var onClick = composer.K()
            if (clickInvalid || onClick === empty) {
                onClick = PuzzleIdCallback(2, idPuzzle, onItemClick)
                composer.g0(onClick)
            }
            composer.t(false)
            // Long click and click go to androidx.compose.foundation.a_2.e in that order, then
            // 0.8f is passed to layout.a_2.b on the result.
            val boxModifier = androidx.compose.foundation.layout.a_2.b(
                androidx.compose.foundation.a_2.e(cardModifier, onLongClick as () -> Unit, onClick as () -> Unit), 0.8f
            )
            composer.U(733328855)
            val measurePolicy: v0.H_2 = A.o_2.c(c0.a_2.b, false, composer)
            composer.U(-1323940314)
            val compositeKey = composer.P
            val localMap: i0_2 = composer.p()
            val factory = x0.f_2.b
            val content = V_2.h(boxModifier)
            if (composer.a !is Q.d_2) {
                Q.q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.j0()
            }
            Q.q_2.P(composer, measurePolicy, x0.f_2.e)
            Q.q_2.P(composer, localMap, x0.f_2.d)
            val setCompositeKey = x0.f_2.f
            if (composer.O || composer.K() != compositeKey) {
                H2_2.q(compositeKey, composer, compositeKey, setCompositeKey)
            }
            R1.a_2.w(0, content, A0_2(composer), composer, 2058660585)
            composer.U(1591657316)
            // bitmap is tested here rather than imageBitmap. imageBitmap is set whenever bitmap is
            // non-null, so the !! below holds.
            if (bitmap != null) {
                val fit: K_2 = v0.i_2.a
                BitmapImage(
                    imageBitmap!!, "null",
                    androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.c_2.a(companion, 1.0f), i0.q_2.f, B_2.a
                    ),
                    fit, composer
                )
            }
            R1.a_2.y(composer, false, false, true, false)
            composer.t(false)
            usedModifier = companion
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            // PuzzleScreenRestart gets 4 as its last argument here; PuzzleGrid passes 3 and
            // PuzzlesScreen passes 5.
            scope.d = PuzzleScreenRestart(idPuzzle, onItemClick, onItemLongClick, usedModifier, changed, 4)
        }
    }

    /**
     * Shows the user's puzzles in a three-cell grid whose content is a PuzzleListAction built from
     * that list, action and onItemLongClick.
     */
    @JvmStatic
    fun PuzzleItemMenu(
        action: PuzzleListAction,
        onItemLongClick: (String) -> Unit,
        modifier: c0.l_2?,
        composer: Q.p_2,
        changed: Int
    ) {
        composer.V(-2106504860)
        val dirty = if ((changed and 0xe) == 0) (if (composer.i(action)) 4 else 2) or changed else changed
        // action and onItemLongClick take the first two slots, and 0x180 presets the modifier
        // slot. The skip test below needs all three slots at 2 (mask 0x2db, target 146 =
        // 0b010_010_010).
        val dirty2 = (if ((changed and 0x70) == 0) dirty or (if (composer.i(onItemLongClick)) 32 else 16) else dirty) or 0x180
        val usedModifier: c0.l_2?
        if ((dirty2 and 0x2db) == 146 && composer.B()) {
            composer.P()
            usedModifier = modifier
        } else {
            val companion = c0.i_2.b
            composer.U(2123409140)
            var cached = composer.K()
            val empty: S_2 = Q.l_2.a
            if (cached === empty) {
                // The list is read from the repository state only when K returns the empty marker.
                // Later passes keep that first a0.q_2 object.
                cached = AppData.repository.getState().userPuzzles
                composer.g0(cached)
            }
            val userPuzzles = cached as a0.q_2
            composer.t(false)
            val cells = C.a_2(3)
            val zero = 0f
            val padding = G_2(zero, zero, zero, zero)
            val verticalSpacing = A.g_2.g(v0_2.D(2131166034, composer))
            val horizontalSpacing = A.g_2.g(v0_2.D(2131166031, composer))
            composer.U(2123423611)
            // The content object is rebuilt when action's slot reads 4 or the callback's slot
            // reads 32.
            val invalid = ((dirty2 and 0xe) == 4) or ((dirty2 and 0x70) == 32)
            var content = composer.K()
            if (invalid || content === empty) {
                content = PuzzleListAction(userPuzzles, action, onItemLongClick, 3)
                composer.g0(content)
            }
            composer.t(false)
            // (dirty2 shr 3) and 0x70 moves the modifier slot (bits 7–9) into the second slot.
            // With the preset 0x180 that gives 0x30, so the mask passed is at least 0xc30.
            a.a_2.i(
                cells, companion, null, padding, false, verticalSpacing, horizontalSpacing, null, false,
                content as (Any?) -> Unit, composer, ((dirty2 shr 3) and 0x70) or 0xc00, 404
            )
            usedModifier = companion
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = UserPuzzlesRestart(action, onItemLongClick, usedModifier, changed)
        }
    }

    /**
     * Draws one catalogue card in a box: the picture, then a bar along the bottom holding an inner
     * box sized with progress. Clicks pass puzzleKey, not idPuzzle, to onItemClick and
     * onItemLongClick.
     */
    @JvmStatic
    fun PuzzleThumbnail(
        imageResId: Int,
        idPuzzle: String,
        progress: Float,
        hdUrl: String,
        useLocal: Boolean,
        puzzleKey: String?,
        onItemClick: (String) -> Unit,
        onItemLongClick: (String) -> Unit,
        modifier: c0.l_2?,
        composer: Q.p_2,
        changed: Int
    ) {
        composer.V(-183791099)
        // Eight parameters take 3-bit slots from 0xe up to 0x1c00000, each compared only when the
        // caller left its slot 0. 0x6000000 presets the ninth slot for modifier.
        var dirty = if ((changed and 0xe) == 0) (if (composer.e(imageResId)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.g(idPuzzle)) 32 else 16)
        }
        if ((changed and 0x380) == 0) {
            dirty = dirty or (if (composer.d(progress)) 256 else 128)
        }
        if ((changed and 0x1c00) == 0) {
            dirty = dirty or (if (composer.g(hdUrl)) 2048 else 1024)
        }
        if ((changed and 0xe000) == 0) {
            dirty = dirty or (if (composer.h(useLocal)) 16384 else 8192)
        }
        if ((changed and 0x70000) == 0) {
            dirty = dirty or (if (composer.g(puzzleKey)) 131072 else 65536)
        }
        if ((changed and 0x380000) == 0) {
            dirty = dirty or (if (composer.i(onItemClick)) 1048576 else 524288)
        }
        val dirty2 = (if ((changed and 0x1c00000) == 0) dirty or (if (composer.i(onItemLongClick)) 8388608 else 4194304) else dirty) or 0x6000000
        val usedModifier: c0.l_2?
        if ((dirty2 and 0xb6db6db) == 38347922 && composer.B()) {
            // Skipped only when composer.B() is true and all nine slots have 2 in their low two
            // bits. 0xb6db6db keeps bits 0–1 of every slot plus bit 27, and 38347922 is 0x2492492,
            // which is 0b010 repeated nine times.
            composer.P()
            usedModifier = modifier
        } else {
            val companion = c0.i_2.b
            composer.U(-1883088280)
            val fillMax: c0.l_2 = androidx.compose.foundation.layout.c_2.c
            val settings: r2.g_2 = AppData.settings
            val framed: c0.l_2
            // DisplayOptions.noBorder removes only the border; the shadow from S2.a_2.l and the
            // clip are applied in both cases. AppData.settings is read on every non-skipped pass.
            if (!(settings.f as DisplayOptions).noBorder) {
                val borderColor = B_2.b(255)
                framed = fillMax.e(i7.g_2.h0(companion, 2f, (composer.m(A_2.a) as z_2).d, borderColor, 20))
            } else {
                framed = fillMax.e(companion)
            }
            composer.t(false)
            val shadowColor = B_2.b(38)
            val shapes: S0 = A_2.a
            val cardModifier = clipToShape(
                S2.a_2.l(framed, 1f, shadowColor, (composer.m(shapes) as z_2).d),
                (composer.m(shapes) as z_2).d
            )
            composer.U(-1883073726)
            // puzzleKey's slot reading 131072 triggers both rebuilds. The long-click check also
            // rebuilds when onItemLongClick's slot reads 8388608, and the click check when
            // onItemClick's slot reads 1048576.
            val keyBits = 0x70000 and dirty2
            val longClickInvalid = ((dirty2 and 0x1c00000) == 8388608) or (keyBits == 131072)
            var onLongClick = composer.K()
            val empty: S_2 = Q.l_2.a
            if (longClickInvalid || onLongClick === empty) {
                onLongClick = PuzzleIdCallback(3, puzzleKey, onItemLongClick)
                composer.g0(onLongClick)
            }
            composer.t(false)
            composer.U(-1883071746)
            val clickInvalid = ((0x380000 and dirty2) == 1048576) or (keyBits == 131072)
            var onClick = composer.K()
            if (clickInvalid || onClick === empty) {
                onClick = PuzzleIdCallback(4, puzzleKey, onItemClick)
                composer.g0(onClick)
            }
            composer.t(false)
            val boxModifier = androidx.compose.foundation.layout.a_2.b(
                androidx.compose.foundation.a_2.e(cardModifier, onLongClick as () -> Unit, onClick as () -> Unit), 0.8f
            )
            composer.U(733328855)
            val topStart = c0.a_2.b
            val measurePolicy: v0.H_2 = A.o_2.c(topStart, false, composer)
            composer.U(-1323940314)
            val compositeKey = composer.P
            val localMap: i0_2 = composer.p()
            val factory = x0.f_2.b
            val content = V_2.h(boxModifier)
            // validApplier is computed once and reused for the inner bar box, so both nodes rely
            // on the same check.
            val validApplier = composer.a is Q.d_2
            if (!validApplier) {
                Q.q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.j0()
            }
            val setMeasurePolicy = x0.f_2.e
            Q.q_2.P(composer, measurePolicy, setMeasurePolicy)
            val setLocalMap = x0.f_2.d
            Q.q_2.P(composer, localMap, setLocalMap)
            val setCompositeKey = x0.f_2.f
            if (composer.O || composer.K() != compositeKey) {
                H2_2.q(compositeKey, composer, compositeKey, setCompositeKey)
            }
            R1.a_2.w(0, content, A0_2(composer), composer, 2058660585)
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val noHdUrl = hdUrl == ""
            val rectangle = B_2.a
            val fit: K_2 = v0.i_2.a
            // A non-empty hdUrl with hdImages set loads through z2.q_2.b, using imageResId's
            // painter for both of its image arguments. ((dirty2 shr 9) and 0xe) moves hdUrl's slot
            // (bits 10–12) into the first slot of that call's mask.
            if (!noHdUrl && (settings.f as DisplayOptions).hdImages) {
                composer.U(612996438)
                val placeholder = u2.f_2.Q(imageResId, composer)
                val errorImage = u2.f_2.Q(imageResId, composer)
                z2.q_2.b(
                    hdUrl, androidx.compose.foundation.layout.c_2.a(companion, 1.0f), placeholder, errorImage, null, fit,
                    composer, ((dirty2 shr 9) and 0xe) or 0x9030, 64480
                )
                composer.t(false)
            } else {
                composer.U(613374545)
                composer.U(1543808067)
                // Otherwise a bitmap is decoded on each non-skipped pass, either from the resource
                // imageResId or, when useLocal is true, from filesDir/<idPuzzle>_little.jpg. A
                // null bitmap leaves the picture out with no report, unlike PuzzleItem.
                val bitmap: Bitmap? = if (!useLocal) {
                    BitmapFactory.decodeResource(
                        (composer.m(AndroidCompositionLocals_androidKt.b) as Context).resources, imageResId
                    )
                } else {
                    BitmapFactory.decodeFile(
                        AppContext.get().filesDir.path + File.separator + idPuzzle + "_little.jpg"
                    )
                }
                composer.t(false)
                if (bitmap != null) {
                    BitmapImage(
                        i0.e_2(bitmap), "null",
                        androidx.compose.foundation.a_2.a(
                            androidx.compose.foundation.layout.c_2.a(companion, 1.0f), i0.q_2.f, rectangle
                        ),
                        fit, composer
                    )
                }
                composer.t(false)
            }
            // Bottom bar holding the progress indicator
            val bottomAligned = androidx.compose.foundation.layout.c_2.a(boxScope.a(companion, c0.a_2.i), 1.0f)
            // ScreenInfo.large sets the sizes. Small screens give the bar area c_2.b(26f) and the
            // inner box c_2.b(20f). Large screens skip those and apply 32f and 26f at the
            // following step instead.
            val screen = settings.c as ScreenInfo
            val barArea: c0.l_2 = if (!screen.large) {
                bottomAligned.e(androidx.compose.foundation.layout.c_2.b(companion, 26f))
            } else {
                bottomAligned.e(companion)
            }
            val barModifier = androidx.compose.foundation.layout.a_2.i(
                androidx.compose.foundation.layout.a_2.f(
                    if (screen.large) barArea.e(androidx.compose.foundation.layout.c_2.b(companion, 32f)) else barArea.e(companion),
                    4f
                ),
                0.0f, 0.0f, 0.0f, 8f, 7
            )
            val colors: S0 = O.c_2.a
            val barBackground = androidx.compose.foundation.a_2.a(barModifier, (composer.m(colors) as O.a_2).n, rectangle)
            composer.U(733328855)
            val barPolicy: v0.H_2 = A.o_2.c(topStart, false, composer)
            composer.U(-1323940314)
            val barKey = composer.P
            val barLocalMap: i0_2 = composer.p()
            val barContent = V_2.h(barBackground)
            if (!validApplier) {
                Q.q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.j0()
            }
            Q.q_2.P(composer, barPolicy, setMeasurePolicy)
            Q.q_2.P(composer, barLocalMap, setLocalMap)
            if (composer.O || composer.K() != barKey) {
                H2_2.q(barKey, composer, barKey, setCompositeKey)
            }
            R1.a_2.w(0, barContent, A0_2(composer), composer, 2058660585)
            // The inner box is aligned with c0.a_2.f inside the bar, and progress is passed to
            // c_2.a where other calls pass 1.0f. It then gets 2f through layout.a_2.f.
            val progressArea = androidx.compose.foundation.layout.a_2.f(
                androidx.compose.foundation.layout.c_2.a(
                    boxScope.a(companion, c0.a_2.f).e(androidx.compose.foundation.layout.c_2.b), progress
                ),
                2f
            )
            val progressHeight: c0.l_2 = if (!screen.large) {
                progressArea.e(androidx.compose.foundation.layout.c_2.b(companion, 20f))
            } else {
                progressArea.e(companion)
            }
            A.o_2.a(
                androidx.compose.foundation.a_2.a(
                    if (screen.large) progressHeight.e(androidx.compose.foundation.layout.c_2.b(companion, 26f)) else progressHeight.e(companion),
                    (composer.m(colors) as O.a_2).a, rectangle
                ),
                composer, 0
            )
            composer.t(false)
            composer.t(true)
            R1.a_2.y(composer, false, false, false, true)
            composer.t(false)
            composer.t(false)
            usedModifier = companion
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = PuzzleThumbnailRestart(
                imageResId, idPuzzle, progress, hdUrl, useLocal, puzzleKey, onItemClick, onItemLongClick, usedModifier, changed
            )
        }
    }

    /**
     * Lays out AppData.puzzles in a three-cell grid with PuzzleGridContent(puzzles, viewModel,
     * onItemClick, onItemLongClick) as content. There is no dirty mask or skip branch, so the grid
     * call runs on every pass.
     */
    @JvmStatic
    fun PuzzleGrid(
        viewModel: PuzzlesViewModel,
        onItemClick: PuzzleClickAction,
        onItemLongClick: (String) -> Unit,
        modifier: c0.l_2?,
        composer: Q.p_2,
        changed: Int
    ) {
        composer.V(321959107)
        val companion = c0.i_2.b
        composer.U(882921763)
        var cached = composer.K()
        // AppData.puzzles is read once, when K returns Q.l_2.a; later passes reuse the list object
        // saved with g0.
        if (cached === Q.l_2.a) {
            cached = AppData.puzzles
            composer.g0(cached)
        }
        val puzzles = cached as List<*>
        composer.t(false)
        val cells = C.a_2(3)
        val zero = 0f
        val padding = G_2(zero, zero, zero, zero)
        val verticalSpacing = A.g_2.g(v0_2.D(2131166034, composer))
        val horizontalSpacing = A.g_2.g(v0_2.D(2131166031, composer))
        a.a_2.i(
            cells, androidx.compose.foundation.layout.c_2.c, null, padding, false, verticalSpacing, horizontalSpacing,
            null, false, PuzzleGridContent(puzzles, viewModel, onItemClick, onItemLongClick), composer, 3072, 404
        )
        val scope: o0_2? = composer.v()
        if (scope != null) {
            // The restart object receives c0.i_2.b in the modifier position.
            scope.d = PuzzleScreenRestart(viewModel, onItemClick, onItemLongClick, companion, changed, 3)
        }
    }

    /**
     * Draws a column with the title text, a 4f bar whose color depends on selected, and a 1f bar
     * under it.
     */
    @JvmStatic
    fun TabItem(title: String, selected: Boolean, modifier: c0.l_2, composer: Q.p_2, changed: Int) {
        composer.V(-720397255)
        var dirty = if ((changed and 0xe) == 0) (if (composer.g(title)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.h(selected)) 32 else 16)
        }
        val dirty2 = if ((changed and 0x380) == 0) dirty or (if (composer.g(modifier)) 256 else 128) else dirty
        // The skip test covers all three slots, so unlike the other composables here the modifier
        // argument is compared through composer.g, and it is also used for the column.
        if ((dirty2 and 0x2db) == 146 && composer.B()) {
            composer.P()
        } else {
            val centerHorizontally: c0.b_2 = c0.a_2.n
            val arrangement: w_2 = A.g_2.d
            val columnModifier = androidx.compose.foundation.layout.a_2.j(
                androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, 10f, 1)
            )
            composer.U(-483455358)
            val measurePolicy: v0.H_2 = A.v_2.a(arrangement, centerHorizontally, composer)
            composer.U(-1323940314)
            val compositeKey = composer.P
            val localMap: i0_2 = composer.p()
            val factory = x0.f_2.b
            val content = V_2.h(columnModifier)
            if (composer.a !is Q.d_2) {
                Q.q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.j0()
            }
            Q.q_2.P(composer, measurePolicy, x0.f_2.e)
            Q.q_2.P(composer, localMap, x0.f_2.d)
            val setCompositeKey = x0.f_2.f
            if (composer.O || composer.K() != compositeKey) {
                H2_2.q(compositeKey, composer, compositeKey, setCompositeKey)
            }
            R1.a_2.w(0, content, A0_2(composer), composer, 2058660585)
            // The font size is 18 on large screens and 14 otherwise, each read inside its own
            // group key through R1.a_2.i.
            val fontSize = if ((AppData.settings.c as ScreenInfo).large) {
                R1.a_2.i(composer, 1364188651, 18, composer, false)
            } else {
                R1.a_2.i(composer, 1364211467, 14, composer, false)
            }
            val companion = c0.i_2.b
            // (dirty2 and 0xe) or 0x30 forwards title's slot to the text call, which gets 6f
            // bottom padding.
            O.o0_2.b(
                title, androidx.compose.foundation.layout.a_2.i(companion, 0.0f, 0.0f, 0.0f, 6f, 7), 0L, fontSize,
                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                (dirty2 and 0xe) or 0x30, 0, 131060
            )
            val rectangle = B_2.a
            // Underline colour marks the selected tab
            if (selected) {
                // Both branches draw the same 4f-high full-width bar; they differ only in color,
                // i0.q_2.h against i0.q_2.j.
                composer.U(1364339838)
                A.o_2.a(
                    androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.c_2.b(companion, 4f), 1.0f),
                        i0.q_2.h, rectangle
                    ),
                    composer, 6
                )
                composer.t(false)
            } else {
                composer.U(1364534487)
                A.o_2.a(
                    androidx.compose.foundation.a_2.a(
                        androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.c_2.b(companion, 4f), 1.0f),
                        i0.q_2.j, rectangle
                    ),
                    composer, 6
                )
                composer.t(false)
            }
            // A 1f bar in i0.q_2.d is drawn under every tab, selected or not.
            A.o_2.a(
                androidx.compose.foundation.a_2.a(
                    androidx.compose.foundation.layout.c_2.a(androidx.compose.foundation.layout.c_2.b(companion, 1f), 1.0f),
                    i0.q_2.d, rectangle
                ),
                composer, 6
            )
            composer.t(false)
            composer.t(true)
            composer.t(false)
            composer.t(false)
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = TabItemRestart(title, selected, modifier, changed, 2)
        }
    }

    /**
     * Draws a full-width row of three equal-weight TabItem entries, with titles taken from string
     * resources. Tab n is selected when selectedTab == n, so any value outside 0–2 selects no tab.
     */
    @JvmStatic
    fun TabBar(selectedTab: Int, onTabSelected: CapturedCallback, composer: Q.p_2, changed: Int) {
        composer.V(-522173168)
        var dirty = if ((changed and 0xe) == 0) (if (composer.e(selectedTab)) 4 else 2) or changed else changed
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.i(onTabSelected)) 32 else 16)
        }
        // 0x5b keeps the low two bits of both slots plus bit 6. 18 = 0b0010010 needs both slots at
        // 2 and bit 6 clear.
        if ((dirty and 0x5b) == 18 && composer.B()) {
            composer.P()
        } else {
            val arrangement = A.g_2.f
            val verticalAlignment: c0.c_2 = c0.a_2.l
            val companion = c0.i_2.b
            val rowModifier = androidx.compose.foundation.layout.c_2.a(companion, 1.0f)
            composer.U(693286680)
            val measurePolicy: v0.H_2 = L.a(arrangement, verticalAlignment, composer)
            composer.U(-1323940314)
            val compositeKey = composer.P
            val localMap: i0_2 = composer.p()
            val factory = x0.f_2.b
            val content = V_2.h(rowModifier)
            if (composer.a !is Q.d_2) {
                Q.q_2.D()
                throw NullPointerException()
            }
            composer.X()
            if (composer.O) {
                composer.o(factory)
            } else {
                composer.j0()
            }
            Q.q_2.P(composer, measurePolicy, x0.f_2.e)
            Q.q_2.P(composer, localMap, x0.f_2.d)
            val setCompositeKey = x0.f_2.f
            if (composer.O || composer.K() != compositeKey) {
                H2_2.q(compositeKey, composer, compositeKey, setCompositeKey)
            }
            R1.a_2.w(0, content, A0_2(composer), composer, 2058660585)
            // All three click objects depend only on onTabSelected's slot. A reading of 32
            // rebuilds each one, while a new selectedTab alone reuses them.
            val callbackBits = dirty and 0x70
            val empty: S_2 = Q.l_2.a

            val firstTitle = S2.a_2.f0(2132017208, composer)
            val firstSelected = selectedTab == 0
            val firstModifier = M.a(companion, 1.0f)
            composer.U(-1124908607)
            var firstClick = composer.K()
            if (callbackBits == 32 || firstClick === empty) {
                firstClick = TabClick(0, onTabSelected)
                composer.g0(firstClick)
            }
            composer.t(false)
            // TabItem gets changed 0, so it compares title, selected and modifier itself.
            TabItem(firstTitle, firstSelected, androidx.compose.foundation.a_2.d(firstModifier, firstClick as () -> Unit), composer, 0)

            val secondTitle = S2.a_2.f0(2132017197, composer)
            val secondSelected = selectedTab == 1
            val secondModifier = M.a(companion, 1.0f)
            composer.U(-1124900639)
            var secondClick = composer.K()
            if (callbackBits == 32 || secondClick === empty) {
                secondClick = TabClick(1, onTabSelected)
                composer.g0(secondClick)
            }
            composer.t(false)
            TabItem(secondTitle, secondSelected, androidx.compose.foundation.a_2.d(secondModifier, secondClick as () -> Unit), composer, 0)

            val thirdTitle = S2.a_2.f0(2132017200, composer)
            val thirdSelected = selectedTab == 2
            val thirdModifier = M.a(companion, 1.0f)
            composer.U(-1124892703)
            var thirdClick = composer.K()
            if (callbackBits == 32 || thirdClick === empty) {
                thirdClick = TabClick(2, onTabSelected)
                composer.g0(thirdClick)
            }
            composer.t(false)
            TabItem(thirdTitle, thirdSelected, androidx.compose.foundation.a_2.d(thirdModifier, thirdClick as () -> Unit), composer, 0)
            R1.a_2.y(composer, false, true, false, false)
        }
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = TabBarRestart(selectedTab, changed, 2, onTabSelected)
        }
    }

    /**
     * Root screen: a box holding a column with TabBar and the content for the selected tab,
     * followed by up to two message dialogs. It keeps five state holders in the composer: two
     * Boolean flags and two strings for the dialogs, and one pending value that starts as null. It
     * also sets up an image picker and a capture launcher.
     */
    @JvmStatic
    fun PuzzlesScreen(
        viewModel: PuzzlesViewModel,
        onPickerResult: MenuCallback,
        onUserPuzzleAction: MenuCallback,
        onUserPuzzleSecondaryAction: MenuCallback,
        composer: Q.p_2,
        changed: Int
    ) {
        composer.V(-166852504)
        val context = composer.m(AndroidCompositionLocals_androidKt.b) as Context
        val onTabSelected = CapturedCallback(viewModel, 6)
        composer.U(-936886482)
        var cached = composer.K()
        val empty: S_2 = Q.l_2.a
        val policy: S_2 = S_2.g
        // Each holder is made by Q.q_2.I with policy S_2.g the first time only; later passes read
        // the same holder back with K.
        if (cached === empty) {
            cached = Q.q_2.I(false, policy)
            composer.g0(cached)
        }
        val firstDialogShown = cached as Q.X_2
        composer.t(false)
        composer.U(-936884466)
        var cachedSecond = composer.K()
        if (cachedSecond === empty) {
            cachedSecond = Q.q_2.I(false, policy)
            composer.g0(cachedSecond)
        }
        val secondDialogShown = cachedSecond as Q.X_2
        composer.t(false)
        val pickContract = u_2(4)
        composer.U(-936878899)
        // The callback's slot is compared through composer.g only when (slot xor 0x30) > 32, which
        // is true for slot 0 or any slot with bit 6 set. A slot reading 32 rebuilds without
        // comparing, while 16 or 48 reuse the saved callback unless K returns the empty marker.
        val resultInvalid = (((changed and 0x70) xor 0x30) > 32 && composer.g(onPickerResult)) || (changed and 0x30) == 32
        var resultCallback = composer.K()
        if (resultInvalid || resultCallback === empty) {
            resultCallback = ImagePickedCallback(onPickerResult, 2)
            composer.g0(resultCallback)
        }
        composer.t(false)
        val pickLauncher: d.i_2 = S2.a_2.V(pickContract, resultCallback as (Any?) -> Unit, composer)
        // itemClick is made on every pass around context and the picker launcher, and is not
        // cached.
        val itemClick = PuzzleClickAction(4, context, pickLauncher)
        composer.U(-936844694)
        var cachedFirstText = composer.K()
        if (cachedFirstText === empty) {
            cachedFirstText = Q.q_2.I("", policy)
            composer.g0(cachedFirstText)
        }
        val firstDialogText = cachedFirstText as Q.X_2
        composer.t(false)
        composer.U(-936842147)
        var cachedFirstRequest = composer.K()
        if (cachedFirstRequest === empty) {
            // The DialogRequest objects are created once and hold the flag and text holders.
            // PuzzleGrid's long click reaches the first dialog, and PuzzleItemMenu's long click
            // reaches the second.
            cachedFirstRequest = DialogRequest(firstDialogShown, firstDialogText, 1)
            composer.g0(cachedFirstRequest)
        }
        val showFirstDialog = cachedFirstRequest as (String) -> Unit
        composer.t(false)
        // The confirm objects are built fresh on each pass from viewModel and the same two
        // holders.
        val confirmFirst = DialogConfirm(viewModel, firstDialogText, firstDialogShown, 1)
        val userPuzzleAction = PuzzleListAction(viewModel, onUserPuzzleAction, onUserPuzzleSecondaryAction, 4)
        composer.U(-936823414)
        var cachedSecondText = composer.K()
        if (cachedSecondText === empty) {
            cachedSecondText = Q.q_2.I("", policy)
            composer.g0(cachedSecondText)
        }
        val secondDialogText = cachedSecondText as Q.X_2
        composer.t(false)
        composer.U(-936820969)
        var cachedSecondRequest = composer.K()
        if (cachedSecondRequest === empty) {
            cachedSecondRequest = DialogRequest(secondDialogShown, secondDialogText, 0)
            composer.g0(cachedSecondRequest)
        }
        val showSecondDialog = cachedSecondRequest as (String) -> Unit
        composer.t(false)
        val confirmSecond = DialogConfirm(viewModel, secondDialogText, secondDialogShown, 0)
        composer.U(-936810515)
        var cachedPending = composer.K()
        if (cachedPending === empty) {
            cachedPending = Q.q_2.I(null, policy)
            composer.g0(cachedPending)
        }
        val pendingResult = cachedPending as Q.X_2
        composer.t(false)
        val captureContract = u_2(0)
        val secondVisible: R0_2 = secondDialogShown
        // pendingResult goes only to the capture result handler, and launchCapture is a new A2.b_2
        // around the capture launcher on each pass.
        val captureLauncher: d.i_2 = S2.a_2.V(captureContract, PuzzleListAction(context, viewModel, pendingResult, 2), composer)
        val launchCapture = A2.b_2(captureLauncher, 3)
        val companion = c0.i_2.b
        composer.U(733328855)
        val boxPolicy: v0.H_2 = A.o_2.c(c0.a_2.b, false, composer)
        composer.U(-1323940314)
        val boxKey = composer.P
        val boxLocalMap: i0_2 = composer.p()
        val factory = x0.f_2.b
        val firstVisible: R0_2 = firstDialogShown
        val boxContent = V_2.h(companion)
        val validApplier = composer.a is Q.d_2
        if (!validApplier) {
            Q.q_2.D()
            throw NullPointerException()
        }
        composer.X()
        if (composer.O) {
            composer.o(factory)
        } else {
            composer.j0()
        }
        val setMeasurePolicy = x0.f_2.e
        Q.q_2.P(composer, boxPolicy, setMeasurePolicy)
        val setLocalMap = x0.f_2.d
        Q.q_2.P(composer, boxLocalMap, setLocalMap)
        val setCompositeKey = x0.f_2.f
        if (composer.O || composer.K() != boxKey) {
            H2_2.q(boxKey, composer, boxKey, setCompositeKey)
        }
        R1.a_2.w(0, boxContent, A0_2(composer), composer, 2058660585)
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val centerHorizontally: c0.b_2 = c0.a_2.n
        val arrangement: w_2 = A.g_2.c
        composer.U(-483455358)
        val columnPolicy: v0.H_2 = A.v_2.a(arrangement, centerHorizontally, composer)
        composer.U(-1323940314)
        val columnKey = composer.P
        val columnLocalMap: i0_2 = composer.p()
        val columnContent = V_2.h(companion)
        if (!validApplier) {
            Q.q_2.D()
            throw NullPointerException()
        }
        composer.X()
        if (composer.O) {
            composer.o(factory)
        } else {
            composer.j0()
        }
        Q.q_2.P(composer, columnPolicy, setMeasurePolicy)
        Q.q_2.P(composer, columnLocalMap, setLocalMap)
        if (composer.O || composer.K() != columnKey) {
            H2_2.q(columnKey, composer, columnKey, setCompositeKey)
        }
        R1.a_2.w(0, columnContent, A0_2(composer), composer, 2058660585)
        // selectedTab.h() is read once for TabBar and again for each branch test. 0 shows
        // PuzzleGrid, 1 shows PuzzleLoadingList, and any other value shows the user list with the
        // add button.
        TabBar(viewModel.selectedTab.h(), onTabSelected, composer, 0)
        if (viewModel.selectedTab.h() == 0) {
            composer.U(-442539954)
            PuzzleGrid(viewModel, itemClick, showFirstDialog, null, composer, 392)
            composer.t(false)
        } else if (viewModel.selectedTab.h() == 1) {
            composer.U(-442395742)
            PuzzleLoadingList(null, composer, 0)
            composer.t(false)
        } else {
            composer.U(-442321094)
            PuzzleItemMenu(userPuzzleAction, showSecondDialog, null, composer, 48)
            UiHelpers.addSpacer(composer, w_2.d(companion))
            composer.U(-1676829090)
            val launchChanged = composer.g(launchCapture)
            var onAdd = composer.K()
            // onAdd wraps launchCapture in LauncherClick and is rebuilt whenever composer.g
            // reports a different launchCapture.
            if (launchChanged || onAdd === empty) {
                onAdd = LauncherClick(launchCapture, 13)
                composer.g0(onAdd)
            }
            composer.t(false)
            Dialogs.ActionButton(
                onAdd as () -> Unit, S2.a_2.f0(2132017207, composer), true, i0.q_2.g,
                androidx.compose.foundation.layout.a_2.i(companion, 0.0f, 0.0f, 0.0f, 10f, 7), composer, 28032, 0
            )
            composer.t(false)
        }
        R1.a_2.y(composer, false, true, false, false)
        composer.U(-436101847)
        // Both dialogs use the same title resource and center alignment in the box. With both
        // flags true, both are drawn, the second after the first.
        val firstShown = firstVisible.getValue() as Boolean
        val center = c0.a_2.g
        if (firstShown) {
            Dialogs.MessageDialog(S2.a_2.f0(2132017205, composer), null, 0, 0, confirmFirst, boxScope.a(companion, center), composer, 0)
        }
        composer.t(false)
        composer.U(-436094461)
        if (secondVisible.getValue() as Boolean) {
            Dialogs.MessageDialog(S2.a_2.f0(2132017205, composer), null, 0, 0, confirmSecond, boxScope.a(companion, center), composer, 0)
        }
        R1.a_2.y(composer, false, false, true, false)
        composer.t(false)
        val scope: o0_2? = composer.v()
        if (scope != null) {
            scope.d = PuzzleScreenRestart(viewModel, onPickerResult, onUserPuzzleAction, onUserPuzzleSecondaryAction, changed, 5)
        }
    }

    @JvmStatic
    fun logError(message: String, exception: Exception) {
        // Logs message and the exception's stack trace at error level under a fixed tag.
        Log.e("OMIDLIB", message, exception)
    }

    /**
     * Links a completer and a future to each other, then registers B7.d_2(9, completer, deferred)
     * through deferred.T. completer.a first holds R1.a_2's class and is replaced by the label only
     * after T returns normally. If registering throws, the exception goes to future.c.i rather
     * than the caller, and the future is returned either way.
     */
    @JvmStatic
    fun asListenableFuture(deferred: A7.F_2<*>): V0.k<Any?> {
        val completer = V0.i_2<Any?>()
        completer.c = V0.l_2<Any?>()
        val future = V0.k(completer)
        completer.b = future
        completer.a = R1.a_2::class.java
        try {
            deferred.T(B7.d_2(9, completer, deferred))
            completer.a = "Deferred.asListenableFuture"
        } catch (e: Exception) {
            future.c.i(e)
        }
        return future
    }

    /**
     * Reads a count, then that many pairs of a UTF string parsed as a Uri and a Boolean, adding
     * each pair to triggers.a. Null bytes or a count of 0 or less give an empty collection. An
     * IOException part-way, such as a count of 3 with only two pairs present, is printed and the
     * pairs read so far are kept.
     */
    @JvmStatic
    fun deserializeContentUriTriggers(bytes: ByteArray?): androidx.work.e_2 {
        val triggers = androidx.work.e_2()
        if (bytes == null) return triggers
        val input = ByteArrayInputStream(bytes)
        var objectInput: ObjectInputStream? = null
        try {
            objectInput = ObjectInputStream(input)
            var remaining = objectInput.readInt()
            while (remaining > 0) {
                val uri = Uri.parse(objectInput.readUTF())
                val triggeredForDescendants = objectInput.readBoolean()
                triggers.a.add(androidx.work.d_2(uri, triggeredForDescendants))
                remaining--
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Both streams are closed in finally, and a failure to close is printed rather than
            // thrown.
            if (objectInput != null) {
                try {
                    objectInput.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return triggers
    }

    @JvmStatic
    fun stringToURL(url: String?): URL? {
        // Null or empty input returns null without logging. A string that URL rejects is logged
        // through q1_2.z with its exception text and also yields null.
        if (url != null && url.length > 0) {
            try {
                return URL(url)
            } catch (e: Exception) {
                q1_2.z("NetworkHelper", H2_2.m("stringToURL: ", url, " : ").append(e.toString()).toString())
                return null
            }
        }
        return null
    }

    @JvmStatic
    fun checkHeaderName(name: String) {
        // An empty name fails the require first. After that, only chars from '!' (0x21) to '~'
        // (0x7e) pass; a space, tab, control char or anything from 0x7f up throws with the char
        // code and index.
        require(name.length > 0) { "name is empty" }
        for (i in 0 until name.length) {
            val c = name[i]
            if ('!' > c || c >= '\u007f') {
                throw IllegalArgumentException(
                    X7.b_2.h("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                )
            }
        }
    }

    @JvmStatic
    fun checkHeaderValue(value: String, name: String) {
        // Unlike names, values may be empty and may contain spaces and tabs. For example, a\nb
        // fails at index 1 with code 0x0a, and the value is appended to the message only when
        // X7.b_2.p(name) is false.
        for (i in 0 until value.length) {
            val c = value[i]
            if (c != '\t' && (' ' > c || c >= '\u007f')) {
                // Values of sensitive headers are left out of the message
                throw IllegalArgumentException(
                    X7.b_2.h("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                        (if (X7.b_2.p(name)) "" else ": $value")
                )
            }
        }
    }

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int {
        // min is tested first, so with min > max any value below min returns min and anything else
        // returns max. For example, clamp(5, 10, 3) is 10 and clamp(20, 10, 3) is 3.
        if (value < min) return min
        if (value > max) return max
        return value
    }

    @JvmStatic
    fun clipToShape(modifier: c0.l_2, shape: i0.F_2): c0.l_2 {
        // clipToShape and clipLayer both call androidx.compose.ui.graphics.a_2.b with true. They
        // differ only in the shape argument (shape here, null in clipLayer) and the final int.
        return androidx.compose.ui.graphics.a_2.b(modifier, 0.0f, 0.0f, shape, true, 124927)
    }

    @JvmStatic
    fun clipLayer(modifier: c0.l_2): c0.l_2 {
        return androidx.compose.ui.graphics.a_2.b(modifier, 0.0f, 0.0f, null, true, 126975)
    }

    @JvmStatic
    fun constrainSize(constraints: Long, size: Long): Long {
        // Splits size into its high and low 32-bit halves. Each half goes through v0_2.r with the
        // j/h pair for the high half and the i/g pair for the low half, and n5.b_2.h repacks the
        // results.
        return n5.b_2.h(
            v0_2.r((size shr 32).toInt(), Q0.a_2.j(constraints), Q0.a_2.h(constraints)),
            v0_2.r((size and 0xffffffffL).toInt(), Q0.a_2.i(constraints), Q0.a_2.g(constraints))
        )
    }

    @JvmStatic
    fun constrain(constraints: Long, other: Long): Long {
        // Each bound of other goes through v0_2.r with the same-axis pair of constraints: width
        // bounds use j and h, height bounds use i and g. The four results then pass
        // createConstraints' checks.
        return createConstraints(
            v0_2.r(Q0.a_2.j(other), Q0.a_2.j(constraints), Q0.a_2.h(constraints)),
            v0_2.r(Q0.a_2.h(other), Q0.a_2.j(constraints), Q0.a_2.h(constraints)),
            v0_2.r(Q0.a_2.i(other), Q0.a_2.i(constraints), Q0.a_2.g(constraints)),
            v0_2.r(Q0.a_2.g(other), Q0.a_2.i(constraints), Q0.a_2.g(constraints))
        )
    }
}
