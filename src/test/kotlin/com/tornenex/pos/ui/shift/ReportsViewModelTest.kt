package com.tornenex.pos.ui.shift

import android.app.Application
import android.content.res.Configuration
import com.tornenex.pos.data.PosRepository
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import sa.zentatro.aloke.pos.desktop.DesktopContext
import stubs.DeviceRec
import stubs.ShopRec
import stubs.StandInServer
import stubs.jo
import stubs.seed

/** The reports of a place against the stand-in server, from sales its till made there. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportsViewModelTest {
    private val stand = StandInServer()
    private val server = MockWebServer()
    private lateinit var shop: ShopRec
    private lateinit var till: DeviceRec
    private lateinit var vm: ReportsViewModel

    @BeforeAll
    fun startStandIn() {
        System.setProperty("aloke.home", Files.createTempDirectory("reports-test").toString())
        server.dispatcher = stand
        server.start()
        System.setProperty("aloke.pos", server.url("/").toString().trimEnd('/'))
        System.setProperty("aloke.api", server.url("/api").toString())
        shop = seed(stand.books)
        val owner = stand.books.accounts.getValue(shop.ownerId)
        val app = Application().also { it.attach(DesktopContext(it, Configuration())) }
        dropRepository()
        val repo = PosRepository.get(app)
        repo.saveSession(stand.books.tx { issueToken(owner) }, owner.phone, owner.name)
        till = stand.books.tx { claimDevice(shop.placeId, mintPairCode(shop.placeId), "Till 1", "desktop") }
        repo.device.pair(shop.placeId, till.id, till.key, till.code)
        stand.books.tx { openShift(till, owner, 100.0) }
        vm = ReportsViewModel(app, repo)
    }

    @AfterAll
    fun stopStandIn() {
        server.close()
        dropRepository()
    }

    private fun dropRepository() =
        PosRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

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
