package com.tornenex.pos.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ScanRouterTest {
    @Test
    fun `a scan goes to the loyalty lane by its prefix and to the product lane otherwise`() {
        assertEquals(ScanRouter.Lane.Loyalty("ab"), ScanRouter.route(" aloke:  ab "))
        assertEquals(ScanRouter.Lane.Loyalty("x1"), ScanRouter.route("w:x1"))
        assertEquals(ScanRouter.Lane.Product("6281000000012"), ScanRouter.route("6281000000012"))
        assertEquals(ScanRouter.Lane.Empty, ScanRouter.route("   "))
    }

    @Test
    fun `a QR code is read as a product only when it looks like one`() {
        assertTrue(ScanRouter.isWorthReading("12:34", isQr = true))
        assertFalse(ScanRouter.isWorthReading("https://example.test/x", isQr = true))
        assertFalse(ScanRouter.isWorthReading("mailto:x", isQr = true))
        assertTrue(ScanRouter.isWorthReading("mailto:x", isQr = false))
        assertFalse(ScanRouter.isWorthReading("aloke:", isQr = false))
    }
}
