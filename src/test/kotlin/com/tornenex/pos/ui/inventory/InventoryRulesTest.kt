/*
 * Calls InventoryRules directly with plain inputs and checks what comes back. It covers parsing
 * typed counts, the text form of quantities, unit conversion within one measure family, barcode
 * and phone cleanup, stock and expiry bands, and the sorting or filtering of suppliers, transfer
 * lines and categories. No state is shared between the tests.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Supplier
import java.math.BigDecimal
import java.time.LocalDate
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The inventory rules the stock, count, pack and supplier pages rest on. */
class InventoryRulesTest {

    @Test
    fun `typed count boxes skip blanks and refuse the batch on a bad or negative box`() {
        // Blank boxes are dropped and the Arabic-Indic digit folds to 3, so only a and c come
        // back.
        assertEquals(mapOf("a" to BigDecimal("2.5"), "c" to BigDecimal("3")),
            InventoryRules.countedBoxes(mapOf("a" to "2.5", "b" to " ", "c" to "٣")))
        // One unreadable box makes the whole batch null rather than dropping just that box. A
        // negative count does the same.
        assertNull(InventoryRules.countedBoxes(mapOf("a" to "2", "b" to "x")))
        assertNull(InventoryRules.countedBoxes(mapOf("a" to "-1")))
        // 1.2345 becomes 1.235, so a half at the fourth place rounds up rather than to even. 2.000
        // loses its trailing zeros.
        assertEquals("1.235", InventoryRules.wire(BigDecimal("1.2345")))
        assertEquals("2", InventoryRules.wire(BigDecimal("2.000")))
    }

    @Test
    fun `packs convert only within one kind of measure`() {
        // Two kilograms per pack is 2 × 1000 = 2000 grams. compareTo is used so the scale of the
        // result doesn't matter.
        assertEquals(0, BigDecimal("2000").compareTo(InventoryRules.packFactor("2", "KGM", "GRM")))
        // Litres and grams share no factor, and a zero pack size is refused as well.
        assertNull(InventoryRules.packFactor("2", "LTR", "GRM"))
        assertNull(InventoryRules.packFactor("0", "KGM", "GRM"))
        // 250 millilitres re-expressed in litres is 250 / 1000 = 0.25.
        assertEquals("0.25", InventoryRules.reexpress("250", "MLT", "LTR"))
        // A cross-family or unreadable amount passes through as typed.
        assertEquals("250", InventoryRules.reexpress("250", "MLT", "KGM"))
        // A mass unit offers the units of its family, while a unit with no family offers only
        // itself.
        assertEquals(listOf("KGM", "GRM"), InventoryRules.packUnitCodes("KGM"))
        assertEquals(listOf("BOX"), InventoryRules.packUnitCodes("BOX"))
    }

    @Test
    fun `barcodes and phone numbers fold Arabic digits and drop what is not theirs`() {
        // Splits on the Arabic comma, the semicolon and the newline, and folds the Arabic-Indic
        // digits. It keeps one copy of 628100, at its first place.
        assertEquals(listOf("628100", "123"), InventoryRules.barcodes("٦٢٨١٠٠، 123;628100\n"))
        // Spaces and dashes go and a leading plus stays. A plus in the middle is dropped, and
        // +12345, five digits behind a plus, gives no URI.
        assertEquals("tel:+966501234567", InventoryRules.telUri("+966 50-123-4567"))
        assertEquals("tel:0501234", InventoryRules.telUri("٠٥٠١٢٣٤"))
        assertEquals("tel:1234567", InventoryRules.telUri("12+34567"))
        assertNull(InventoryRules.telUri("+12345"))
    }

    @Test
    fun `shelves, expiry and piece counts`() {
        // A level that is both low and negative shows as negative.
        assertEquals(InventoryRules.Shelf.NEGATIVE, InventoryRules.shelf(low = true, negative = true))
        assertEquals(InventoryRules.Shelf.LOW, InventoryRules.shelf(low = true, negative = false))
        // Three days left is still close; four days is later.
        assertEquals(InventoryRules.Expiry.GONE, InventoryRules.expiry(0))
        assertEquals(InventoryRules.Expiry.CLOSE, InventoryRules.expiry(3))
        assertEquals(InventoryRules.Expiry.LATER, InventoryRules.expiry(4))
        val today = LocalDate.of(2026, 5, 10)
        // A time late on the day before counts as past and the same day does not. An unreadable
        // date is never past.
        assertTrue(InventoryRules.isPast("2026-05-09T23:00", today))
        assertFalse(InventoryRules.isPast("2026-05-10", today))
        assertFalse(InventoryRules.isPast("2026-5", today))
        assertEquals(InventoryRules.Pieces.FEW, InventoryRules.pieces(10.0))
        assertEquals(InventoryRules.Pieces.MANY, InventoryRules.pieces(2.5))
    }

    @Test
    fun `suppliers sort active first then by name, transfers keep positive lines, categories fold`() {
        val rows = listOf(Supplier(id = "1", name = "zed"), Supplier(id = "2", name = "Acme", active = false), Supplier(id = "3", name = "beta"))
        // Active suppliers come first, with beta before zed, and the inactive Acme comes last
        // despite its name.
        assertEquals(listOf("3", "1", "2"), InventoryRules.sortSuppliers(rows).map { it.id })
        // Only lines with a readable quantity above zero survive, so b and c are dropped.
        assertEquals(listOf("a" to BigDecimal("1.5")), InventoryRules.transferLines(mapOf("a" to "1.5", "b" to "0", "c" to "x")))
        // Names are trimmed, blanks and nulls are dropped, and the repeated dry is kept once.
        assertEquals(listOf("Dairy", "dry"), InventoryRules.categories(listOf(" dry", "Dairy", null, "", "dry")))
    }
}
