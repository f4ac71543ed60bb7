/*
 * Setting the MutableState makes every composable that reads it recompose, so the field echoes
 * each keystroke, blank ones included.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the Arabic name straight into the editor state.
 */
internal class ItemNameArSetter(private val nameArState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        nameArState.value = it
    }
}
