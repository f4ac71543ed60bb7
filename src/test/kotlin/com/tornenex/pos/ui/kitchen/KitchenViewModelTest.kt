/*
 * Runs one KitchenViewModel over the shop's kitchen pass for the whole class; it is started in
 * BeforeAll and stopped in AfterAll. Orders are put and sent to the kitchen inside the server's
 * books, and refresh then pulls them onto the pass. Each action is followed by a wait on the state
 * flow until the expected tickets, stage or busy set appear. Because both tests share the pass,
 * each one ends by serving everything it left there.
 */
package com.tornenex.pos.ui.kitchen

import com.tornenex.pos.TestTill
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec
import stubs.jo
import stubs.s

/** The kitchen pass against the stand-in server: orders sent to the kitchen show up, are bumped and served. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class KitchenViewModelTest {
    private val testTill = TestTill("kitchen-test")
    private val stand = testTill.stand
    private val printer = testTill.printer
    private val shop = testTill.shop
    private val repo = testTill.repo
    /**
     * The paired till device that the orders are put from.
     */
    private lateinit var till: DeviceRec
    private lateinit var vm: KitchenViewModel

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        till = testTill.pair()
        vm = KitchenViewModel(testTill.app, repo)
        // Starts on the shop's place before any test runs. stop runs in AfterAll, before the
        // server closes.
        vm.start(shop.placeId)
    }

    @AfterAll
    fun stopStandIns() {
        vm.stop()
        testTill.close()
    }

    /**
     * Blocks on the view model's state until ready holds, and fails after 15 seconds.
     */
    private fun await(ready: (KitchenUiState) -> Boolean): KitchenUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    /** A till's order of two Arabic coffees and a large latte with an extra shot, sent to the kitchen. */
    private fun sendOrder(): String = stand.books.tx {
        val id = UUID.randomUUID().toString()
        // A coffee line with qty 2 and a note, and a latte line with no qty, an option and the
        // same modifier twice.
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
        // The latte had no qty and reads as 1.
        assertEquals(listOf("2", "1"), lines.map { it.qty })
        assertEquals("no sugar", lines[0].note)
        assertEquals("كبير", lines[1].option)
        // The repeated modifier collapses into one entry with its count.
        assertEquals(listOf("شوت إضافي ×2"), lines[1].modifiers)

        for (next in listOf("preparing", "ready")) {
            vm.bump(t)
            // Waits for the new status and for the ticket to leave busy before bumping again.
            t = await { s -> s.tickets.singleOrNull()?.status == next && t.id !in s.busy }.tickets.single()
        }
        vm.bump(t)
        val gone = await { it.tickets.isEmpty() && it.busy.isEmpty() }
        // Three bumps: new to preparing, preparing to ready, and ready to served.
        assertEquals(3L, gone.bumped)
        assertEquals("served", stand.books.ticket(t.id).s("status"))

        sendOrder(); sendOrder()
        vm.refresh()
        // Exactly two tickets only holds if the pass was empty before these orders were sent.
        await { it.tickets.size == 2 }
        vm.serveAll()
        val served = await { it.tickets.isEmpty() && !it.servingAll }
        assertEquals(2, served.servedAll)
        assertNull(served.error)
    }

    @Test
    fun `a bump the server refuses names the cause and unlocks the ticket, and reprint needs a printer`() {
        // A ticket id the server doesn't know, so the bump is refused.
        val ghost = KitchenPassTicket(id = "no-such-ticket", status = "new")
        vm.bump(ghost)
        val refused = await { it.error != null && it.busy.isEmpty() }
        // The error carries the server's refusal text, and busy is emptied so the ticket is
        // unlocked.
        assertEquals("No such kitchen ticket.", refused.error)

        val orderId = sendOrder()
        vm.refresh()
        val t = await { s -> s.tickets.any { it.orderId == orderId } }.tickets.first { it.orderId == orderId }
        // With neither a kitchen host nor a printer host set, printing reports NoPrinter at once,
        // read straight from the current state.
        repo.device.kitchenHost = null
        repo.device.printerHost = null
        vm.print(t)
        assertEquals(KitchenPrintFault.NoPrinter, vm.state.value.printFault)

        repo.device.kitchenHost = "127.0.0.1"
        // Points the kitchen host at the local test printer.
        repo.device.kitchenPort = printer.port
        vm.print(t)
        // Polls every 50 ms until the printer has received a job.
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(50) } }
        // The bytes are decoded as ISO-8859-1, one byte per character, and the job must carry the
        // ticket number after a hash.
        assertTrue(String(printer.prints.last(), Charsets.ISO_8859_1).contains("#${t.ticketNo}"))
        assertNull(vm.state.value.printFault)
        // Clearing the host and serving all leaves the device and the pass empty for the other
        // test.
        repo.device.kitchenHost = null
        vm.serveAll()
        await { it.tickets.isEmpty() && !it.servingAll }
    }
}
