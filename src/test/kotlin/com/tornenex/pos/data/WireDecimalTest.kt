/*
 * Checks both toWireDecimal overloads. Text is trimmed, must be a plain signed decimal with a dot,
 * and loses its trailing zeros, with negative zero written as 0; anything else gives null. A
 * double is written from its shortest spelling, with no exponent.
 */
package com.tornenex.pos.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class WireDecimalTest {
    @Test
    fun `typed decimals go on the wire in their plain canonical form`() {
        assertEquals("1.5", toWireDecimal(" 1.50 "))
        assertEquals("2", toWireDecimal("2.000"))
        assertEquals("0", toWireDecimal("-0.0"))
        assertEquals("-3.25", toWireDecimal("-3.25"))
        // An exponent, a leading plus, a comma and a second dot are all refused.
        listOf("", "abc", "1e3", "+1", "1,5", "1.2.3").forEach { assertNull(toWireDecimal(it), it) }
    }

    @Test
    fun `figures go on the wire from their shortest spelling`() {
        assertEquals("0.1", toWireDecimal(0.1))
        assertEquals("2", toWireDecimal(2.0))
        assertEquals("12345678.9", toWireDecimal(12345678.9))
    }
}
