/*
 * Drives the inventory view models for stock levels, transfers, production and payables against
 * the server held by one TestTill, which is signed in before any test runs. Each test first seeds
 * the server's books directly inside `stand.books.tx`. It then acts through a view model and waits
 * on that model's StateFlow with `await` until the state shows the expected load or post. Results
 * are checked in the view model's state and also by reading the server's stock back in a second
 * transaction, so a state that looks right but never reached the server still fails.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.TestTill
import java.math.BigDecimal
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.jo
import stubs.s

/** The inventory pages' view models against the stand-in server, signed in as the shop's owner. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class InventoryViewModelsTest {
    private val testTill = TestTill("inventory-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private val app = testTill.app

    @BeforeAll
    fun startStandIn() = testTill.signIn()

    @AfterAll
    fun stopStandIn() = testTill.close()

    /**
     * A StateFlow always has a current value, so `first` tests it at once and returns without
     * waiting if it already matches; otherwise the 15-second timeout throws and fails the test.
     */
    private fun <S> StateFlow<S>.await(ready: (S) -> Boolean): S = runBlocking { withTimeout(15_000) { first(ready) } }

    /** An adjustment and a waste move the level, the low tab lists it, the movements tell the story; a reasonless adjustment is refused. */
    @Test
    fun `adjustments and waste move the level and show in low and movements`() {
        val p = shop.placeId
        // Seeds 8 KGM at unit cost 2 with a reorder point of 5, so a later level of 4 falls under
        // that point.
        val rice = stand.books.tx {
            stand.stock.createItem(p, jo("name_ar" to "أرز", "base_unit" to "KGM", "reorder_point" to 5)).also {
                stand.stock.move(p, it.id, 8.0, 2.0, "receipt", null)
            }
        }
        val vm = AdvancedStockViewModel(app, p)
        vm.select(StockTab.ALL)
        // Rows are picked by stock item id because items from other tests can sit in the same
        // list.
        val level = vm.state.await { StockTab.ALL in it.loaded }.levels.single { it.stockItemId == rice.id }
        assertEquals(8.0, level.qtyOnHand)

        vm.recordAdjustment(level, adds = false, qty = BigDecimal("4"), reason = "damaged", note = null)
        // `posted` could already be set, so the wait also needs the level to move off 8; this
        // makes sure the levels were reloaded after the adjustment.
        val after = vm.state.await { it.posted != null && it.levels.single { l -> l.stockItemId == rice.id }.qtyOnHand != 8.0 }
        assertEquals(4.0, after.levels.single { it.stockItemId == rice.id }.qtyOnHand)
        // 8 minus the 4 removed leaves 4, which is below the reorder point of 5, so the low count
        // is 1.
        assertEquals(1, after.lowCount)

        vm.select(StockTab.LOW)
        assertEquals(listOf(rice.id), vm.state.await { StockTab.LOW in it.loaded }.low.map { it.stockItemId })

        // Clearing the adjustment's posted marker means the wait on `posted?.waste` can only match
        // the waste record.
        vm.clearPosted()
        vm.recordWaste(level, BigDecimal("1.5"), "spoiled", " ")
        vm.state.await { it.posted?.waste == true }
        vm.select(StockTab.MOVEMENTS)
        val moves = vm.state.await { StockTab.MOVEMENTS in it.loaded && it.movements.size >= 3 }.movements
        // Movements come newest first: waste −1.5, adjustment −4, receipt +8. The top one leaves 4
        // − 1.5 = 2.5.
        assertEquals(listOf(-1.5, -4.0, 8.0), moves.filter { it.stockItemId == rice.id }.map { it.qty })
        assertEquals(2.5, moves.first().qtyAfter)
        assertEquals(moves.size, vm.state.value.count)

        // A reason of a single space counts as no reason, so the write ends with an error and the
        // server's level stays at 2.5.
        vm.recordAdjustment(level, adds = true, qty = BigDecimal.ONE, reason = " ", note = null)
        assertNotNull(vm.state.await { !it.writing && it.writeError != null }.writeError)
        assertEquals(2.5, stand.books.tx { stand.stock.onHand(p, rice.id) })
    }

    /** A transfer sent from one branch and received at another moves the stock between them at the sender's cost. */
    @Test
    fun `a transfer moves stock between two branches`() {
        val a = shop.placeId
        // Creates a second branch for the same owner and seeds 10 LTR at cost 7 in branch a, all
        // in one transaction.
        val (b, oil) = stand.books.tx {
            val b = createShop(accounts.getValue(shop.ownerId), "فرع الشمال", "North branch", null).placeId
            b to stand.stock.createItem(a, jo("name_ar" to "زيت", "base_unit" to "LTR")).also { stand.stock.move(a, it.id, 10.0, 7.0, "receipt", null) }
        }
        val out = TransfersViewModel(app, a)
        out.startCompose()
        out.createTransfer(listOf(oil.id to BigDecimal("3")), "للفرع", b)
        val draft = out.state.await { it.created > 0 && it.loaded && !it.loading && it.outgoing.isNotEmpty() }.outgoing.single()
        out.act(draft)
        assertEquals(TransferDone.SENT, out.state.await { it.done != null }.done)
        // 10 less the 3 sent leaves 7 at the sender before branch b receives anything.
        assertEquals(7.0, stand.books.tx { stand.stock.onHand(a, oil.id) })

        val into = TransfersViewModel(app, b)
        into.load()
        val sent = into.state.await { it.loaded }.incoming.single()
        assertEquals(true, sent.mayReceive)
        into.act(sent)
        into.state.await { it.done == TransferDone.RECEIVED }
        assertEquals(3.0, stand.books.tx { stand.stock.onHand(b, oil.id) })
        // The received stock carries the sender's cost of 7.
        assertEquals(7.0, stand.books.tx { stand.stock.avgCost(b, oil.id) })

        // The same transfer can't be sent twice.
        out.load()
        val again = out.state.await { !it.loading && it.outgoing.single().isReceived }.outgoing.single()
        assertEquals(false, again.maySend)
    }

    /** A production run uses its recipe's lines and brings in the output at the batch cost. */
    @Test
    fun `a production run turns components into the output`() {
        val p = shop.placeId
        // The recipe yields 2 KGM from 1500 GRM of a KGM-based item, so its line is converted
        // between units.
        val (dough, flour) = stand.books.tx {
            val flour = stand.stock.createItem(p, jo("name_ar" to "دقيق", "base_unit" to "KGM")).also { stand.stock.move(p, it.id, 10.0, 3.0, "receipt", null) }
            val dough = stand.stock.createItem(p, jo("name_ar" to "عجينة", "base_unit" to "KGM"))
            stand.stock.saveRecipe(p, null, jo("name_ar" to "عجينة", "yield_qty" to 2, "yield_unit" to "KGM", "output_stock_item_id" to dough.id,
                "lines" to listOf(jo("stock_item_id" to flour.id, "qty" to 1500, "unit_code" to "GRM"))))
            dough.id to flour.id
        }
        val vm = ProductionViewModel(app, p)
        vm.load()
        val recipe = vm.state.await { it.loaded }.runnable.single { it.outputStockItemId == dough }
        // Running 2 batches uses 2 × 1.5 kg = 3 kg of flour, which leaves 7. It makes 2 × 2 = 4 of
        // output, and the 3 kg at cost 3 (9 in all) spread over 4 gives 2.25.
        vm.run(recipe, BigDecimal("2"))
        assertEquals("عجينة", vm.state.await { it.ranAt > 0 }.ranName)
        assertEquals(7.0, stand.books.tx { stand.stock.onHand(p, flour) })
        assertEquals(4.0, stand.books.tx { stand.stock.onHand(p, dough) })
        assertEquals(2.25, stand.books.tx { stand.stock.avgCost(p, dough) })
    }

    /** A posted goods receipt from a supplier is a bill owed to them, in the ageing and the bill list. */
    @Test
    fun `a received delivery is owed to its supplier`() {
        val p = shop.placeId
        // Posts a receipt of 10 at 20 from a supplier on 30-day terms, and the ageing below shows
        // it under the "current" bucket.
        stand.books.tx {
            val sugar = stand.stock.createItem(p, jo("name_ar" to "سكر خام", "base_unit" to "KGM"))
            val sup = stand.stock.addSupplier(p, jo("name" to "مورد السكر", "payment_terms_days" to 30))
            stand.stock.postReceipt(stand.stock.createReceipt(p, jo("supplier_id" to sup["id"], "supplier_invoice_no" to "INV-7",
                "lines" to listOf(jo("stock_item_id" to sugar.id, "qty" to 10, "unit_cost" to 20)))).s("id")!!)
        }
        val vm = PayablesViewModel(app, p)
        vm.load()
        val s = vm.state.await { it.loaded && !it.loading }
        assertEquals(230.0, InventoryRules.money(s.ageing!!.total))
        assertEquals("230.00", s.ageing!!.buckets["current"])
        assertEquals(listOf("INV-7"), s.bills.map { it.supplierNo })

        vm.filter("paid")
        // No bill has been paid, so once the "paid" filter has loaded the list must be empty.
        assertEquals(emptyList<SupplierBill>(), vm.state.await { it.filter == "paid" && it.bills.isEmpty() }.bills)
    }
}
