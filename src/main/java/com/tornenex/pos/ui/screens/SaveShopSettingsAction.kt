/*
 * Save handler for shop settings that forwards a nullable place id to the settings view model only
 * when it is present.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

internal class SaveShopSettingsAction(private val placeId: String?, private val settings: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        // With no place id the tap does nothing, so shop settings stay unsaved.
        if (placeId != null) {
            settings.saveShopSettings(placeId)
        }
    }
}
