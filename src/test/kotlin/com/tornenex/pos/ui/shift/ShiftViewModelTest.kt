/*
 * Runs the till's shift workflow against the test server: opening and closing shifts, drawer
 * events, quick purchases, supplier-invoice filing, shift history, and the cash console's safe,
 * deposit and petty-fund moves. One RegisterViewModel and one ShiftViewModel are built once and
 * reused. Before each test, `freshShift` closes every open shift in the server's books and opens a
 * new one with a float of 100, so each test starts from an expected cash of 100. Asynchronous
 * results are awaited through StateFlow predicates, CompletableDeferred callbacks or polling
 * loops. The quick-purchase test sets the shop's receipt rule to required and sets it back to
 * optional before it ends.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.data.CashBook
import com.tornenex.pos.data.SiProblem
import com.tornenex.pos.data.Shift
import com.tornenex.pos.ui.QuickPurchaseUiState
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.RegisterPhase
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.screens.CashConsoleState
import com.tornenex.pos.ui.screens.CashOutcome
import com.tornenex.pos.ui.screens.FileReceiptInvoice
import com.tornenex.pos.ui.screens.SiBoxState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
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
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.jo

/**
 * The shift tab against the stand-in server: the till is signed in as the owner, paired, and
 * prints to the stand-in printer. Each test starts on a freshly opened shift.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ShiftViewModelTest {
    private val testTill = TestTill("shift-test")
    private val stand = testTill.stand
    private val printer = testTill.printer
    private val shop = testTill.shop
    private val place = testTill.place
    private val app = testTill.app
    private val repo = testTill.repo
    private lateinit var register: RegisterViewModel
    private lateinit var vm: ShiftViewModel

    /**
     * Sign-in and printer pairing happen before the view models are built; `freshShift` then waits
     * for the register started here to have its catalog.
     */
    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        testTill.pair(printer = true)
        register = RegisterViewModel(app, repo)
        register.start(place)
        vm = ShiftViewModel(app, repo)
    }

    @AfterAll
    fun stopStandIns() = testTill.close()

    /** Closes whatever shift the till holds on the server, then opens one with a float of 100. */
    @BeforeEach
    fun freshShift() {
        // This closes shifts straight in the server's books, so the register may still hold the
        // old shift until it reads the server again.
        stand.books.tx { shifts.values.filter { it.status == "open" }.forEach { it.status = "closed" } }
        // A shift the last test left open is dropped by re-reading; that answer must land before a new one opens.
        if (register.state.value.shift != null) register.adoptOpenShift()
        // Opening is only tried once the register needs a shift, holds none, has its catalog and
        // has no shift call in flight.
        await(register.state) { it.phase == RegisterPhase.NEEDS_SHIFT && it.shift == null && it.catalog != null && !it.shiftBusy }
        register.onShiftFloatChange("100")
        register.openShift(null)
        // The wait ends only at READY with an open shift, so tests can read `shiftId` without a
        // null failure.
        await(register.state) { it.phase == RegisterPhase.READY && it.shift?.isOpen == true }
    }

    /**
     * `first` tests the flow's current value before waiting, so a state that already matches
     * returns at once; otherwise the timeout throws and fails the test.
     */
    private fun <T> await(flow: StateFlow<T>, timeoutMs: Long = 15_000, ready: (T) -> Boolean): T =
        runBlocking { withTimeout(timeoutMs) { flow.first(ready) } }

    /**
     * Throws if the register holds no shift, so it is only read between `freshShift` and a close.
     */
    private val shiftId get() = register.state.value.shift!!.id
    /**
     * Reads the drawer cash that the server's books expect for the current shift.
     */
    private fun expected(): Double = stand.books.tx { expectedCash(shift(shiftId)) }

    /**
     * Turns the callback of `closeShift` into a CompletableDeferred that completes with the closed
     * shift (the Z). If the server asks a question first, the deferred stays pending until the
     * question is answered.
     */
    private fun close(counted: String, cards: Map<String, String> = emptyMap()): CompletableDeferred<Shift> {
        val z = CompletableDeferred<Shift>()
        register.closeShift(counted, null, "", "", cards) { z.complete(it) }
        return z
    }

    @Test
    fun `a shift opened with a float takes a cash sale and a pay-in and closes on the Z totals`() {
        // The id is kept up front because `shiftId` stops working once the register drops the
        // closed shift.
        val id = shiftId
        // A croissant (9.50) paid with 20 in cash.
        register.addLine(register.state.value.catalog!!.products.first { it.menuRef == "croissant" }, null)
        // Waits for a fresh order echo, so payment runs on the order that holds the croissant.
        await(register.state) { !it.echoStale && it.order != null }
        register.openPay()
        register.setPayMethod("cash")
        register.onTenderedChange("20")
        register.issue()
        await(register.state) { it.done != null && !it.printing }
        // Counts the drawer events done so far; the wait below needs one more, so an earlier
        // success can't satisfy it.
        val done = vm.state.value.drawerDone
        vm.recordDrawer(id, ShiftRules.DrawerAct.PAID_IN, "20", "change float")
        await(vm.state) { it.drawerDone == done + 1 && !it.drawerSaving }
        // Float 100 plus the sale's 9.50 (of the 20 tendered, 10.50 goes back as change) plus the
        // pay-in of 20 gives 129.50.
        assertEquals(129.5, stand.books.tx { expectedCash(shift(id)) }, 0.001)

        // Counting exactly 129.50 gives a zero variance, so no reason is asked and the deferred
        // completes.
        val z = runBlocking { withTimeout(15_000) { close("129.50").await() } }
        assertFalse(z.isOpen)
        assertEquals(100.0, z.openingFloat, 0.001)
        assertEquals(129.5, z.expectedCash!!, 0.001)
        assertEquals(0.0, z.variance!!, 0.001)
        assertEquals(9.5, z.figures.getValue("gross_sales").value!!, 0.001)
        assertEquals(20.0, z.figures.getValue("paid_in").value!!, 0.001)
        assertEquals(9.5, z.payments!!.net, 0.001)
        assertEquals(RegisterPhase.NEEDS_SHIFT, register.state.value.phase)

        // The Z goes to the printer.
        printer.prints.clear()
        // The prints were cleared just before, so the poll that follows waits only for this Z's
        // print job.
        vm.printZ(z.id)
        await(vm.state) { !it.printingZ }
        assertNull(vm.state.value.zPrintIssue)
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(20) } }
    }

    @Test
    fun `a count off by more than the tolerance asks for a reason, and the answer closes the shift`() {
        // A typed 0 is an amount, for the counted cash as for a card total.
        val z = close("0", mapOf("mada" to "0"))
        val ask = await(register.state) { it.cashAsk != null }.cashAsk
        assertEquals(CashAsk.Reason("-100.00"), ask)
        // Until the question is answered, the shift stays open on the server and the deferred from
        // `close` stays pending.
        assertTrue(stand.books.tx { shift(shiftId).status } == "open")
        // The answer resends the close with the reason, which completes the deferred.
        register.answerCash("a note was paid out unrecorded")
        val closed = runBlocking { withTimeout(15_000) { z.await() } }
        assertEquals(-100.0, closed.variance!!, 0.001)
        assertEquals(0.0, closed.cardTerminal!!.lines.single { it.method == "mada" }.terminal, 0.001)
        assertEquals("a note was paid out unrecorded", stand.books.tx { shifts[closed.id]!!.closeReason })
    }

    @Test
    fun `drawer acts - a pay-out without a reason is not sent, one over the limit asks for another's code, a no-sale pulses the drawer`() {
        val id = shiftId
        // An empty reason stops the pay-out before it is sent: nothing is saving, and the shift's
        // drawer log stays empty.
        vm.recordDrawer(id, ShiftRules.DrawerAct.PAID_OUT, "30", "")
        assertFalse(vm.state.value.drawerSaving)
        assertTrue(stand.books.tx { shift(id).drawer.isEmpty() })

        // Over the 200 limit: the server asks for a manager's code; the owner's own code is refused.
        stand.books.tx { shift(id).drawer += jo("event_id" to "float", "kind" to "paid_in", "amount" to 300.0) }
        vm.recordDrawer(id, ShiftRules.DrawerAct.PAID_OUT, "250", "supplier")
        assertEquals(CashAsk.Code("200.00", wrong = false, message = ""), await(vm.state) { it.drawerAsk != null }.drawerAsk)
        // The owner answers with their own code, and the server turns it down because someone else
        // must approve.
        vm.answerDrawer("2468")
        val wrong = await(vm.state) { (it.drawerAsk as? CashAsk.Code)?.wrong == true }.drawerAsk as CashAsk.Code
        assertEquals("Someone else must approve this.", wrong.message)
        // An account switch drops the answers and retry kept for the question, so the next account sends none of them.
        vm.drawerAnswers = vm.drawerAnswers.copy(reason = "the last account's reason")
        // Emitting the current account generation to ShiftStateReset acts out an account switch
        // for this view model, which must clear the kept answers and the pending retry.
        runBlocking { ShiftStateReset(vm).emit(AccountScope.generation.value) }
        assertEquals(CashAnswers(), vm.drawerAnswers)
        assertNull(vm.drawerRetry)
        // After the dismissal only the injected pay-in is recorded; the 250 pay-out was never
        // stored.
        vm.dismissDrawerAsk()
        assertEquals(1, stand.books.tx { shift(id).drawer.size })

        // A no-sale open records the event and sends its pulse to the printer.
        printer.prints.clear()
        val done = vm.state.value.drawerDone
        vm.recordDrawer(id, ShiftRules.DrawerAct.DRAWER_OPEN, "", "")
        val after = await(vm.state) { it.drawerDone == done + 1 }
        assertNull(after.pulseIssue)
        // The event's kind is a JSON string element, so `toString` returns it in quotes and `trim`
        // strips them.
        assertEquals("drawer_open", stand.books.tx { shift(id).drawer.last().let { it["kind"].toString().trim('"') } })
        runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(20) } }
    }

    @Test
    fun `a quick purchase is paid from the drawer, and one the drawer can't cover or without a required bill is refused`() {
        val qp = QuickPurchaseViewModel(app, repo)
        // A purchase of 12.50 from the drawer with no documents is accepted but flagged
        // receiptMissing, and expected cash falls from 100 to 87.50.
        qp.record(place.placeId, 12.5, "milk", "corner shop", emptyList(), emptyList(), QuickPurchaseViewModel.newRef())
        val recorded = await(qp.state) { it.recorded != null || it.refusal != null }.recorded!!
        assertEquals(12.5, recorded.amount, 0.001)
        assertTrue(recorded.receiptMissing)
        assertEquals(87.5, expected(), 0.001)
        qp.loadList(place.placeId, shiftId)
        val list = await(qp.state) { it.list != null && !it.listLoading }.list!!
        assertEquals(listOf(recorded.id), list.quickPurchases.map { it.id })
        assertEquals(1, list.totals.missingReceipts)

        // Records a purchase that should be refused and returns that state. It then clears the
        // error so the next call's wait can't match the old refusal.
        fun refusedFor(amount: Double): QuickPurchaseUiState {
            qp.record(place.placeId, amount, "cups", null, emptyList(), emptyList(), QuickPurchaseViewModel.newRef())
            return await(qp.state) { it.refusal != null && !it.saving }.also { qp.clearError() }
        }
        // 500 is more than the 87.50 in the drawer, so it is refused with the reason header
        // drawer_short.
        assertEquals("drawer_short", refusedFor(500.0).refusal!!.headers["x-pos-reason"])
        // Once receipts are required, even 5.00, which the drawer could cover, is refused without
        // a document; neither refusal changes expected cash.
        stand.books.tx { patchShop(shop.placeId, jo("quick_purchase_receipt" to "required")) }
        assertEquals("receipt_required", refusedFor(5.0).refusal!!.headers["x-pos-reason"])
        assertEquals(87.5, expected(), 0.001)

        // With the bill's PDF uploaded first, the same purchase goes through carrying it.
        val paper = qp.paper(place.placeId)
        // The upload runs in the background, so `busy` is polled until it ends, and the uploaded
        // ids are then sent with the purchase.
        paper.add("bill.pdf", "%PDF-1.4 cups".toByteArray(), "application/pdf")
        runBlocking { withTimeout(15_000) { while (paper.busy) kotlinx.coroutines.delay(20) } }
        assertEquals(1, paper.count)
        qp.record(place.placeId, 5.0, "cups", null, emptyList(), paper.ids, QuickPurchaseViewModel.newRef())
        // Waiting for an id other than the first purchase's keeps the earlier recorded state from
        // matching.
        val withBill = await(qp.state) { it.recorded?.id != recorded.id && !it.saving }.recorded!!
        assertEquals(1, withBill.documentsCount)
        assertFalse(withBill.receiptMissing)
        // Sets the rule back to optional so the following tests in the shared shop see optional
        // receipts again.
        stand.books.tx { patchShop(shop.placeId, jo("quick_purchase_receipt" to "optional")) }
    }

    @Test
    fun `a receipt's supplier invoice is not filed while the box has a problem, and an empty box files nothing`() {
        val qp = QuickPurchaseViewModel(app, repo)
        val scope = CoroutineScope(Dispatchers.Default)
        // With a paper holder that holds no files, the box reports FILE_REQUIRED.
        val box = SiBoxState(repo, place.placeId, qp.paper(place.placeId), scope, null, true)
        assertEquals(SiProblem.FILE_REQUIRED, box.problem)
        var error: String? = null
        val filing = mutableListOf<Boolean>()
        val filed = CompletableDeferred<Unit>()
        // Builds the filing action with the given problem text and runs it at once. Errors and
        // filing flags go into the locals above, and the last lambda completes `filed`.
        fun attach(problem: String?) = FileReceiptInvoice(
            problem, scope, { error = it }, { filing += it }, qp, place, box, "grn-1",
        ) { filed.complete(Unit) }()
        // When there is a problem, its text becomes the error and no filing starts.
        attach("Attach the supplier invoice.")
        assertEquals("Attach the supplier invoice.", error)
        assertTrue(filing.isEmpty())
        attach(null)
        runBlocking { withTimeout(15_000) { filed.await() } }
        // Filing reports true when it starts and false when it ends.
        assertEquals(listOf(true, false), filing)
        assertNull(error)
    }

    @Test
    fun `a closed shift is listed in the history and its Z opens from there`() {
        val id = shiftId
        // A count of 100 equals the float with no sales, so the close needs no reason.
        runBlocking { withTimeout(15_000) { close("100").await() } }
        vm.loadHistory(place.placeId)
        val row = await(vm.state) { it.historyLoaded && !it.historyLoading }.rows.first { it.id == id }
        assertFalse(row.isOpen())
        assertEquals(100.0, row.countedCash!!, 0.001)
        vm.openZ(row)
        // Opening the Z from a history row loads the full shift, whose expected figure is the
        // float of 100.
        val z = await(vm.state) { it.zShift != null || it.zError != null }.zShift!!
        assertEquals(id, z.id)
        assertEquals(100.0, z.figures.getValue("expected").value!!, 0.001)
        vm.closeZ()
        // Closing the Z clears the selected row as well.
        assertNull(vm.state.value.zRow)
    }

    @Test
    fun `the cash console shows the cash in the drawers and the drops in the safe`() {
        // A drop of 40 written into the drawer log moves cash from the drawer (60 of the 100 float
        // left) into the safe, and the total stays at 100.
        stand.books.tx { shift(shiftId).drawer += jo("event_id" to "d1", "kind" to "drop", "amount" to 40.0, "at" to "2026-12-14T10:00:00Z") }
        val console = CashConsoleState(repo, place.placeId, CoroutineScope(Dispatchers.IO))
        runBlocking { console.load() }
        assertNull(console.loadError)
        assertEquals(CashBook.Tab.entries.toList(), console.tabs)
        val p = console.position!!
        assertEquals(60.0, p.drawers, 0.001)
        assertEquals(40.0, p.safe, 0.001)
        assertEquals(100.0, p.total, 0.001)
        console.tab = CashBook.Tab.SAFE
        runBlocking { console.loadTab() }
        assertEquals(40.0, console.safe!!.fund!!.balance, 0.001)
    }

    /** Sends one move of the book through the console, as its sheets do. */
    private fun CashConsoleState.send(path: String, body: kotlinx.serialization.json.JsonObject, method: String = "POST") =
        runBlocking { run(body, send = { repo.pos.cashSend(path, it, method) }, said = { "ok" }) }

    /**
     * Reloads the overview and returns its position; the load runs blocking, with no timeout.
     */
    private fun CashConsoleState.positionNow(): CashBook.Position {
        runBlocking { load() }
        return overview!!.position!!
    }

    /** Answers the console's ⚠ once it shows, and waits for the resent move to land. */
    private fun CashConsoleState.answerWhenAsked(text: String): CashAsk {
        runBlocking { withTimeout(15_000) { while (ask == null) kotlinx.coroutines.delay(20) } }
        val asked = ask!!
        // Clearing the last flash means the wait below ends only on the flash from the resent
        // move.
        flash = null
        answer(text)
        runBlocking { withTimeout(15_000) { while (flash == null || busy) kotlinx.coroutines.delay(20) } }
        return asked
    }

    @Test
    fun `a safe drop goes to the bank - a deposit puts it in transit, the bank's confirmation takes it out, a cancel puts it back`() {
        val console = CashConsoleState(repo, place.placeId, CoroutineScope(Dispatchers.IO))
        val before = console.positionNow()
        vm.recordDrawer(shiftId, ShiftRules.DrawerAct.DROP, "60", "to the safe")
        // The drop of 60 leaves expected cash at 100 − 60 = 40, so the poll waits until the server
        // shows it.
        runBlocking { withTimeout(15_000) { while (expected() > 40.001) kotlinx.coroutines.delay(20) } }
        val dropped = console.positionNow()
        // A drop moves cash from drawer to safe, so the safe rises by 60 and the total does not
        // change.
        assertEquals(before.safe + 60.0, dropped.safe, 0.001)
        assertEquals(before.total, dropped.total, 0.001)

        // More than the safe holds is refused; a bag of 50 leaves the safe and is on its way.
        val refused = console.send(CashBook.Path.deposits(place.placeId), jo("amount" to dropped.safe + 1, "bag_no" to "B1"))
        assertEquals(CashOutcome.Failed("The safe does not hold that much."), refused)
        // Bag B7 moves 50 from the safe into transit, and the total stays the same until the bank
        // confirms.
        assertEquals(CashOutcome.Done, console.send(CashBook.Path.deposits(place.placeId), jo("amount" to 50.0, "bag_no" to "B7")))
        val bagged = console.positionNow()
        assertEquals(dropped.safe - 50.0, bagged.safe, 0.001)
        assertEquals(dropped.inTransit + 50.0, bagged.inTransit, 0.001)
        assertEquals(dropped.total, bagged.total, 0.001)

        console.select(CashBook.Tab.DEPOSITS)
        runBlocking { console.loadTab() }
        val bag = console.deposits!!.deposits.first { it.bagNo == "B7" }
        assertEquals("awaiting", bag.status)
        // Confirming with a slip number takes the 50 out of transit and out of the total.
        assertEquals(CashOutcome.Done, console.send(CashBook.Path.depositConfirm(place.placeId, bag.id), jo("slip_no" to "S-1")))
        val banked = console.positionNow()
        assertEquals(bagged.inTransit - 50.0, banked.inTransit, 0.001)
        assertEquals(bagged.total - 50.0, banked.total, 0.001)
        // A confirmed deposit can't be cancelled; a new one cancelled goes back into the safe.
        assertTrue(console.send(CashBook.Path.depositCancel(place.placeId, bag.id), jo("reason" to "x")) is CashOutcome.Failed)
        // The new deposit of 5 is picked up as the first one still awaiting. Cancelling it returns
        // the 5 to the safe, back to the banked figure.
        console.send(CashBook.Path.deposits(place.placeId), jo("amount" to 5.0))
        runBlocking { console.loadTab() }
        val small = console.deposits!!.deposits.first { it.status == "awaiting" }
        assertEquals(CashOutcome.Done, console.send(CashBook.Path.depositCancel(place.placeId, small.id), jo("reason" to "bank closed")))
        assertEquals(banked.safe, console.positionNow().safe, 0.001)
        // The safe report lists the drop and the deposit's way out and back.
        console.reportKind = "safe"
        runBlocking { console.runReport() }
        val kinds = console.report!!.rows.map { it["kind"].toString().trim('"') }
        assertTrue(kinds.containsAll(listOf("drop_in", "deposit_out", "deposit_back")))
    }

    @Test
    fun `a petty fund from the safe pays an expense voucher, one over the fund is refused, a void puts it back, an off count asks why`() {
        val console = CashConsoleState(repo, place.placeId, CoroutineScope(Dispatchers.IO))
        // Puts 500 of owner money into the safe, so the fund below can be drawn from it.
        console.send(CashBook.Path.safeMoves(place.placeId), jo("kind" to "owner_in", "amount" to 500.0, "note" to "float for the week"))
        val start = console.positionNow()
        // A fund with a ceiling of 300 and an opening of 200 takes 200 from the safe into petty
        // cash.
        assertEquals(CashOutcome.Done, console.send(CashBook.Path.funds(place.placeId), jo("name" to "Kitchen", "ceiling" to 300.0, "amount" to 200.0)))
        val funded = console.positionNow()
        assertEquals(start.safe - 200.0, funded.safe, 0.001)
        assertEquals(start.petty + 200.0, funded.petty, 0.001)
        // A top-up of 150 would take the fund from 200 to 350, past the 300 ceiling, so it is
        // refused.
        val fund = console.overview!!.funds.first { it.name == "Kitchen" }
        // The top-up may not pass the ceiling.
        assertTrue(console.send(CashBook.Path.topup(place.placeId, fund.id), jo("amount" to 150.0)) is CashOutcome.Failed)

        // A voucher of 250 is more than the fund's 200. The 23 voucher (3 of it VAT) leaves 177.
        val path = CashBook.Path.vouchers(place.placeId, fund.id)
        assertEquals(CashOutcome.Failed("The fund does not hold that much."),
            console.send(path, jo("amount" to 250.0, "description" to "gas", "category" to "supplies")))
        assertEquals(CashOutcome.Done, console.send(path, jo("amount" to 23.0, "vat_amount" to 3.0, "description" to "Dish soap", "category" to "cleaning")))
        console.select(CashBook.Tab.PETTY)
        runBlocking { console.loadTab() }
        val v = console.petty!!.vouchers.single { it.fundId == fund.id }
        assertEquals(23.0, v.amount, 0.001)
        assertEquals(3.0, v.vatAmount, 0.001)
        assertEquals(177.0, console.petty!!.funds.single { it.id == fund.id }.balance, 0.001)
        assertEquals(funded.petty - 23.0, console.positionNow().petty, 0.001)

        // The void asks for a reason; the answer voids it, its amount goes back into the fund, and it can't be voided twice.
        val void = CashBook.Path.voidVoucher(place.placeId, v.id)
        // Sent with no reason, the void comes back Asked. The answer resends it, and the 23
        // returns, putting petty cash back at the funded level.
        assertEquals(CashOutcome.Asked, console.send(void, jo()))
        assertEquals(CashAsk.Reason(null), console.answerWhenAsked("returned to the shop"))
        assertTrue(console.send(void, jo("reason" to "again")) is CashOutcome.Failed)
        assertEquals(funded.petty, console.positionNow().petty, 0.001)

        // A count off the book asks for a reason; the answer resends it and the fund follows the count.
        assertEquals(CashOutcome.Asked, console.send(CashBook.Path.fundCount(place.placeId, fund.id), jo("counted" to 190.0)))
        // After the void the fund holds 200 again, so a count of 190 is asked about as −10.00.
        // Once answered, the fund follows the count to 10 below the funded level.
        assertEquals(CashAsk.Reason("-10.00"), console.answerWhenAsked("coins missing"))
        assertEquals(funded.petty - 10.0, console.positionNow().petty, 0.001)
    }
}
