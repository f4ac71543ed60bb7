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
        vm = ReportsViewModel(testTill.app, testTill.repo)
        export = ExportViewModel(testTill.app, testTill.repo)
    }

    @AfterAll
    fun stopStandIn() = testTill.close()

    private fun await(ready: (ReportsUiState) -> Boolean): ReportsUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    /** Sells [qty] of [ref] for cash at the till and returns the invoice. */
    private fun sell(ref: String, qty: Double, pay: Double): JsonObject = stand.books.tx {
        val id = java.util.UUID.randomUUID().toString()
        putOrder(shop.placeId, id, jo("lines" to listOf(jo("menu_ref" to ref, "qty" to qty))), till)
        issue(shop.placeId, id, jo("payments" to listOf(jo("method" to "cash", "amount" to pay))), till)["invoice"]!!.jsonObject
    }

    private fun JsonObject.num(vararg path: String): Double =
        path.fold(this as kotlinx.serialization.json.JsonElement) { e, k -> e.jsonObject.getValue(k) }.jsonPrimitive.double

    @Test
    fun `the day's sales report adds up the invoices issued and takes off a return`() {
        val a = sell("coffee", 2.0, 16.0)
        val b = sell("croissant", 1.0, 9.5)
        val line = b["lines"]!!.let { (it as kotlinx.serialization.json.JsonArray).first().jsonObject }
        stand.books.tx {
            creditNote(b["id"]!!.jsonPrimitive.content, jo("reason" to "stale",
                "lines" to listOf(jo("original_line_id" to line["id"]!!.jsonPrimitive.content, "qty" to 1.0)),
                "refund_payments" to listOf(jo("method" to "cash", "amount" to 9.5))), till)
        }
        val day = ReportRange.window("today")
        vm.load(shop.placeId, "sales", day.first, day.second)
        val p = await { !it.loading && it.payload != null }.payload!!
        assertEquals(a.num("totals", "payable") + b.num("totals", "payable"), p.num("totals", "gross_sales", "value"), 0.001)
        assertEquals(9.5, p.num("totals", "refunds", "value"), 0.001)
        assertEquals(16.0, p.num("totals", "net_sales", "value"), 0.001)
        assertEquals(a.num("totals", "vat_total"), p.num("totals", "vat", "value"), 0.001)
        // The plan the page draws shows the same figures under the page's words.
        val plan = ReportPlan.build(p, mapOf("totals" to "Totals", "net_sales" to "Net sales"), arabic = false, unnamed = "-")
        assertEquals(16.0, (plan.groups.first { it.id == "totals" }.lines.single().cell as ReportCell.Fig).figure.value!!, 0.001)

        // The finance tools' register file lists the same documents, the return against its invoice.
        export.build(shop.placeId, day.first, day.second, ExportKind.REGISTER_CSV)
        val csv = String(runBlocking { withTimeout(15_000) { export.state.first { it.bytes != null } } }.bytes!!).lines().filter { it.isNotBlank() }
        assertEquals(4, csv.size)
        assertTrue(csv.any { it.startsWith("${a["number"]!!.jsonPrimitive.content},388,") })
        assertTrue(csv.any { it.contains(",381,") && it.endsWith(",${b["number"]!!.jsonPrimitive.content}") })
    }

    @Test
    fun `a kind the server does not compute reads as unavailable, not as an error`() {
        val day = ReportRange.window("today")
        vm.load(shop.placeId, "cogs", day.first, day.second)
        val s = await { !it.loading && (it.unavailable != null || it.error != null) }
        assertNotNull(s.unavailable)
        assertNull(s.error)
        assertNull(s.payload)
    }
}
