package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Same target as 1x1; both fields write through onHostChange.
 */
internal class SettingsScreenPrinterCardClosure1x2(private val receiver: Any?) : (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onHostChange(v)
    }
}
