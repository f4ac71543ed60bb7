package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.shift.InvoicesViewModel

internal class ThinScreensInvoiceSheetClosure2x1x1x21(
    private val vm: InvoicesViewModel,
    private val inv: Invoice,
) : () -> Unit {

    override fun invoke() {
        // Reprints this invoice through the view model.
        vm.reprint(inv)
    }
}
