package com.tornenex.pos.util

import android.content.SharedPreferences
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Per-account language memory.
 *
 * - [PEOPLE]: JSON map account -> language code (e.g. "en"). A missing entry means no
 *   language is stored for that account.
 * - [OWED]: accounts (string set) that still owe a language answer.
 */
class PersonLangs(private val prefs: SharedPreferences) {

    private val serializer: KSerializer<Map<String, String>> =
        MapSerializer(String.serializer(), String.serializer())

    // Unreadable or missing data reads as an empty map.
    private fun read(): Map<String, String> =
        runCatching {
            // A missing key decodes as an empty object, so a fresh install reads as no entries
            // rather than throwing.
            Json.decodeFromString(serializer, prefs.getString(PEOPLE, null) ?: "{}")
        }.getOrDefault(emptyMap())

    /** Code stored for [account], or null if none is stored or it is not a supported language. */
    fun remembered(account: String): String? =
        read()[account]?.ifBlank { null }?.takeIf { code -> APP_LANGUAGES.any { it.code == code } }

    /** Record [code] for [account] (null removes the entry). */
    fun remember(account: String, code: String?) {
        // Read-modify-write of the whole JSON map; two overlapping calls on the same prefs can
        // drop one writer's entry.
        val map = read().toMutableMap()
        if (code == null) map.remove(account) else map[account] = code
        // apply() writes asynchronously, but the in-memory prefs already hold the new map, so a
        // read right after sees it.
        prefs.edit().putString(PEOPLE, Json.encodeToString(serializer, map)).apply()
    }

    fun isOwed(account: String): Boolean =
        (prefs.getStringSet(OWED, emptySet()) ?: emptySet()).contains(account)

    fun owe(account: String, yes: Boolean) {
        // The returned set is copied before changing it, because prefs must not be edited through
        // the set it hands back.
        val set = (prefs.getStringSet(OWED, emptySet()) ?: emptySet()).toMutableSet()
        if (yes) set.add(account) else set.remove(account)
        prefs.edit().putStringSet(OWED, set).apply()
    }

    /**
     * When the member [answered] and no answer is owed for [account], stores [server]
     * (or clears the entry if it is null or unsupported) and returns it with false.
     * Otherwise returns the remembered code and whether an answer is owed.
     *
     * @param account   who we asked
     * @param server    what the server returned, may be null or unsupported
     * @param answered  true when the member picked a language
     * @return pair(code to show, owed flag)
     */
    fun settle(account: String, server: String?, answered: Boolean): Pair<String?, Boolean> {
        val owed = isOwed(account)
        // An owed answer wins: while owed, a server value is ignored and the stored code is kept.
        if (answered && !owed) {
            // An unsupported server code is stored as null, which removes the entry instead of
            // saving a code remembered() would reject.
            val clean = server?.takeIf { code -> APP_LANGUAGES.any { it.code == code } }
            remember(account, clean)
            return clean to false
        }
        return remembered(account) to owed
    }

    companion object {
        const val PEOPLE = "app_lang_people"
        const val OWED = "app_lang_owed"
    }
}
