package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.shift.InvoiceListRow

/** The list key of an invoice row: its id. */
internal object ThinScreensInvoicesScreenClosure2x5x1x2x1 : (InvoiceListRow) -> Any {
    override fun invoke(row: InvoiceListRow): Any = row.id
}
