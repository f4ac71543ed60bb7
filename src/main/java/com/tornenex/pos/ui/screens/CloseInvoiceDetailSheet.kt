/*
 * Adapts the detail sheet's Boolean close callback into a plain dismiss action that always reports
 * no change.
 */
package com.tornenex.pos.ui.screens

/** Closes the invoice detail sheet without reporting a change. */
internal class CloseInvoiceDetailSheet(
    private val onClose: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // False tells the caller nothing on the invoice changed.
        onClose(false)
    }
}
