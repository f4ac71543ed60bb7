/*
 * Checks the wire form of cash counts and answers. A CashCount totals only the pieces whose key
 * matches one of the given denominations, yet sends every nonzero count, unknown keys included. A
 * count with nothing counted sends null for both pieces and loose. CashAnswers sends blank text as
 * null and trims the rest.
 */
package com.tornenex.pos.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class CashCountTest {
    private val dens = listOf(CashDenomination("500", 500.0), CashDenomination("50", 50.0), CashDenomination("h50", 0.5, "coin"))

    @Test
    fun `a piece count totals against the branch's denominations and sends only what was counted`() {
        val count = CashCount(mapOf("500" to 2, "50" to 0, "h50" to 3, "gone" to 9), loose = 0.25)
        // 2 × 500 + 3 × 0.5 + 0.25 loose = 1001.75; "50" counts zero pieces and "gone" has no
        // denomination, so neither adds anything.
        assertEquals(1001.75, count.total(dens))
        // The zero count is dropped from the wire map, but the unknown key "gone" is kept.
        assertEquals(mapOf("500" to 2, "h50" to 3, "gone" to 9), count.wirePieces)
        assertEquals(0.25, count.wireLoose)

        val empty = CashCount(mapOf("50" to 0))
        assertNull(empty.wirePieces)
        assertNull(empty.wireLoose)
        assertEquals(0.0, empty.total(dens))
    }

    @Test
    fun `blank cash answers are not sent`() {
        assertNull(CashAnswers(reason = "  ").wireReason)
        assertEquals("short by 5", CashAnswers(reason = " short by 5 ", code = "").wireReason)
        assertNull(CashAnswers().wireCode)
    }
}
