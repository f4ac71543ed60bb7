/*
 * Writes each value it receives, including null, into the shared scope state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

private class ScopeSetter(
    private val scopeDelegate: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        scopeDelegate.value = it
    }
}
