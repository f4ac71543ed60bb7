package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference forwarding the kitchen host text to onKitchenHostChange exactly as typed.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x7(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onKitchenHostChange", "onKitchenHostChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onKitchenHostChange(v)
    }
}
