/*
 * A callback object forwarding every footer edit, unchanged, to
 * SettingsViewModel.onShopFooterChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes footer text to the view model on every edit.
 */
internal class ShopFooterSetter(private val settings: SettingsViewModel) : (String) -> Unit {
    override fun invoke(footer: String) = settings.onShopFooterChange(footer)
}
