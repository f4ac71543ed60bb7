/*
 * Turns the settings view model's offline-sales change handler into a plain Boolean callback for a
 * switch.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Passes the offline-sales toggle state to the view model as given.
 */
internal class OfflineSalesSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = settings.onOfflineSalesChange(enabled)
}
