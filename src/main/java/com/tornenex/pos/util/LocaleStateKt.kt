@file:JvmName("LocaleStateKt")

package com.tornenex.pos.util

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption

/** Supported app languages. */
val APP_LANGUAGES: List<AppLanguage> = listOf(
    AppLanguage("ar", "العربية"),
    AppLanguage("en", "English"),
    AppLanguage("bn", "বাংলা"),
    AppLanguage("ne", "नेपाली"),
    AppLanguage("hi", "हिन्दी"),
    AppLanguage("ur", "اردو"),
    AppLanguage("fil", "Filipino"),
)

/**
 * The default instance is used only when no provider supplies one, and its changes are not
 * persisted.
 */
val LocalLocaleState = compositionLocalOf { LocaleState() }

/** The till's language; `null` by default. */
val LocalTillLanguage = compositionLocalOf<TillLanguage?> { null }

/** The persisted app language, read synchronously; `ar` when unset or not a supported code. */
fun storedAppLang(context: Context): String {
    // The preference file and key names must match wherever the language is saved, or the stored
    // choice reads as unset.
    val s = context.getSharedPreferences("aloke_pos_prefs", Context.MODE_PRIVATE)
        .getString("app_lang", null)
    // A stored code that was later dropped from APP_LANGUAGES falls back to Arabic, not to
    // English.
    return s?.takeIf { code -> APP_LANGUAGES.any { it.code == code } } ?: LocaleState.DEFAULT_LANG
}

/**
 * Resolve a backend translatable field to [lang].
 *
 * Resolution ladder:
 *
 *   ar / en        → ar / en via [pickLang]
 *   other + i18n   → i18n[lang][key], trimmed, when non-empty
 *   else           → ar/en fallback ([pickLang]).
 */
fun resolveI18n(
    lang: String,
    i18n: Map<String, Map<String, String>>?,
    key: String,
    ar: String?,
    en: String?,
): String {
    if (lang != "ar" && lang != "en") {
        // A whitespace-only translation is treated as missing, so the ar/en fallback is used
        // instead.
        i18n?.get(lang)?.get(key)?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    }
    // Other languages fall back English-first, because only "ar" counts as Arabic here.
    return pickLang(lang == "ar", ar, en)
}

/**
 * Language ladder for a value already looked up in [lang]:
 *
 *   ar/en          → [pickLang] on the pair
 *   other language → [inLang], trimmed, when non-empty
 *   else           → [pickLang] fallback
 */
fun ladder(lang: String, ar: String?, en: String?, inLang: String?): String =
    if (lang != "ar" && lang != "en") {
        // For example, lang "hi" with a blank inLang and only ar set returns ar via pickLang.
        inLang?.trim()?.takeIf { it.isNotEmpty() } ?: pickLang(lang == "ar", ar, en)
    } else {
        pickLang(lang == "ar", ar, en)
    }

/**
 * Resolve the display name of a [Product] for [lang] via [resolveI18n] with the `name` key.
 * A blank Arabic name is replaced by `menuRef`, then `sku`, then "" before resolution.
 */
fun Product.displayName(lang: String): String =
    resolveI18n(lang, i18n, "name", nameAr.ifBlank { menuRef ?: sku ?: "" }, nameEn)

/** Resolve the section label of a [Product] via [resolveI18n] with the `section` key. */
fun Product.displaySection(lang: String): String =
    resolveI18n(lang, i18n, "section", sectionAr, sectionEn)

/** Resolve the display label of [ProductOption] — see [Product.displayName] for ladder. */
fun ProductOption.displayName(lang: String): String =
    resolveI18n(lang, i18n, "name", nameAr, nameEn)

/**
 * Resolve a bilingual (ar, en) string to the requested language, falling back to the other
 * column so a missing value does not render blank.
 *
 * Resolution:
 *   - ar selected → Arabic column, else English, else "".
 *   - otherwise   → English column, else Arabic, else "".
 */
fun pickLang(isArabic: Boolean, ar: String?, en: String?): String {
    // Blank counts as missing, so " " in one column falls through to the other column.
    val a = ar?.takeIf { it.isNotBlank() }
    val e = en?.takeIf { it.isNotBlank() }
    // For example, isArabic=false, ar="شاي", en=null returns "شاي".
    return if (isArabic) (a ?: e ?: "") else (e ?: a ?: "")
}
