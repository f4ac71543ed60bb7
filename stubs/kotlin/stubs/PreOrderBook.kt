package stubs

import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop's server: the pre-orders a customer's app places ahead (pick-up, car and
 * table orders), listed at GET /shops/{id}/loyalty/prearrival/orders and moved through their states
 * by the till's actions (ready, deliver, remind, no-show); the place's car-order switch
 * (/loyalty/car-orders[/pause]); and the counter collect of a pre-order's code, which opens the POS
 * order the till issues. Every change nudges the place's `preorders` watchers.
 */
class PreOrderBook(
    private val books: Books,
    private val live: (placeId: String, word: String, event: String?, id: String?) -> Unit = { _, _, _, _ -> },
) {
    /** One pre-order as the customer placed it. */
    class PreOrderRec(
        val id: String, val placeId: String, val code: String, val token: String, val member: String,
        /** The draft lines (menu_ref, option_id, modifiers, qty, note) and the same lines priced. */
        val draft: List<JsonObject>, val priced: List<JsonObject>,
        val fulfilment: String, val car: JsonObject?, val table: JsonObject?, val note: String, val paidInApp: Boolean,
    ) {
        val placedAt: Instant = Instant.now()
        var status = "placed"
        var remindsLeft = REMINDS
        var nextRemindAt: Instant? = null
        /** The POS order opened when the pre-order was collected at the counter. */
        var orderId: String? = null
        val total: Double get() = r2(priced.sumOf { it.d("line_gross") ?: 0.0 })
    }

    /** A place's car-order switch. */
    class CarRec { var paused = false; var pausedUntil: Instant? = null }

    val preOrders = LinkedHashMap<String, PreOrderRec>()
    private val cars = HashMap<String, CarRec>()
    /** member → loyalty points earned by handed-over pre-orders. */
    private val points = HashMap<String, Int>()
    private val codes = HashMap<String, Int>()

    /**
     * The customer's app places a pre-order of menu items; it is priced from the menu. A car order is
     * refused while the place has car orders paused.
     */
    fun place(
        placeId: String, member: String, lines: List<JsonObject>, fulfilment: String = "pickup",
        car: JsonObject? = null, table: JsonObject? = null, note: String = "", paidInApp: Boolean = true,
    ): PreOrderRec {
        val shop = books.shop(placeId)
        if (lines.isEmpty()) refuse(422, "The pre-order has no items.", "empty_order")
        if (fulfilment == "car" && carState(placeId).b("paused") == true) refuse(409, "Car orders are paused at this place" +
            (cars[placeId]?.pausedUntil?.let { " until ${shopTime(it).take(5)}" } ?: " until they are resumed") + ".", "car_orders_paused")
        // A line that names no option takes the item's first one, as the app preselects it.
        val chosen = lines.map { l -> if (l.s("option_id") != null) l else books.findProduct(shop, l.s("menu_ref").orEmpty())?.get("options").objs().firstOrNull()?.s("id")?.let { l.with("option_id" to it) } ?: l }
        val priced = chosen.mapIndexed { i, l -> books.priceLine(shop, l, i + 1) }
        val n = (codes[placeId] ?: 0) + 1
        codes[placeId] = n
        val rec = PreOrderRec(UUID.randomUUID().toString(), placeId, "P%02d".format(n), UUID.randomUUID().toString(), member,
            chosen, priced, fulfilment, car, table, note, paidInApp)
        preOrders[rec.id] = rec
        live(placeId, "preorders", "placed", rec.id)
        return rec
    }

    /** The place's open pre-orders (placed or ready), oldest first. */
    fun list(placeId: String): List<JsonObject> =
        preOrders.values.filter { it.placeId == placeId && statusOf(it) in OPEN }.map { view(it) }

    /** A pre-order collected at the counter is closed once its POS order is issued. */
    private fun statusOf(rec: PreOrderRec): String =
        if (rec.orderId?.let { books.orders[it] }.s("status") == "issued") "delivered" else rec.status

    private fun ageMin(rec: PreOrderRec, now: Instant = Instant.now()): Int = ((now.epochSecond - rec.placedAt.epochSecond) / 60).toInt()

    fun view(rec: PreOrderRec): JsonObject {
        val now = Instant.now()
        val open = statusOf(rec) in OPEN
        val throttled = rec.nextRemindAt?.takeIf { it.isAfter(now) }
        val total = rec.total
        val invoice = rec.orderId?.let { books.orders[it] }.s("invoice_id")?.let { books.invoices[it] }
        return jo(
            "id" to rec.id, "code" to rec.code, "status" to statusOf(rec),
            "items" to rec.priced.map { l ->
                jo("qty" to (l.d("qty") ?: 1.0).toInt(), "title_ar" to l.s("name_ar"), "title_en" to l.s("name_en"),
                    "price_sar" to l.d("unit_price_gross"), "modifiers" to l["modifiers"].objs().mapNotNull { it.s("name_ar") },
                    "note" to l.s("note"))
            },
            "total_sar" to total, "fee_sar" to 0.0, "member" to rec.member, "age_min" to ageMin(rec, now),
            "no_show_allowed" to (open && ageMin(rec, now) >= NO_SHOW_AFTER_MIN),
            "remind_allowed" to (open && rec.member.isNotBlank() && rec.remindsLeft > 0 && throttled == null),
            "reminds_left" to rec.remindsLeft, "next_remind_at" to throttled?.toString(),
            "payment_status" to if (rec.paidInApp) "paid" else "pending",
            "payment" to jo("status" to if (rec.paidInApp) "paid" else "pending", "amount_sar" to total, "method" to if (rec.paidInApp) "online" else null),
            "fulfilment" to rec.fulfilment, "car" to rec.car, "table" to rec.table, "note" to rec.note,
            "pos_invoice_number" to invoice.s("number"),
        )
    }

    fun preOrder(placeId: String, id: String): PreOrderRec =
        preOrders[id]?.takeIf { it.placeId == placeId } ?: refuse(404, "No such pre-order.", "not_found")

    /** Runs one of the till's actions on an open pre-order. */
    fun act(placeId: String, id: String, verb: String): JsonObject {
        val rec = preOrder(placeId, id)
        if (statusOf(rec) !in OPEN) refuse(409, "This pre-order is already closed.", "preorder_closed")
        val now = Instant.now()
        val out = when (verb) {
            "ready" -> {
                if (rec.status == "ready") refuse(409, "This pre-order is already ready.", "preorder_ready")
                rec.status = "ready"
                jo("ok" to true, "status" to rec.status)
            }
            "deliver" -> {
                rec.status = "delivered"
                // A member earns a point for each whole riyal of the order.
                val earned = rec.member.takeIf { it.isNotBlank() }?.let { m ->
                    val delta = rec.total.toInt()
                    val balance = (points[m] ?: 0) + delta
                    points[m] = balance
                    jo("delta" to delta, "balance" to balance)
                }
                jo("ok" to true, "status" to rec.status, "earned" to earned)
            }
            "remind" -> {
                val reason = when {
                    rec.member.isBlank() -> "no_member"
                    rec.remindsLeft <= 0 -> "no_reminds_left"
                    rec.nextRemindAt?.isAfter(now) == true -> "too_soon"
                    else -> null
                }
                if (reason == null) {
                    rec.remindsLeft--
                    rec.nextRemindAt = now.plusSeconds(REMIND_GAP_S)
                }
                jo("ok" to true, "status" to rec.status, "sent" to (reason == null), "reason" to reason,
                    "reminds_left" to rec.remindsLeft, "next_remind_at" to rec.nextRemindAt?.toString())
            }
            "no-show" -> {
                if (ageMin(rec, now) < NO_SHOW_AFTER_MIN) refuse(409, "Wait $NO_SHOW_AFTER_MIN minutes before a no-show.", "no_show_early")
                rec.status = "no_show"
                jo("ok" to true, "status" to rec.status)
            }
            else -> refuse(404, "Not Found")
        }
        live(placeId, "preorders", verb, rec.id)
        return out
    }

    // ── Car orders ──

    fun carState(placeId: String): JsonObject {
        books.shop(placeId)
        val car = cars.getOrPut(placeId) { CarRec() }
        val until = car.pausedUntil
        if (car.paused && until != null && !until.isAfter(Instant.now())) { car.paused = false; car.pausedUntil = null }
        return jo("configured" to true, "platform_on" to true, "available" to !car.paused, "paused" to car.paused,
            "paused_until" to car.pausedUntil?.toString(), "range_m" to 150,
            "open_car_orders" to preOrders.values.count { it.placeId == placeId && it.fulfilment == "car" && statusOf(it) in OPEN },
            "pause_choices_min" to PAUSE_CHOICES)
    }

    /** Pauses new car orders for [minutes], or until resumed when null. */
    fun pauseCars(placeId: String, minutes: Int?): JsonObject {
        if (minutes != null && minutes !in PAUSE_CHOICES) refuse(422, "Pick one of the offered pauses.", "pause_bad")
        val car = cars.getOrPut(placeId) { CarRec() }
        car.paused = true
        car.pausedUntil = minutes?.let { Instant.now().plusSeconds(it * 60L) }
        live(placeId, "preorders", "cars", null)
        return carState(placeId)
    }

    fun resumeCars(placeId: String): JsonObject {
        cars.getOrPut(placeId) { CarRec() }.apply { paused = false; pausedUntil = null }
        live(placeId, "preorders", "cars", null)
        return carState(placeId)
    }

    // ── Collect at the counter ──

    /**
     * The till scanned a pre-order's code: opens (once) the POS order of its items, marked with the
     * pre-order, and answers what is still due after what was paid in the app.
     */
    fun collect(placeId: String, token: String, dev: DeviceRec): JsonObject {
        val rec = preOrders.values.firstOrNull { it.placeId == placeId && it.token == token.trim() }
            ?: refuse(404, "No pre-order has this code.", "not_found")
        val existing = rec.orderId?.let { books.orders[it] }
        if (existing != null && existing.s("status") == "issued") {
            val inv = existing.s("invoice_id")?.let { books.invoices[it] }
            return jo("order_id" to rec.orderId, "code" to rec.code, "due_sar" to 0.0, "payments" to emptyList<Any>(),
                "already_issued" to true, "invoice_id" to inv.s("id"), "invoice_number" to inv.s("number"))
        }
        if (statusOf(rec) !in OPEN) refuse(409, "This pre-order is already closed.", "preorder_closed")
        val order = existing ?: run {
            val id = UUID.randomUUID().toString()
            val opened = books.putOrder(placeId, id, jo("kind" to "counter", "note" to rec.note, "lines" to rec.draft), dev)
            books.saveOrder(books.shop(placeId), opened.with("order_code" to rec.code, "prearrival_order_ref" to rec.id))
        }
        rec.orderId = order.s("id")
        val payable = order["totals_preview"].obj().d("payable") ?: 0.0
        val online = if (rec.paidInApp) payable else 0.0
        return jo("order_id" to rec.orderId, "code" to rec.code, "due_sar" to r2(payable - online),
            "payments" to if (online > 0) listOf(jo("method" to "online", "amount" to online, "reference" to rec.id)) else emptyList(),
            "already_issued" to false, "member" to rec.member, "total_sar" to payable,
            "prepaid_online_sar" to online.takeIf { it > 0 }, "payment_ref" to rec.id.takeIf { online > 0 })
    }

    companion object {
        val OPEN = setOf("placed", "ready")
        const val REMINDS = 3
        const val REMIND_GAP_S = 120L
        const val NO_SHOW_AFTER_MIN = 15
        val PAUSE_CHOICES = listOf(15, 30, 60, 120)
    }
}
