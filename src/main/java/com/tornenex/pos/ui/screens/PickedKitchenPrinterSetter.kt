/*
 * A (String) -> Unit that hands each picked kitchen printer value, unchanged, to the settings view
 * model's onKitchenHostChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Same target as the KitchenHostFieldSetter reference, so two fields both feed onKitchenHostChange.
 */
internal class PickedKitchenPrinterSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onKitchenHostChange(v)
    }
}
