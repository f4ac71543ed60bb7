package com.tornenex.pos.util

import android.content.SharedPreferences

/**
 * Tracks the till's language and the language of the signed-in person.
 * With nobody signed in, a language change becomes the till's own and is
 * stored under "app_lang"; with a person signed in, it is remembered for
 * that person instead.
 */
class TillLanguage(
    private val locale: LocaleState,
    private val prefs: SharedPreferences,
    val people: PersonLangs = PersonLangs(prefs),
) {
    var tillLang: String = locale.lang
        private set
    /** The signed-in account id, null when nobody is signed in. */
    var person: String? = null
        private set

    /** Injected suspend save callback. */
    var save: (suspend (String) -> Boolean)? = null

    /** The language the next reported change is compared against; a report
     *  equal to it is ignored. */
    private var expected: String = locale.lang

    /**
     * Handles a reported language [code]. Returns the code when it was
     * remembered for the signed-in person, otherwise null.
     */
    fun onChanged(code: String): String? {
        // Dropping repeats stops the report that show() itself triggers from being stored as a
        // user choice.
        if (code == expected) return null
        expected = code
        val who = person
        if (who != null) {
            people.remember(who, code)
            // Marks the person's language as still to be saved; a signed-in change never touches
            // the till language or "app_lang".
            people.owe(who, true)
            return code
        }
        // With nobody signed in, the change becomes the till default and survives restarts through
        // "app_lang".
        tillLang = code
        prefs.edit().putString("app_lang", code).apply()
        return null
    }

    /** A person has signed in: show [chosen] if it is a supported language,
     *  otherwise the till's language. */
    fun adopt(account: String, chosen: String?) {
        person = account
        // An unsupported or null choice falls back to tillLang, so a person never sees a language
        // outside APP_LANGUAGES.
        show(chosen?.takeIf { c -> APP_LANGUAGES.any { it.code == c } } ?: tillLang)
    }

    /** The person has signed out: back to the till's language. */
    fun endPerson() {
        person = null
        show(tillLang)
    }

    private fun show(code: String) {
        // Set before switching so the change this switch reports is ignored.
        expected = code
        // Skipping the switch when already shown avoids a needless redraw, but expected is still
        // updated.
        if (locale.lang != code) locale.switchTo(code)
    }
}
