/*
 * Keeps no state besides the view model; any trimming or checking of the host text is left to
 * onKitchenHostChange.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference forwarding the kitchen host text to onKitchenHostChange exactly as typed.
 */
internal class KitchenHostFieldSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onKitchenHostChange(v)
    }
}
