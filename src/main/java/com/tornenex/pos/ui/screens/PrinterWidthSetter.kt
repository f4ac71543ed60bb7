/*
 * An (Int) -> Unit wrapper around the settings view model, so the width choice needs no lambda.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Forwards each width the printer card picks straight to the view model, unchanged.
 */
internal class PrinterWidthSetter(private val settings: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(width: Int) = settings.onWidthChange(width)
}
