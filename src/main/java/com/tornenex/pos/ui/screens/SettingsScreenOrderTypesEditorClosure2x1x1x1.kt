package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that closes the order-types editor through closeTypes.
 */
internal class SettingsScreenOrderTypesEditorClosure2x1x1x1(receiver: Any?) : FunctionReferenceImpl(0, receiver, SettingsViewModel::class.java, "closeTypes", "closeTypes()V", 0), Function0<Unit> {
    override fun invoke() {
        (this.receiver as SettingsViewModel).closeTypes()
    }
}
