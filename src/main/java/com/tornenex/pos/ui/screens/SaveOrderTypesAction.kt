/*
 * Save handler for order types that binds the settings view model, a place id and a result
 * callback, and forwards both values to saveTypes on each call.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.OrderType
import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class SaveOrderTypesAction(private val settings: SettingsViewModel, private val placeId: String, private val onSaved: Function1<List<OrderType>, Unit>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Saves types for the captured placeId; onSaved receives the saved list as decided by
        // saveTypes.
        this.settings.saveTypes(this.placeId, this.onSaved)
    }
}
