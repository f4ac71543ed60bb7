package com.tornenex.pos.ui.shift

import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CashAnswers
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.data.DrawerBody
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.ReprintTicket
import com.tornenex.pos.data.ReprintTickets
import com.tornenex.pos.data.Shift
import com.tornenex.pos.data.ShiftCloseBody
import com.tornenex.pos.data.ShiftCountBody
import com.tornenex.pos.data.ShiftCountView
import com.tornenex.pos.data.ShiftEnvelope
import com.tornenex.pos.data.TokenStore
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject

/** The shift-wide doors: the shift record, its close/count/drawer
 *  mutations, the invoice record + reprint bytes, and the Z-report bytes. */
class ShiftDoors(private val c: ApiClient) {
    /**
     * This builds its own ApiClient against Constants.POS_BASE from the token store and device
     * identity. The primary constructor accepts a ready client instead, so both routes share every
     * request method below.
     */
    constructor(tokenStore: TokenStore, device: DeviceIdentity) : this(
        ApiClient(LiveTokenReader(tokenStore), Constants.POS_BASE, LiveDeviceHeaders(device)),
    )
    
    // ── Shift ──
    /** The shift + its Z snapshot (the wire returns `{ shift }`). */
    suspend fun shift(shiftId: String): ApiResult<Shift> =
        resolved(c.get("/shifts/${c.enc(shiftId)}", ShiftEnvelope.serializer()))
    
    /** Closes the shift with the counted cash in one call. `keepFloat` is
     *  the cash left in the drawer, `count` carries the notes/coins, and
     *  `answers` are the pre-close answers. A blank `bagNo` and empty
     *  `cards` are sent as null. */
    @Suppress("LongParameterList")
    suspend fun close(
        shiftId: String,
        countedCash: Double,
        count: CashCount? = null,
        answers: CashAnswers = CashAnswers(),
        keepFloat: Double? = null,
        bagNo: String = "",
        cards: Map<String, Double> = emptyMap(),
    ): ApiResult<Shift> = resolved(
        c.post(
            "/shifts/${c.enc(shiftId)}/close",
            ShiftCloseBody(
                countedCash,
                count?.wirePieces,
                count?.wireLoose,
                answers.wireReason,
                answers.wireCode,
                keepFloat,
                bagNo.trim().takeIf { it.isNotEmpty() },
                cards.takeIf { it.isNotEmpty() },
            ),
            true,
            ShiftEnvelope.serializer(),
            ShiftCloseBody.serializer(),
        ),
    )
    
    /** Posts a drawer move onto the shift; empty optional fields are sent
     *  as null. */
    suspend fun drawer(
        shiftId: String,
        act: ShiftRules.DrawerAct,
        amount: Double,
        reason: String,
        source: String = "",
        bagNo: String = "",
        code: String = "",
    ): ApiResult<JsonObject> = c.post(
        "/shifts/${c.enc(shiftId)}/drawer",
        DrawerBody(
            act.wire,
            amount,
            reason.trim(),
            source.takeIf { it.isNotEmpty() },
            bagNo.trim().takeIf { it.isNotEmpty() },
            code.takeIf { it.isNotEmpty() },
        ),
        true,
        JsonObject.serializer(),
        DrawerBody.serializer(),
    )
    
    /** The drawer-pulse escpos for a drawer event. */
    suspend fun drawerPulse(shiftId: String, eventId: String): ApiResult<ByteArray> =
        c.getBytes("/shifts/${c.enc(shiftId)}/drawer/${c.enc(eventId)}/pulse.escpos")
    
    // ── Reports & reprint ──
    /** The shift index, one page. */
    suspend fun shifts(placeId: String, limit: Int = 60, offset: Int = 0): ApiResult<ShiftsPage> =
        c.get(
            "/shops/${c.enc(placeId)}/shifts?limit=$limit&offset=$offset",
            ShiftsPage.serializer(),
        )
    
    /** The shift record as raw Z escpos: `short = true` asks for the short
     *  Z (kind=short); off renders the full Z. */
    suspend fun zBytes(shiftId: String, widthMm: Int, short: Boolean = false): ApiResult<ByteArray> =
        c.getBytes(
            "/shifts/${c.enc(shiftId)}/z.escpos?width=$widthMm${if (short) "&kind=short" else ""}",
        )
    
    /** Records a cash count without ending the shift. */
    suspend fun recordCount(shiftId: String, countedCash: Double): ApiResult<ShiftCountView> =
        c.post(
            "/shifts/${c.enc(shiftId)}/count",
            ShiftCountBody(countedCash),
            true,
            ShiftCountView.serializer(),
            ShiftCountBody.serializer(),
        )
    
    /** Marks the shift report as seen. */
    suspend fun reportSeen(shiftId: String): ApiResult<JsonObject> =
        c.postEmpty("/shifts/${c.enc(shiftId)}/report-seen", JsonObject.serializer())
    
    /** Unwraps the envelope into the shift, with the wire report
     *  translated into the shift's Z blocks; no shift becomes an Error. */
    private fun resolved(result: ApiResult<ShiftEnvelope>): ApiResult<Shift> =
        when (result) {
            is ApiResult.Error ->
                result
    
            is ApiResult.Success ->
                result.data.shift?.let { s ->
                    ApiResult.Success(s.copy(
                        report = ShiftRules.flatten(result.data.report),
                        byCashier = ShiftRules.cashierLines(result.data.report),
                        autoCloseNote = ShiftRules.autoCloseNote(result.data.report),
                        payments = ZBlocks.payments(result.data.report),
                        branch = ZBlocks.branch(result.data.report),
                        items = ZBlocks.items(result.data.report),
                        labelsAr = ShiftRules.words(result.data.labelsAr),
                        labelsEn = ShiftRules.words(result.data.labelsEn),
                        expectedParts = ZBlocks.expectedParts(result.data.report),
                        free = ZBlocks.freeItems(result.data.report),
                        drawerMoves = ZBlocks.drawerMoves(result.data.report),
                        autoKept = ZBlocks.autoKept(result.data.report),
                        cardTerminal = ZBlocks.cardTerminal(result.data.report),
                    ), result.code, result.headers)
                } ?: ApiResult.Error(result.code, "the shift door answered no shift", result.headers)
        }
    
    /** Recent invoices for the list. */
    suspend fun invoices(placeId: String, limit: Int = 50): ApiResult<List<InvoiceListRow>> =
        c.get("/shops/${c.enc(placeId)}/invoices?limit=$limit", ListSerializer(InvoiceListRow.serializer()))

    /** A page back in time; a blank or null `before` asks for the newest page. */
    suspend fun invoicesPage(
        placeId: String,
        before: String? = null,
        limit: Int = 20,
    ): ApiResult<List<InvoiceListRow>> {
        // A null, empty or whitespace-only `before` becomes an empty string, so no `before`
        // parameter is sent and the server returns the newest page. Otherwise the cursor is
        // encoded before it is appended. For example, "  " gives "", and "x1" gives "&before="
        // plus the encoded "x1".
        val cursor = before?.takeIf { it.isNotBlank() }?.let { "&before=${c.enc(it)}" }.orEmpty()
        // `limit` always opens the query, so the cursor can start with "&". With limit 20 and no
        // cursor, the query is "?limit=20".
        return c.get("/shops/${c.enc(placeId)}/invoices?limit=$limit$cursor", ListSerializer(InvoiceListRow.serializer()))
    }

    /** One invoice's full record. */
    suspend fun invoice(invoiceId: String): ApiResult<Invoice> =
        c.get("/invoices/${c.enc(invoiceId)}", Invoice.serializer())

    /** The kitchen tickets for one invoice. */
    suspend fun invoiceKitchenTickets(invoiceId: String): ApiResult<List<ReprintTicket>> =
        when (val r = c.get("/invoices/${c.enc(invoiceId)}/kitchen-tickets", ReprintTickets.serializer())) {
            is ApiResult.Success -> ApiResult.Success(r.data.tickets, r.code, r.headers)
            is ApiResult.Error -> r
        }

    /** The escpos for one stored kitchen ticket. */
    suspend fun kitchenTicketBytes(ticketId: String, widthMm: Int): ApiResult<ByteArray> =
        c.getBytes("/kitchen/${c.enc(ticketId)}/ticket.escpos?width=$widthMm")

    /** The invoice's receipt escpos. `copy` marks the render as a copy;
     *  `kick` adds the drawer kick. */
    suspend fun receiptBytes(
        invoiceId: String,
        widthMm: Int,
        copy: Boolean,
        kick: Boolean,
    ): ApiResult<ByteArray> {
        // `copy` is always sent explicitly as 1 or 0. `kick` is added only when it is true. For
        // example, width 80 with copy on and kick off gives "?width=80&copy=1", and with kick on
        // it gives "?width=80&copy=1&kick=1".
        val q = buildString {
            append("?width=$widthMm&copy=${if (copy) 1 else 0}")
            if (kick) append("&kick=1")
        }
        // The built query already starts with "?", so it is joined straight onto the path with no
        // separator.
        return c.getBytes("/invoices/${c.enc(invoiceId)}/receipt.escpos$q")
    }

    /** The return-record escpos, never a copy. `kick` adds the drawer kick. */
    suspend fun returnRecordBytes(creditNoteId: String, widthMm: Int, kick: Boolean = false): ApiResult<ByteArray> =
        c.getBytes("/invoices/${c.enc(creditNoteId)}/return-record.escpos?width=$widthMm&copy=0${if (kick) "&kick=1" else ""}")
    
    /** The invoice's XML bytes; an empty body becomes an Error. */
    suspend fun xml(invoiceId: String): ApiResult<ByteArray> =
        when (val r = c.getBytes("/invoices/${c.enc(invoiceId)}/xml")) {
            is ApiResult.Error -> r
            is ApiResult.Success -> if (r.data.isEmpty()) {
                // A zero-byte body that arrives as a Success is turned into an Error. The HTTP
                // status becomes the message, and the code and headers are kept. Callers therefore
                // only need to branch on Error and never have to check for an empty array
                // themselves.
                ApiResult.Error(r.code, "HTTP ${r.code}", r.headers)
            } else {
                // A non-empty body passes through unchanged, with the same code and headers.
                r
            }
        }
}
