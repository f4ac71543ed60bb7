/*
 * Click callback that binds one invoice to the invoices view model, so each row or button can
 * request that invoice's XML.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.shift.InvoicesViewModel

internal class FetchInvoiceXmlAction(
    private val vm: InvoicesViewModel,
    private val inv: Invoice,
) : () -> Unit {

    override fun invoke() {
        // Requests the XML for this invoice through the view model.
        vm.fetchXml(inv)
    }
}
