/*
 * Adapts onShopNegativeStockChange to a (Boolean) -> Unit, so a toggle can use it directly.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the negative-stock toggle state to the view model as given.
 */
internal class NegativeStockSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onShopNegativeStockChange(enabled)
}
