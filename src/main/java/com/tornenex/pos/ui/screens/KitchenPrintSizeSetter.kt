/*
 * Adapts onKitchenPrintSizeChange to a (String) -> Unit; each call forwards once, and empty or
 * non-numeric text is passed on too.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference forwarding the raw size text to onKitchenPrintSizeChange; no parsing happens
 * here.
 */
internal class KitchenPrintSizeSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onKitchenPrintSizeChange(v)
    }
}
