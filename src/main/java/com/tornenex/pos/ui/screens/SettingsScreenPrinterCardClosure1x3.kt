package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SettingsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Port arrives as a String; any conversion is left to onPortChange.
 */
internal class SettingsScreenPrinterCardClosure1x3(receiver: Any?) : FunctionReferenceImpl(1, receiver, SettingsViewModel::class.java, "onPortChange", "onPortChange(Ljava/lang/String;)V", 0), (String) -> Unit {
    override fun invoke(v: String) {
        (this.receiver as SettingsViewModel).onPortChange(v)
    }
}
