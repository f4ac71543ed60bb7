/*
 * Builds a no-argument callback that hands one fixed list of order types to the settings view
 * model's editTypes each time it is invoked.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.OrderType
import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class EditOrderTypesAction(private val settings: SettingsViewModel, private val types: List<OrderType>) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Opens the editor with the captured type list from when this lambda was built.
        this.settings.editTypes(this.types)
    }
}
