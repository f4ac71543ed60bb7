package com.tornenex.pos.ui.kitchen

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import java.nio.file.Files
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.DeviceRec
import stubs.ReceiptPrinter
import stubs.ShopRec
import stubs.StandInServer
import stubs.jo
import stubs.s
import stubs.seed

/** The kitchen pass against the stand-in server: orders sent to the kitchen show up, are bumped and served. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class KitchenViewModelTest {
    private val stand = StandInServer()
    private val server = MockWebServer()
    private val printer = ReceiptPrinter(0) {}
    private lateinit var shop: ShopRec
    private lateinit var till: DeviceRec
    private lateinit var repo: PosRepository
    private lateinit var vm: KitchenViewModel

    @BeforeAll
    fun startStandIns() {
        System.setProperty("aloke.home", Files.createTempDirectory("kitchen-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        shop = seed(stand.books)
        val owner = stand.books.accounts.getValue(shop.ownerId)
        val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        // The repository is one per process and keeps the base it was made with: start a fresh one here.
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        vm = KitchenViewModel(app, repo)
        vm.start(shop.placeId)
    }

    @AfterAll
    fun stopStandIns() {
        vm.stop()
        printer.close()
        server.close()
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun await(ready: (KitchenUiState) -> Boolean): KitchenUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    /** A till's order of two Arabic coffees and a large latte with an extra shot, sent to the kitchen. */
    private fun sendOrder(): String = stand.books.tx {
        val id = UUID.randomUUID().toString()
        putOrder(shop.placeId, id, jo("lines" to listOf(
            jo("menu_ref" to "coffee", "qty" to 2, "note" to "no sugar"),
            jo("menu_ref" to "latte", "option_id" to "large", "modifiers" to listOf("shot", "shot")),
        )), till)
        sendKitchen(id)
        id
    }

    @Test
    fun `a ticket is bumped through preparing and ready until served leaves the pass, and serve all clears the rest`() {
        val orderId = sendOrder()
        vm.refresh()
        var t = await { s -> s.tickets.any { it.orderId == orderId } }.tickets.single()
        assertEquals("new", t.stage)
        val lines = t.readableLines
        assertEquals(listOf("2", "1"), lines.map { it.qty })
        assertEquals("no sugar", lines[0].note)
        assertEquals("كبير", lines[1].option)
        assertEquals(listOf("شوت إضافي ×2"), lines[1].modifiers)

        for (next in listOf("preparing", "ready")) {
            vm.bump(t)
            t = await { s -> s.tickets.singleOrNull()?.status == next && t.id !in s.busy }.tickets.single()
        }
        vm.bump(t)
        val gone = await { it.tickets.isEmpty() && it.busy.isEmpty() }
        assertEquals(3L, gone.bumped)
        assertEquals("served", stand.books.ticket(t.id).s("status"))

        sendOrder(); sendOrder()
        vm.refresh()
        await { it.tickets.size == 2 }
        vm.serveAll()
        val served = await { it.tickets.isEmpty() && !it.servingAll }
        assertEquals(2, served.servedAll)
        assertNull(served.error)
    }

    @Test
    fun `a bump the server refuses names the cause and unlocks the ticket, and reprint needs a printer`() {
        val ghost = KitchenPassTicket(id = "no-such-ticket", status = "new")
        vm.bump(ghost)
        val refused = await { it.error != null && it.busy.isEmpty() }
        assertEquals("No such kitchen ticket.", refused.error)

        val orderId = sendOrder()
        vm.refresh()
        val t = await { s -> s.tickets.any { it.orderId == orderId } }.tickets.first { it.orderId == orderId }
        repo.device.kitchenHost = null
        repo.device.printerHost = null
        vm.print(t)
        assertEquals(KitchenPrintFault.NoPrinter, vm.state.value.printFault)

        repo.device.kitchenHost = "127.0.0.1"
        repo.device.kitchenPort = printer.port
        vm.print(t)
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(50) } }
        assertTrue(String(printer.prints.last(), Charsets.ISO_8859_1).contains("#${t.ticketNo}"))
        assertNull(vm.state.value.printFault)
        repo.device.kitchenHost = null
        vm.serveAll()
        await { it.tickets.isEmpty() && !it.servingAll }
    }
}
