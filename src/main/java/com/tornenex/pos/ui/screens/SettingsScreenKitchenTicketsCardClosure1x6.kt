package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference forwarding the raw size text to onKitchenPrintSizeChange; no parsing happens
 * here.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x6(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onKitchenPrintSizeChange", "onKitchenPrintSizeChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onKitchenPrintSizeChange(v)
    }
}
