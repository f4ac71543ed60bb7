package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Notes input routes its value. */
internal class SupplierInvoiceScreensSiSupplierSheetClosure3x1x5x1(private val notesState: MutableState<String>) : (String) -> Unit {
    /**
     * Raw text is stored untrimmed; trimming happens only when saving.
     */
    override fun invoke(text: String) { notesState.value = text }
}
