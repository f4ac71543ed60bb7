/*
 * A no-argument handler; the settings view model chooses which printer values to save, and this
 * class only supplies the place id.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Saves printer settings for the place id fixed when this was built.
 */
internal class SavePrinterAction(private val settings: SettingsViewModel, private val placeId: String) : () -> Unit {
    override fun invoke() = settings.savePrinter(placeId)
}
