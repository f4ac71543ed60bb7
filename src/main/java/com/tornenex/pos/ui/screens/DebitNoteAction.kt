/*
 * Binds one invoice to the debit note callback, giving a list row a no-argument click action for
 * that invoice.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice

internal class DebitNoteAction(
    private val onDebitNote: (Invoice) -> Unit,
    private val inv: Invoice,
) : () -> Unit {

    /**
     * Hands this row's invoice to the debit note handler.
     */
    override fun invoke() {
        onDebitNote(inv)
    }
}
