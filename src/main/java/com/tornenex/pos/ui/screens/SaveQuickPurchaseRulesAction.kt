/*
 * Save handler for quick purchase rules that forwards a nullable place id only when it is present.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

internal class SaveQuickPurchaseRulesAction(private val placeId: String?, private val settings: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        // With no place id the tap does nothing, so rules are never saved.
        if (placeId != null) {
            settings.saveQuickPurchaseRules(placeId)
        }
    }
}
