/*
 * Picks the display text for ticket lines. flat and slot turn a line's JSON names into a
 * language-to-word map. word chooses from that map or falls back to the Arabic and English
 * columns. picksLine folds repeated add-ons and joins them with an Arabic comma.
 */
package com.tornenex.pos.util

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The words a ticket line shows: its name, option and add-ons in the app's language, read from
 * the per-language packs the server sends beside the Arabic and English columns.
 */
object LineWords {
    /**
     * The word for [lang]: the pack's entry when it has a non-blank one, else the Arabic column
     * for Arabic and the English one for any other language, each falling back to the other.
     */
    fun word(lang: String, ar: String?, en: String?, words: Map<String, String>): String {
        // The pack entry is trimmed before use; the columns below are only checked for blankness
        // and are returned as given.
        words[lang]?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val a = ar?.takeIf { it.isNotBlank() }
        val e = en?.takeIf { it.isNotBlank() }
        // Example: lang "ar" with ar blank and en "Latte" gives "Latte"; with both blank it gives
        // an empty string.
        return if (lang == "ar") (a ?: e ?: "") else (e ?: a ?: "")
    }

    /** The per-language pack of one slot ("name", "option") of a line's `names`. */
    fun slot(names: JsonElement?, key: String): Map<String, String> = flat((names as? JsonObject)?.get(key))

    /**
     * A per-language pack as language → word. Accepts `{"en": "Latte"}` and the menu's i18n shape
     * `{"en": {"name": "Latte"}}`; blank words are left out.
     */
    fun flat(i18n: JsonElement?): Map<String, String> {
        val obj = i18n as? JsonObject ?: return emptyMap()
        // Non-string primitives such as numbers, booleans and JSON null are dropped, so {"en":
        // {"name": " Latte "}, "fr": 3} gives {"en": "Latte"}.
        return obj.mapNotNull { (lang, v) ->
            val w = when (v) {
                is JsonPrimitive -> v.content.takeIf { v.isString }
                is JsonObject -> (v["name"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                else -> null
            }?.trim()
            w?.takeIf { it.isNotEmpty() }?.let { lang to it }
        }.toMap()
    }

    /** Repeated words folded into one with a count, in first-seen order: "Shot ×2". */
    fun repeatWords(words: List<String>): List<String> =
        words.groupingBy { it }.eachCount().map { (w, n) -> if (n > 1) "$w ×$n" else w }

    /** The add-ons of a line on one line, or null when it has none. */
    fun picksLine(words: List<String>): String? =
        repeatWords(words.filter { it.isNotBlank() }).takeIf { it.isNotEmpty() }?.joinToString("، ")
}
