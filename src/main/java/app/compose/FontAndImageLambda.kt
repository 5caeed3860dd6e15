/*
 * Builds a four-argument function whose behaviour is fixed by the kind given at construction, and
 * which reads source as a different type for each kind. Kind 0 turns a text style, font family,
 * style value and weight value into a Typeface through the FontLoader held by a TypefaceCache.
 * Every other kind draws one puzzle thumbnail inside a composer group, picked by index from a list
 * of strings. On the font path, a FontResult is unwrapped directly, while any other loader result
 * is first pushed onto the cache's savedImages chain.
 */
package app.compose

import android.graphics.Typeface
import app.fonts.FontFamilyKey
import app.fonts.FontLoader
import app.fonts.FontResult
import app.fonts.FontStyleValue
import app.fonts.FontWeightValue
import app.fonts.TextStyleKey
import app.puzzle.AppState
import app.puzzle.board.FontCacheEntry
import app.puzzle.ui3.PuzzleImage
import app.runtime.UiComposer
import kotlin.jvm.internal.Lambda

class FontAndImageLambda : Lambda<Any?>, (Any?, Any?, Any?, Any?) -> Any? {
    /**
     * Holds a TypefaceCache when kind is 0 and a List of strings otherwise; invoke casts it
     * without checking.
     */
    private val source: Any?
    private val kind: Int

    constructor(source: Any?, kind: Int) : super(4) {
        this.source = source
        this.kind = kind
    }

    // kind 0 resolves a typeface; any other kind draws a puzzle thumbnail
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
        if (kind != 0) {
            val data = second as Number
            val intValue = data.toInt()
            val composer = third as UiComposer
            val changedFlags = (fourth as Number).toInt()
            var flags = changedFlags
            // When the caller left the 0xe bits unset, the composer decides them: 4 if first
            // changed, 2 if not.
            if ((changedFlags and 0xe) == 0) {
                flags = (if (composer.changed(first)) 4 else 2) or changedFlags
            }
            // The 0x70 bits describe the index in the same way, becoming 32 or 16.
            if ((changedFlags and 0x70) == 0) {
                flags = flags or (if (composer.changed(intValue)) 32 else 16)
            }
            // Skip when the inputs are unchanged and the composer allows skipping
            if ((flags and 0x2db) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // An index outside the list throws here, before any group is started.
                val file_base = (source as List<*>)[intValue] as String
                composer.startGroup(-1886316918)
                // The first semicolon field must parse as an integer, e.g. "12;x" gives id 12 and
                // the path imageDir + "12_little.jpg".
                val first_headline = file_base.split(";")[0]
                val trim = AppState.imageDir + first_headline + "_little.jpg"
                PuzzleImage(first_headline.toInt(), trim, null, composer, 384)
                composer.endGroup(false)
            }
            return Unit
        }
        val baseline3 = first as TextStyleKey
        val fontNames4 = second as FontFamilyKey
        val fontWeightMatchArg0 = third as FontStyleValue
        val fontWeightMatchArg02 = fontWeightMatchArg0.value
        val fontWeightMatchArg = fourth as FontWeightValue
        val fontWeightMatchArg1 = fontWeightMatchArg.value
        val typefaceCache = source as TypefaceCache
        val fontLoader = typefaceCache.unusedManager as FontLoader
        val typeface = fontLoader.load(baseline3, fontNames4, fontWeightMatchArg02, fontWeightMatchArg1)
        val cacheLookupResult = typeface as? FontResult
        if (cacheLookupResult == null) {
            // The new entry links to the previous savedImages head, so entries form a chain with
            // the newest first.
            val font_cache_entry = FontCacheEntry(typeface, typefaceCache.savedImages)
            typefaceCache.savedImages = font_cache_entry
            return font_cache_entry.typeface as Typeface
        }
        return cacheLookupResult.value as Typeface
    }
}
