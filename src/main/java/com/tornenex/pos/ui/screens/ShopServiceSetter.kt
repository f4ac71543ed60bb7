/*
 * A callback object forwarding the service choice as text, without parsing it, to
 * SettingsViewModel.onShopServiceChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the chosen service value to the view model as given.
 */
internal class ShopServiceSetter(private val settings: SettingsViewModel) : (String) -> Unit {
    override fun invoke(service: String) = settings.onShopServiceChange(service)
}
