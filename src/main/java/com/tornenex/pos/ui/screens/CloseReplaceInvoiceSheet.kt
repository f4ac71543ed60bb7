/*
 * Turns the replace sheet's Boolean close callback into a dismiss action that always reports that
 * nothing was replaced.
 */
package com.tornenex.pos.ui.screens

/** Closes the replace sheet without a new version. */
internal class CloseReplaceInvoiceSheet(
    private val onClose: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // False tells the caller nothing was replaced.
        onClose(false)
    }
}
