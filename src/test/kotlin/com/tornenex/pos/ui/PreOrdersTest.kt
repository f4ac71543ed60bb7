/*
 * Sets up one signed-in, paired till with an open shift and no printer host, which all three tests
 * share under the PER_CLASS lifecycle. It then drives the pre-order view models against TestTill's
 * server. Each test places its own pre-order through stand.preorders inside stand.books.tx, starts
 * or opens a view model, and waits on its StateFlow until busy, loading or issuing has cleared.
 * The server's books carry over between tests, so each test finds its rows by id rather than
 * expecting an empty board.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.PreOrderAct
import com.tornenex.pos.util.PrearrivalCollectRules
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec
import stubs.jo

/**
 * Pre-orders against the stand-in server: the board's actions (ready, hand over, remind, no-show,
 * car pause) through [PreOrdersViewModel], and the counter collect of a pre-order's code through
 * [PrearrivalCollectViewModel].
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class PreOrdersTest {
    private val testTill = TestTill("preorders-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app
    private val repo = testTill.repo
    /**
     * lateinit because pairing needs the sign-in that startStandIns performs first.
     */
    private lateinit var till: DeviceRec

    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        till = testTill.pair()
        repo.device.printerHost = null
        stand.books.tx { openShift(till, testTill.owner, 100.0) }
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    /**
     * Suspends on the flow until a state passes ready, and fails after 15 seconds instead of
     * hanging.
     */
    private fun <T> StateFlow<T>.await(ready: (T) -> Boolean): T = runBlocking { withTimeout(15_000) { first(ready) } }

    /** A customer's app places a pre-order of two coffees (16 SAR), paid in the app or not. */
    private fun place(member: String = "Sara", paid: Boolean = true) = stand.books.tx {
        // Placing runs in a books transaction. paidInApp decides whether the counter collect later
        // asks for a tender.
        stand.preorders.place(shop.placeId, member, listOf(jo("menu_ref" to "coffee", "qty" to 2)), paidInApp = paid)
    }

    @Test
    fun `a pre-order is readied, reminded and handed over, and the member earns its points`() {
        val rec = place()
        val vm = PreOrdersViewModel(app, repo)
        vm.start(shop.placeId, readsCar = true)
        // A freshly placed order allows a reminder.
        var row = vm.state.await { s -> s.rows.any { it.id == rec.id } }.rows.single { it.id == rec.id }
        assertEquals(rec.code, row.code)
        assertEquals(16.0, row.totalSar)
        assertTrue(row.remindAllowed)

        vm.act(shop.placeId, row, PreOrderAct.READY)
        // An empty busy set means the act has finished, and isReady confirms the server took
        // READY.
        row = vm.state.await { s -> s.busy.isEmpty() && s.rows.any { it.id == rec.id && it.isReady } }.rows.single { it.id == rec.id }

        vm.act(shop.placeId, row, PreOrderAct.REMIND)
        val reminded = vm.state.await { s -> s.busy.isEmpty() && s.notes[rec.id] != null }
        // After one reminder the note says it was sent with two left, and the row stops allowing
        // another one straight away.
        assertEquals(PreOrderNote(PreOrderNote.Kind.REMIND, sent = true, remindsLeft = 2), reminded.notes[rec.id])
        assertFalse(reminded.rows.single { it.id == rec.id }.remindAllowed)

        vm.act(shop.placeId, row, PreOrderAct.DELIVER)
        val done = vm.state.await { s -> s.busy.isEmpty() && s.rows.none { it.id == rec.id } }
        // Delivery removes the row and earns the member 16 points, matching the 16 total, for a
        // balance of 16.
        assertEquals(PreOrderNote(PreOrderNote.Kind.DELIVERED, earnedDelta = 16, earnedBalance = 16), done.notes[rec.id])
        assertNull(done.error)
        vm.stop()
    }

    @Test
    fun `a no-show too early and an act on a closed pre-order are refused, car orders pause and resume`() {
        val rec = place(member = "")
        val vm = PreOrdersViewModel(app, repo)
        vm.start(shop.placeId, readsCar = true)
        val row = vm.state.await { s -> s.rows.any { it.id == rec.id } && s.car != null }.rows.single { it.id == rec.id }
        // A just-placed order is too young for a no-show.
        assertFalse(row.noShowAllowed)

        // askNoShow only holds the row for confirmation. act with NO_SHOW sends it, and the
        // server's refusal clears the confirmation while leaving the row on the board.
        vm.askNoShow(row)
        assertEquals(row, vm.state.value.confirmNoShow)
        vm.act(shop.placeId, row, PreOrderAct.NO_SHOW)
        val early = vm.state.await { it.busy.isEmpty() && it.error != null }
        assertNull(early.confirmNoShow)
        assertEquals("Wait 15 minutes before a no-show.", early.error)
        assertNotNull(early.refusal)
        assertTrue(early.rows.any { it.id == rec.id })

        // The order is delivered on the server behind the view model's back, so READY on the stale
        // row is refused as closed.
        stand.books.tx { stand.preorders.act(shop.placeId, rec.id, "deliver") }
        vm.act(shop.placeId, row, PreOrderAct.READY)
        // Waits for an error that differs from the earlier one, since that earlier error is still
        // in the state.
        assertEquals("This pre-order is already closed.", vm.state.await { it.busy.isEmpty() && it.error != early.error }.error)

        // Pausing sets paused with a pausedUntil; resume true with a null duration lifts the
        // pause.
        vm.pauseCars(shop.placeId, 30)
        val paused = vm.state.await { !it.carBusy && it.car?.paused == true }.car!!
        assertNotNull(paused.pausedUntil)
        vm.pauseCars(shop.placeId, null, resume = true)
        assertFalse(vm.state.await { !it.carBusy && it.car?.paused == false }.car!!.paused)
        vm.stop()
    }

    @Test
    fun `a pre-order paid in the app is collected at the counter and issued, one to pay on pickup takes the cash`() {
        val paid = place()
        val vm = PrearrivalCollectViewModel(app, repo)
        vm.open(shop.placeId, paid.token)
        val loaded = vm.state.await { !it.loading && it.collect != null }
        // An order paid in the app plans IssueNow, so handing it over issues the invoice without
        // taking a tender.
        assertTrue(loaded.plan is PrearrivalCollectRules.Plan.IssueNow)
        vm.handOver(shop.placeId)
        val issued = vm.state.await { !it.issuing && it.done != null }
        assertTrue(issued.handedOver)
        assertEquals(paid.code, issued.doneOrderCode)
        assertEquals(16.0, issued.done!!.invoice.payments.single().amount)
        // The collected order leaves the server's pre-order list; ids come back as JSON strings,
        // hence the trimmed quotes.
        assertTrue(stand.books.tx { stand.preorders.list(shop.placeId) }.none { it["id"].toString().trim('"') == paid.id })

        vm.open(shop.placeId, paid.token)
        // Opening the same token again finds the order already handed over.
        assertTrue(vm.state.await { !it.loading && it.collect != null }.plan is PrearrivalCollectRules.Plan.HandedOver)

        val unpaid = place(paid = false)
        vm.open(shop.placeId, unpaid.token)
        // An unpaid order asks for a tender of the whole 16.
        assertEquals(16.0, (vm.state.await { !it.loading && it.collect != null }.plan as PrearrivalCollectRules.Plan.Tender).remainder)
        vm.setMethod("cash")
        vm.onTenderedChange("10")
        assertFalse(vm.state.value.covered)
        vm.onTenderedChange("20")
        vm.handOver(shop.placeId)
        val cash = vm.state.await { !it.issuing && it.done != null }.done!!.invoice.payments.single()
        // 20 tendered against 16 gives 4 in change.
        assertEquals(4.0, cash.changeGiven)

        vm.open(shop.placeId, "no-such-code")
        val refused = vm.state.await { !it.loading && it.error != null }
        assertEquals("No pre-order has this code.", refused.error)
        // An unknown code gives both an error message and a refusal.
        assertNotNull(refused.refusal)
    }
}
