package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Port arrives as a String; any number conversion is left to onKitchenPortChange.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x9(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onKitchenPortChange", "onKitchenPortChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onKitchenPortChange(v)
    }
}
