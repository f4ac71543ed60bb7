package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Same target as the 1x7 reference, so two fields both feed onKitchenHostChange.
 */
internal class SettingsScreenKitchenTicketsCardClosure1x8(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onKitchenHostChange", "onKitchenHostChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onKitchenHostChange(v)
    }
}
