package com.tornenex.pos.util

import com.tornenex.pos.data.Invoice

/**
 * Gift (deemed supply) rules: a gift given away is invoiced as a deemed supply, with nothing
 * paid, so it is never returned against nor corrected.
 */
object GiftRules {
    /** The invoice records a deemed supply. */
    fun deemed(inv: Invoice): Boolean = inv.deemedSupply

    /** Only an invoice that is not a deemed supply may be corrected or debited. */
    fun correctable(inv: Invoice): Boolean = !deemed(inv)
}
