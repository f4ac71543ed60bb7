/*
 * A callback for a picked printer that passes the chosen value unchanged to onHostChange on the
 * settings view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Same target as PrinterHostFieldSetter; both fields write through onHostChange.
 */
internal class PickedPrinterSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onHostChange(v)
    }
}
