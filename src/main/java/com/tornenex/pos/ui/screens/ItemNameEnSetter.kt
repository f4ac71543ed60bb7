/*
 * Each call overwrites the whole state value rather than appending, so an empty string clears the
 * name completely.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the English name straight into the editor state.
 */
internal class ItemNameEnSetter(private val nameEnState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        nameEnState.value = it
    }
}
