package com.tornenex.pos.ui.screens

/** Closes the replace sheet without a new version. */
internal class SupplierInvoiceScreensReplaceSupplierInvoiceSheetClosure4x1x1x1(
    private val onClose: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // False tells the caller nothing was replaced.
        onClose(false)
    }
}
