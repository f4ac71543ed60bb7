package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference forwarding the raw size text to onKitchenPrintSizeChange; no parsing happens
 * here.
 */
internal class KitchenPrintSizeSetter(private val receiver: Any?) : (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onKitchenPrintSizeChange(v)
    }
}
