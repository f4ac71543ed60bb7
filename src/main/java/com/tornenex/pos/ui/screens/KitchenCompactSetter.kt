/*
 * Adapts the view model's compact-print handler to a (Boolean) -> Unit, so it can be passed
 * wherever a Boolean callback is expected.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference to SettingsViewModel.onKitchenPrintCompactChange; the receiver must be a
 * SettingsViewModel or invoke throws.
 */
internal class KitchenCompactSetter(private val receiver: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        this.receiver.onKitchenPrintCompactChange(on)
    }
}
