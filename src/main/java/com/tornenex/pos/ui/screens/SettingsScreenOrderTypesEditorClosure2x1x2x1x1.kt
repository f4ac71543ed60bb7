package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.Lambda

internal class SettingsScreenOrderTypesEditorClosure2x1x2x1x1(private val settings: SettingsViewModel, private val index: Int) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        // Renames the type at the captured position in the editor's list.
        this.settings.renameType(this.index, it)
    }
}
