/*
 * Adapts SettingsViewModel.closeTypes into a no-argument callback, holding the view model for as
 * long as the action lives.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel

/**
 * Bound reference that closes the order-types editor through closeTypes.
 */
internal class CloseOrderTypesAction(private val receiver: SettingsViewModel) : Function0<Unit> {
    override fun invoke() {
        this.receiver.closeTypes()
    }
}
