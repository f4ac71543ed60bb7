/*
 * Switch callback for one row of the order-type editor. It is bound to the row's list index, so
 * each row updates only its own type's service flag.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class OrderTypeServiceSetter(private val settings: SettingsViewModel, private val index: Int) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Sets the service flag for the type at the captured position.
        this.settings.setTypeService(this.index, it)
    }
}
