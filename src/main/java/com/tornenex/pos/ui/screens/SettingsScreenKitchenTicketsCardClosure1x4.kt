package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to SettingsViewModel.onKitchenPrintCompactChange; the receiver must be a
 * SettingsViewModel or invoke throws.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x4(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onKitchenPrintCompactChange", "onKitchenPrintCompactChange(Z)V", 0), (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        (this.receiver as SettingsViewModel).onKitchenPrintCompactChange(on)
    }
}
