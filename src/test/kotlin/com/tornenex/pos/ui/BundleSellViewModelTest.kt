package com.tornenex.pos.ui

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.Product
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.StandInServer
import stubs.seed

/** A custom package sold through [BundleSellViewModel] against the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BundleSellViewModelTest {
    private val stand = StandInServer()
    private val server = MockWebServer()

    @AfterAll
    fun stop() = server.close()

    @Test
    fun `a custom offer is priced from its lines, refused while cash falls short, then sold and invoiced`() {
        System.setProperty("aloke.home", Files.createTempDirectory("bundle-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        val shop = seed(stand.books)
        val owner = stand.books.accounts.getValue(shop.ownerId)
        val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        val repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        val till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        stand.books.tx { openShift(till, owner, 100.0) }

        val vm = BundleSellViewModel(app, repo)
        vm.open(shop.placeId)
        runBlocking { withTimeout(15_000) { vm.state.first { !it.catalogueLoading } } }
        vm.setPanel(BundlePanel.CUSTOM)
        vm.addLine(Product(id = "c", menuRef = "coffee", priceGross = 8.0), null, "Coffee")
        vm.addLine(Product(id = "k", menuRef = "croissant", priceGross = 9.5), null, "Croissant")
        vm.setMethod("cash")
        assertEquals(17.5, vm.state.value.due!!, 0.001)
        vm.onTenderedChange("10")
        assertFalse(vm.state.value.covered)
        vm.sell(shop.placeId, null, "0500000001")
        assertFalse(vm.state.value.selling)

        vm.onTenderedChange("20")
        vm.sell(shop.placeId, null, "0500000001")
        val done = runBlocking { withTimeout(15_000) { vm.state.first { it.sold != null || it.error != null } } }
        assertNull(done.error)
        val sold = done.sold!!
        assertEquals(2, sold.sold!!.quantity)
        assertEquals(2, sold.unitsHeld)
        // The server priced the lines from its own menu and issued the sale as an invoice.
        assertEquals(17.5, sold.invoice!!.payable!!, 0.001)
        assertTrue(stand.books.invoices.containsKey(sold.invoice!!.id))
    }
}
