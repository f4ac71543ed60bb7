/*
 * Checks, with no UI, how PosShellAccess maps a TillPlace's role and permissions to tab routes,
 * the start route, and the settings and printer-row flags.
 */
package com.tornenex.pos

import com.tornenex.pos.data.TillPlace
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PosShellAccessTest {

    /**
     * Routes are compared as ordered lists, so these checks also fix the tab order.
     */
    private fun tabs(place: TillPlace) = PosShellAccess(place).destinations().map { it.route }

    @Test
    fun `the tabs follow the place's rights`() {
        val owner = TillPlace("p1", role = "owner")
        assertEquals(listOf("register", "invoices", "shift", "kitchen", "preorders", "manage", "account"), tabs(owner))
        assertTrue(PosShellAccess(owner).settings)
        // The owner sees settings but no printer row, the reverse of the seller below.
        assertFalse(PosShellAccess(owner).printerRow)

        // A seller with only pos_sell: register, invoices, shift and manage, with the printer row.
        val seller = TillPlace("p1", role = "staff", permissions = listOf("pos_sell"))
        assertEquals(listOf("register", "invoices", "shift", "manage", "account"), tabs(seller))
        assertEquals("register", PosShellAccess(seller).startRoute())
        assertTrue(PosShellAccess(seller).printerRow)
        assertFalse(PosShellAccess(seller).settings)

        // pos_reports opens invoices but not shift.
        val reports = TillPlace("p1", role = "staff", permissions = listOf("pos_reports"))
        assertEquals(listOf("invoices", "manage", "account"), tabs(reports))
        // In both cases shown, the start route is the first listed tab; here that is invoices,
        // because register is absent.
        assertEquals("invoices", PosShellAccess(reports).startRoute())

        // A staff account with nothing stored holds the till set: kitchen and pre-orders only.
        assertEquals(listOf("kitchen", "preorders", "account"), tabs(TillPlace("p1", role = "staff")))
    }
}
