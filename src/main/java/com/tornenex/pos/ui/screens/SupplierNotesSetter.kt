/*
 * Writes the supplier form's notes text into the MutableState supplied by the caller.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** 綁定屬性 notesDelegate，處理文字變更。 */
internal class SupplierNotesSetter(
    private val notesDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the text unchanged, so empty notes stay empty.
     */
    override fun invoke(v: String) {
        notesDelegate.value = v
    }
}
