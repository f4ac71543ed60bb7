/*
 * Forwards the toggle's Boolean to SettingsViewModel.onShopZCashDetailChange, neither inverting it
 * nor keeping a local copy.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the Z cash-detail toggle state to the view model as given.
 */
internal class ZCashDetailSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onShopZCashDetailChange(enabled)
}
