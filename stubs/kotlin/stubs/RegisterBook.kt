package stubs

import java.nio.ByteBuffer
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/*
 * Stand-in for the shop's server: the register's extras. The dine-in floor (the place's tables and
 * the open orders seated at them), promo codes priced on an order, loyalty members with the
 * rewards they hold (their prizes, the bundles sold to them, and the place's reward ladder bought with
 * the balance they earned by the place's rule), paying an order line or a picked dish with a reward,
 * the preview of a code scanned from a customer's phone (a member card or a pre-order's collect code),
 * and discounts: the place's policy, each manager's rolling approval code and the bill discount.
 */
class RegisterBook(private val books: Books, private val preorders: PreOrderBook) {

    /**
     * A reward a member holds: [covers] names the menu refs it pays for; [left] how many remain. A
     * [kind] "bundle" is a sold package's units; a "reward" is a tier of the ladder, bought for [cost].
     */
    class HoldingRec(val id: String, val title: String, val titleEn: String, val covers: List<String>, var left: Int,
        val kind: String = "prize", val cost: Int = 0)

    /** A loyalty member: found by [phone] or by the [token] of their card's code. */
    class MemberRec(val id: String, val name: String, val phone: String, val token: String) {
        val holdings = ArrayList<HoldingRec>()
        var visits = 0
        /** What the member spent of their balance on the ladder's rewards. */
        var spent = 0
    }

    val members = LinkedHashMap<String, MemberRec>()
    /** placeId → the branch's six-digit code that lets a reward pay an item it does not cover. */
    val swapCodes = HashMap<String, String>()

    fun addMember(name: String, phone: String): MemberRec =
        MemberRec(UUID.randomUUID().toString(), name, phone, UUID.randomUUID().toString()).also { members[it.id] = it }

    fun member(id: String?): MemberRec = members[id] ?: refuse(404, "No such member.", "not_found")

    /** The units of each bundle sold, by the sale's id, as holdings (made when first read). */
    private val soldBundles = HashMap<String, HoldingRec>()

    /** The member's prizes and the bundles sold to them at [placeId] (by member id or phone). */
    private fun holdingsOf(m: MemberRec, placeId: String): List<HoldingRec> = m.holdings + books.bundleSales
        .filter { it.s("place_id") == placeId && (it.s("member_id") == m.id || it.s("phone") == m.phone) }
        .map { b -> soldBundles.getOrPut(b.s("id")!!) {
            HoldingRec(b.s("id")!!, b.s("title").orEmpty(), b.s("title").orEmpty(), b["covers"].arr().map { it.jsonPrimitive.content }, b.d("units")!!.toInt(), "bundle")
        } }

    /** The place's loyalty rule (its `loyalty` setting): `kind` stamps or cashback, `cashback_pct`, and the `rewards` the balance buys. */
    private fun rule(shop: ShopRec): JsonObject = shop.settings["loyalty"].obj() ?: jo()

    /** What [m] earned at [shop] from their invoices: a stamp each, or by a cashback place its percentage of each invoice (whole riyals). */
    private fun earned(m: MemberRec, shop: ShopRec): Int {
        val invoices = books.invoices.values.filter { inv -> inv.s("type_code") == "388" &&
            books.orders[inv.s("order_id")]?.let { it.s("place_id") == shop.placeId && it["member"].obj().s("member_ref") == m.id } == true }
        if (rule(shop).s("kind") != "cashback") return invoices.size
        return (invoices.sumOf { it["totals"].obj().d("payable") ?: 0.0 } * (rule(shop).d("cashback_pct") ?: 0.0) / 100).toInt()
    }

    private fun balance(m: MemberRec, shop: ShopRec): Int = earned(m, shop) - m.spent

    /** The ladder's tiers: the place's rewards, each bought with [HoldingRec.cost] of the balance. */
    private fun tiers(shop: ShopRec): List<HoldingRec> = rule(shop)["rewards"].objs().map {
        HoldingRec(it.s("id")!!, it.s("title_ar").orEmpty(), it.s("title_en").orEmpty(), it["covers"].arr().map { c -> c.jsonPrimitive.content }, 0, "reward", it.d("cost")?.toInt() ?: 0)
    }

    /** The holding [kind]/[id] that [m] may still use at [shop]: a ladder tier their balance buys, or a prize or bundle with uses left. */
    private fun usable(m: MemberRec, shop: ShopRec, kind: String?, id: String?): HoldingRec =
        (if (kind == "reward") tiers(shop).firstOrNull { it.id == id && it.cost in 1..balance(m, shop) }
        else holdingsOf(m, shop.placeId).firstOrNull { it.id == id && it.left > 0 }) ?: refuse(409, "This reward is used up.", "paywith_gone")

    // ── Floor ──

    /** The halls (one per table zone) with each table's state worked out from the open orders. */
    fun floor(placeId: String): JsonObject {
        val shop = books.shop(placeId)
        val seated = books.orders.values.filter { it.s("place_id") == placeId && it.s("status") in setOf("open", "held") && it.s("table_id") != null }
            .associateBy { it.s("table_id")!! }
        val tables = shop.tables.sortedBy { it.d("sort") ?: 0.0 }
        val halls = tables.groupBy { it.s("zone") ?: "" }.map { (zone, ts) ->
            jo("id" to zone.ifBlank { "main" }, "name" to zone, "cols" to 8, "rows" to (ts.size / 4 + 1) * 2,
                "tables" to ts.mapIndexed { i, t ->
                    val order = seated[t.s("id")]
                    val lines = order?.get("lines").objs().filter { it.b("voided") != true }
                    val state = when {
                        t.b("active") == false -> "off"
                        order == null -> "free"
                        lines.any { it.s("kitchen_status") == null } -> "ordering"
                        else -> "open"
                    }
                    jo("id" to t.s("id"), "label" to t.s("name"), "shape" to if ((t.d("seats") ?: 0.0) > 4) "round" else "square",
                        "state" to state, "hub" to state, "open" to (order != null),
                        "wx" to (i % 4) * 2, "wy" to (i / 4) * 2, "ww" to 1.5, "wh" to 1.5,
                        "bill" to order?.let { jo("total_sar" to (it["totals_preview"].obj().d("payable") ?: 0.0), "paid_sar" to 0.0) })
                })
        }
        val states = halls.flatMap { it["tables"].objs() }.groupingBy { it.s("state")!! }.eachCount()
        return jo("halls" to halls, "counts" to states, "flag_on" to (shop.settings.b("dine_in_enabled") != false))
    }

    // ── The customer display through the server (when no screen answers on the till network) ──

    /** A show or a scan asked of a place's customer display: its kind, its till, and the code read for a scan. */
    class DisplayAsk(val id: String, val placeId: String, val kind: String, val till: String?, val until: Long) {
        var code: String? = null
        var ended = false
    }

    val displayAsks = LinkedHashMap<String, DisplayAsk>()

    fun openDisplay(placeId: String, kind: String, till: String?, ttlS: Int): JsonObject {
        val shop = books.shop(placeId)
        if (shop.screens.none { it.role != "kitchen" && (it.till == null || it.till == till) }) refuse(409, "No customer screen faces this till.", "no_display")
        val ask = DisplayAsk(UUID.randomUUID().toString(), placeId, kind, till, System.currentTimeMillis() + ttlS * 1000L)
        displayAsks[ask.id] = ask
        return jo("id" to ask.id, "kind" to kind, "ttl_s" to ttlS)
    }

    fun displayAsk(placeId: String, id: String): DisplayAsk =
        displayAsks[id]?.takeIf { it.placeId == placeId } ?: refuse(404, "No such request.", "not_found")

    /** A scan: waiting until a code is read or it is ended or out of time. */
    fun pollScan(placeId: String, id: String): JsonObject {
        val ask = displayAsk(placeId, id)
        return when {
            ask.code != null -> jo("status" to "scanned", "code" to ask.code)
            ask.ended -> jo("status" to "cancelled")
            System.currentTimeMillis() > ask.until -> jo("status" to "expired")
            else -> jo("status" to "waiting")
        }
    }

    /** A code read by a place's customer display goes to the scans still waiting there. */
    fun displayScanned(placeId: String, code: String) {
        displayAsks.values.filter { it.placeId == placeId && it.kind == "scan" && !it.ended && it.code == null && System.currentTimeMillis() <= it.until }
            .forEach { it.code = code }
    }

    // ── Offers ──

    /**
     * Prices the offers on [orderId]: a [code] is checked against the place's promo codes and kept
     * on the order; [clear] drops it. The discount itself is worked out whenever the order is saved.
     */
    fun applyOffers(orderId: String, code: String?, clear: Boolean): JsonObject {
        val order = books.order(orderId)
        val shop = books.shop(order.s("place_id")!!)
        if (order.s("status") !in setOf("open", "held")) refuse(409, "This order is already closed.", "order_already_issued")
        val kept = when {
            clear -> null
            code != null -> promo(shop, code)?.s("code") ?: refuse(422, "This promo code is not valid.", "offer_code_invalid")
            else -> order.s("offer_code")
        }
        return books.saveOrder(shop, order.with("offer_code" to kept))
    }

    private fun promo(shop: ShopRec, code: String): JsonObject? =
        shop.settings["promos"].objs().firstOrNull { it.s("code").equals(code.trim(), ignoreCase = true) && it.b("active") != false }

    // ── Discounts ──

    /** The place's discount policy as [acc] reads it, with whether they approve and the place's VAT. */
    fun discountPolicy(placeId: String, acc: Account): JsonObject {
        val shop = books.shop(placeId)
        return jo("policy" to discountRules(shop), "me" to jo("approver" to approver(shop, acc)),
            "vat" to jo("on" to (shop.settings.b("vat_registered") == true), "rate" to (shop.settings.d("vat_rate") ?: 0.0)))
    }

    /** A manager's own approval code for now, with its window and the seconds it has left. */
    fun discountCode(placeId: String, acc: Account): JsonObject {
        if (!approver(books.shop(placeId), acc)) refuse(403, "Only a manager has an approval code.")
        val secret = acc.approvalCode ?: refuse(404, "Set your approval code first.", "not_found")
        val now = System.currentTimeMillis() / 1000
        return jo("code" to rollingCode(secret, now / CODE_WINDOW_S), "window_seconds" to CODE_WINDOW_S,
            "seconds_left" to CODE_WINDOW_S - now % CODE_WINDOW_S)
    }

    // ── Members and paying with rewards ──

    fun lookup(placeId: String, token: String?, phone: String?): JsonObject {
        val shop = books.shop(placeId)
        val m = members.values.firstOrNull { (token != null && it.token == token) || (phone != null && it.phone == books.phoneKey(phone)) }
            ?: return jo("found" to false)
        return jo("found" to true, "id" to m.id, "name" to m.name, "phone" to m.phone, "balance" to balance(m, shop), "lifetime" to earned(m, shop),
            "visits" to m.visits, "kind" to (rule(shop).s("kind") ?: "stamps"), "prizes" to m.holdings.sumOf { it.left },
            "bundle_units" to holdingsOf(m, placeId).filter { it.kind == "bundle" }.sumOf { it.left })
    }

    /** What a code read from a customer's phone is: a pre-order to collect, a member's card, or nothing of this place. */
    fun redeemPreview(placeId: String, token: String): JsonObject {
        preorders.preOrders.values.firstOrNull { it.placeId == placeId && it.token == token.trim() }?.let {
            return jo("found" to true, "purpose" to "prearrival", "state" to "open", "member" to it.member, "branch_place_id" to placeId)
        }
        members.values.firstOrNull { it.token == token.trim() }?.let {
            return jo("found" to true, "purpose" to "checkin", "state" to "ok", "member" to it.name, "branch_place_id" to placeId)
        }
        return jo("found" to false)
    }

    fun attach(orderId: String, memberId: String?): JsonObject {
        val order = books.order(orderId)
        val m = member(memberId)
        return books.saveOrder(books.shop(order.s("place_id")!!), order.with(
            "member" to jo("member_ref" to m.id, "name" to m.name, "phone" to m.phone, "home_place_id" to order.s("place_id"))))
    }

    fun detach(orderId: String): JsonObject {
        val order = books.order(orderId)
        uses(order).values.flatten().forEach { giveBack(it) }
        return books.saveOrder(books.shop(order.s("place_id")!!), order.with("member" to null, "paid_lines" to null))
    }

    private fun memberOf(order: JsonObject): MemberRec =
        members[order["member"].obj().s("member_ref")] ?: refuse(409, "Attach the member first.", "paywith_gone")

    private fun covers(h: HoldingRec, line: JsonObject): Boolean = h.covers.isEmpty() || line.s("menu_ref") in h.covers

    /** The lines of [order] with a unit still to pay: a use of a reward pays one unit. */
    private fun unpaid(order: JsonObject): List<JsonObject> {
        val uses = uses(order)
        return order["lines"].objs().filter { it.b("voided") != true && (uses[it.s("id")]?.size ?: 0) < (it.d("qty") ?: 1.0) }
    }

    /** The member's prizes, bundles and the place's ladder, each marked whether it fits a line still to pay. */
    fun payWithOptions(orderId: String): JsonObject {
        val order = books.order(orderId)
        val shop = books.shop(order.s("place_id")!!)
        val m = memberOf(order)
        val open = unpaid(order)
        val balance = balance(m, shop)
        fun card(h: HoldingRec, can: Boolean = true) = jo("kind" to h.kind, "id" to h.id, "title" to h.title, "title_en" to h.titleEn,
            "left" to h.left, "cost" to h.cost, "covers" to h.covers.map { jo("ref" to it) }, "any" to h.covers.isEmpty(),
            "affordable" to can, "fits" to (can && open.any { covers(h, it) }))
        val (bundles, prizes) = holdingsOf(m, shop.placeId).filter { it.left > 0 }.partition { it.kind == "bundle" }
        return jo("prizes" to prizes.map { card(it) }, "bundles" to bundles.map { card(it) },
            "ladder" to jo("balance" to balance, "left" to balance, "unit" to "stamps", "tiers" to tiers(shop).map { card(it, it.cost <= balance) }),
            "for_ticket" to jo("filtered" to false, "lines" to open.size))
    }

    /** Pays line [lineId] with one use of a reward; an item it does not cover needs the branch's swap code. */
    fun payLine(orderId: String, lineId: String, body: JsonObject): JsonObject {
        val order = books.order(orderId)
        val shop = books.shop(order.s("place_id")!!)
        val m = memberOf(order)
        val h = usable(m, shop, body.s("kind"), body.s("id"))
        val line = order["lines"].objs().firstOrNull { it.s("id") == lineId && it.b("voided") != true } ?: refuse(404, "No such line.", "not_found")
        if (line !in unpaid(order)) refuse(409, "This line is already paid.", "paywith_gone")
        if (!covers(h, line)) {
            if (body.b("swap") != true) refuse(422, "This reward does not cover this item.", "paywith_not_covered")
            if (swapCodes[shop.placeId] == null || body.s("swap_code") != swapCodes[shop.placeId]) refuse(403, "The swap code is wrong.", "approval_code_wrong")
        }
        if (h.kind == "reward") m.spent += h.cost else h.left--
        val mark = jo("member" to m.id, "kind" to if (h.kind == "bundle") "bundle" else "prize", "id" to h.id, "cost" to h.cost.takeIf { h.kind == "reward" })
        val paid = JsonObject(order["paid_lines"].obj().orEmpty() + (lineId to JsonArray(uses(order)[lineId].orEmpty() + mark)))
        return books.saveOrder(shop, order.with("paid_lines" to paid))
    }

    fun undoPaid(orderId: String, lineId: String): JsonObject {
        val order = books.order(orderId)
        uses(order)[lineId]?.forEach { giveBack(it) } ?: refuse(404, "This line is not paid with a reward.", "not_found")
        return books.saveOrder(books.shop(order.s("place_id")!!), order.with("paid_lines" to JsonObject(order["paid_lines"].obj()!! - lineId)))
    }

    fun giveBack(mark: JsonObject) {
        val m = members[mark.s("member")] ?: return
        mark.d("cost")?.let { m.spent -= it.toInt() } ?: (m.holdings + soldBundles.values).firstOrNull { it.id == mark.s("id") }?.let { it.left++ }
    }

    /** A member's code scanned to pay: the first line one of their rewards covers is paid with it. */
    fun payWithCode(orderId: String, token: String): JsonObject {
        val m = members.values.firstOrNull { it.token == token.trim() } ?: refuse(404, "No reward has this code.", "not_found")
        var order = books.order(orderId)
        if (order["member"].obj().s("member_ref") != m.id) order = attach(orderId, m.id)
        val open = unpaid(order)
        val (h, line) = holdingsOf(m, order.s("place_id")!!).filter { it.left > 0 }.firstNotNullOfOrNull { h -> open.firstOrNull { covers(h, it) }?.let { h to it } }
            ?: refuse(422, "None of this member's rewards covers an item on the order.", "paywith_not_covered")
        val after = payLine(orderId, line.s("id")!!, jo("kind" to h.kind, "id" to h.id))
        return after.with("gift" to jo("kind" to h.kind, "id" to h.id, "title" to h.title, "member" to m.name, "gift_from" to ""))
    }

    /**
     * The customer's pick for a gift: the dish [body] names (`choice_ref`, `choice_option`), one a
     * reward covers, is added to the order and paid with one use of that reward.
     */
    fun giftPick(orderId: String, body: JsonObject): JsonObject {
        val order = books.order(orderId)
        val shop = books.shop(order.s("place_id")!!)
        if (order.s("status") !in setOf("open", "held")) refuse(409, "This order is already closed.", "order_already_issued")
        val m = member(body.s("member_id") ?: order["member"].obj().s("member_ref"))
        if (order["member"].obj().s("member_ref") != m.id) attach(orderId, m.id)
        val h = usable(m, shop, body.s("kind"), body.s("id"))
        val ref = body.s("choice_ref") ?: h.covers.singleOrNull() ?: refuse(422, "Pick the dish.", "paywith_not_covered")
        if (h.covers.isNotEmpty() && ref !in h.covers) refuse(422, "This reward does not cover this item.", "paywith_not_covered")
        val p = books.findProduct(shop, ref) ?: refuse(422, "An item is not on the menu.", "unavailable_line")
        val option = body.s("choice_option")?.let { n -> p["options"].objs().firstOrNull { it.s("id") == n || it.s("name_ar") == n }
            ?: refuse(422, "Unknown option.", "unknown_option") }
        val lines = books.order(orderId)["lines"].objs()
        val dish = books.priceLine(shop, jo("menu_ref" to ref, "option_id" to option.s("id"), "qty" to 1), lines.size + 1).with("gift" to true)
        books.saveOrder(shop, books.order(orderId).with("lines" to lines + dish))
        val after = payLine(orderId, dish.s("id")!!, jo("kind" to h.kind, "id" to h.id))
        return after.with("gift" to jo("kind" to h.kind, "id" to h.id, "title" to h.title, "member" to m.name, "gift_from" to "",
            "dish" to jo("ref" to ref, "option" to option.s("name_ar"), "name_ar" to p.s("name_ar"), "name_en" to p.s("name_en"))))
    }
}

/** The reward uses paid on each line of [order], one a unit. */
internal fun uses(order: JsonObject): Map<String, List<JsonObject>> = order["paid_lines"].obj().orEmpty().mapValues { it.value.objs() }

/**
 * The register's part of keeping an order: a line paid with a reward costs nothing, and the kept
 * promo code takes its percentage off every other line (kept apart as `offer_discount_gross`).
 */
internal fun offersOn(shop: ShopRec, order: JsonObject): JsonObject {
    val paid = uses(order)
    val promo = order.s("offer_code")?.let { c -> shop.settings["promos"].objs().firstOrNull { it.s("code") == c } }
    if (paid.isEmpty() && promo == null && order["offers"] == null) return order
    val pct = promo.d("percent") ?: 0.0
    val lines = order["lines"].objs().map { l ->
        // Each use of a reward pays one unit; the line's discount is shared over its units.
        val qty = l.d("qty") ?: 0.0
        val left = (qty - (paid[l.s("id")]?.size ?: 0)).coerceAtLeast(0.0)
        val base = if (l.b("voided") == true || l.b("is_free") == true || left == 0.0) 0.0
            else r2(left * (l.d("unit_price_gross") ?: 0.0) - (l.d("line_discount_gross") ?: 0.0) * left / qty)
        val off = r2(base * pct / 100)
        val mark = paid[l.s("id")]?.firstOrNull()
        l.with("line_gross" to r2(base - off), "offer_discount_gross" to off, "settled_by" to mark.s("kind"), "settlement_ref" to mark.s("id"))
    }
    val taken = r2(lines.sumOf { it.d("offer_discount_gross") ?: 0.0 })
    val applied = if (promo == null) emptyList() else listOf(jo("id" to promo.s("code"), "kind" to "code",
        "title_ar" to promo.s("title_ar"), "title_en" to promo.s("title_en"), "discount_sar" to taken))
    return order.with("lines" to lines,
        "offers" to jo("applied" to applied, "cashback_used_sar" to 0.0, "cashback_earn_sar" to 0.0, "code" to promo.s("code"), "stale" to false),
        "offers_extras" to jo("near" to emptyList<Any>(), "code_state" to if (promo != null) "applied" else "none",
            "till_offers" to emptyList<Any>(), "chosen" to emptyList<Any>()))
}

/** How long a manager's approval code lasts, in seconds. */
private const val CODE_WINDOW_S = 60L

/** The place's discount rules: its `discounts` setting over the defaults (a cashier gives up to 20 % a line or a bill). */
internal fun discountRules(shop: ShopRec): JsonObject = JsonObject(jo(
    "line" to jo("allow" to true, "max_pct" to 20.0, "max_sar" to 0.0), "bill" to jo("allow" to true, "max_pct" to 20.0, "max_sar" to 0.0),
    "reasons" to listOf(jo("key" to "staff", "ar" to "موظف", "en" to "Staff"), jo("key" to "regular", "ar" to "عميل دائم", "en" to "Regular customer"),
        jo("key" to "service", "ar" to "تعويض عن الخدمة", "en" to "Service recovery")),
    "reason_required" to true, "approval" to true, "approver_max_pct" to 100.0, "approver_max_sar" to 0.0,
) + shop.settings["discounts"].obj().orEmpty())

/** The owner and a manager (one who may close shifts) approve discounts. */
internal fun approver(shop: ShopRec, acc: Account): Boolean = acc.id == shop.ownerId || shop.staff[acc.id]?.contains("pos_shift_close") == true

/** The six-digit code of [secret] for time window [window]: an HMAC of the window, as authenticator apps make. */
internal fun rollingCode(secret: String, window: Long): String {
    val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
    return "%06d".format((ByteBuffer.wrap(mac.doFinal(ByteBuffer.allocate(8).putLong(window).array())).int and 0x7fffffff) % 1_000_000)
}

/** What a line still charges before the bill discount: nothing when voided or free, and not the units paid with a reward ([paid]). */
private fun billBase(l: JsonObject, paid: Map<String, List<JsonObject>>): Double {
    val qty = l.d("qty") ?: 0.0
    val left = (qty - (paid[l.s("id")]?.size ?: 0)).coerceAtLeast(0.0)
    return if (l.b("voided") == true || l.b("is_free") == true || left == 0.0) 0.0
        else r2(left * (l.d("unit_price_gross") ?: 0.0) - (l.d("line_discount_gross") ?: 0.0) * left / qty - (l.d("offer_discount_gross") ?: 0.0))
}

/**
 * Checks the discounts on [order] against the ceiling of [by] (an approver's own is the approver limit):
 * one over it needs the current (or last) code of another approver of the place, unless an approval the
 * order carries covers it; the order keeps the approval given.
 */
internal fun Books.approveDiscounts(shop: ShopRec, order: JsonObject, by: Account, code: String?): JsonObject {
    val rules = discountRules(shop)
    val boss = approver(shop, by)
    val lines = order["lines"].objs().filter { it.b("voided") != true }
    val bill = r2(lines.sumOf { billBase(it, uses(order)) })
    val billOff = order.d("doc_discount_pct")?.let { r2(bill * it / 100) } ?: minOf(order.d("doc_discount_gross") ?: 0.0, bill)
    // Each discount as (its ceiling, its percentage of what it is taken from, the amount off).
    val given = lines.map { l -> Triple("line", (l.d("qty") ?: 0.0) * (l.d("unit_price_gross") ?: 0.0), l.d("line_discount_gross") ?: 0.0) } +
        Triple("bill", bill, billOff)
    val offs = given.filter { it.third > 0 && it.second > 0 }.map { (k, base, off) -> Triple(k, r2(off * 100 / base), off) }
    if (offs.isEmpty()) return order
    if ("pos_discount" !in shop.staff[by.id].orEmpty()) refuse(403, "You may not give discounts.", "discount_needs_permission")
    val over = offs.filter { (k, pct, off) ->
        val c = if (boss) rules.with("max_pct" to rules.d("approver_max_pct"), "max_sar" to rules.d("approver_max_sar")) else rules[k].obj()
        pct > (c.d("max_pct") ?: 100.0) || ((c.d("max_sar") ?: 0.0) > 0 && off > c.d("max_sar")!!)
    }
    val had = order["discount_approval"].obj()
    if (over.all { (_, pct, off) -> had != null && pct <= had.d("pct")!! && off <= had.d("sar")!! }) return order
    if (code.isNullOrBlank()) refuse(409, "A manager's approval is needed for this discount.", "discount_needs_approval")
    val window = System.currentTimeMillis() / 1000 / CODE_WINDOW_S
    val ok = shop.staff.keys.mapNotNull { accounts[it] }.firstOrNull { a ->
        a.id != by.id && approver(shop, a) && a.approvalCode?.let { code.trim() == rollingCode(it, window) || code.trim() == rollingCode(it, window - 1) } == true
    } ?: refuse(409, "The approval code is wrong.", "approval_code_wrong")
    return order.with("discount_approval" to jo("by" to ok.id, "pct" to over.maxOf { it.second }, "sar" to over.maxOf { it.third }))
}

/**
 * The register's part of keeping an order: the bill discount (`doc_discount_pct` of what the lines
 * charge, or the `doc_discount_gross` asked) is spread over the lines in proportion, kept apart as
 * `doc_discount_share`, and the order keeps the amount taken.
 */
internal fun billDiscountOn(order: JsonObject): JsonObject {
    val pct = order.d("doc_discount_pct")?.takeIf { it > 0 }
    val lines = order["lines"].objs()
    val bases = lines.map { billBase(it, uses(order)) }
    val total = r2(bases.sum())
    if ((pct == null && (order.d("doc_discount_gross") ?: 0.0) <= 0) || total <= 0) return order
    val off = if (pct != null) r2(total * pct / 100) else minOf(r2(order.d("doc_discount_gross")!!), total)
    val last = bases.indexOfLast { it > 0 }
    var left = off
    val spread = lines.mapIndexed { i, l ->
        val share = if (i == last) left else r2(off * bases[i] / total).also { left = r2(left - it) }
        l.with("line_gross" to r2(bases[i] - share), "doc_discount_share" to share)
    }
    return order.with("lines" to spread, "doc_discount_gross" to off)
}
