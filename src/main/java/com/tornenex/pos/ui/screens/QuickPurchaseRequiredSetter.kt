/*
 * Wraps the settings view model as a Boolean callback, and each call hands its flag straight to
 * onQpRequiredChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

internal class QuickPurchaseRequiredSetter(private val settings: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(required: Boolean) = settings.onQpRequiredChange(required)
}
