package com.tornenex.pos.ui.shift

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.OrderLineDraft
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportViewModel
import java.util.zip.ZipInputStream
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.offline.OfflineQueue
import com.tornenex.pos.offline.OfflineRules
import com.tornenex.pos.offline.OfflineSale
import com.tornenex.pos.offline.OfflineSync
import com.tornenex.pos.offline.TempPaper
import com.tornenex.pos.offline.TempReceipt
import com.tornenex.pos.offline.printTempRows
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

/**
 * The invoices list against the stand-in server, with a sale sold while the till was cut off:
 * sealed into the queue, printed as a temporary receipt, listed as waiting, then synced.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class InvoicesViewModelTest {
    private val testTill = TestTill("invoices-test")
    private val stand = testTill.stand
    private val printer = testTill.printer
    private val shop = testTill.shop
    private val app = testTill.app
    private val repo = testTill.repo
    private lateinit var till: stubs.DeviceRec

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        // Paired with a printer, whose received prints the receipt check reads back.
        till = testTill.pair(printer = true)
        // Turns on offline sales for the device before any sale is queued.
        repo.device.offlineSales = true
        stand.books.tx { openShift(till, testTill.owner, 100.0) }
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    /**
     * Returns the first state the predicate accepts; if none comes within 15 seconds, withTimeout
     * throws and the test fails.
     */
    private fun await(vm: InvoicesViewModel, ready: (InvoicesUiState) -> Boolean): InvoicesUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    @Test
    fun `a sale sold offline prints a temporary receipt, lists as waiting and becomes an invoice once synced`() {
        val q = OfflineQueue.get(app)
        val at = Instant.now()
        // The sale is numbered from the queue's counter for this device, its receipt number for
        // the day, and the device's next sequence. Its total of 16.0 is two coffees at 8.0, paid
        // in cash.
        val sale = OfflineSale.build(
            orderId = UUID.randomUUID().toString(), placeId = shop.placeId, deviceKey = repo.device.deviceKey!!,
            tillCode = repo.device.code, counter = q.counter(repo.device.deviceId!!),
            receiptN = q.nextReceipt(OfflineRules.dayOf(at)), at = at, kind = "counter", deviceSeq = repo.device.nextSeq(),
            lines = listOf(OrderLineDraft(UUID.randomUUID().toString(), "coffee", qty = 2.0, unitPriceGross = 8.0)),
            names = listOf("قهوة عربية"), total = 16.0, payments = listOf(PaymentIn("cash", 16.0)),
        )
        // The queue accepts the sealed sale.
        assertTrue(q.add(sale))

        // The temporary receipt is painted here and reaches the printer as one raster image.
        val sent = runBlocking { printTempRows(app, repo.device, TempReceipt.rows(sale, sale.paper ?: TempPaper()), false) }
        assertEquals("sent", sent)
        // Polls every 20 ms until the printer stub holds a print, then takes the latest one.
        val bytes = runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(20); printer.prints.last() } }
        // Every three-byte window of the print is scanned for this fixed sequence.
        assertTrue(bytes.toList().windowed(3).any { it == listOf<Byte>(0x1D, 0x76, 0x30) })

        // Listed from the queue, beside what the server holds, as a waiting temporary receipt.
        val vm = InvoicesViewModel(app, repo)
        vm.load(shop.placeId)
        // The temporary row's id is the prefix plus the key built from the sale's chain and
        // sequence.
        val tempId = OfflineInvoices.PREFIX + OfflineInvoices.key(sale.chain, sale.seq)
        // The row is awaited because loading reads the server and the queue asynchronously.
        val waiting = await(vm) { !it.loading && it.rows.any { r -> r.id == tempId } }.rows.single { it.id == tempId }
        assertEquals(sale.receiptNo, waiting.number)
        assertEquals(16.0, waiting.payable, 0.001)
        // Before the drain, the row must not yet read as synced.
        assertTrue(waiting.tempState != "synced")

        // The server is back: the sale is sent, checked against its seal and booked as an invoice.
        val out = runBlocking { OfflineSync(repo.pos, q).drain(shop.placeId, OfflineRules.isoMillis(Instant.now())) }
        assertEquals(1, out.synced)
        val booked = stand.books.invoices.values.single { it["order_id"]?.jsonPrimitive?.content == sale.orderId }
        assertEquals(16.0, booked["totals"]!!.let { (it as kotlinx.serialization.json.JsonObject)["payable"]!!.jsonPrimitive.content.toDouble() }, 0.001)

        // After reloading, the temporary row is gone and the server's invoice for the same order
        // takes its place.
        vm.load(shop.placeId)
        val after = await(vm) { s -> !s.loading && s.rows.none { it.id == tempId } }
        // A row for the sale's order with type code "388" is what the list now shows.
        assertTrue(after.rows.any { it.orderId == sale.orderId && it.typeCode == "388" })
    }

    /** A coffee sold for cash and issued by the server. */
    private fun sold() {
        val orderId = UUID.randomUUID().toString()
        stand.books.tx {
            // The order is put with offline set to true and is issued in the same transaction,
            // with a single cash payment of 8.0 for one coffee.
            putOrder(shop.placeId, orderId, buildJsonObject {
                putJsonArray("lines") { addJsonObject { put("id", UUID.randomUUID().toString()); put("product_id", "coffee"); put("qty", 1.0) } }
            }, till, offline = true)
            issue(shop.placeId, orderId, buildJsonObject {
                putJsonArray("payments") { addJsonObject { put("method", "cash"); put("amount", 8.0) } }
            }, till)
        }
    }

    @Test
    fun `the list pages back in time, an invoice's XML is fetched, and the month's invoices export as one file`() {
        // Two more sales than a page holds force a second page; the count in all also includes
        // invoices left by other tests of this class.
        repeat(InvoicePaging.PAGE + 2) { sold() }
        val all = stand.books.invoices.size
        val vm = InvoicesViewModel(app, repo)
        vm.load(shop.placeId)
        val first = await(vm) { !it.loading && it.rows.isNotEmpty() }
        // Only server rows are counted, those whose temporary is null; queued sales from the other
        // tests are left out.
        assertEquals(InvoicePaging.PAGE, first.rows.count { it.temporary == null })
        // A cursor comes back because invoices remain past the first page.
        assertNotNull(first.nextCursor)
        vm.loadMore(shop.placeId)
        // Waits until the second page has been added to the rows already shown.
        val more = await(vm) { s -> !s.loadingMore && s.rows.count { it.temporary == null } > InvoicePaging.PAGE }
        assertEquals(all, more.rows.count { it.temporary == null })
        // After the second page every server invoice is listed and no cursor is left.
        assertEquals(null, more.nextCursor)

        vm.open(more.rows.first { it.temporary == null }.id)
        val inv = await(vm) { it.detail != null }.detail!!
        // The fetched XML arrives in the state as bytes, together with its file name.
        vm.fetchXml(inv)
        val xml = String(await(vm) { it.xml != null }.xml!!)
        // The invoice's number is expected as the XML's cbc:ID element.
        assertTrue(xml.contains("<cbc:ID>${inv.number}</cbc:ID>"))
        assertEquals(InvoiceRules.xmlFileName(inv.number), vm.state.value.xmlName)

        val export = ExportViewModel(app, repo)
        // The export runs from the invoice's issue date to that same date.
        val today = inv.issueDate
        export.build(shop.placeId, today, today, ExportKind.INVOICES_ZIP)
        val zip = runBlocking { withTimeout(15_000) { export.state.first { it.ready } } }.bytes!!
        var entries = 0
        // Counts the entries by stepping through the zip without reading their contents.
        ZipInputStream(zip.inputStream()).use { z -> while (z.nextEntry != null) entries++ }
        // One entry per invoice in the books.
        assertEquals(all, entries)
    }

    @Test
    fun `a sale changed after it was sealed is refused by the seal check and listed as refused`() {
        val q = OfflineQueue.get(app)
        val at = Instant.now()
        val sale = OfflineSale.build(
            orderId = UUID.randomUUID().toString(), placeId = shop.placeId, deviceKey = repo.device.deviceKey!!,
            // A chain of its own, so the refused seq leaves no gap in the till's other chain.
            tillCode = repo.device.code, counter = q.counter("tamper"),
            receiptN = q.nextReceipt(OfflineRules.dayOf(at)), at = at, kind = "counter", deviceSeq = repo.device.nextSeq(),
            lines = listOf(OrderLineDraft(UUID.randomUUID().toString(), "coffee", qty = 1.0, unitPriceGross = 8.0)),
            names = listOf("قهوة عربية"), total = 8.0, payments = listOf(PaymentIn("cash", 8.0)),
        )
        // Three coffees under the seal of one.
        val tampered = sale.copy(draft = sale.draft.copy(lines = sale.draft.lines.map { it.copy(qty = 3.0) }))
        // The queue takes the changed sale; the change is found only at sync.
        assertTrue(q.add(tampered))
        val out = runBlocking { OfflineSync(repo.pos, q).drain(shop.placeId, OfflineRules.isoMillis(Instant.now())) }
        // The drain counts the sale as refused rather than synced.
        assertEquals(1, out.refused)
        // Nothing is booked for the refused order.
        assertTrue(stand.books.invoices.values.none { it["order_id"]?.jsonPrimitive?.content == sale.orderId })

        val vm = InvoicesViewModel(app, repo)
        vm.load(shop.placeId)
        val id = OfflineInvoices.PREFIX + OfflineInvoices.key(sale.chain, sale.seq)
        val row = await(vm) { s -> !s.loading && s.rows.any { it.id == id } }.rows.single { it.id == id }
        // The list keeps the refused sale as a temporary row in state "refused".
        assertEquals("refused", row.tempState)
        vm.open(row.id)
        val open = await(vm) { it.detail != null }
        // Opening the row shows the same state in the detail's temporary row.
        assertEquals("refused", open.temporaryRow?.state)
    }
}
