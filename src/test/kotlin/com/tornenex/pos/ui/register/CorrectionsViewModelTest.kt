/*
 * Exercises CorrectionsViewModel on invoices that the server issues for a paired till with an open
 * shift. soldInvoice puts an order, issues it with a cash payment and reads the invoice back
 * through the repository. The reversal test picks the wrong payment and its replacement, corrects
 * the invoice, then tries again with the stale invoice. The debit test picks a line quantity, a
 * reason and a method before issuing. Results come back through callbacks or by waiting on the
 * view model's reversal and debit flows.
 */
package com.tornenex.pos.ui.register

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec

/** Payment corrections and debit notes against a sale held by the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CorrectionsViewModelTest {
    private val testTill = TestTill("corrections-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val repo = testTill.repo
    private lateinit var till: DeviceRec
    private lateinit var vm: CorrectionsViewModel

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        till = testTill.pair()
        // Opens a shift on the till as the owner, so sales can be issued and the shift report can
        // later be read.
        stand.books.tx { openShift(till, testTill.owner, 100.0) }
        // One view model serves both tests, and each test opens its own reversal or debit flow.
        vm = CorrectionsViewModel(testTill.app, repo)
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    /** Two coffees (8 each) sold for cash. */
    private fun soldInvoice(): Invoice {
        val orderId = UUID.randomUUID().toString()
        val id = stand.books.tx {
            putOrder(shop.placeId, orderId, buildJsonObject {
                // One line of two coffees. The cash payment of 16 covers it at 8 each.
                putJsonArray("lines") { addJsonObject { put("id", UUID.randomUUID().toString()); put("product_id", "coffee"); put("qty", 2.0) } }
            }, till, offline = true)
            (issue(shop.placeId, orderId, buildJsonObject {
                putJsonArray("payments") { addJsonObject { put("method", "cash"); put("amount", 16.0) } }
            }, till)["invoice"] as JsonObject)["id"]!!.jsonPrimitive.content
        }
        // The read must succeed; any other result fails the cast and with it the test.
        return (runBlocking { repo.pos.invoice(id) } as ApiResult.Success).data
    }

    @Test
    fun `a cash payment booked again as mada is reversed once, and a second correction is refused`() {
        val inv = soldInvoice()
        vm.openReversal()
        // The sale's one cash payment is the only correctable payment.
        val cash = CorrectionRules.correctable(inv).single()
        vm.pickWrong(cash)
        vm.pickReplacement("mada")
        vm.onReversalReason("paid by card")
        val done = CompletableDeferred<Invoice>()
        // The callback hands over the updated invoice, and the wait fails after 15 seconds.
        vm.correct(inv) { done.complete(it) }
        val fixed = runBlocking { withTimeout(15_000) { done.await() } }
        val mada = fixed.payments.single { it.method == "mada" && it.direction == "in" }
        assertEquals(16.0, mada.amount, 0.001)
        // The cash payment is reversed out, and mada brings in the full 16.
        assertTrue(fixed.payments.any { it.reversesPaymentId == cash.id && it.direction == "out" })
        // Nothing is left to correct on the fresh invoice; the stale one is refused by the server.
        assertTrue(CorrectionRules.correctable(fixed).none { it.id == cash.id })
        // Correcting again with the stale invoice, which still shows the cash payment, is refused
        // by the server, and the refusal lands in the reversal state.
        vm.correct(inv) { }
        val refused = runBlocking { withTimeout(15_000) { vm.reversal.first { !it.saving && it.error != null } } }
        assertNotNull(refused.refusal)
    }

    @Test
    fun `a debit note charges the picked lines again and is paid now`() {
        val inv = soldInvoice()
        vm.openDebit(inv)
        val line = vm.debit.value.debitLines.single()
        // One of the two coffees is charged again. A quantity alone doesn't make the note ready.
        vm.changeQty(line.lineId, 1)
        assertFalse(vm.debit.value.ready)
        vm.onDebitReason("second cup not rung")
        vm.onDebitMethod("cash")
        // One cup at 8.00 is 800 halala.
        assertEquals(800L, vm.debit.value.previewHalala)
        assertTrue(vm.debit.value.ready)
        vm.issueDebit(inv) { }
        val note = runBlocking { withTimeout(15_000) { vm.debit.first { it.issued != null } } }.issued!!
        // The note carries type code 383 and a payable of 8 for the one cup. It points back to the
        // sale and is paid in full at once.
        assertEquals("383", note.typeCode)
        assertEquals(8.0, note.totals.payable, 0.001)
        assertEquals(inv.id, note.originalInvoiceId)
        assertEquals(8.0, note.payments.single().amount, 0.001)
        // The shift's report counts the note in its sales, as it counts the note's payment.
        val x = (runBlocking { repo.pos.openShiftOfDevice(shop.placeId) } as ApiResult.Success).data.resolved!!
        // Net payments in the shift equal its net_sales figure, so the note counts on both sides.
        assertEquals(x.payments!!.net, x.figures.getValue("net_sales").value!!, 0.001)
    }
}
