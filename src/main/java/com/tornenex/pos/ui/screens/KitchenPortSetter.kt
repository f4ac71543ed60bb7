/*
 * Wraps onKitchenPortChange as a (String) -> Unit, so the port field can feed it text, including
 * empty or non-numeric input.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Port arrives as a String; any number conversion is left to onKitchenPortChange.
 */
internal class KitchenPortSetter(private val receiver: SettingsViewModel) : (String) -> Unit {
    override fun invoke(v: String) {
        this.receiver.onKitchenPortChange(v)
    }
}
