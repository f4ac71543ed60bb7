/*
 * Checks which rows manageEntries builds for a place from its role, permissions, stock mode and
 * VAT flag, comparing only the entries' keys.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.PosShellAccess
import com.tornenex.pos.data.TillPlace
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ManageEntriesTest {
    /**
     * Defaults to advanced stock mode with VAT off, so each case names only the flags it changes.
     */
    private fun keys(place: TillPlace, advanced: Boolean = true, vatOn: Boolean = false) =
        manageEntries(PosShellAccess(place), place, advanced, vatOn).map { it.key }

    @Test
    fun `a simple-mode shop gets the simple stock rows, a seller only the printer and quick purchases`() {
        val owner = TillPlace(placeId = "p1", role = "owner", opensPos = true)
        // Simple-mode shops get the simple stock rows; no VAT, no e-invoicing row; owners get settings, not the printer row.
        val simple = keys(owner, advanced = false)
        assertTrue(simple.containsAll(listOf("products", "stock", "stocktake", "settings")))
        assertFalse("zatca" in simple || "purchasing" in simple || "printer" in simple)

        val seller = TillPlace(placeId = "p1", role = "staff", permissions = listOf("pos_sell"), opensPos = true)
        // A staff member holding only pos_sell gets exactly these two rows, in this order.
        assertEquals(listOf("quick_purchases", "printer"), keys(seller))
        // pos_devices alone opens the settings sheet, not the printer row.
        val devices = TillPlace(placeId = "p1", role = "staff", permissions = listOf("pos_devices"), opensPos = true)
        // Exactly one row, so pos_devices brings no other entry.
        assertEquals(listOf("settings"), keys(devices))
    }
}
