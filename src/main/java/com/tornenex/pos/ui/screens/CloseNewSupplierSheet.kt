package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.SiSupplier

/** Closing hands back no supplier. */
internal class CloseNewSupplierSheet(private val onClose: (SiSupplier?) -> Unit) : () -> Unit {
    /**
     * Null tells the caller the sheet closed without creating a supplier.
     */
    override fun invoke() { onClose(null) }
}
