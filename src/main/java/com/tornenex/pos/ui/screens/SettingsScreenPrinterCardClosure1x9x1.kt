package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Saves printer settings for the place id fixed when this was built.
 */
internal class SettingsScreenPrinterCardClosure1x9x1(private val settings: SettingsViewModel, private val placeId: String) : () -> Unit {
    override fun invoke() = settings.savePrinter(placeId)
}
