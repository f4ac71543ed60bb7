/*
 * Click handler for one invoice list row that asks the invoices view model to open that row's id.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.shift.InvoiceListRow
import com.tornenex.pos.ui.shift.InvoicesViewModel

/** Opens the tapped row's invoice. */
internal class OpenInvoiceAction(
    private val vm: InvoicesViewModel,
    private val row: InvoiceListRow,
) : () -> Unit {
    override fun invoke() {
        vm.open(row.id)
    }
}
