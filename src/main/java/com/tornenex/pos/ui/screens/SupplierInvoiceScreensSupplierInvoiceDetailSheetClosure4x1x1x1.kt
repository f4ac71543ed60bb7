package com.tornenex.pos.ui.screens

/** Closes the invoice detail sheet without reporting a change. */
internal class SupplierInvoiceScreensSupplierInvoiceDetailSheetClosure4x1x1x1(
    private val onClose: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // False tells the caller nothing on the invoice changed.
        onClose(false)
    }
}
