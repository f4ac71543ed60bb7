/*
 * Sells a custom bundle through BundleSellViewModel. The test signs in, pairs a till, opens a
 * shift and waits for the catalogue before adding two lines. The due amount is the sum of the line
 * prices. A cash tender below it leaves covered false, and sell does not start. A sufficient
 * tender yields a sale the server invoices at the same total.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.Product
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/** A custom package sold through [BundleSellViewModel] against the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BundleSellViewModelTest {
    private val testTill = TestTill("bundle-test")
    private val stand = testTill.stand

    @AfterAll
    fun stop() = testTill.close()

    @Test
    fun `a custom offer is priced from its lines, refused while cash falls short, then sold and invoiced`() {
        val shop = testTill.shop
        val app = testTill.app
        val repo = testTill.repo
        testTill.signIn()
        val till = testTill.pair()
        // An open shift on the paired till is needed before the server accepts the sale.
        stand.books.tx { openShift(till, testTill.owner, 100.0) }

        val vm = BundleSellViewModel(app, repo)
        vm.open(shop.placeId)
        runBlocking { withTimeout(15_000) { vm.state.first { !it.catalogueLoading } } }
        vm.setPanel(BundlePanel.CUSTOM)
        vm.addLine(Product(id = "c", menuRef = "coffee", priceGross = 8.0), null, "Coffee")
        vm.addLine(Product(id = "k", menuRef = "croissant", priceGross = 9.5), null, "Croissant")
        vm.setMethod("cash")
        // 8.0 + 9.5 = 17.5.
        assertEquals(17.5, vm.state.value.due!!, 0.001)
        vm.onTenderedChange("10")
        assertFalse(vm.state.value.covered)
        vm.sell(shop.placeId, null, "0500000001")
        // 10 tendered is short of 17.5, so sell returns without starting.
        assertFalse(vm.state.value.selling)

        vm.onTenderedChange("20")
        vm.sell(shop.placeId, null, "0500000001")
        val done = runBlocking { withTimeout(15_000) { vm.state.first { it.sold != null || it.error != null } } }
        assertNull(done.error)
        val sold = done.sold!!
        // Two lines give a quantity of 2 and two units held.
        assertEquals(2, sold.sold!!.quantity)
        assertEquals(2, sold.unitsHeld)
        // The server priced the lines from its own menu and issued the sale as an invoice.
        assertEquals(17.5, sold.invoice!!.payable!!, 0.001)
        assertTrue(stand.books.invoices.containsKey(sold.invoice!!.id))
    }
}
