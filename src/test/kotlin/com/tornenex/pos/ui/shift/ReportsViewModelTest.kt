package com.tornenex.pos.ui.shift

import com.tornenex.pos.TestTill
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import stubs.DeviceRec
import stubs.jo

/** The reports of a place against the stand-in server, from sales its till made there. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportsViewModelTest {
    private val testTill = TestTill("reports-test")
    private val stand = testTill.stand
    private val shop = testTill.shop
    private lateinit var till: DeviceRec
    private lateinit var vm: ReportsViewModel
    private lateinit var export: ExportViewModel

    @BeforeAll
    fun startStandIn() {
        testTill.signIn()
        till = testTill.pair()
        stand.books.tx { openShift(till, testTill.owner, 100.0) }
        // The view models are made once, after sign-in and pairing, and reused by every test, so
        // each load replaces whatever state the last one left.
        vm = ReportsViewModel(testTill.app, testTill.repo)
        export = ExportViewModel(testTill.app, testTill.repo)
    }

    @AfterAll
    fun stopStandIn() = testTill.close()

    /**
     * Takes the first state of the view model that the predicate accepts, and fails after 15
     * seconds.
     */
    private fun await(ready: (ReportsUiState) -> Boolean): ReportsUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    /** Sells [qty] of [ref] for cash at the till and returns the invoice. */
    private fun sell(ref: String, qty: Double, pay: Double): JsonObject = stand.books.tx {
        val id = java.util.UUID.randomUUID().toString()
        // The order and its issue run in one transaction, and the "invoice" object of the issue
        // result is returned.
        putOrder(shop.placeId, id, jo("lines" to listOf(jo("menu_ref" to ref, "qty" to qty))), till)
        issue(shop.placeId, id, jo("payments" to listOf(jo("method" to "cash", "amount" to pay))), till)["invoice"]!!.jsonObject
    }

    /**
     * Walks the keys from this object down through the nested objects and reads the last one as a
     * double; a missing key throws from getValue. For example, num("totals", "payable") reads
     * totals, then payable.
     */
    private fun JsonObject.num(vararg path: String): Double =
        path.fold(this as kotlinx.serialization.json.JsonElement) { e, k -> e.jsonObject.getValue(k) }.jsonPrimitive.double

    @Test
    fun `the day's sales report adds up the invoices issued and takes off a return`() {
        val a = sell("coffee", 2.0, 16.0)
        val b = sell("croissant", 1.0, 9.5)
        // The croissant invoice's only line, whose id the credit note refers to.
        val line = b["lines"]!!.let { (it as kotlinx.serialization.json.JsonArray).first().jsonObject }
        stand.books.tx {
            // Returns the whole croissant line with a 9.5 cash refund, so the return cancels
            // invoice b in full.
            creditNote(b["id"]!!.jsonPrimitive.content, jo("reason" to "stale",
                "lines" to listOf(jo("original_line_id" to line["id"]!!.jsonPrimitive.content, "qty" to 1.0)),
                "refund_payments" to listOf(jo("method" to "cash", "amount" to 9.5))), till)
        }
        // The window for today gives the start and end that are passed to load as first and
        // second.
        val day = ReportRange.window("today")
        vm.load(shop.placeId, "sales", day.first, day.second)
        val p = await { !it.loading && it.payload != null }.payload!!
        // Gross sales are the two payables, 16.0 plus 9.5, that is 25.5, with the return not taken
        // off.
        assertEquals(a.num("totals", "payable") + b.num("totals", "payable"), p.num("totals", "gross_sales", "value"), 0.001)
        assertEquals(9.5, p.num("totals", "refunds", "value"), 0.001)
        // Net sales are 25.5 less the 9.5 refund, which leaves 16.0.
        assertEquals(16.0, p.num("totals", "net_sales", "value"), 0.001)
        // With the croissant returned, the VAT left is that of the coffee invoice alone.
        assertEquals(a.num("totals", "vat_total"), p.num("totals", "vat", "value"), 0.001)
        // The plan the page draws shows the same figures under the page's words.
        val plan = ReportPlan.build(p, mapOf("totals" to "Totals", "net_sales" to "Net sales"), arabic = false, unnamed = "-")
        // The totals group comes out as one line whose figure is the 16.0 net sales.
        assertEquals(16.0, (plan.groups.first { it.id == "totals" }.lines.single().cell as ReportCell.Fig).figure.value!!, 0.001)

        // The finance tools' register file lists the same documents, the return against its invoice.
        export.build(shop.placeId, day.first, day.second, ExportKind.REGISTER_CSV)
        // Waits for the export's bytes, then splits the text into lines and drops the blank ones.
        val csv = String(runBlocking { withTimeout(15_000) { export.state.first { it.bytes != null } } }.bytes!!).lines().filter { it.isNotBlank() }
        // Four lines remain, among them the two invoices and the return.
        assertEquals(4, csv.size)
        assertTrue(csv.any { it.startsWith("${a["number"]!!.jsonPrimitive.content},388,") })
        // The return's row holds ",381," and ends with the number of the invoice it returns.
        assertTrue(csv.any { it.contains(",381,") && it.endsWith(",${b["number"]!!.jsonPrimitive.content}") })
    }

    @Test
    fun `a kind the server does not compute reads as unavailable, not as an error`() {
        val day = ReportRange.window("today")
        vm.load(shop.placeId, "xz_report", day.first, day.second)
        // Waits for either outcome so that an error cannot stall the test; the asserts then
        // require unavailable.
        val s = await { !it.loading && (it.unavailable != null || it.error != null) }
        assertNotNull(s.unavailable)
        assertNull(s.error)
        assertNull(s.payload)
    }

    @Test
    fun `the stock reports - movement per item, its value at the average cost, and the cost of sales net of waste`() {
        // A new item measured in litres; the report rows below are picked out by its name.
        val item = stand.books.tx { stand.stock.createItem(shop.placeId, jo("name_ar" to "حليب", "base_unit" to "LTR")) }
        stand.books.tx {
            // Ten units at a unit cost of 2.0, then ten at 4.0: twenty units costing 60.0, an
            // average of 3.0.
            stand.stock.receive(shop.placeId, jo("lines" to listOf(jo("stock_item_id" to item.id, "qty" to 10.0, "unit_cost" to 2.0))))
            stand.stock.receive(shop.placeId, jo("lines" to listOf(jo("stock_item_id" to item.id, "qty" to 10.0, "unit_cost" to 4.0))))
            // Two units are wasted for the reason "spoiled", then three are taken out by a plain
            // adjustment.
            stand.stock.waste(shop.placeId, jo("reason" to "spoiled", "lines" to listOf(jo("stock_item_id" to item.id, "qty" to 2.0))))
            stand.stock.adjust(shop.placeId, jo("reason" to "kitchen", "lines" to listOf(jo("stock_item_id" to item.id, "qty_delta" to -3.0))))
        }
        val day = ReportRange.window("today")
        // Because the view model is shared, an earlier kind's payload may still be in its state.
        // The wait therefore ends only once the payload names the kind asked for, or on an error
        // or unavailable, in which case payload!! fails the test.
        fun load(kind: String): JsonObject {
            vm.load(shop.placeId, kind, day.first, day.second)
            return await { !it.loading && (it.payload?.get("report")?.jsonPrimitive?.content == kind || it.error != null || it.unavailable != null) }.payload!!
        }
        // Picks this item's row from the report's items array by its Arabic name.
        val milk = { p: JsonObject -> (p["items"] as kotlinx.serialization.json.JsonArray).map { it.jsonObject }.single { it["name_ar"]!!.jsonPrimitive.content == "حليب" } }

        val moves = milk(load("stock"))
        assertEquals(0.0, moves.num("opening", "value"), 0.001)
        assertEquals(20.0, moves.num("received", "value"), 0.001)
        assertEquals(-2.0, moves.num("wasted", "value"), 0.001)
        assertEquals(-3.0, moves.num("other_moves", "value"), 0.001)
        // 0 + 20 − 2 − 3 leaves 15 units.
        assertEquals(15.0, moves.num("closing", "value"), 0.001)

        // 15 left at the average cost of 3.
        val worth = load("stock-valuation")
        assertEquals(45.0, milk(worth).num("value", "value"), 0.001)
        assertEquals(45.0, worth.num("total_value", "value"), 0.001)

        // Stock that came in otherwise (opening stock, a count gain) is in the closing value, and was not sold.
        stand.books.tx { stand.stock.createItem(shop.placeId, jo("name_ar" to "أكواب")).also {
            // Both moves are recorded for the new item at a unit cost of 1.0, with no reference.
            stand.stock.move(shop.placeId, it.id, 10.0, 1.0, "opening", null); stand.stock.move(shop.placeId, it.id, 2.0, 1.0, "count", null) } }
        // Bought 60, 45 left, 6 wasted: 9 went into what was sold.
        val cogs = load("cogs")
        // The 9.0 is the three adjusted-out units at the average of 3.0, while the two spoiled
        // units at 3.0 make up the 6.0 of waste.
        assertEquals(9.0, cogs.num("total_cogs", "value"), 0.001)
        assertEquals(6.0, cogs.num("total_waste", "value"), 0.001)
        assertEquals(6.0, cogs.num("by_reason", "spoiled", "value"), 0.001)
        // Margin is the revenue the report gives, less the 9.0 cost.
        assertEquals(cogs.num("total_revenue", "value") - 9.0, cogs.num("total_margin", "value"), 0.001)
        // The page labels the report's own keys from the words it carries.
        val plan = ReportPlan.build(worth, ReportLabels.merged(mapOf("items" to "Items", "value" to "Value", "total_value" to "Total value"), worth, "en"), arabic = false, unnamed = "-")
        // The total value appears among the plan's headline figures.
        assertEquals(45.0, (plan.headline.single { it.id == "total_value" }.cell as ReportCell.Fig).figure.value!!, 0.001)
    }
}
