/*
 * Text-field callback for one row of the order-type editor. It is bound to the row's list index,
 * so each edit renames only that row's type.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class OrderTypeRenamer(private val settings: SettingsViewModel, private val index: Int) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        // Renames the type at the captured position in the editor's list.
        this.settings.renameType(this.index, it)
    }
}
