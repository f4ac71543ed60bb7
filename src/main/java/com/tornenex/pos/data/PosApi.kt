package com.tornenex.pos.data

import com.tornenex.pos.Constants
import com.tornenex.pos.offline.OfflineState
import com.tornenex.pos.offline.PaperLogo
import com.tornenex.pos.offline.SyncAnswer
import com.tornenex.pos.offline.SyncBody
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Live-subscription targets we watch. */
val LIVE_WATCHES = listOf("orders", "preorders", "dinein", "print", "scan", "menu")

/**
 * Every call the till makes against the POS API, riding the shared [ApiClient].
 * Bodies and replies carry explicit kotlinx serializers.
 */
class PosApi(private val c: ApiClient) {

    /** Convenience constructor: the client built from the live token store and device identity. */
    constructor(tokenStore: TokenStore, device: DeviceIdentity) : this(
        ApiClient({ tokenStore.token }, Constants.POS_BASE, PosApiDeviceHeaders(device))
    )

    // ── Generic JSON verbs over the same client ──
    suspend fun <T> cashGet(path: String, serializer: KSerializer<T>): ApiResult<T> =
        c.get(path, serializer)
    /**
     * Only "PUT" and "PATCH" get their own verbs. Any other method string, including the default,
     * is sent as a POST.
     */
    suspend fun cashSend(path: String, body: JsonObject, method: String = "POST"): ApiResult<JsonObject> =
        when (method) {
            "PUT" -> c.put(path, body, ser = JsonObject.serializer(), reqSer = JsonObject.serializer())
            "PATCH" -> c.patch(path, body, JsonObject.serializer(), JsonObject.serializer())
            else -> c.post(path, body, true, ser = JsonObject.serializer(), reqSer = JsonObject.serializer())
        }
    // ── Shops & devices ──
    suspend fun bootstrap(placeId: String): ApiResult<Shop> =
        noted(c.postEmpty("/shops/${c.enc(placeId)}/bootstrap", Shop.serializer()), placeId)

    /**
     * A plain read is recorded in the local stores in the same way as bootstrap.
     */
    suspend fun shop(placeId: String): ApiResult<Shop> =
        noted(c.get("/shops/${c.enc(placeId)}", Shop.serializer()), placeId)

    /** On success, records the shop's payment methods, its trimmed default method (blank = none)
     *  and its date calendar in the local stores. */
    private fun noted(r: ApiResult<Shop>, placeId: String): ApiResult<Shop> {
        // Only a success touches the local stores. An error passes through and leaves the earlier
        // values in place.
        if (r is ApiResult.Success) {
            PayMethodsStore.note(placeId, r.data.payMethods)
            // A default that is null, empty or only whitespace is stored as null, so a blank never
            // counts as a method.
            PayMethodsStore.noteDefault(placeId, r.data.defaultPaymentMethod?.trim()?.takeIf { it.isNotEmpty() })
            // This runs after the payment method notes, and all three use the same placeId.
            ShopCalendar.note(placeId, r.data.dateCalendar)
        }
        // The result is returned as it was received, so callers see the same code and headers.
        return r
    }

    /**
     * The POST has no body and decodes the reply as a PairCode.
     */
    suspend fun pairCode(placeId: String) =
        c.postEmpty("/shops/${c.enc(placeId)}/devices/pair-codes", PairCode.serializer())

    /**
     * The claim is posted for the given shop and replies with a ClaimResponse.
     */
    suspend fun claim(placeId: String, body: ClaimRequest) =
        c.post("/shops/${c.enc(placeId)}/devices/claim", body, true, reqSer = ClaimRequest.serializer(), ser = ClaimResponse.serializer())

    /**
     * The reply is a JSON array of devices.
     */
    suspend fun devices(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/devices", ListSerializer(Device.serializer()))

    /**
     * Device patches go to the device path, without the shop.
     */
    suspend fun patchDevice(deviceId: String, body: DevicePatch) =
        c.patch("/devices/${c.enc(deviceId)}", body, Device.serializer(), DevicePatch.serializer())

    /**
     * The mode is read per device, not per shop.
     */
    suspend fun deviceMode(deviceId: String) =
        c.get("/devices/${c.enc(deviceId)}/mode", DeviceModeReply.serializer())

    /**
     * Revoking is an empty POST and expects only an OkResponse.
     */
    suspend fun revokeDevice(deviceId: String) =
        c.postEmpty("/devices/${c.enc(deviceId)}/revoke", OkResponse.serializer())

    /**
     * This is the shop-level ZATCA status.
     */
    suspend fun zatcaStatus(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/zatca/status", ZatcaStatus.serializer())

    /**
     * The unit path is decoded as a ZatcaDeviceStatus.
     */
    suspend fun branchZatca(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/zatca/unit", ZatcaDeviceStatus.serializer())

    // ── Catalog, availability, scan ──
    suspend fun catalog(placeId: String, version: String? = null) =
        c.get("/shops/${c.enc(placeId)}/catalog${if (version.isNullOrBlank()) "" else "?version=${c.enc(version)}"}", Catalog.serializer())

    /**
     * The sync is an empty POST that returns a SyncResult.
     */
    suspend fun syncCatalog(placeId: String) =
        c.postEmpty("/shops/${c.enc(placeId)}/catalog/sync", SyncResult.serializer())

    /**
     * A null option is placed in the request as it is.
     */
    suspend fun setAvailability(placeId: String, ref: String, available: Boolean, option: String? = null) =
        c.post("/shops/${c.enc(placeId)}/catalog/availability", AvailabilityRequest(ref, available, option), true,
            reqSer = AvailabilityRequest.serializer(), ser = AvailabilitySet.serializer())

    /**
     * Modifier availability uses its own path and body, separate from item availability.
     */
    suspend fun setModifierAvailability(placeId: String, modifierId: String, available: Boolean) =
        c.post(
            "/shops/${c.enc(placeId)}/catalog/modifiers/availability",
            ModifierAvailabilityRequest(modifierId, available), true,
            reqSer = ModifierAvailabilityRequest.serializer(), ser = ModifierAvailabilitySet.serializer()
        )

    /**
     * The scanned code is encoded as a query value.
     */
    suspend fun scan(placeId: String, code: String) =
        c.get("/shops/${c.enc(placeId)}/catalog/scan?code=${c.enc(code)}", ScanResult.serializer())

    // ── Orders ──
    suspend fun putOrder(placeId: String, orderId: String, draft: OrderDraft) =
        c.put("/shops/${c.enc(placeId)}/orders/${c.enc(orderId)}", draft, reqSer = OrderDraft.serializer(), ser = Order.serializer())

    /** The shop's discount policy, as raw JSON. */
    suspend fun discountPolicy(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/discounts/policy", JsonObject.serializer())

    /** The shop's discount code settings, as raw JSON. */
    suspend fun discountCode(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/discounts/code", JsonObject.serializer())

    /**
     * The default asks for open and held orders. The status string goes through enc as a single
     * query value.
     */
    suspend fun orders(placeId: String, status: String = "open,held") =
        c.get("/shops/${c.enc(placeId)}/orders?status=${c.enc(status)}", ListSerializer(Order.serializer()))

    /**
     * Single-order calls use the order id alone, with no shop in the path.
     */
    suspend fun order(orderId: String) =
        c.get("/orders/${c.enc(orderId)}", Order.serializer())

    /**
     * A null label is placed in the hold body as it is.
     */
    suspend fun hold(orderId: String, label: String?) =
        c.post("/orders/${c.enc(orderId)}/hold", HoldRequest(label), true, reqSer = HoldRequest.serializer(), ser = Order.serializer())

    /**
     * Resuming is an empty POST that returns the order.
     */
    suspend fun resume(orderId: String) =
        c.postEmpty("/orders/${c.enc(orderId)}/resume", Order.serializer())

    /**
     * The reply is a SplitResponse, not an Order.
     */
    suspend fun split(orderId: String, body: SplitBody) =
        c.post("/orders/${c.enc(orderId)}/split", body, true, reqSer = SplitBody.serializer(), ser = SplitResponse.serializer())

    /**
     * The reason is sent as given, without trimming.
     */
    suspend fun void_(orderId: String, reason: String) =
        c.post("/orders/${c.enc(orderId)}/void", VoidRequest(reason), true, reqSer = VoidRequest.serializer(), ser = Order.serializer())

    /**
     * Attaching a member returns the updated order.
     */
    suspend fun attachMember(orderId: String, body: MemberAttach) =
        c.post("/orders/${c.enc(orderId)}/member", body, true, reqSer = MemberAttach.serializer(), ser = Order.serializer())

    /**
     * Detaching is a DELETE on the same path that attach posts to.
     */
    suspend fun detachMember(orderId: String) =
        c.delete("/orders/${c.enc(orderId)}/member", Order.serializer())

    // ── Kitchen ──
    suspend fun sendKitchen(orderId: String) =
        c.postEmpty("/orders/${c.enc(orderId)}/send-kitchen", ListSerializer(KitchenTicket.serializer()))

    /** The kitchen ticket rendered as ESC/POS bytes for the given paper width. */
    suspend fun kitchenTicketBytes(ticketId: String, widthMm: Int) =
        c.getBytes("/kitchen/${c.enc(ticketId)}/ticket.escpos?width=$widthMm")

    /** Applies offers to the order: a voucher code (trimmed, blank = none), the cashback toggle,
     *  a clear flag and the chosen discount ids. False flags are sent as absent. */
    suspend fun applyOffers(
        orderId: String, code: String?, useCashback: Boolean,
        clear: Boolean = false, chosen: List<String>? = null
    ): ApiResult<Order> =
        c.post(
            "/orders/${c.enc(orderId)}/offers",
            OffersRequest(code = code?.trim()?.takeIf { it.isNotEmpty() }, useCashback = true.takeIf { useCashback }, clear = true.takeIf { clear }, chosen = chosen),
            true,
            reqSer = OffersRequest.serializer(), ser = Order.serializer()
        )

    // ── Pay with ──
    suspend fun payWithOptions(orderId: String): ApiResult<PayWithOptions> =
        c.get("/orders/${c.enc(orderId)}/pay-with", PayWithOptions.serializer())

    /** Pays one order line with the given method; [swapCode] is sent (trimmed) only when [swap] is set
     *  and the code is not empty. */
    suspend fun payLine(
        orderId: String, lineId: String, kind: String, id: String,
        swap: Boolean = false, swapCode: String? = null
    ): ApiResult<Order> =
        c.post(
            "/orders/${c.enc(orderId)}/lines/${c.enc(lineId)}/pay-with",
            PayLineRequest(
                kind = kind, id = id,
                swap = if (swap) true else null,
                swapCode = swapCode?.trim()?.takeIf { swap && it.isNotEmpty() }
            ),
            true,
            reqSer = PayLineRequest.serializer(), ser = Order.serializer()
        )

    /** Pays with a scanned code; returns the repriced order and the scanned gift. */
    suspend fun payWithCode(orderId: String, token: String): ApiResult<Pair<Order, ScannedGift>> =
        when (val r = c.post(
            "/orders/${c.enc(orderId)}/pay-with/code",
            kotlinx.serialization.json.JsonObject(mapOf("token" to kotlinx.serialization.json.JsonPrimitive(token))),
            true,
            reqSer = kotlinx.serialization.json.JsonObject.serializer(),
            ser = kotlinx.serialization.json.JsonObject.serializer()
        )) {
            is ApiResult.Success -> orderAndGift(r.data)
            is ApiResult.Error -> r
        }

    /** Sends the customer's gift pick; returns the repriced order and the gift. */
    suspend fun giftPick(orderId: String, body: GiftPickRequest): ApiResult<Pair<Order, ScannedGift>> =
        when (val r = c.post(
            "/orders/${c.enc(orderId)}/pay-with/pick",
            body,
            true,
            reqSer = GiftPickRequest.serializer(),
            ser = kotlinx.serialization.json.JsonObject.serializer()
        )) {
            is ApiResult.Success -> orderAndGift(r.data)
            is ApiResult.Error -> r
        }

    /** Decodes the order from the root of the reply and the gift from its `gift` object
     *  (an empty object when missing); an undecodable reply becomes an error with code -2. */
    private fun orderAndGift(data: kotlinx.serialization.json.JsonObject): ApiResult<Pair<Order, ScannedGift>> =
        try {
            // A missing `gift`, or one that is not an object (such as null or an array), falls
            // back to an empty object. ScannedGift is then decoded from that empty object.
            val gift = data["gift"] as? kotlinx.serialization.json.JsonObject
                ?: kotlinx.serialization.json.JsonObject(emptyMap())
            // The order is decoded from the whole reply object, so the `gift` key sits alongside
            // the order's own fields.
            ApiResult.Success(
                apiJson.decodeFromJsonElement(Order.serializer(), data) to
                    apiJson.decodeFromJsonElement(ScannedGift.serializer(), gift)
            )
        } catch (e: SerializationException) {
            // Both failure kinds from decodeFromJsonElement end in the same -2 error. Callers
            // therefore cannot tell a bad order from a bad gift.
            ApiResult.Error(-2, TransportWords.unreadable())
        } catch (e: IllegalArgumentException) {
            // This covers the IllegalArgumentException path, with the same -2 result as the catch
            // above.
            ApiResult.Error(-2, TransportWords.unreadable())
        }

    /** Undoes the pay-with settlement of one line. */
    suspend fun undoPaidLine(orderId: String, lineId: String): ApiResult<Order> =
        c.postEmpty("/orders/${c.enc(orderId)}/lines/${c.enc(lineId)}/pay-with/undo", Order.serializer())

    // ── Issue ──
    suspend fun issue(placeId: String, orderId: String, body: IssueBody) =
        c.post("/shops/${c.enc(placeId)}/orders/${c.enc(orderId)}/issue", body, true,
            reqSer = IssueBody.serializer(), ser = IssueResponse.serializer())

    /**
     * Invoices are read by id alone.
     */
    suspend fun invoice(invoiceId: String) =
        c.get("/invoices/${c.enc(invoiceId)}", Invoice.serializer())

    // ── Printing ──
    /** The shop logo prepared for the given paper width. */
    suspend fun paperLogo(placeId: String, widthMm: Int) =
        c.get("/shops/${c.enc(placeId)}/paper-logo?width=$widthMm", PaperLogo.serializer())

    // ── Offline ──
    /** The offline state for the given chain, changed since [since]. */
    suspend fun offlineState(placeId: String, chain: String, since: Long) =
        c.get("/shops/${c.enc(placeId)}/offline/state?chain=${c.enc(chain)}&since=$since",
            OfflineState.serializer())

    /** Uploads the offline sync body and returns the server's answer. */
    suspend fun offlineSync(placeId: String, body: SyncBody) =
        c.post("/shops/${c.enc(placeId)}/offline/sync", body, true,
            reqSer = SyncBody.serializer(), ser = SyncAnswer.serializer())

    // ── Refunds ──
    /** Preview of a credit note. */
    suspend fun creditNotePreview(invoiceId: String, body: CreditNotePreviewBody) =
        c.post("/invoices/${c.enc(invoiceId)}/credit-note/preview", body, true,
            reqSer = CreditNotePreviewBody.serializer(), ser = RefundQuote.serializer())

    /** Issues a credit note. */
    suspend fun creditNoteTendered(invoiceId: String, body: CreditNoteIssueBody) =
        c.post("/invoices/${c.enc(invoiceId)}/credit-note", body, true,
            reqSer = CreditNoteIssueBody.serializer(), ser = IssueResponse.serializer())

    /** Reverses a payment on the invoice. */
    suspend fun reversePayment(invoiceId: String, body: PaymentReverseBody) =
        c.post("/invoices/${c.enc(invoiceId)}/payments/reverse", body, true,
            reqSer = PaymentReverseBody.serializer(), ser = InvoiceEnvelope.serializer())

    /** Issues a debit note. */
    suspend fun debitNote(invoiceId: String, body: DebitNoteBody) =
        c.post("/invoices/${c.enc(invoiceId)}/debit-note", body, true,
            reqSer = DebitNoteBody.serializer(), ser = IssueResponse.serializer())

    /**
     * The drain reply is kept as raw JSON.
     */
    suspend fun drainLoyaltyOutbox(placeId: String, body: LoyaltyDrainBody) =
        c.post("/shops/${c.enc(placeId)}/loyalty/outbox/drain", body, true,
            reqSer = LoyaltyDrainBody.serializer(), ser = JsonObject.serializer())

    // ── Shift ──
    /** The open shift of this device, as the envelope. */
    suspend fun openShiftOfDevice(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/shifts/open", ShiftEnvelope.serializer())

    /** Opens a shift with the opening float, the optional cash count and the cash answers. */
    suspend fun openShift(
        placeId: String,
        openingFloat: Double,
        count: CashCount? = null,
        answers: CashAnswers = CashAnswers()
    ): ApiResult<Shift> {
        // With no count, both wire piece fields go out as null. The answers default to an empty
        // CashAnswers.
        val r = c.post(
            "/shops/${c.enc(placeId)}/shifts/open",
            ShiftOpenBody(openingFloat, count?.wirePieces, count?.wireLoose, answers.wireReason, answers.wireCode),
            true,
            reqSer = ShiftOpenBody.serializer(), ser = ShiftEnvelope.serializer()
        )
        // A success whose envelope resolves to no shift becomes an error that keeps the HTTP code
        // and headers.
        return unwrapShift(r)
    }

    /** Unwraps the shift from the envelope; a success without a shift becomes an error
     *  with the same code and headers. */
    private fun unwrapShift(r: ApiResult<ShiftEnvelope>): ApiResult<Shift> = when (r) {
        is ApiResult.Success -> r.data.resolved?.let { ApiResult.Success(it, r.code, r.headers) }
            ?: ApiResult.Error(r.code, "the shift door answered no shift", r.headers)
        is ApiResult.Error -> r
    }

    /** The receipt as ESC/POS bytes; [copy] asks for a copy print, [kick] adds the drawer kick. */
    suspend fun receiptBytes(invoiceId: String, widthMm: Int, copy: Boolean, kick: Boolean): ApiResult<ByteArray> {
        // The kick flag is added only when it is set. When it is false, the parameter is left out
        // entirely.
        val k = if (kick) "&kick=1" else ""
        // copy is always sent, as 1 or 0. For example, width 80 with copy and no kick gives
        // "?width=80&copy=0" when copy is false and "?width=80&copy=1" when it is true.
        return c.getBytes("/invoices/${c.enc(invoiceId)}/receipt.escpos?width=$widthMm&copy=${if (copy) 1 else 0}$k")
    }

    /** The device's test print as ESC/POS bytes. */
    suspend fun printTestBytes(deviceId: String, widthMm: Int) =
        c.getBytes("/devices/${c.enc(deviceId)}/print-test.escpos?width=$widthMm")

    // ── Stock alerts ──
    suspend fun stockLevels(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/stock/levels", StockLevelsPage.serializer())
    /**
     * The reorder list is read from the shop's stock path.
     */
    suspend fun reorder(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/stock/reorder", ReorderPage.serializer())
    /** Marks a reorder item as ordered. */
    suspend fun markOrdered(placeId: String, itemId: String, body: OrderedBody) =
        c.post("/shops/${c.enc(placeId)}/stock/reorder/${c.enc(itemId)}/ordered", body, true,
            reqSer = OrderedBody.serializer(), ser = OkResponse.serializer())
    /** Cancels the ordered mark of a reorder item. */
    suspend fun cancelOrdered(placeId: String, itemId: String) =
        c.postEmpty("/shops/${c.enc(placeId)}/stock/reorder/${c.enc(itemId)}/ordered/cancel", OkResponse.serializer())
    /**
     * The low stock list is decoded as a LowStockPage.
     */
    suspend fun lowStock(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/stock/low", LowStockPage.serializer())
    /**
     * With no days given, the window is 7 days.
     */
    suspend fun expiringStock(placeId: String, days: Int = 7) =
        c.get("/shops/${c.enc(placeId)}/stock/expiring?days=$days", ExpiringPage.serializer())

    // ── Stock items ──
    /** GET /shops/{id}/stock-items */
    suspend fun stockItems(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/stock-items", StockItemsPage.serializer())

    /** The stock movement history, optionally for one item (blank = all items). */
    suspend fun stockMovements(placeId: String, itemId: String? = null, limit: Int = 100): ApiResult<MovementsPage> {
        // limit is always sent; the default is 100.
        var path = "/shops/${c.enc(placeId)}/stock/movements?limit=$limit"
        // A null, empty or whitespace-only item id means no item filter.
        if (!itemId.isNullOrBlank()) path += "&item=${c.enc(itemId)}"
        // The reply is decoded as one MovementsPage.
        return c.get(path, MovementsPage.serializer())
    }

    /** POST /waste */
    suspend fun postWaste(placeId: String, body: WasteBody) =
        c.post("/shops/${c.enc(placeId)}/waste", body, true, reqSer = WasteBody.serializer(),
            ser = OkResponse.serializer())

    /** POST /adjustments */
    suspend fun postAdjustment(placeId: String, body: AdjustmentBody) =
        c.post("/shops/${c.enc(placeId)}/adjustments", body, true, reqSer = AdjustmentBody.serializer(),
            ser = OkResponse.serializer())

    /** POST /quick-purchases */
    suspend fun createQuickPurchase(
        placeId: String,
        body: QuickPurchaseBody
    ): ApiResult<QuickPurchaseEnvelope> = c.post(
        "/shops/${c.enc(placeId)}/quick-purchases", body, true,
        reqSer = QuickPurchaseBody.serializer(), ser = QuickPurchaseEnvelope.serializer()
    )

    /** GET /quick-purchases, optionally filtered by shift and receipt. */
    suspend fun quickPurchases(
        placeId: String,
        shiftId: String? = null,
        receipt: String? = null
    ): ApiResult<QuickPurchaseList> = c.get(
        "/shops/${c.enc(placeId)}/quick-purchases" + buildList {
            // Only a null shift id is left out. An empty string is still sent as "shift_id=".
            if (shiftId != null) add("shift_id=${c.enc(shiftId)}")
            // The same rule applies to receipt: only null is omitted. With no filters, the path
            // has no "?".
            if (receipt != null) add("receipt=${c.enc(receipt)}")
        }.let { if (it.isEmpty()) "" else "?" + it.joinToString("&") },
        QuickPurchaseList.serializer()
    )

    /** GET /quick-purchases/{id} */
    suspend fun quickPurchase(id: String): ApiResult<QuickPurchaseEnvelope> =
        c.get("/quick-purchases/${c.enc(id)}", QuickPurchaseEnvelope.serializer())

    /** Attaches uploaded documents to a quick purchase. */
    suspend fun attachQuickPurchaseDocuments(
        id: String,
        ids: List<String>
    ): ApiResult<QuickPurchaseEnvelope> = c.post(
        "/quick-purchases/${c.enc(id)}/documents", DocumentIdsBody(ids), true,
        reqSer = DocumentIdsBody.serializer(), ser = QuickPurchaseEnvelope.serializer()
    )

    /** The shop's stock receipts. */
    suspend fun stockReceipts(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/inventory/receipts",
            StockReceiptList.serializer())

    /** GET /shops/{id}/inventory/receipts/{grnId} */
    suspend fun stockReceipt(placeId: String, grnId: String): ApiResult<StockReceipt> =
        c.get("/shops/${c.enc(placeId)}/inventory/receipts/${c.enc(grnId)}",
            StockReceipt.serializer())

    /** Attaches uploaded documents to a goods receipt. */
    suspend fun attachReceiptDocuments(
        grnId: String,
        ids: List<String>
    ): ApiResult<AttachedDocuments> = c.post(
        "/goods-receipts/${c.enc(grnId)}/documents", DocumentIdsBody(ids), true,
        reqSer = DocumentIdsBody.serializer(), ser = AttachedDocuments.serializer()
    )

    /** DELETE /documents/{id} */
    suspend fun removeDocument(id: String): ApiResult<OkResponse> =
        c.delete("/documents/${c.enc(id)}", OkResponse.serializer())

    /** GET /shops/{id}/inventory */
    suspend fun simpleInventory(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/inventory", SimpleInventoryPage.serializer())

    /** POST /shops/{id}/inventory/items */
    suspend fun createSimpleItem(placeId: String, body: NewSimpleItemBody) =
        c.post("/shops/${c.enc(placeId)}/inventory/items", body, true,
            reqSer = NewSimpleItemBody.serializer(), ser = SimpleStockLine.serializer())

    /** POST /shops/{id}/inventory/receive */
    suspend fun receiveStock(placeId: String, body: ReceiveBody) =
        c.post("/shops/${c.enc(placeId)}/inventory/receive", body, true,
            reqSer = ReceiveBody.serializer(), ser = JsonElement.serializer())

    /** GET /supplier-picker */
    suspend fun supplierPicker(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/supplier-picker",
            SiSupplierList.serializer())

    /** POST /suppliers */
    suspend fun addSupplier(placeId: String, body: JsonObject) =
        c.post("/shops/${c.enc(placeId)}/suppliers", body, true,
            reqSer = JsonObject.serializer(), ser = SiSupplier.serializer())

    /** GET /supplier-invoices — the path and its query come from [query]. */
    suspend fun supplierInvoices(
        placeId: String,
        query: SiQuery,
        before: String?
    ): ApiResult<SiArchivePage> =
        c.get("/shops/${c.enc(placeId)}${query.path(before)}",
            SiArchivePage.serializer())

    /** GET /supplier-invoices/{id} */
    suspend fun supplierInvoice(id: String): ApiResult<SiDetail> =
        c.get("/supplier-invoices/${c.enc(id)}", SiDetail.serializer())

    /** POST /shops/{id}/supplier-invoices */
    suspend fun fileSupplierInvoice(placeId: String, body: JsonObject) =
        c.post("/shops/${c.enc(placeId)}/supplier-invoices", body, true,
            reqSer = JsonObject.serializer(), ser = JsonElement.serializer())

    /** POST /supplier-invoices/{id}/replace */
    suspend fun replaceSupplierInvoice(id: String, body: JsonObject) =
        c.post("/supplier-invoices/${c.enc(id)}/replace", body, true,
            reqSer = JsonObject.serializer(), ser = JsonElement.serializer())

    /** PATCHes a stock item's default supplier; a null or blank [supplierId] sends null. */
    suspend fun setItemSupplier(itemId: String, supplierId: String?): ApiResult<OkResponse> =
        c.patch(
            "/stock-items/${c.enc(itemId)}",
            buildJsonObject {
                // A null or blank id becomes a JSON null, so the key is still sent with an
                // explicit null value rather than being left out.
                put("default_supplier_id", JsonPrimitive(supplierId?.takeIf { it.isNotBlank() }))
            },
            ser = OkResponse.serializer(),
            reqSer = JsonObject.serializer()
        )

    /** PATCH /stock-items/{id} with a simple item patch. */
    suspend fun patchSimpleItem(itemId: String, body: SimpleItemPatch) =
        c.patch("/stock-items/${c.enc(itemId)}", body,
            reqSer = SimpleItemPatch.serializer(), ser = OkResponse.serializer())

    /** Where the stock item is used. */
    suspend fun stockItemUsage(itemId: String): ApiResult<StockItemUsage> =
        c.get("/stock-items/${c.enc(itemId)}/usage", StockItemUsage.serializer())

    /**
     * The deactivate reply is kept as a raw JSON element.
     */
    suspend fun deactivateStockItem(itemId: String, body: DeactivateBody) =
        c.post("/stock-items/${c.enc(itemId)}/deactivate", body, true,
            reqSer = DeactivateBody.serializer(), ser = JsonElement.serializer())

    /**
     * Reactivating is an empty POST, with the reply kept as raw JSON.
     */
    suspend fun reactivateStockItem(itemId: String) =
        c.postEmpty("/stock-items/${c.enc(itemId)}/reactivate", JsonElement.serializer())

    // ── Product and addon stock ──
    /** GET inventory/products */
    suspend fun stockProducts(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/inventory/products",
            StockProductsPage.serializer())

    /** PUT inventory/products/{id} */
    suspend fun putProductStock(placeId: String, productId: String, body: ProductStockBody) =
        c.put("/shops/${c.enc(placeId)}/inventory/products/${c.enc(productId)}", body,
            reqSer = ProductStockBody.serializer(), ser = StockProductLine.serializer())

    /** GET inventory/addons */
    suspend fun stockAddons(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/inventory/addons",
            StockAddonsPage.serializer())

    /** PUT inventory/products/{id}/options/{oid} */
    suspend fun putOptionStock(placeId: String, productId: String, optionId: String, body: OptionStockBody) =
        c.put("/shops/${c.enc(placeId)}/inventory/products/${c.enc(productId)}" +
                "/options/${c.enc(optionId)}", body,
            reqSer = OptionStockBody.serializer(), ser = JsonObject.serializer())

    /** PUT inventory/addons/{id} */
    suspend fun putAddonStock(placeId: String, addonId: String, body: AddonStockBody) =
        c.put("/shops/${c.enc(placeId)}/inventory/addons/${c.enc(addonId)}", body,
            reqSer = AddonStockBody.serializer(), ser = JsonObject.serializer())

    // ── Stock counts ──
    suspend fun stockCounts(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/stock-counts", StockCountsPage.serializer())

    /**
     * A single count is read by its id alone.
     */
    suspend fun stockCount(countId: String): ApiResult<StockCount> =
        c.get("/stock-counts/${c.enc(countId)}", StockCount.serializer())

    /** PUTs the count lines as a bare array body. */
    suspend fun putStockCountLines(countId: String, lines: List<CountLineIn>): ApiResult<StockCount> =
        c.put(
            "/stock-counts/${c.enc(countId)}/lines", lines,
            ser = StockCount.serializer(), reqSer = ListSerializer(CountLineIn.serializer())
        )

    /** Posts the stock count. */
    suspend fun postStockCount(countId: String): ApiResult<StockCount> =
        c.post(
            "/stock-counts/${c.enc(countId)}/post", EmptyBody(), true,
            reqSer = EmptyBody.serializer(), ser = StockCount.serializer()
        )

    // ── Recipes, suppliers, purchase orders ──
    /** GET /recipes */
    suspend fun recipes(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/recipes", RecipesPage.serializer())

    /** GET /suppliers */
    suspend fun suppliers(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/suppliers", SuppliersPage.serializer())

    /** GET /purchase-orders */
    suspend fun purchaseOrders(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/purchase-orders", PurchaseOrdersPage.serializer())

    /** Reads a full stock item back by sending an empty PATCH to /stock-items/{id}. */
    suspend fun stockItem(itemId: String) =
        c.patch("/stock-items/${c.enc(itemId)}", StockItemPatch(), ser = StockItem.serializer(), reqSer = StockItemPatch.serializer())

    /** POST /shops/{id}/stock-items */
    suspend fun createStockItem(placeId: String, body: StockItemBody): ApiResult<StockItem> =
        c.post("/shops/${c.enc(placeId)}/stock-items", body, true,
            reqSer = StockItemBody.serializer(), ser = StockItem.serializer())

    /** PATCH /stock-items/{id} */
    suspend fun patchStockItem(itemId: String, body: StockItemPatch): ApiResult<StockItem> =
        c.patch("/stock-items/${c.enc(itemId)}", body,
            ser = StockItem.serializer(), reqSer = StockItemPatch.serializer())

    /** PUT /stock-items/{id}/units — the full set of units. */
    suspend fun putStockItemUnits(itemId: String, units: List<ItemUnitIn>): ApiResult<StockItem> =
        c.put("/stock-items/${c.enc(itemId)}/units", units,
            ser = StockItem.serializer(), reqSer = ListSerializer(ItemUnitIn.serializer()))

    /** GET /recipes/{id} */
    suspend fun recipe(recipeId: String): ApiResult<RecipeDocument> =
        c.get("/recipes/${c.enc(recipeId)}", RecipeDocument.serializer())

    /** POST /shops/{id}/recipes */
    suspend fun createRecipe(placeId: String, body: RecipeBody): ApiResult<Recipe> =
        c.post("/shops/${c.enc(placeId)}/recipes", body, true,
            reqSer = RecipeBody.serializer(), ser = Recipe.serializer())

    /** PUT /recipes/{id} */
    suspend fun updateRecipe(recipeId: String, body: RecipeBody): ApiResult<Recipe> =
        c.put("/recipes/${c.enc(recipeId)}", body,
            reqSer = RecipeBody.serializer(), ser = Recipe.serializer())

    /** POST /shops/{id}/suppliers */
    suspend fun createSupplier(placeId: String, body: SupplierBody): ApiResult<Supplier> =
        c.post("/shops/${c.enc(placeId)}/suppliers", body, true,
            reqSer = SupplierBody.serializer(), ser = Supplier.serializer())

    /** PATCH /suppliers/{id} */
    suspend fun patchSupplier(supplierId: String, body: SupplierPatch): ApiResult<Supplier> =
        c.patch("/suppliers/${c.enc(supplierId)}", body,
            ser = Supplier.serializer(), reqSer = SupplierPatch.serializer())

    /** DELETE /suppliers/{id} */
    suspend fun deleteSupplier(supplierId: String): ApiResult<OkResponse> =
        c.delete("/suppliers/${c.enc(supplierId)}", OkResponse.serializer())

    /** GET /purchase-orders/{id} */
    suspend fun purchaseOrder(poId: String): ApiResult<PurchaseOrder> =
        c.get("/purchase-orders/${c.enc(poId)}", PurchaseOrder.serializer())

    /** POST /shops/{id}/purchase-orders */
    suspend fun createPurchaseOrder(placeId: String, body: PoBody): ApiResult<PurchaseOrder> =
        c.post("/shops/${c.enc(placeId)}/purchase-orders", body, true,
            reqSer = PoBody.serializer(), ser = PurchaseOrder.serializer())

    /** PATCH /purchase-orders/{id} */
    suspend fun patchPurchaseOrder(poId: String, body: PoPatch): ApiResult<PurchaseOrder> =
        c.patch("/purchase-orders/${c.enc(poId)}", body,
            ser = PurchaseOrder.serializer(), reqSer = PoPatch.serializer())

    /** POST /purchase-orders/{id}/send, no body. */
    suspend fun sendPurchaseOrder(poId: String): ApiResult<PurchaseOrder> =
        c.postEmpty("/purchase-orders/${c.enc(poId)}/send", PurchaseOrder.serializer())

    /** POST /purchase-orders/{id}/cancel, no body. */
    suspend fun cancelPurchaseOrder(poId: String): ApiResult<PurchaseOrder> =
        c.postEmpty("/purchase-orders/${c.enc(poId)}/cancel", PurchaseOrder.serializer())

    /** POST /purchase-orders/{id}/close with the trimmed reason. */
    suspend fun closePurchaseOrder(poId: String, reason: String): ApiResult<PurchaseOrder> =
        c.post("/purchase-orders/${c.enc(poId)}/close", PoCloseBody(reason.trim()), true,
            reqSer = PoCloseBody.serializer(), ser = PurchaseOrder.serializer())

    /** GET /goods-receipts, limit 50. */
    suspend fun goodsReceipts(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/goods-receipts?limit=50", GoodsReceiptsPage.serializer())

    /** POST /shops/{id}/goods-receipts */
    suspend fun createGoodsReceipt(placeId: String, body: GrnBody): ApiResult<GoodsReceipt> =
        c.post("/shops/${c.enc(placeId)}/goods-receipts", body, true,
            reqSer = GrnBody.serializer(), ser = GoodsReceipt.serializer())

    /** POST /goods-receipts/{id}/post */
    suspend fun postGoodsReceipt(grnId: String): ApiResult<GoodsReceipt> =
        c.postEmpty("/goods-receipts/${c.enc(grnId)}/post", GoodsReceipt.serializer())

    /** GET /shops/{id}/reports/{kind}, with optional from/to bounds, as raw JSON. */
    suspend fun report(placeId: String, kind: String, from: String?, to: String?): ApiResult<JsonObject> {
        // Only the bounds that are given become parameters. from alone gives "from=..."; both give
        // "from=...&to=...".
        val q = listOfNotNull(from?.let { "from=${c.enc(it)}" }, to?.let { "to=${c.enc(it)}" }).joinToString("&")
        // When neither bound is given, no "?" is added and the bare report path is requested.
        return c.get("/shops/${c.enc(placeId)}/reports/${c.enc(kind)}${if (q.isEmpty()) "" else "?$q"}", JsonObject.serializer())
    }

    // ── Loyalty ──
    /** The bundle catalogue. */
    suspend fun bundleCatalogue(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/loyalty/bundles", BundleCatalogue.serializer())

    /** Sells a bundle. */
    suspend fun sellBundle(placeId: String, body: kotlinx.serialization.json.JsonObject) =
        c.post("/shops/${c.enc(placeId)}/loyalty/bundles/sell", body, true,
            reqSer = kotlinx.serialization.json.JsonObject.serializer(), ser = BundleSellResponse.serializer())

    /** Collects a pre-arrival by its scanned token. */
    suspend fun prearrivalCollect(placeId: String, token: String) =
        c.post("/shops/${c.enc(placeId)}/loyalty/prearrival/collect", PrearrivalCollectBody(token), true,
            reqSer = PrearrivalCollectBody.serializer(), ser = PrearrivalCollect.serializer())

    // ── Floor ──
    suspend fun floor(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/floor", Floor.serializer())

    /** Asks for a realtime ticket for [LIVE_WATCHES]; an error code is mapped by [liveOutcome]. */
    suspend fun realtimeTicket(placeId: String): LiveTicketResult {
        // A success always gives a Ticket. Every error, whatever its code, is turned into a
        // LiveTicketResult by liveOutcome.
        return when (val r = c.post("/shops/${c.enc(placeId)}/realtime/ticket", LiveWatchBody(LIVE_WATCHES), true,
            reqSer = LiveWatchBody.serializer(), ser = LiveTicketBody.serializer())) {
            is ApiResult.Success -> LiveTicketResult.Ticket(r.data.ticket, r.data.path)
            is ApiResult.Error -> liveOutcome(r.code)
        }
    }

    /** The pre-arrival orders. */
    suspend fun preOrders(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/loyalty/prearrival/orders", ListSerializer(PreOrder.serializer()))

    /** Applies an action to a pre-arrival order, by the action's verb. */
    suspend fun preOrderAct(placeId: String, orderId: String, act: PreOrderAct) =
        c.postEmpty("/shops/${c.enc(placeId)}/loyalty/prearrival/orders/${c.enc(orderId)}/${act.verb}",
            PreOrderActResponse.serializer())

    /** Car orders: read the state, pause for [minutes] (null = no limit given), or resume. */
    suspend fun carOrders(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/loyalty/car-orders", CarOrdersState.serializer())
    /**
     * A null minutes value is placed in the body as it is.
     */
    suspend fun pauseCarOrders(placeId: String, minutes: Int?) =
        c.post("/shops/${c.enc(placeId)}/loyalty/car-orders/pause", CarPauseBody(minutes), true,
            reqSer = CarPauseBody.serializer(), ser = CarOrdersState.serializer())
    /**
     * Resuming is a DELETE of the pause resource, and it returns the same state type as pause.
     */
    suspend fun resumeCarOrders(placeId: String) =
        c.delete("/shops/${c.enc(placeId)}/loyalty/car-orders/pause", CarOrdersState.serializer())

    // ── Exports — the reply is raw bytes ──
    suspend fun financeExport(placeId: String, from: String, to: String, format: String): ApiResult<ByteArray> =
        c.getBytes("/shops/${c.enc(placeId)}/reports/finance/export?from=${c.enc(from)}&to=${c.enc(to)}&format=${c.enc(format)}")

    /**
     * The invoice export is raw bytes, and from and to are both required.
     */
    suspend fun exportInvoices(placeId: String, from: String, to: String): ApiResult<ByteArray> =
        c.getBytes("/shops/${c.enc(placeId)}/invoices/export?from=${c.enc(from)}&to=${c.enc(to)}")

    // ── VAT ──
    suspend fun vatStatus(placeId: String) =
        c.get("/shops/${c.enc(placeId)}/vat", VatStatus.serializer())

    // ── Print queue ──
    /** The shop's print jobs; the path comes from [PrintQueueRules]. */
    suspend fun printJobs(placeId: String, sectionsOnly: Boolean = false) =
        c.get(
            PrintQueueRules.queuePath(c.enc(placeId), sectionsOnly),
            PrintJobsResponse.serializer(),
        )

    /** Claims a print job. */
    suspend fun claimPrintJob(placeId: String, jobId: String) =
        c.postEmpty(
            "/shops/${c.enc(placeId)}/print-jobs/${c.enc(jobId)}/claim",
            PrintJobClaim.serializer(),
        )

    /** Marks a print job done. */
    suspend fun printJobDone(placeId: String, jobId: String) =
        c.postEmpty(
            "/shops/${c.enc(placeId)}/print-jobs/${c.enc(jobId)}/done",
            OkResponse.serializer(),
        )

    /** Marks a print job failed; the error text is cut to 300 characters. */
    suspend fun printJobFailed(placeId: String, jobId: String, error: String) =
        c.post(
            "/shops/${c.enc(placeId)}/print-jobs/${c.enc(jobId)}/failed",
            PrintJobFailedBody(error.take(300)),
            true,
            reqSer = PrintJobFailedBody.serializer(),
            ser = OkResponse.serializer(),
        )

    // ── Device push and shop settings ──
    /** Registers this device's push endpoint. */
    suspend fun registerPush(deviceId: String, body: PushRegistration) =
        c.post("/devices/${c.enc(deviceId)}/push", body, true,
            reqSer = PushRegistration.serializer(), ser = OkResponse.serializer())

    /** Removes this device's push endpoint. */
    suspend fun removePush(deviceId: String) =
        c.postEmpty("/devices/${c.enc(deviceId)}/push/remove", OkResponse.serializer())

    /** Sets the shop's default payment method and, on success, records the reply's default locally. */
    suspend fun putDefaultPaymentMethod(placeId: String, key: String?): ApiResult<DefaultPaymentMethodReply> {
        // A null key is passed into the body as it is.
        val result = c.put(
            "/shops/${c.enc(placeId)}/payment-methods/default",
            DefaultPaymentMethodBody(key),
            ser = DefaultPaymentMethodReply.serializer(),
            reqSer = DefaultPaymentMethodBody.serializer()
        )
        // This records the default from the reply, not the key that was sent, and it does not trim
        // it. A failed PUT leaves the stored default as it was.
        if (result is ApiResult.Success) PayMethodsStore.noteDefault(placeId, result.data.default)
        // The reply is handed back whether or not it succeeded.
        return result
    }

    /** PUTs the settings patch to the shop; the reply shop is recorded like a bootstrap. */
    suspend fun updateShopSettings(placeId: String, patch: ShopSettingsPatch) =
        c.put("/shops/${c.enc(placeId)}", patch, ser = Shop.serializer(), reqSer = ShopSettingsPatch.serializer()).let { noted(it, placeId) }

    /** PUTs the shop's order types; each type's sort order becomes its position in the list,
     *  starting at 1. The reply shop is recorded like a bootstrap. */
    suspend fun putOrderTypes(placeId: String, types: List<OrderType>): ApiResult<Shop> {
        // The caller's sort_order values are replaced by the list position. For example, [A, B, C]
        // is sent as 1, 2 and 3. copy leaves the caller's list as it was.
        return c.put(
            "/shops/${c.enc(placeId)}",
            OrderTypesPatch(types.mapIndexed { i, t ->
                t.copy(sort = i + 1)
            }),
            ser = Shop.serializer(), reqSer = OrderTypesPatch.serializer()
        ).let { noted(it, placeId) }
    }

    /**
     * The health reply is read as a map from string keys to raw JSON values.
     */
    suspend fun health() =
        c.get("/health", MapSerializer(String.serializer(), JsonElement.serializer()))
}
