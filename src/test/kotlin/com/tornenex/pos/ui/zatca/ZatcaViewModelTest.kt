package com.tornenex.pos.ui.zatca

import com.tornenex.pos.TestTill
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.TestMethodOrder
import stubs.DeviceRec
import stubs.jo

/** The e-invoicing hub and the tax schedule against the stand-in server. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class ZatcaViewModelTest {
    private val testTill = TestTill("zatca-test")
    private val stand = testTill.stand
    private val app = testTill.app
    private val repo = testTill.repo
    private val shop = testTill.shop
    private lateinit var till: DeviceRec
    private lateinit var vm: ZatcaViewModel

    @BeforeAll
    fun startStandIn() {
        testTill.signIn()
        till = testTill.pair()
        stand.books.tx { openShift(till, testTill.owner, 0.0) }
        vm = ZatcaViewModel(app, repo)
    }

    @AfterAll
    fun stopStandIn() = testTill.close()

    private fun await(ready: (ZatcaUiState) -> Boolean): ZatcaUiState =
        runBlocking { withTimeout(15_000) { vm.state.first(ready) } }

    private fun sell(): JsonObject = stand.books.tx {
        val id = java.util.UUID.randomUUID().toString()
        putOrder(shop.placeId, id, jo("lines" to listOf(jo("menu_ref" to "coffee", "qty" to 1.0))), till)
        issue(shop.placeId, id, jo("payments" to listOf(jo("method" to "card", "amount" to 8.0))), till)["invoice"]!!.jsonObject
    }

    private fun setSellerVat(vat: String) = stand.books.tx {
        patchShop(shop.placeId, jo("seller" to jo("registration_name" to "مقهى التجربة", "vat_number" to vat)))
    }

    private fun reload(): ZatcaUiState {
        vm.load(shop.placeId, may = true)
        return await { it.loaded && !it.loading }
    }

    @Test
    @Order(1)
    fun `a document refused for the seller's VAT number is re-issued once the number is mended`() {
        setSellerVat("123")
        val bad = sell()
        val s = reload()
        assertEquals(1, s.status!!.rejected)
        val row = s.rejected.single()
        assertEquals(bad["number"]!!.jsonPrimitive.content, row.number)
        assertTrue(row.errorLines.single().startsWith("BR-KSA-39: "))

        setSellerVat("300000000000003")
        vm.reissue(shop.placeId, row)
        val done = await { it.notice != null && it.working.isEmpty() && it.rejected.firstOrNull()?.reissuedAs != null }
        val fresh = stand.books.invoices.values.last()
        assertEquals(ZatcaNotice.Reissued(fresh["number"]!!.jsonPrimitive.content, row.number), done.notice)
        assertEquals("reported", fresh["zatca"]!!.jsonObject["state"]!!.jsonPrimitive.content)
        assertEquals(fresh["number"]!!.jsonPrimitive.content, done.rejected.single().reissuedAs)

        // A second re-issue of the same document is refused and its row is free again.
        vm.reissue(shop.placeId, row)
        val refused = await { it.error != null && it.working.isEmpty() }
        assertEquals("This document was already re-issued.", refused.error)
    }

    @Test
    @Order(2)
    fun `a rejected document sent again gets a new attempt, a taken one is not sent`() {
        setSellerVat("3000")
        sell()
        val row = reload().rejected.first { it.reissuedAs == null }
        vm.openAttempts(row)
        assertEquals(1, await { !it.attemptsLoading && it.attempts.isNotEmpty() }.attempts.size)
        vm.kick()
        val kicked = await { it.kickNotice != null && !it.attemptsLoading && it.attempts.size == 2 }
        assertEquals(KickNotice.Queued, kicked.kickNotice)
        assertFalse(ZatcaRules.accepted(kicked.attempts.last().outcome))
        vm.closeAttempts()

        setSellerVat("300000000000003")
        val good = sell()
        val taken = ZatcaRejection(invoiceId = good["id"]!!.jsonPrimitive.content, number = good["number"]!!.jsonPrimitive.content)
        vm.openAttempts(taken)
        assertTrue(ZatcaRules.accepted(await { !it.attemptsLoading && it.attempts.isNotEmpty() }.attempts.single().outcome))
        vm.kick()
        assertEquals(KickNotice.NothingWaiting("reported"), await { it.kickNotice != null }.kickNotice)
        vm.closeAttempts()
    }

    @Test
    @Order(3)
    fun `the chain audit finds the chain intact, then the link a tampered document breaks`() {
        vm.audit(shop.placeId)
        val intact = await { !it.auditing && it.chains.isNotEmpty() }
        assertEquals(ZatcaNotice.ChainIntact, intact.notice)
        val third = stand.books.invoices.values.sortedBy { it["icv"]!!.jsonPrimitive.content.toLong() }[2]
        stand.books.tx { invoices[third["id"]!!.jsonPrimitive.content] = JsonObject(third + ("pih" to kotlinx.serialization.json.JsonPrimitive("forged"))) }
        vm.audit(shop.placeId)
        val broken = await { !it.auditing && it.chains.none { c -> c.ok } }
        assertNull(broken.notice)
        assertEquals(3, broken.chains.single().firstBreakIcv)
    }

    @Test
    fun `the tax schedule holds the standard rate in force and flags a shop rate that drifts from it`() {
        stand.books.tx { patchShop(shop.placeId, jo("vat_rate" to 5.0)) }
        val tax = TaxScheduleViewModel(app, repo)
        tax.load(shop.placeId)
        val o = runBlocking { withTimeout(15_000) { tax.state.first { !it.loading && it.overview != null } } }.overview!!
        assertEquals("15.00", o.standardRate)
        assertEquals(listOf(ShopRateDrift("5.00", "15.00")), o.shopRateDrift)
        assertTrue(o.history.any { it.rate == "5.00" && it.until == "2020-06-30" })
        assertTrue(o.scheduleProblems.isEmpty())
        assertNotNull(o.history.last().instrument(arabic = true))
        stand.books.tx { patchShop(shop.placeId, jo("vat_rate" to 15.0)) }
    }
}
