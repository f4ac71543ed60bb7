package com.tornenex.pos.util

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Active app language (ar/en/bn/ne/hi/ur/fil), held in Compose state so readers recompose when it
 * changes.
 */
class LocaleState {
    var lang: String by mutableStateOf(DEFAULT_LANG)
        private set

    /**
     * True only for "ar"; Urdu is RTL but not Arabic.
     */
    val isArabic: Boolean get() = lang == DEFAULT_LANG
    val isRtl: Boolean get() = lang in RTL_LANGS

    /** Switch to a supported [code]; unknown codes fall back to [DEFAULT_LANG]. */
    fun switchTo(code: String) {
        // Any code outside APP_LANGUAGES, including "" and wrong case, resets to Arabic rather
        // than keeping the current language.
        lang = if (APP_LANGUAGES.any { it.code == code }) code else DEFAULT_LANG
    }

    /** Two-state convenience: Arabic when [value], otherwise English. */
    fun updateArabic(value: Boolean) {
        lang = if (value) DEFAULT_LANG else "en"
    }

    fun toggle() {
        // From any non-Arabic language, such as "ur", toggle goes to Arabic; from Arabic it always
        // goes to English.
        lang = if (isArabic) "en" else DEFAULT_LANG
    }

    companion object {
        const val DEFAULT_LANG = "ar"
        /**
         * Must stay a subset of the APP_LANGUAGES codes, or isRtl can never be true for the extra
         * code.
         */
        val RTL_LANGS = setOf("ar", "ur")
    }
}
