/*
 * Checks the OfflineRules helpers used for offline receipts. dayOf gives the shop-local day as
 * eight digits. receiptNo joins T, the trimmed till code when it isn't blank, that day and the
 * counter. callCode keeps a non-blank code given to it, or else builds one from the till (T when
 * there is none) and the counter. isoMillis always writes three millisecond digits, and
 * randomHex32 gives 32 lowercase hex characters that differ on each call.
 */
package com.tornenex.pos.offline

import java.time.Instant
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OfflineRulesTest {
    @Test
    fun `the receipt number counts in the shop's day, not the UTC day`() {
        // 21:30 UTC is already the next day in Riyadh (UTC+3).
        val lateEvening = Instant.parse("2026-12-14T21:30:00Z")
        assertEquals("20261215", OfflineRules.dayOf(lateEvening))
        assertEquals("T-K3-20261215-7", OfflineRules.receiptNo(" K3 ", lateEvening, 7))
        // A blank till code is dropped entirely rather than left as an empty segment.
        assertEquals("T-20261215-7", OfflineRules.receiptNo("  ", lateEvening, 7))
    }

    @Test
    fun `the call code keeps a known code and is otherwise made from the till and counter`() {
        assertEquals("A12", OfflineRules.callCode(" A12 ", "K3", 7))
        assertEquals("K3-7", OfflineRules.callCode("", "K3", 7))
        assertEquals("T-7", OfflineRules.callCode(null, null, 7))
    }

    @Test
    fun `timestamps always carry milliseconds and ids are fresh hex`() {
        assertEquals("2026-12-14T21:30:00.000Z", OfflineRules.isoMillis(Instant.parse("2026-12-14T21:30:00Z")))
        val id = OfflineRules.randomHex32()
        assertTrue(id.matches(Regex("[0-9a-f]{32}")), id)
        assertNotEquals(id, OfflineRules.randomHex32())
    }
}
