/*
 * A tap handler that asks for confirmation by setting a shared Boolean state to true.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Only raises the confirm flag; the shared-device choice waits for confirmation.
 */
internal class AskSharedDeviceConfirm(private val confirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirm.value = true
    }
}
