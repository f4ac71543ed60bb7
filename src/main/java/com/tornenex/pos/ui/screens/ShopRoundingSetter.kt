/*
 * A callback object forwarding the rounding choice as text, without parsing it, to
 * SettingsViewModel.onShopRoundingChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the chosen rounding value to the view model as given.
 */
internal class ShopRoundingSetter(private val settings: SettingsViewModel) : (String) -> Unit {
    override fun invoke(rounding: String) = settings.onShopRoundingChange(rounding)
}
