/*
 * Exercises ReturnViewModel against the test server's books, so each return is checked both in the
 * view model's state and in what the server or the offline queue ends up holding. A single view
 * model is built once, after sign-in, pairing with a printer and opening a shift, and every test
 * then opens a fresh invoice on it. The tests cover four flows: reading the invoice, picking
 * quantities, setting a reason and refund method, then issuing. The last test keeps a sale and its
 * refund in the offline queue and drains both to the server in order.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.OrderLineDraft
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.offline.OfflineQueue
import com.tornenex.pos.offline.OfflineRefund
import com.tornenex.pos.offline.OfflineRules
import com.tornenex.pos.offline.OfflineSale
import com.tornenex.pos.offline.OfflineSync
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec

/** Returns against an invoice held by the stand-in server, issued as credit notes. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReturnViewModelTest {
    /**
     * Every test here shares one TestTill, which supplies the server, printer, app context, shop
     * and repository; each field is read from it once, when the class is constructed.
     */
    private val testTill = TestTill("return-test")
    private val stand = testTill.stand
    private val printer = testTill.printer
    private val app = testTill.app
    private val shop = testTill.shop
    private val repo = testTill.repo
    /**
     * till and vm are set in startStandIns. The per-class lifecycle lets that non-static method
     * run once before all tests, so vm is shared and each test must open its own invoice before
     * acting.
     */
    private lateinit var till: DeviceRec
    private lateinit var vm: ReturnViewModel

    @BeforeAll
    fun startStandIns() {
        // The order matters: sign in, pair this till with a printer, then open a shift on it. Only
        // then is the view model built, so it starts against a paired till with an open shift.
        testTill.signIn()
        till = testTill.pair(printer = true)
        stand.books.tx { openShift(till, testTill.owner, 100.0) }
        vm = ReturnViewModel(app, repo)
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    /**
     * Suspends until the state flow emits a value that passes ready and returns that value.
     * StateFlow replays its current value, so a state that already passes returns at once. After
     * 15 seconds withTimeout throws and fails the test.
     */
    private fun await(ready: (ReturnUiState) -> Boolean): ReturnUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    /** Three coffees (8 each) sold for cash, as the server issued them. */
    private fun soldInvoice(): Invoice {
        // One books transaction puts a three-coffee order and issues it, paid 24.0 in cash (3 ×
        // 8). The issued invoice id is then fetched through the repository so the test holds the
        // app's own Invoice type. A failed fetch fails the cast.
        val orderId = UUID.randomUUID().toString()
        val id = stand.books.tx {
            putOrder(shop.placeId, orderId, buildJsonObject {
                putJsonArray("lines") { addJsonObject { put("id", UUID.randomUUID().toString()); put("product_id", "coffee"); put("qty", 3.0) } }
            }, till, offline = true)
            issue(shop.placeId, orderId, buildJsonObject {
                putJsonArray("payments") { addJsonObject { put("method", "cash"); put("amount", 24.0) } }
            }, till)["invoice"]!!.let { (it as kotlinx.serialization.json.JsonObject)["id"]!!.jsonPrimitive.content }
        }
        return (runBlocking { repo.pos.invoice(id) } as ApiResult.Success).data
    }

    @Test
    fun `a partial return is issued as a credit note and what is left to return shrinks`() {
        val inv = soldInvoice()
        vm.open(inv)
        // Waiting for a quote as well as loaded ensures the first quote has landed before anything
        // is changed.
        val loaded = await { it.loaded && !it.loading && it.quote != null }
        val line = loaded.lines.single()
        // Nothing has been returned yet, so all 3 sold remain.
        assertEquals(3.0, line.remaining, 0.001)
        vm.setQty(line.id, 2.0)
        vm.setReason("wrong order")
        vm.setRefundMethod("cash")
        // Two coffees at 8 each gives a payable of 16.00. Waiting for quoting to end keeps
        // canIssue from being read against a quote still in flight.
        val quoted = await { it.quote?.payable == "16.00" && !it.quoting }
        assertTrue(quoted.canIssue)
        vm.issueCreditNote()
        val issued = await { it.issued != null }.issued!!
        // The issued document is a credit note (type code 381) for 16.0, linked back to the
        // invoice it returns against.
        assertEquals("381", issued.typeCode)
        assertEquals(16.0, issued.totals.payable, 0.001)
        assertEquals(inv.id, issued.originalInvoiceId)

        // Opened again, the original shows two returned and one left.
        vm.open((runBlocking { repo.pos.invoice(inv.id) } as ApiResult.Success).data)
        // The invoice is fetched again, not reused, so the counts reflect the server's record
        // after the credit note.
        val again = await { it.loaded && !it.loading }.lines.single()
        assertEquals(2.0, again.alreadyReturned, 0.001)
        assertEquals(1.0, again.remaining, 0.001)
    }

    @Test
    fun `more than is left is never picked, and issuing waits for a reason and a refund method`() {
        vm.open(soldInvoice())
        val line = await { it.loaded && !it.loading }.lines.single()
        // Asking for 5 when 3 are left clamps picked to 3. The check reads state straight away, so
        // setQty updates the lines without waiting.
        vm.setQty(line.id, 5.0)
        assertEquals(3.0, vm.state.value.lines.single().picked, 0.001)
        await { it.quote != null && !it.quoting }
        // No reason, no method: refused.
        assertFalse(vm.state.value.canIssue)
        vm.setReason("damaged")
        assertFalse(vm.state.value.canIssue)
        // Settled outside the till, no refund method is asked for.
        vm.toggleOutside()
        assertTrue(vm.state.value.canIssue)
        // Toggling back restores the need for a refund method, so the cash method set next is what
        // allows issuing again.
        vm.toggleOutside()
        vm.setRefundMethod("cash")
        assertTrue(vm.state.value.canIssue)
        // A credit note is never itself returned.
        vm.open(vm.state.value.let { soldInvoice() }.copy(typeCode = "381"))
        assertTrue(vm.state.value.isCreditNote)
        assertFalse(vm.state.value.canIssue)
    }

    @Test
    fun `a refund refused for more cash than was paid keeps its message after the invoice is read again`() {
        // The invoice was paid in cash, so the card refund asked for below exceeds what came in by
        // card.
        vm.open(soldInvoice())
        val line = await { it.loaded && !it.loading && it.quote != null }.lines.single()
        vm.setQty(line.id, 1.0)
        vm.setReason("cold")
        vm.setRefundMethod("card")
        // One coffee quotes at 8.00. Issuing is sent only after that quote has settled.
        await { it.quote?.payable == "8.00" && !it.quoting }
        vm.issueCreditNote()
        // The re-read after refund_exceeds puts the full remainder back and requotes it.
        val after = await { !it.issuing && it.lines.single().picked == 3.0 && it.quote?.payable == "24.00" && !it.quoting }
        // The refusal message outlives the re-read and requote that put all 3 back.
        assertEquals("More than was paid by card comes back.", after.issueError)
    }

    @Test
    fun `a return against a sale still on the till is kept as a temporary refund and synced as a credit note`() {
        // A sale is built and queued on the till only. Its counter, receipt number for the day and
        // device sequence come from the queue and device, as a real offline sale would.
        val q = OfflineQueue.get(app)
        val at = Instant.now()
        val sale = OfflineSale.build(
            orderId = UUID.randomUUID().toString(), placeId = shop.placeId, deviceKey = repo.device.deviceKey!!,
            tillCode = repo.device.code, counter = q.counter(repo.device.deviceId!!),
            receiptN = q.nextReceipt(OfflineRules.dayOf(at)), at = at, kind = "counter", deviceSeq = repo.device.nextSeq(),
            lines = listOf(OrderLineDraft(UUID.randomUUID().toString(), "coffee", qty = 2.0, unitPriceGross = 8.0)),
            names = listOf("قهوة عربية"), total = 16.0, payments = listOf(PaymentIn("cash", 16.0)),
        )
        // add reports whether the sale was queued. The printer log is cleared afterwards, so the
        // wait further down sees only the refund's print.
        assertTrue(q.add(sale))
        printer.prints.clear()

        // The temporary receipt opens as a document and is returned against on the till alone.
        vm.open(OfflineRefund.asInvoice(sale, OfflineInvoices.key(sale.chain, sale.seq)))
        // The offline flag shows the document was opened from the queued sale, not fetched from
        // the server.
        val line = await { it.loaded && it.offline && it.quote != null }.lines.single()
        vm.setQty(line.id, 1.0)
        vm.setReason("cold")
        vm.setRefundMethod("cash")
        await { it.quote?.payable == "8.00" }
        vm.issueCreditNote()
        // One of two coffees at 8 gives a kept refund of 8.0, numbered against the sale's receipt.
        // The queue now holds exactly one refund.
        val kept = await { it.tempIssued != null }.tempIssued!!
        assertEquals(8.0, kept.total, 0.001)
        assertEquals(sale.receiptNo, kept.originalNumber)
        assertEquals(1, q.refunds().size)
        // The refund prints asynchronously, so the printer log is polled every 20 ms, for up to 15
        // seconds.
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(20) } }

        // What is left to return counts the kept refund.
        vm.open(OfflineRefund.asInvoice(sale, OfflineInvoices.key(sale.chain, sale.seq)))
        // Remaining is 2 sold minus 1 already refunded in the queue, which gives 1.
        assertEquals(1.0, await { it.loaded && it.offline }.lines.single().remaining, 0.001)

        // Back online: the sale, then its return, are booked in chain order.
        val out = runBlocking { OfflineSync(repo.pos, q).drain(shop.placeId, OfflineRules.isoMillis(Instant.now())) }
        // Two items are synced: the queued sale and its refund.
        assertEquals(2, out.synced)
        // Exactly one type 381 invoice exists for the sale's order id. Its payable reads "8.0"
        // because the books keep the number as a JSON double.
        val note = stand.books.invoices.values.single { it["type_code"]?.jsonPrimitive?.content == "381" && it["order_id"]?.jsonPrimitive?.content == sale.orderId }
        assertEquals("8.0", (note["totals"] as kotlinx.serialization.json.JsonObject)["payable"]!!.jsonPrimitive.content)
    }
}
