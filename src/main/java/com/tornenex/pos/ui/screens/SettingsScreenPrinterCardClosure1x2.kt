package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Same target as 1x1; both fields write through onHostChange.
 */
internal class SettingsScreenPrinterCardClosure1x2(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onHostChange", "onHostChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onHostChange(v)
    }
}
