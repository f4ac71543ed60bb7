/*
 * A callback object forwarding each change of the tips toggle straight to
 * SettingsViewModel.onShopTipsChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the tips toggle state to the view model as given.
 */
internal class ShopTipsSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onShopTipsChange(enabled)
}
