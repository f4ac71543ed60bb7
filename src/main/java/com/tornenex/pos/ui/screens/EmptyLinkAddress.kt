/*
 * Gives a new mutable Compose state holding an empty string on each call, so each remembering
 * caller starts with its own field state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

/**
 * Initial value for the remembered address field; it starts empty.
 */
internal object EmptyLinkAddress : Lambda<MutableState<String>>(0), Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
