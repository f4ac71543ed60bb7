/*
 * Wraps setReceiveNote as a callback that writes each new text into the note state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

internal class ReceiveNoteSetter(private val noteDelegate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setReceiveNote(noteDelegate, it)
    }
}
