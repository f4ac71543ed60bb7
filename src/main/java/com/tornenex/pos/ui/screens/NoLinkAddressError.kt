/*
 * Builds a new mutable Boolean state holding false on each call, to serve as the initializer of a
 * remembered error flag.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

/**
 * Initial value for the remembered error flag; no error is shown until an add fails.
 */
internal object NoLinkAddressError : Lambda<MutableState<Boolean>>(0), Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
