/*
 * Key selector for the invoice lazy list, so rows keep their identity by id across reloads and new
 * pages.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.shift.InvoiceListRow

/** The list key of an invoice row: its id. */
internal object InvoiceRowKey : (InvoiceListRow) -> Any {
    override fun invoke(row: InvoiceListRow): Any = row.id
}
