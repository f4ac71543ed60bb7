package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference forwarding printer host text to onHostChange.
 */
internal class SettingsScreenPrinterCardClosure1x1(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onHostChange", "onHostChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onHostChange(v)
    }
}
