/*
 * Binds an invoice to a caller-supplied return callback, so that a row tap becomes onReturn(inv).
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice

internal class ReturnInvoiceAction(
    private val onReturn: (Invoice) -> Unit,
    private val inv: Invoice,
) : () -> Unit {

    /**
     * Hands this row's invoice to the return handler.
     */
    override fun invoke() {
        onReturn(inv)
    }
}
