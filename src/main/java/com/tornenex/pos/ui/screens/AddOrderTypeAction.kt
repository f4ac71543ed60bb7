/*
 * Sends the new order-type name typed into a field to the settings view model, then empties the
 * field.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class AddOrderTypeAction(private val settings: SettingsViewModel, private val newNameDelegate: MutableState<String>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // The name is read before the field is cleared, so addType gets the typed text.
        this.settings.addType(this.newNameDelegate.value)
        // The field is cleared whatever addType does with the name, a blank one included.
        this.newNameDelegate.value = ""
    }
}
