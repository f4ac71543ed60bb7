package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.shift.InvoiceListRow
import com.tornenex.pos.ui.shift.InvoicesViewModel

/** Opens the tapped row's invoice. */
internal class ThinScreensInvoicesScreenClosure2x5x1x2x2x1x1(
    private val vm: InvoicesViewModel,
    private val row: InvoiceListRow,
) : () -> Unit {
    override fun invoke() {
        vm.open(row.id)
    }
}
