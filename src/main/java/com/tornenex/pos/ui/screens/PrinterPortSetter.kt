/*
 * A callback for the printer port field that sends each edit, as raw text, to the settings view
 * model's onPortChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Port arrives as a String; any conversion is left to onPortChange.
 */
internal class PrinterPortSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onPortChange(v)
    }
}
