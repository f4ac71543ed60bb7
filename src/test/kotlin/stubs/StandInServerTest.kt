package stubs

import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.ClaimRequest
import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.LoyaltyApi
import com.tornenex.pos.data.OrderDraft
import com.tornenex.pos.data.OrderLineDraft
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PosApi
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The till's own API clients against the stand-in server. */
class StandInServerTest {
    private val stand = StandInServer()
    private val shop = seed(stand.books)
    private val server = MockWebServer().apply { dispatcher = stand; start() }
    private val base = server.url("/").toString().trimEnd('/')
    private var token: String? = null
    private var device: Pair<String, String>? = null
    private val loyalty = LoyaltyApi(ApiClient({ token }, "$base/api"))
    private val pos = PosApi(ApiClient({ token }, base, {
        device?.let { mapOf("X-POS-Device" to it.first, "X-POS-Device-Key" to it.second) } ?: emptyMap()
    }))

    @AfterEach
    fun stop() = server.close()

    private fun <T> ApiResult<T>.ok(): T = when (this) {
        is ApiResult.Success -> data
        is ApiResult.Error -> throw AssertionError("HTTP $status: $message")
    }

    private fun ApiResult<*>.refusal(): Pair<Int, String?> = when (this) {
        is ApiResult.Error -> status to headers["x-pos-reason"]
        is ApiResult.Success -> throw AssertionError("accepted: $data")
    }

    private suspend fun signIn() {
        val sent = loyalty.requestOtp(PHONE).ok()
        token = loyalty.verifyOtp(PHONE, sent.devCode!!).ok().token
    }

    private suspend fun pair() {
        val code = pos.pairCode(shop.placeId).ok().code
        val claim = pos.claim(shop.placeId, ClaimRequest(code, "Front till")).ok()
        device = claim.deviceId to claim.deviceKey
    }

    @Test
    fun `signs in with the code it was sent, once, and lists the owner's place`() = runBlocking {
        val sent = loyalty.requestOtp(PHONE).ok()
        val code = sent.devCode!!
        assertEquals(400, loyalty.verifyOtp(PHONE, if (code == "000000") "111111" else "000000").refusal().first)
        val signed = loyalty.verifyOtp(PHONE, code).ok()
        assertEquals(400, loyalty.verifyOtp(PHONE, code).refusal().first)

        token = signed.token
        val places = loyalty.tillPlaces().ok()
        assertEquals(listOf(shop.placeId), places.map { it.placeId })
        assertTrue(places[0].isOwner && places[0].can("pos_sell"))
        assertEquals(signed.accountId, loyalty.me().ok().accountId)

        token = "not-a-token"
        assertEquals(401, loyalty.me().refusal().first)
    }

    @Test
    fun `pairs a till with a code minted for the shop, and a revoked till is refused`() = runBlocking {
        signIn()
        val code = pos.pairCode(shop.placeId).ok().code
        val claim = pos.claim(shop.placeId, ClaimRequest(code, "Front till")).ok()
        assertEquals(shop.placeId, claim.placeId)
        assertEquals(404, pos.claim(shop.placeId, ClaimRequest(code, "Again")).refusal().first)
        assertEquals(listOf(claim.deviceId), pos.devices(shop.placeId).ok().map { it.id })

        device = claim.deviceId to claim.deviceKey
        pos.openShiftOfDevice(shop.placeId).ok()
        pos.revokeDevice(claim.deviceId).ok()
        val refused = pos.openShiftOfDevice(shop.placeId) as ApiResult.Error
        assertEquals("1", refused.headers["x-device-revoked"])
    }

    @Test
    fun `issues the invoice of an order and reads its totals back`() = runBlocking {
        signIn()
        pair()
        val menu = pos.catalog(shop.placeId).ok().products.associateBy { it.menuRef }
        val order = pos.putOrder(shop.placeId, "order-1", OrderDraft(1, "counter", lines = listOf(
            OrderLineDraft("l1", menu.getValue("latte").id, "large", 2.0, modifiers = listOf("shot")),
            OrderLineDraft("l2", menu.getValue("croissant").id, null, 1.0),
        ))).ok()
        // (17 + 3 add-on) × 2 + 9.50, VAT included
        assertEquals(listOf(40.0, 9.5), order.lines.map { it.lineGross })
        assertEquals(49.5, order.totalsPreview.payable)

        val cash = IssueBody(payments = listOf(PaymentIn("cash", 50.0, tendered = 50.0)))
        assertEquals(409 to "no_open_shift", pos.issue(shop.placeId, "order-1", cash).refusal())
        pos.openShift(shop.placeId, 100.0).ok()
        val short = IssueBody(payments = listOf(PaymentIn("card", 40.0)))
        assertEquals(422 to "payments_mismatch", pos.issue(shop.placeId, "order-1", short).refusal())

        val issued = pos.issue(shop.placeId, "order-1", cash).ok().invoice
        val read = pos.invoice(issued.id).ok()
        assertEquals(issued.number, read.number)
        assertEquals(49.5, read.totals.taxInclusive)
        assertEquals(6.46, read.totals.vatTotal)
        assertEquals(43.04, read.totals.taxExclusive)
        assertEquals(listOf(6.46), read.subtotals.map { it.tax })
        assertEquals(0.5, read.payments.single().changeGiven)
        assertEquals(49.5, read.payments.single().amount)
        assertEquals(409 to "order_already_issued", pos.issue(shop.placeId, "order-1", cash).refusal())

        // the next invoice continues the chain
        pos.putOrder(shop.placeId, "order-2", OrderDraft(2, "counter", lines = listOf(OrderLineDraft("l1", menu.getValue("coffee").id, null, 1.0)))).ok()
        val next = pos.issue(shop.placeId, "order-2", IssueBody(payments = listOf(PaymentIn("card", 8.0)))).ok().invoice
        assertEquals(read.icv + 1, next.icv)
        assertEquals(read.hash, next.pih)
        assertNotEquals(read.number, next.number)
    }

    private companion object {
        const val PHONE = "+966500000001"
    }
}
