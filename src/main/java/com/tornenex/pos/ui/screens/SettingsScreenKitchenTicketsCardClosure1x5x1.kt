package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Two-argument bound reference; the part id and its on/off flag pass through unchanged to
 * onKitchenPartChange.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x5x1(receiver: Any?) : FunctionReferenceImpl(2, receiver, SettingsViewModel::class.java, "onKitchenPartChange", "onKitchenPartChange(Ljava/lang/String;Z)V", 0), (String, Boolean) -> Unit {
    override fun invoke(id: String, on: Boolean) {
        (this.receiver as SettingsViewModel).onKitchenPartChange(id, on)
    }
}
