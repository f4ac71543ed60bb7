/*
 * Wraps the settings view model as a one-argument string function that passes each value unchanged
 * to onQpLimitChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

internal class QuickPurchaseLimitSetter(private val settings: SettingsViewModel) : (String) -> Unit {
    override fun invoke(limit: String) = settings.onQpLimitChange(limit)
}
