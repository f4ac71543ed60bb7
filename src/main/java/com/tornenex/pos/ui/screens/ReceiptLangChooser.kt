/*
 * Fixes one code at construction, so each zero-argument call applies that same code again through
 * onReceiptPrintLangChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

internal class ReceiptLangChooser(private val settings: SettingsViewModel, private val code: String) : () -> Unit {
    override fun invoke() = settings.onReceiptPrintLangChange(code)
}
