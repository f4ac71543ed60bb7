/*
 * Click action bound to a single AppLanguage. Invoking it forwards that language's code to the
 * shared LocaleState, so many instances can share one LocaleState while each targets one language.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.util.AppLanguage
import com.tornenex.pos.util.LocaleState

/** Switches the app locale to the given language. */
internal class SwitchLanguageAction(
    private val locale: LocaleState,
    private val language: AppLanguage,
) : () -> Unit {
    override fun invoke() {
        // Only the language code is passed, so LocaleState decides how that code maps to a locale.
        locale.switchTo(language.code)
    }
}
