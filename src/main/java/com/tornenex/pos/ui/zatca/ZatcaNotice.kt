package com.tornenex.pos.ui.zatca

/**
 * A one-off success note on the ZATCA screen. Sealed, so the screen's when over it needs no else.
 */
sealed class ZatcaNotice {
    /** A rejected invoice [oldNumber] was re-issued as [newNumber]. */
    data class Reissued(val newNumber: String, val oldNumber: String) : ZatcaNotice()

    /** The chain audit walked every chain and found no break. */
    object ChainIntact : ZatcaNotice()

    /** The chain audit found no invoices to walk. */
    object NoInvoices : ZatcaNotice()
}
