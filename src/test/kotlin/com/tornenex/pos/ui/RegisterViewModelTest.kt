/*
 * Drives one shared RegisterViewModel through a whole till day against the test server, checking
 * both the view model's state and what the server's books hold afterwards. The till is signed in,
 * paired, given a customer screen and a cash float once in startStandIns, and every test then
 * starts from a new empty ticket. Tests act through view model calls and wait on its state flow
 * with await, which polls until a condition holds or fails after a timeout. Several tests change
 * shared things (signed-in user, shift, item availability, kitchen host), and each puts them back
 * so the tests that follow still find a READY register.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.TestTill
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.register.DiscountChoice
import com.tornenex.pos.ui.register.SplitTender
import com.tornenex.pos.ui.shell.ShellRules
import com.tornenex.pos.util.TicketRules
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.CustomerScreen
import stubs.ReceiptPrinter
import stubs.jo
import stubs.s
import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.RealtimeTicketFetcher
import com.tornenex.pos.Constants
import stubs.ShopRec
import stubs.StandInServer
import stubs.seed

/**
 * The register against the stand-in server: the till is signed in, paired and pointed at it, and
 * its receipt printer is the stand-in printer. Each test rings a fresh ticket.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class RegisterViewModelTest {
    /**
     * The TestTill owns the server, the shop, the paired device's receipt printer and the
     * repository; every other field here is taken from it, so they all point at the same server.
     */
    private val testTill = TestTill("register-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val printer = testTill.printer
    /**
     * A second printer on a free port that only the table test points the device's kitchen
     * settings at; its print callback does nothing.
     */
    private val kitchenPrinter = ReceiptPrinter(0) {}
    /**
     * Built in startStandIns once the screen's port and kiosk record are known, so it cannot be
     * set at construction.
     */
    private lateinit var screen: CustomerScreen
    private val place = testTill.place
    private val repo = testTill.repo
    /**
     * A single view model serves every test; PER_CLASS gives one test instance, so this state
     * lasts from test to test.
     */
    private lateinit var vm: RegisterViewModel
    /**
     * The paired device record, passed as the selling device when the server sells a bundle or
     * records orders directly.
     */
    private lateinit var till: stubs.DeviceRec

    /**
     * Non-static only because of PER_CLASS; it must finish with phase READY, or every test that
     * rings a ticket would hang in await.
     */
    @BeforeAll
    fun startStandIns() {
        testTill.signIn()
        // Pairing with a printer gives the device the receipt printer that the cash and offline
        // tests read from.
        till = testTill.pair(printer = true)
        repo.device.drawerKick = true
        // The place's customer screen on the till network, which the till link tells of each ticket.
        val screenPort = java.net.ServerSocket(0).use { it.localPort }
        // Port 0 lets the OS choose a free port; the socket is closed at once so the
        // CustomerScreen can bind that same port, and the server registers a screen at that
        // loopback address for the place.
        val screenRec = stand.books.tx { addScreen(shop.placeId, "cashier", "Customer screen", "127.0.0.1", screenPort) }
        // Listens with the shop's link key and the kiosk id the server just issued, so the till
        // link can reach it and be accepted.
        screen = CustomerScreen(shop.linkKey, screenRec.kioskId, port = screenPort) {}
        vm = RegisterViewModel(testTill.app, repo)
        vm.start(place)
        // Start loads the catalogue and finds no open shift; both must hold before the float is
        // typed, and product() depends on the catalogue.
        await { it.phase == RegisterPhase.NEEDS_SHIFT && it.catalog != null }
        // A float of 100 opens the shift; the closed-shift test later reopens with 0.
        vm.onShiftFloatChange("100")
        vm.openShift(null)
        await { it.phase == RegisterPhase.READY }
    }

    @AfterAll
    fun stopStandIns() {
        kitchenPrinter.close()
        screen.close()
        testTill.close()
    }

    /**
     * Runs before every test: newSale drops whatever ticket the previous test left and closePay
     * shuts any pay sheet left open.
     */
    @BeforeEach
    fun freshTicket() {
        vm.newSale()
        vm.closePay()
    }

    /**
     * StateFlow.first checks the current value at once and then each new one, so a state already
     * true returns immediately; withTimeout throws after 15 s by default, which fails the test
     * instead of hanging it.
     */
    private fun await(timeoutMs: Long = 15_000, ready: (RegisterUiState) -> Boolean): RegisterUiState =
        runBlocking { withTimeout(timeoutMs) { vm.state.first(ready) } }

    /**
     * Looks a product up by menu ref in the loaded catalogue; an unknown ref throws
     * NoSuchElementException.
     */
    private fun product(ref: String): Product = vm.state.value.catalog!!.products.first { it.menuRef == ref }

    /** Rings a coffee and a large latte with an extra shot, and waits for the server's echo. */
    private fun ringTwo(): RegisterUiState {
        val latte = product("latte")
        // The extra shot comes from the product's option groups as the view model offers them, not
        // from the product itself.
        val shot = vm.groupsFor(latte).flatMap { it.options }.first { it.id == "shot" }
        vm.addLine(product("coffee"), null)
        // The latte goes in with its large size, the shot's id and Arabic name, and the shot's
        // gross price, so the line is priced at 17 + 3 = 20.
        vm.addLine(latte, latte.options.first { it.id == "large" }, listOf(shot.id), listOf(shot.nameAr), shot.priceGross)
        // Two cart lines alone are not enough: the wait lasts until the server's echo is fresh and
        // its order also has two lines, so totals and orderId are the server's.
        return await { s -> s.cart.size == 2 && !s.echoStale && s.order?.lines?.size == 2 }
    }

    @Test
    fun `an order of two items with an option and an add-on is totalled from its lines`() {
        val s = ringTwo()
        // 8 for the coffee, 17 for the large latte and 3 for its extra shot.
        assertEquals(28.0, s.order!!.totalsPreview.payable, 0.001)
        assertEquals(28.0, s.payable, 0.001)
        // The split shown for the ticket must be exactly what TicketRules.split gives for a
        // payable of 28 with 15.0.
        assertEquals(TicketRules.split(28.0, 15.0), s.split)
        // The server keeps the same figure for the order it holds.
        assertEquals(28.0, stand.books.order(s.orderId)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
    }

    @Test
    fun `a voided order leaves the server's open orders and the ticket starts again`() {
        val s = ringTwo()
        // The void reason travels with the request; on success the view model moves on to a new
        // ticket.
        vm.voidOrder("rung by mistake")
        // Waiting for a different orderId and no loading shows that the void has finished and a
        // new ticket has replaced the old one.
        val after = await { it.orderId != s.orderId && !it.loading }
        assertTrue(after.cart.isEmpty())
        // A JSON string prints with its quotes, so they are trimmed before comparing; the same
        // pattern recurs below.
        assertEquals("void", stand.books.order(s.orderId)["status"].toString().trim('"'))
    }

    @Test
    fun `a held order comes back with its lines`() {
        val s = ringTwo()
        vm.hold("table 4")
        // Holding clears the ticket and reloads the held list; the held entry is found by the id
        // of the order that was rung.
        val held = await { st -> st.cart.isEmpty() && st.held.any { it.id == s.orderId } }.held.first { it.id == s.orderId }
        assertEquals("table 4", held.holdLabel)
        val opened = CompletableDeferred<RegisterViewModel.HeldOpened>()
        // openHeldOrder reports through a callback, so a CompletableDeferred turns it into a value
        // the test can await with its own timeout.
        vm.openHeldOrder(held) { opened.complete(it) }
        assertTrue(runBlocking { withTimeout(15_000) { opened.await() } }.ok)
        val back = await { it.orderId == s.orderId && it.cart.size == 2 }
        assertEquals(28.0, back.payable, 0.001)
        // Once reopened, the order is the current ticket and no longer in the held list.
        assertTrue(back.held.none { it.id == s.orderId })
    }

    @Test
    fun `order types saved in Settings are offered at the next sale, which asks for its type again, and a held ticket sent with none comes back with none`() {
        // addType appends to the list it is given, so the saved types are Dine in then Takeaway,
        // and last() below is Takeaway's key.
        runBlocking { repo.pos.putOrderTypes(place.placeId, ShellRules.addType(ShellRules.addType(emptyList(), "Dine in"), "Takeaway")) }
        vm.newSale()
        // newSale rereads the types, so after the save the new ticket offers two.
        val takeaway = await { it.orderTypes.size == 2 }.orderTypes.last().key
        vm.chooseOrderType(takeaway)
        vm.addLine(product("coffee"), null)
        await { !it.echoStale && it.order?.kind == takeaway }
        vm.newSale()
        // A type chosen on one ticket does not carry over: the next sale starts with none until
        // one is chosen again.
        assertNull(vm.state.value.orderType)

        vm.addLine(product("coffee"), null)
        val s = await { !it.echoStale && it.order != null }
        vm.hold("no type")
        val held = await { st -> st.cart.isEmpty() && st.held.any { it.id == s.orderId } }.held.first { it.id == s.orderId }
        vm.openHeldOrder(held) {}
        // The order was held with no type chosen, and it reopens with orderType still null.
        assertNull(await { it.orderId == s.orderId && it.cart.size == 1 }.orderType)
    }

    @Test
    fun `a kiosk order held at the counter is listed first and paid at the till`() {
        // The server records a kiosk order for two coffees (2 × 8 = 16) that waits as held at the
        // counter.
        stand.books.tx { stubs.kioskCommand(this, shop.placeId, listOf("coffee*2")) }
        runBlocking { vm.loadHeld() }
        // The test relies on kiosk orders being listed first, so the first held entry is the one
        // just queued.
        val order = vm.state.value.held.first()
        assertTrue(com.tornenex.pos.ui.register.HeldRules.isKiosk(order))
        // Kiosk orders are paid through their own view model, not RegisterViewModel: open, pick
        // cash, tender 20, record the tender, then pay.
        val kiosk = com.tornenex.pos.ui.register.HeldKioskPayViewModel(testTill.app, repo)
        kiosk.open(order, place.placeId)
        kiosk.pick("cash")
        kiosk.onTendered("20")
        kiosk.record()
        kiosk.pay(place.placeId)
        val done = runBlocking { withTimeout(15_000) { kiosk.state.first { it.done != null } } }.done!!
        // Two coffees at 8 give 16 including tax.
        assertEquals(16.0, done.invoice.totals.taxInclusive, 0.001)
        assertEquals("issued", stand.books.order(order.id)["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun `cash tendered above the due is recorded as given, and below it the bill cannot be sent`() {
        vm.addLine(product("coffee"), null)
        await { !it.echoStale && it.order != null }
        // Coffee at 8: a cash tender of 5 is short, so tendersForIssue returns null and the bill
        // cannot go; 50 is enough.
        vm.openPay()
        vm.setPayMethod("cash")
        vm.onTenderedChange("5")
        assertNull(vm.tendersForIssue())
        vm.onTenderedChange("50")
        // One cash row whose amount is the 8 due, with the 50 handed over kept as tendered.
        val pay = vm.tendersForIssue()!!.single()
        assertEquals(8.0, pay.amount, 0.001)
        assertEquals(50.0, pay.tendered!!, 0.001)
        // Checks the rule directly: 50 handed for 8 due gives 42 change.
        assertEquals(42.0, TicketRules.change(50.0, 8.0)!!, 0.001)
        // Recording a split: 5 in cash now leaves 3 due for the card.
        vm.onTenderedChange("5")
        vm.addPayRow()
        // Adding a row takes the 5 typed in cash as paid, leaving 8 − 5 = 3 remaining.
        assertEquals(3.0, vm.state.value.remaining, 0.001)
        vm.setPayMethod("card")
        // The method chosen now applies to the new row, which takes the remaining 3, so the
        // tenders are 5 in cash then 3 by card.
        assertEquals(listOf(5.0, 3.0), vm.tendersForIssue()!!.map { it.amount })
    }

    @Test
    fun `issuing with cash keeps the invoice and prints the receipt with the drawer kick`() {
        // Earlier tests may have printed; clearing first means only this sale's prints are
        // searched.
        printer.prints.clear()
        // The receipt follows the shop's print settings: Arabic with English, the cashier left off.
        stand.books.tx { patchShop(shop.placeId, jo("receipt_print_lang" to "ar_en", "receipt_header_hide" to listOf("cashier"))) }
        vm.addLine(product("croissant"), null)
        await { !it.echoStale && it.order != null }
        vm.openPay()
        vm.setPayMethod("cash")
        vm.onTenderedChange("20")
        vm.issue()
        // printOutcome is only set once printing ends, so this waits for the print attempt as well
        // as the invoice.
        val done = await { it.done != null && !it.printing && it.printOutcome != null }
        assertEquals(9.5, done.done!!.invoice.totals.payable, 0.001)
        assertEquals("sent", done.printOutcome)
        assertTrue(done.cart.isEmpty())
        // The receipt is the print that carries the invoice number (a kitchen ticket may print too).
        val number = done.done!!.invoice.number
        val bytes = runBlocking {
            withTimeout(15_000) {
                var receipt: ByteArray? = null
                // Prints land after the invoice is issued; the loop checks every 20 ms until one
                // holds the invoice number, bounded by the 15 s timeout.
                while (receipt == null) {
                    // ISO-8859-1 maps every byte to one char, so the ASCII invoice number is found
                    // whatever other bytes surround it.
                    receipt = printer.prints.toList().firstOrNull { String(it, Charsets.ISO_8859_1).contains(number) }
                    kotlinx.coroutines.delay(20)
                }
                receipt
            }
        }
        // ESC p: the drawer kick rides with a cash receipt.
        assertTrue(bytes.toList().windowed(2).any { it[0] == 0x1B.toByte() && it[1] == 0x70.toByte() })
        assertTrue(String(bytes, Charsets.ISO_8859_1).contains(done.done!!.invoice.number))
        // Decoded again as UTF-8 so the Arabic part of the header, printed in Arabic with English,
        // can be matched, and the hidden cashier field checked absent.
        val text = String(bytes, Charsets.UTF_8)
        assertTrue(text.contains("الإجمالي ر.س / TOTAL SAR") && !text.contains("Cashier"))
        // The issued invoice is also kept in the offline queue's store under its id.
        assertNotNull(vm.offlineQueue().kept(done.done!!.invoice.id))
    }

    @Test
    fun `an issue refused for a closed shift sends the register back to the shift gate`() {
        vm.addLine(product("coffee"), null)
        val s = await { !it.echoStale && it.order != null }
        // Closes every open shift directly in the server's books, so the till still thinks its
        // shift is open when it issues.
        stand.books.tx { shifts.values.filter { it.status == "open" }.forEach { it.status = "closed" } }
        vm.openPay()
        vm.setPayMethod("cash")
        vm.issue()
        // The refusal shows up as an error with no done, and the order is not issued on the
        // server.
        val refused = await { !it.loading && it.error != null }
        assertNull(refused.done)
        assertNotEquals("issued", stand.books.order(s.orderId)["status"].toString().trim('"'))
        // After the refusal the register returns to the shift gate, and the test reopens a shift
        // so later tests find it READY.
        assertEquals(RegisterPhase.NEEDS_SHIFT, await { it.phase == RegisterPhase.NEEDS_SHIFT }.phase)
        // The shift opens again with a float of nothing, the open form's first chip.
        vm.onShiftFloatChange("0")
        vm.openShift(null)
        await { it.phase == RegisterPhase.READY }
    }

    @Test
    fun `a half-price discount on one line lowers the total the server computes`() {
        val s = ringTwo()
        val coffee = s.cart.first { it.product.menuRef == "coffee" }
        // Half off the coffee line, whose key picks the line: 50% of 8 is the 4 given as amount.
        vm.applyDiscount(DiscountChoice(coffee.key, percent = true, value = 50.0, amount = 4.0, reasonKey = null, note = "staff"))
        // The wait is for the server's figure: 28 − 4 = 24.
        val after = await { !it.echoStale && it.order?.totalsPreview?.payable == 24.0 }
        assertEquals(24.0, after.payable, 0.001)
        assertEquals(24.0, stand.books.order(s.orderId)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
    }

    @Test
    fun `a seller's half-off bill asks for a manager's code, a wrong code is refused, the owner's code lowers the total and a later discount asks afresh`() {
        // The owner's code of the minute, as their "my approval code" sheet shows it.
        val code = (runBlocking { vm.myApprovalCode() } as ApiResult.Success).data["code"]!!.jsonPrimitive.content
        // The seller may sell and discount but holds no role to approve a discount this large.
        val seller = stand.books.tx { createAccount("+966500000007", "Seller").also { shop.staff[it.id] = listOf("pos_sell", "pos_discount") } }
        // From here the till acts as the seller; the finally block signs the default user back in
        // so later tests are not limited by this role.
        testTill.signIn(seller)
        try {
            val s = ringTwo()
            vm.applyDiscount(DiscountChoice(null, percent = true, value = 50.0, amount = 14.0, reasonKey = "staff", note = null))
            // A null line key makes the discount apply to the whole bill: half of 28 is 14. The
            // server asks for approval, shows no error yet, and keeps the total at 28.
            assertFalse(await { it.approvalAsk != null }.approvalAsk!!.wrong)
            assertEquals(28.0, stand.books.order(s.orderId)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
            // Each digit is moved up by one, 9 wrapping to 0, so every digit differs from the
            // owner's code (for example 4096 becomes 5107) and the code is always wrong.
            vm.submitApproval(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
            assertTrue(await { it.approvalAsk != null }.approvalAsk!!.wrong)
            vm.submitApproval(code)
            await { !it.echoStale && it.order?.totalsPreview?.payable == 14.0 }
            assertEquals(14.0, stand.books.order(s.orderId)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
            // The code served that save alone; a later discount over what it approved asks afresh.
            val coffee = s.cart.first { it.product.menuRef == "coffee" }
            // 60% of the coffee's 8 is 4.8; the approval already used does not cover it, so a new
            // ask appears, again not marked wrong.
            vm.applyDiscount(DiscountChoice(coffee.key, percent = true, value = 60.0, amount = 4.8, reasonKey = "staff", note = null))
            assertFalse(await { it.approvalAsk != null }.approvalAsk!!.wrong)
        } finally {
            testTill.signIn()
        }
    }

    @Test
    fun `a bill split by items becomes two orders whose totals make up the whole`() {
        val s = ringTwo()
        val units = SplitTender.units(s.order!!.lines)
        // Each unit is one item of a line; the latte's unit is found by its Arabic name.
        val latte = units.first { it.nameAr == product("latte").nameAr }
        // The coffee stays with person 1; the latte goes to person 2.
        val groups = SplitTender.groups(units, mapOf(latte.id to 2), 2)!!
        vm.splitByItems(groups)
        // Waits until splitting has finished and the server's order carries the split orders.
        val after = await { !it.splitting && it.order?.split != null }
        val parts = after.order!!.split!!.orders
        assertEquals(2, parts.size)
        val totals = parts.map { stand.books.order(it.id)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double }
        assertEquals(28.0, totals.sum(), 0.001)
        // Person 1 pays the coffee at 8 and person 2 the large latte with its shot at 20, which
        // make up the 28.
        assertTrue(8.0 in totals && 20.0 in totals)
    }

    @Test
    fun `a table opened from the floor keeps its order, and sending it prints the kitchen ticket on the kitchen printer`() {
        vm.openFloor()
        // The server's floor has three tables and t2 starts free.
        val floor = await { st -> st.floor?.tables?.size == 3 && !st.floorReading }.floor!!
        assertEquals("free", floor.table("t2")!!.state)
        // Seats the ticket at table t2 with the guest count 2, so the order the coffee creates
        // carries that table id.
        vm.sitAtTable("t2", "2", null)
        vm.addLine(product("coffee"), null)
        val s = await { !it.echoStale && it.order?.tableId == "t2" && it.order?.lines?.size == 1 }
        // Pointing the device's kitchen host and port at the kitchen printer is what sends the
        // round's ticket there.
        repo.device.kitchenHost = "127.0.0.1"
        repo.device.kitchenPort = kitchenPrinter.port
        // The kitchen reads English here (the shop's kitchen_print_lang; Arabic when unset).
        stand.books.tx { patchShop(shop.placeId, jo("kitchen_print_lang" to "en")) }
        try {
            vm.sendRound()
            // The ticket prints after sending, so the loop below polls the kitchen printer every
            // 20 ms.
            await { !it.sending }
            val ticket = runBlocking {
                withTimeout(15_000) {
                    while (kitchenPrinter.prints.isEmpty()) kotlinx.coroutines.delay(20)
                    String(kitchenPrinter.prints.first(), Charsets.ISO_8859_1)
                }
            }
            assertTrue(ticket.contains("Table 2"))
            assertTrue(ticket.contains("Order ${s.order!!.orderCode}"))
        } finally {
            // Putting the kitchen host back to null means later tests send no tickets to this
            // printer.
            repo.device.kitchenHost = null
        }
        // The floor now shows the table seated with the order sent and its bill.
        vm.refreshFloor()
        // After sending, a table with an order reads open and its bill is the coffee's 8.
        val seated = await { st -> st.floor?.table("t2")?.state == "open" }.floor!!.table("t2")!!
        assertTrue(seated.open)
        assertEquals(8.0, seated.bill!!.totalSar, 0.001)
    }

    @Test
    fun `a promo code takes its percentage off the order, and a code the place does not have is refused`() {
        val s = ringTwo()
        // An unknown code leaves the order at 28 and shows the refusal message.
        vm.onOfferCode("NOSUCHCODE")
        val refused = await { !it.offersBusy && it.offersNote != null }
        assertEquals("This promo code is not valid.", refused.offersNote)
        assertEquals(28.0, refused.order!!.totalsPreview.payable, 0.001)
        vm.onOfferCode("welcome10")
        val applied = await { !it.offersBusy && it.order?.offers?.code == "WELCOME10" }
        assertNull(applied.offersNote)
        // Codes are matched without regard to case and stored in upper case; 10% of 28 is 2.8,
        // leaving 25.2.
        assertEquals(2.8, applied.order!!.offers!!.applied.single().discountSar, 0.001)
        assertEquals(25.2, applied.order!!.totalsPreview.payable, 0.001)
        assertEquals(25.2, stand.books.order(s.orderId)["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
    }

    @Test
    fun `a pre-order's code scanned at the register opens its collect, which issues the invoice`() {
        // The server places a pre-order of two croissants (2 × 9.5 = 19) for the shop and returns
        // its token and order id.
        val pre = stand.books.tx { stand.preorders.place(shop.placeId, "Customer", listOf(jo("menu_ref" to "croissant", "qty" to 2))) }
        // A scan with the scan prefix and a pre-order token opens that pre-order's collect rather
        // than ringing an item.
        vm.onScan("aloke:${pre.token}")
        assertEquals(pre.token, await { it.prearrivalToken != null }.prearrivalToken)
        val collect = PrearrivalCollectViewModel(testTill.app, repo)
        // Collection runs on its own view model; handOver issues the invoice once the collect has
        // loaded.
        collect.open(shop.placeId, pre.token)
        runBlocking { withTimeout(15_000) { collect.state.first { it.collect != null && !it.loading } } }
        collect.handOver(shop.placeId)
        val done = runBlocking { withTimeout(15_000) { collect.state.first { it.done != null } } }.done!!
        assertEquals(19.0, done.invoice.totals.payable, 0.001)
        assertEquals("issued", stand.books.order(pre.orderId!!)["status"].toString().trim('"'))
        // Once collected, the pre-order is gone from the place's list.
        assertTrue(stand.preorders.list(shop.placeId).none { it["id"].toString().trim('"') == pre.id })
        // Closing the collect clears the token the scan set on the register.
        vm.closePrearrival()
        assertNull(vm.state.value.prearrivalToken)
    }

    @Test
    fun `the customer screen on the till link is told the order as it is rung`() {
        vm.addLine(product("croissant"), null)
        val s = await { !it.echoStale && it.order?.lines?.size == 1 }
        val basket = runBlocking {
            withTimeout(15_000) {
                // The screen is told over the till link after the ticket's write, so it is polled
                // every 50 ms until its basket carries this order's id.
                while (screen.basket?.get("id")?.toString()?.trim('"') != s.orderId) kotlinx.coroutines.delay(50)
                screen.basket!!
            }
        }
        assertEquals(9.5, basket["totals_preview"]!!.jsonObject["payable"]!!.jsonPrimitive.double, 0.001)
        // The join panel goes to the screen over the link, stamped with the cashier's join code.
        vm.showOnScreen(com.tornenex.pos.util.ShowKind.JOIN)
        // showing is set to the kind once the panel is shown and showBusy is false.
        assertEquals(com.tornenex.pos.util.ShowKind.JOIN, await { !it.showBusy && it.showing != null }.showing)
        val panel = screen.panel!!
        assertEquals("join", panel["kind"]!!.jsonPrimitive.content)
        // The join link names the place, the first eight characters of the owner's id and that it
        // came via the screen.
        assertTrue(panel["url"]!!.jsonPrimitive.content.endsWith("/join/${shop.placeId}?by=${shop.ownerId.take(8)}&via=screen"))
        vm.hideFromScreen()
        // The till borrows the screen's camera: the member's card read there lands on the ticket.
        val member = stand.books.tx { stand.register.addMember("Loyal customer", "+966500000009") }
        vm.borrowDisplayCamera()
        // Borrowing the camera sends the screen a message whose t is scan; JSON string values
        // print with quotes, hence the quoted comparison.
        runBlocking { withTimeout(15_000) { while (screen.heard.none { it["t"]?.toString() == "\"scan\"" }) kotlinx.coroutines.delay(50) } }
        screen.scanned("aloke:${member.token}")
        val attached = await { it.order?.member?.memberRef == member.id }
        assertEquals(member.id, attached.member!!.id)
        // The member's token attached a member and was not taken for a pre-order.
        assertNull(attached.prearrivalToken)
    }

    @Test
    fun `a code held up to the camera is read and rings its item`() {
        // A camera whose every frame shows the QR of the coffee's barcode.
        val qr = com.google.zxing.client.j2se.MatrixToImageWriter.toBufferedImage(
            com.google.zxing.MultiFormatWriter().encode("6281000000017", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240))
        val camera = object : com.tornenex.pos.desktop.FrameSource {
            override val name = "test camera"
            override fun open() {}
            // Each frame sleeps 30 ms, so the session's read loop does not spin.
            override fun next(): java.awt.image.BufferedImage = qr.also { Thread.sleep(30) }
            override fun close() {}
        }
        // As the register's scan sheet does, the first code read ends the session.
        lateinit var session: com.tornenex.pos.desktop.CameraSession
        // lateinit lets the read callback refer to the session it is passed to; stopping there
        // means one code rings one item.
        session = com.tornenex.pos.desktop.CameraSession(camera, {}, { code -> session.stop(); vm.onScan(code) }, {}).start()
        try {
            val rung = await { s -> s.cart.any { it.product.menuRef == "coffee" } && !s.echoStale }
            assertEquals(1, rung.cart.size)
        } finally {
            // Stops the session even if the wait times out; the second stop after the callback's
            // is expected.
            session.stop()
        }
    }

    @Test
    fun `each use of a member's reward pays a unit of the line it covers, and undoing it charges the line again`() {
        val member = stand.books.tx {
            stand.register.addMember("Reward holder", "+966500000010").also {
                it.holdings += stubs.RegisterBook.HoldingRec("free-coffee", "قهوة مجانية", "Free coffee", listOf("coffee"), 2)
            }
        }
        // ringTwo adds a second coffee to this one, so the coffee line holds two at 16 and the
        // latte line is 20, for 36.
        vm.addLine(product("coffee"), null)
        val s = ringTwo()
        vm.attachMember(phone = member.phone)
        val held = await { st -> st.order?.member?.memberRef == member.id && st.holdings?.prizes?.size == 1 }
        val prize = held.holdings!!.prizes.single()
        val coffee = s.order!!.lines.first { it.menuRef == "coffee" }
        // Two coffees on one line: one pick a unit, each a use of the reward.
        vm.redeem(List(2) { com.tornenex.pos.util.RewardPick.Line(coffee.id, prize) })
        // The holdings read again after the line is paid: the reward is used up.
        val paid = await { st -> st.holdings?.prizes?.isEmpty() == true && st.order?.lines?.any { it.id == coffee.id && it.settledBy == "prize" } == true }
        // Both coffee units paid by the reward leaves only the latte's 20.
        assertEquals(20.0, paid.order!!.totalsPreview.payable, 0.001)
        vm.undoPaid(coffee.id)
        val back = await { st -> st.holdings?.prizes?.size == 1 && st.order?.lines?.none { it.settledBy != null } == true }
        // Undoing charges the coffee line again, giving back 36.
        assertEquals(36.0, back.order!!.totalsPreview.payable, 0.001)
        // The reward started with two uses and both come back after the undo.
        assertEquals(2, stand.books.tx { member.holdings.single().left })
    }

    @Test
    fun `a gift picked as a dish adds that dish paid, and it stays paid when the ticket changes`() {
        val member = stand.books.tx {
            stand.register.addMember("Gift holder", "+966500000011").also {
                it.holdings += stubs.RegisterBook.HoldingRec("gift-croissant", "كرواسون هدية", "Gift croissant", listOf("croissant"), 1)
            }
        }
        vm.addLine(product("coffee"), null)
        await { !it.echoStale && it.order?.lines?.size == 1 }
        vm.attachMember(phone = member.phone)
        val gift = await { st -> st.order?.member?.memberRef == member.id && st.holdings?.prizes?.size == 1 }.holdings!!.prizes.single()
        // A Dish pick names a menu ref to add, not an existing line; the croissant comes in
        // already paid by the gift.
        vm.redeem(listOf(com.tornenex.pos.util.RewardPick.Dish(com.tornenex.pos.data.PayCover(ref = "croissant"), gift)))
        // The offers are priced again after a redeem; the ticket changes once they are back.
        val picked = await { st -> st.holdings?.prizes?.isEmpty() == true && !st.offersBusy && st.order?.lines?.any { it.menuRef == "croissant" } == true }
        assertEquals("prize", picked.order!!.lines.single { it.menuRef == "croissant" }.settledBy)
        // Only the coffee is charged: 8.
        assertEquals(8.0, picked.order!!.totalsPreview.payable, 0.001)
        // The till's next write does not carry the server's dish; the server keeps it, still paid.
        vm.addLine(product("coffee"), null)
        // The till's write had only its coffee lines; the server keeps the paid croissant, so
        // there are three in all: two coffees and one croissant.
        val after = await { st -> !st.echoStale && st.order?.lines?.sumOf { it.qty } == 3.0 }
        // Two coffees at 8 give 16, with the croissant still free; the gift's one use stays spent.
        assertEquals(16.0, after.order!!.totalsPreview.payable, 0.001)
        assertEquals(0, stand.books.tx { member.holdings.single().left })
    }

    @Test
    fun `a bundle sold to a member pays a line it covers with its unit`() {
        val member = stand.books.tx { stand.register.addMember("Bundle holder", "+966500000012") }
        stand.books.tx {
            // The server sells the member a bundle of one croissant paid 9.5 in cash, sold from
            // the paired device, which gives the member one bundle unit.
            sellBundle(shop.placeId, jo("member_id" to member.id, "lines" to listOf(jo("ref" to "croissant", "qty" to 1)),
                "payments" to listOf(jo("method" to "cash", "amount" to 9.5))), till)
        }
        vm.addLine(product("croissant"), null)
        vm.addLine(product("coffee"), null)
        await { !it.echoStale && it.order?.lines?.size == 2 }
        vm.attachMember(phone = member.phone)
        val held = await { st -> st.order?.member?.memberRef == member.id && st.holdings?.bundles?.size == 1 }
        assertEquals(1, held.member!!.bundleUnits)
        val bundle = held.holdings!!.bundles.single()
        val croissants = held.order!!.lines.first { it.menuRef == "croissant" }
        // The bundle does not cover the coffee; its one unit pays a croissant line.
        assertEquals(listOf(croissants.id), com.tornenex.pos.util.PayWithRules.payableLines(bundle, held.order!!.lines).map { it.id })
        vm.redeem(listOf(com.tornenex.pos.util.RewardPick.Line(croissants.id, bundle)))
        val paid = await { st -> st.holdings?.bundles?.isEmpty() == true && st.order?.lines?.any { it.settledBy == "bundle" } == true }
        // The croissant line is paid by the bundle, so 9.5 + 8 becomes 8.
        assertEquals(8.0, paid.order!!.totalsPreview.payable, 0.001)
    }

    @Test
    fun `stamps earned on a member's invoices buy the place's reward from the ladder, and undoing it gives them back`() {
        val member = stand.books.tx {
            // Sets the place's loyalty to stamps with one reward, a croissant that costs two
            // stamps.
            patchShop(shop.placeId, jo("loyalty" to jo("kind" to "stamps", "rewards" to listOf(
                jo("id" to "croissant-for-2", "title_ar" to "كرواسون", "title_en" to "Croissant", "cost" to 2, "covers" to listOf("croissant"))))))
            stand.register.addMember("Stamp collector", "+966500000013").also { m ->
                // Two visits, each an invoice of an order the member was on.
                repeat(2) {
                    val id = java.util.UUID.randomUUID().toString()
                    // Each pass records one coffee order on the server, attaches the member, and
                    // issues it paid 8 in cash, earning one stamp; two passes give a balance of 2.
                    putOrder(shop.placeId, id, jo("lines" to listOf(jo("menu_ref" to "coffee"))), till)
                    stand.register.attach(id, m.id)
                    issue(shop.placeId, id, jo("payments" to listOf(jo("method" to "cash", "amount" to 8.0))), till)
                }
            }
        }
        vm.addLine(product("croissant"), null)
        await { !it.echoStale && it.order?.lines?.size == 1 }
        vm.attachMember(phone = member.phone)
        val held = await { st -> st.order?.member?.memberRef == member.id && st.holdings?.ladderOrNull != null }
        assertEquals(2, held.member!!.balance)
        val tier = held.holdings!!.ladder!!.tiers.single()
        // With two stamps the tier is affordable and fits, since the ticket holds a croissant it
        // covers.
        assertTrue(tier.affordable && tier.fits)
        val croissant = held.order!!.lines.single()
        vm.redeem(listOf(com.tornenex.pos.util.RewardPick.Line(croissant.id, tier)))
        val paid = await { st -> st.holdings?.ladder?.left == 0 && !st.offersBusy && st.order?.lines?.single()?.settledBy == "prize" }
        // The only line is paid by the reward, so nothing is due and no tier is affordable with
        // the stamps spent.
        assertEquals(0.0, paid.order!!.totalsPreview.payable, 0.001)
        assertTrue(paid.holdings!!.ladder!!.tiers.none { it.affordable })
        vm.undoPaid(croissant.id)
        // Undoing gives the two stamps back and charges the croissant's 9.5 again.
        await { st -> st.holdings?.ladder?.left == 2 && st.order?.totalsPreview?.payable == 9.5 }
    }

    @Test
    fun `an item marked off is off on the server, a menu change there reaches the till, and a job queued there prints here`() {
        // The change is saved on the server and the catalogue shows it; the server's product reads
        // available false.
        vm.setAvailable(product("croissant"), false)
        await { it.catalog!!.products.first { p -> p.menuRef == "croissant" }.available == false }
        // The JSON boolean prints as false, without quotes.
        assertEquals("false", stand.books.tx { shop(shop.placeId).products.first { it.s("menu_ref") == "croissant" }["available"].toString() })
        vm.setAvailable(product("croissant"), true)
        await { it.catalog!!.products.first { p -> p.menuRef == "croissant" }.available }

        // The live socket, as the tab shell opens it: the menu lane refreshes the catalogue, the print lane relays jobs.
        LiveHub.configure(Constants.POS_BASE, RealtimeTicketFetcher(repo, shop.placeId))
        stand.books.tx { addProduct(shop.placeId, jo("menu_ref" to "tea", "name_ar" to "شاي", "name_en" to "Tea", "price_gross" to 5.0)) }
        await { it.catalog!!.products.any { p -> p.menuRef == "tea" } }
        // Any invoice will do for the reprint; the last in the server's books is used, and only
        // when none exists is a croissant issued to get one.
        val invoice = stand.books.tx { invoices.keys.lastOrNull() } ?: issueCroissant()
        printer.prints.clear()
        val job = stand.books.tx { queuePrint(shop.placeId, "receipt", invoice) }
        // The print job is sent over the socket to the till, which prints it; the test polls the
        // job's status every 50 ms until the server marks it done.
        runBlocking { withTimeout(15_000) { while (stand.books.tx { job.status } != "done") kotlinx.coroutines.delay(50) } }
        assertTrue(printer.prints.isNotEmpty())
    }

    @Test
    fun `a line refused as not available is explained, and the message goes once the ticket is taken again`() {
        val dates = product("dates")
        // Dates are marked off first, so the server refuses the line that follows.
        vm.setAvailable(dates, false)
        await { it.catalog!!.products.first { p -> p.menuRef == "dates" }.available == false }
        vm.addLine(dates, null)
        // The refusal message ends with is not available.
        assertTrue(await { it.error != null }.error!!.endsWith("is not available."))
        // The refused line stays in the cart until removed by its key.
        vm.removeLine(vm.state.value.cart.single().key)
        vm.addLine(product("coffee"), null)
        // The error clears once the ticket syncs with a line the server accepts.
        await { it.order?.lines?.size == 1 && !it.unsynced && it.error == null }
        // Dates are put back on so later tests find the catalogue unchanged.
        vm.setAvailable(dates, true)
    }

    @Test
    fun `a sale made offline is queued and leaves the journal, and the drain issues it on the server`() {
        vm.addLine(product("croissant"), null)
        val s = await { !it.echoStale && it.order != null }
        vm.openPay()
        vm.setPayMethod("cash")
        vm.onTenderedChange("20")
        printer.prints.clear()
        // Selling offline returns true and leaves tempDone, the temporary sale, in state.
        assertTrue(runBlocking { vm.sellOffline() })
        assertNotNull(vm.state.value.tempDone)
        // The temporary receipt is printed with the cash handed, and the drawer is kicked for cash.
        assertEquals(20.0, vm.state.value.tempDone!!.paper!!.payments.single().tendered!!, 0.001)
        val receipt = runBlocking { withTimeout(15_000) { while (printer.prints.isEmpty()) kotlinx.coroutines.delay(20); printer.prints.first() } }
        assertTrue(receipt.toList().windowed(2).any { it[0] == 0x1B.toByte() && it[1] == 0x70.toByte() })
        // Sold: the till does not offer the ticket again at its next start.
        assertTrue(repo.journal.all().none { it.orderId == s.orderId })
        // One sale waits in the offline queue for the place until the drain issues it and empties
        // the queue.
        assertEquals(1, vm.offlineQueue().pending(place.placeId).size)
        runBlocking { vm.drainOffline(place.placeId) }
        assertTrue(vm.offlineQueue().pending(place.placeId).isEmpty())
        assertEquals("issued", stand.books.order(s.orderId)["status"].toString().trim('"'))
    }

    /**
     * Issues a one-croissant cash sale through the register and returns the invoice id, for tests
     * that need an invoice when the server has none.
     */
    private fun issueCroissant(): String {
        vm.addLine(product("croissant"), null)
        await { !it.echoStale && it.order != null }
        vm.openPay()
        vm.setPayMethod("cash")
        vm.onTenderedChange("20")
        vm.issue()
        return await { it.done != null && !it.printing }.done!!.invoice.id
    }
}
