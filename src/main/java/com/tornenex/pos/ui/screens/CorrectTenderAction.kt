/*
 * Binds one invoice to the tender correction callback, so a list row gets a no-argument click
 * action for that invoice.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice

internal class CorrectTenderAction(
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
