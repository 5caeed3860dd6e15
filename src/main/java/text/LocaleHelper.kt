/*
 * Turns a Compose LocaleList into an Android LocaleList, either as a LocaleSpan or applied to a
 * text paint.
 */
package text

import android.text.style.LocaleSpan
import androidx.compose.ui.text.intl.AndroidLocale
import androidx.compose.ui.text.intl.LocaleList

object LocaleHelper {
    fun toLocaleSpan(localeList: LocaleList): Any {
        // Each entry's platformLocale must be an AndroidLocale, or the cast throws.
        val jls = localeList.map { (it.platformLocale as AndroidLocale).javaLocale }.toTypedArray()
        return LocaleSpan(android.os.LocaleList(*jls))
    }

    fun applyTextLocales(textPaint: M0.e_2, localeList: LocaleList) {
        val locales = localeList.map { (it.platformLocale as AndroidLocale).javaLocale }.toTypedArray()
        textPaint.setTextLocales(android.os.LocaleList(*locales))
    }
}
