/*
 * Stores every notes edit in a Compose state that the caller owns.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Notes input routes its value. */
internal class NewSupplierNotesSetter(private val notesState: MutableState<String>) : (String) -> Unit {
    /**
     * Each call replaces the whole text, and readers of the state then recompose.
     */
    override fun invoke(text: String) { notesState.value = text }
}
