/*
 * A no-argument handler bound to one invoice; each call hands that invoice to the invoices view
 * model's reprint.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.shift.InvoicesViewModel

internal class ReprintInvoiceAction(
    private val vm: InvoicesViewModel,
    private val inv: Invoice,
) : () -> Unit {

    override fun invoke() {
        // Reprints this invoice through the view model.
        vm.reprint(inv)
    }
}
