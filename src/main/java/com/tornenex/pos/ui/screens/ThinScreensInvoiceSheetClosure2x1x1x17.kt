package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice

internal class ThinScreensInvoiceSheetClosure2x1x1x17(
    private val onCorrectTender: (Invoice) -> Unit,
    private val inv: Invoice,
) : () -> Unit {

    /**
     * Hands this row's invoice to the tender correction handler.
     */
    override fun invoke() {
        onCorrectTender(inv)
    }
}
