/*
 * Lets one instance serve every part toggle: callers pass the part id together with its new flag,
 * and the view model decides what to change.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Two-argument bound reference; the part id and its on/off flag pass through unchanged to
 * onKitchenPartChange.
 */
internal class KitchenPartSetter(private val receiver: SettingsViewModel) : (String, Boolean) -> Unit {
    override fun invoke(id: String, on: Boolean) {
        this.receiver.onKitchenPartChange(id, on)
    }
}
