/*
 * A string callback for the printer host field that forwards every edit, untouched, to the
 * settings view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference forwarding printer host text to onHostChange.
 */
internal class PrinterHostFieldSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onHostChange(v)
    }
}
