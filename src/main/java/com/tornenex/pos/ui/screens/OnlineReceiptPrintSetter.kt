/*
 * Turns the settings view model's online receipt print change handler into a plain Boolean
 * callback for a switch.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the online-receipt printing toggle to the view model as given.
 */
internal class OnlineReceiptPrintSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onShopPrintOnlineReceiptChange(enabled)
}
