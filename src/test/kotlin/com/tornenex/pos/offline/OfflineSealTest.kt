/*
 * Checks OfflineSeal's canonical sale message and the signature over it. The message is a version
 * line followed by pipe-separated record lines joined with newlines. sign gives the same result
 * whether the key comes from tillKey or from tillKeyFromHash of the secret's SHA-256 hex, and any
 * change to a line changes it. A pipe inside a field throws UnsafeField rather than shifting the
 * fields.
 */
package com.tornenex.pos.offline

import java.math.BigDecimal
import java.time.Instant
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class OfflineSealTest {
    private val at = Instant.ofEpochMilli(1_700_000_000_123)
    private val line = OfflineSeal.Line("L1", "P1", null, BigDecimal("1.2345"), BigDecimal("10"), false, listOf("m1", "m2"))
    private val cash = OfflineSeal.Tender("cash", null, BigDecimal("11.5"))

    private fun sale(lines: List<OfflineSeal.Line> = listOf(line), orderId: String = "ORD-1") =
        String(OfflineSeal.saleMessage(orderId, "T-1", at, "c1", 1, OfflineSeal.GENESIS, lines, listOf(cash)))

    @Test
    fun `a sale's canonical bytes follow the grammar`() {
        assertEquals(
            listOf(
                "aloke-offline-v1",
                "S|ord-1|T-1|1700000000123|c1|1|" + "0".repeat(64),
                "M|||",
                "L|L1|P1||1.235|10.00|0|m1,m2",
                "P|cash||11.50",
            ).joinToString("\n"),
            sale(),
        )
    }

    @Test
    fun `a changed line changes the signature and a separator in a field is refused`() {
        val key = OfflineSeal.tillKey("device-key")
        val a = OfflineSeal.sign(key, sale().toByteArray())
        val b = OfflineSeal.sign(key, sale(listOf(line.copy(qty = BigDecimal("2")))).toByteArray())
        assertNotEquals(a, b)
        assertEquals(a, OfflineSeal.sign(OfflineSeal.tillKeyFromHash(OfflineSeal.sha256Hex("device-key")), sale().toByteArray()))
        assertThrows<OfflineSeal.UnsafeField> { sale(orderId = "a|b") }
    }
}
