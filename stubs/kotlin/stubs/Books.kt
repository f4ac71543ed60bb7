package stubs

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop's server: what it keeps (accounts, sessions, shops, devices, the menu,
 * orders, invoices, shifts, print jobs, print stations) and the rules that compute what the till
 * shows from it. Everything lives in memory; every change goes through one lock.
 */

/** One signed-up person, known by phone. */
class Account(val id: String, val phone: String, var name: String, var lang: String = "ar") {
    /** The code this person types to approve another's cash action; null until set. */
    var approvalCode: String? = null
    /** The PIN this person signs in with at a shared till; null until set. */
    var pin: String? = null
    var wrongPins = 0
}

/** A shared till (station) registered to a place; its operators sign in on it with their PIN. */
class SharedStationRec(val stationId: String, val key: String, val placeId: String, val label: String) {
    val signedIn = HashSet<String>()
}

/** A shop (place) with its owner, its staff's permissions and its settings as the till reads them. */
class ShopRec(val placeId: String, val ownerId: String, var settings: JsonObject) {
    /** accountId → the permission codes granted at this place (the owner holds every one). */
    val staff = LinkedHashMap<String, List<String>>()
    val products = ArrayList<JsonObject>()
    val modifierGroups = ArrayList<JsonObject>()
    val tables = ArrayList<JsonObject>()
    var menuVersion = 1
    var menuUpdatedAt: String = nowIso()
    var deviceCount = 0
    var invoiceCount = 0L
    var icv = 0L
    var lastHash: String = FIRST_PIH
    /** The till's cash rules: close tolerance, the pay-out limit above which a manager's code is asked, the card totals counted at close. */
    var cash: JsonObject = jo("enabled" to true, "float_mode" to "count", "standard_float" to 0.0, "close_tolerance" to 5.0,
        "blind_count" to false, "paid_out_over" to 200.0, "card_counts_asked" to listOf("mada", "card"))
    /** The place's till-link sealing key (AES-256, Base64) and its customer and kitchen screens. */
    val linkKey: String = Base64.getEncoder().encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) })
    val screens = ArrayList<ScreenRec>()
    /** The owner has turned shared devices on for this place; [sharedTill] is the till chosen as its shared device. */
    var sharedDevices = false
    var sharedTill: String? = null
    /** shop date → last kitchen ticket number handed out that day. */
    val ticketNos = HashMap<String, Int>()
    /** shop date → last order code handed out that day. */
    val orderCodes = HashMap<String, Int>()
}

class DeviceRec(
    val id: String, val key: String, val placeId: String, val code: String, var name: String,
    val platform: String?, val pairedAt: String,
) {
    var mode = "till"
    var printer: JsonObject? = null
    var revoked = false
    var pushToken: String? = null
    var lastSeq = 0L
    var lastSeenAt: String? = null
    /** The device's e-invoicing unit, as the authority onboarded it when the till was paired. */
    var zatcaStage = "production"
    val certNotAfter: String = Instant.now().plusSeconds(365L * 24 * 3600).toString()
}

class ShiftRec(val id: String, val placeId: String, val deviceId: String, val openingFloat: Double, val openedBy: String) {
    val openedAt: String = nowIso()
    var status = "open"
    var closedAt: String? = null
    var counted: Double? = null
    var closeReason: String? = null
    var cardCounted: Map<String, Double>? = null
    /** Drawer events: pay in, pay out, drop, no-sale opens. */
    val drawer = ArrayList<JsonObject>()
    var lastCount: JsonObject? = null
    var reportSeen = false
}

/** A customer or kitchen screen of a place, reachable on the till network at [ip]:[port]. */
class ScreenRec(val kioskId: String, val placeId: String, val role: String, val name: String, val ip: String, val port: Int) {
    /** The till this screen faces; null faces every till. */
    var till: String? = null
}

class PrintJobRec(val id: String, val placeId: String, val kind: String, val invoiceId: String?) {
    val createdAt: String = nowIso()
    var status = "queued"
    var claimedBy: String? = null
    var error: String? = null
}

class StationRec(val kioskId: String, val key: String, val placeId: String) {
    var settings: JsonObject = jo("printing" to false)
    var revoked = false
}

internal const val FIRST_PIH = "NWZlY2ViNjZmZmM4NmYzOGQ5NTI3ODZjNmQ2OTZjNzljMmRiYzIzOWRkNGU5MWI0NjcyOWQ3M2EyN2ZiNTdlOQ=="

/** The permission keys of the till's work (as the owner grants them to staff); an owner holds them all. */
val ALL_PERMISSIONS = listOf(
    "pos_sell", "pos_refund", "pos_void", "pos_discount", "pos_drawer", "pos_shift_close", "pos_close_variance",
    "pos_shift_history", "pos_reports", "pos_settings", "pos_devices", "pos_tax", "pos_tables", "pos_products",
    "pos_inventory", "pos_stock_count", "pos_stock_adjust", "pos_stock_transfer", "pos_stock_items", "pos_stock_receive",
    "pos_stock_deactivate", "pos_stock_components", "pos_stock_cost", "pos_recipes", "pos_purchasing", "pos_supplier_pay",
    "pos_supplier_invoices", "pos_reorder", "cash_safe", "cash_deposit", "petty_cash", "cash_setup", "kitchen", "handover",
    "remind", "no_show", "till_earn", "till_redeem", "bundle_sell", "bundle_use", "shared_devices", "waiter_mode", "waiter_pay",
)

class Books(private val live: (placeId: String, word: String, event: String?, id: String?) -> Unit = { _, _, _, _ -> }) {
    private val rnd = SecureRandom()
    val accounts = LinkedHashMap<String, Account>()
    private val otps = HashMap<String, Pair<String, Long>>()
    private val sessions = HashMap<String, String>()
    val shops = LinkedHashMap<String, ShopRec>()
    val devices = LinkedHashMap<String, DeviceRec>()
    private val pairCodes = HashMap<String, Pair<String, Long>>()
    val orders = LinkedHashMap<String, JsonObject>()
    val invoices = LinkedHashMap<String, JsonObject>()
    val shifts = LinkedHashMap<String, ShiftRec>()
    val printJobs = LinkedHashMap<String, PrintJobRec>()
    val stations = LinkedHashMap<String, StationRec>()
    private val stationCodes = HashMap<String, Pair<Long, String?>>()
    /** The stock books, which a sale takes from and a return puts back into (set by [StockBooks]). */
    var stock: StockBooks? = null

    fun <T> tx(block: Books.() -> T): T = synchronized(this) { block() }

    private fun hex(bytes: Int): String = ByteArray(bytes).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun digits(n: Int): String = (1..n).map { rnd.nextInt(10) }.joinToString("")
    private fun newId(): String = UUID.randomUUID().toString()

    // ── Sign-in ──

    /** A Saudi number as typed (05…, 5…, 9665…, +9665…) in its one international form. */
    fun phoneKey(phone: String): String = phone.filter { it.isDigit() }.let { d ->
        when {
            d.length == 10 && d.startsWith("05") -> "+966" + d.drop(1)
            d.length == 9 && d.startsWith("5") -> "+966$d"
            d.startsWith("966") -> "+$d"
            else -> phone
        }
    }

    fun accountByPhone(phone: String): Account? = phoneKey(phone).let { key -> accounts.values.firstOrNull { it.phone == key } }

    fun createAccount(phone: String, name: String): Account =
        Account(newId(), phone, name).also { accounts[it.id] = it }

    /** Mints a six-digit code for the phone, good for five minutes. */
    fun requestOtp(phone: String): String {
        if (!phone.matches(Regex("\\+?[0-9]{8,15}"))) refuse(422, "Enter a valid phone number.")
        val code = digits(6)
        otps[phoneKey(phone)] = code to System.currentTimeMillis() + 5 * 60_000
        return code
    }

    /** Checks the code (once), signs the person up on first sign-in, and issues a token. */
    fun verifyOtp(typed: String, code: String): Pair<Account, String> {
        val phone = phoneKey(typed)
        val (want, until) = otps[phone] ?: refuse(400, "Ask for a new code.")
        if (System.currentTimeMillis() > until) { otps.remove(phone); refuse(400, "The code has expired. Ask for a new one.") }
        if (want != code.trim()) refuse(400, "The code is wrong.")
        otps.remove(phone)
        val acc = accountByPhone(phone) ?: createAccount(phone, "")
        return acc to issueToken(acc)
    }

    fun issueToken(acc: Account): String = hex(24).also { sessions[it] = acc.id }
    fun accountOf(token: String?): Account? = token?.let { sessions[it] }?.let { accounts[it] }
    fun dropAccount(acc: Account) {
        accounts.remove(acc.id)
        sessions.values.removeAll { it == acc.id }
    }

    // ── Shops ──

    fun createShop(owner: Account, nameAr: String, nameEn: String?, vatNumber: String?): ShopRec {
        val id = newId()
        val shop = ShopRec(id, owner.id, jo(
            "place_id" to id, "home_place_id" to id, "vertical" to "coffee",
            "name_ar" to nameAr, "name_en" to nameEn, "receipt_width_mm" to 80, "receipt_footer_ar" to "",
            "vat_rate" to 15.0, "prices_include_vat" to true, "service_charge_pct" to 0.0,
            "cash_rounding_to" to 0.0, "vat_registered" to (vatNumber != null), "zatca_env" to "sandbox",
            "seller" to jo("registration_name" to nameAr, "vat_number" to vatNumber),
            "seller_complete" to (vatNumber != null), "standard_invoices" to false,
            "default_payment_method" to "cash", "receipt_header_hide" to emptyList<String>(), "kitchen_print_hide" to emptyList<String>(),
            "payment_methods" to listOf(
                jo("key" to "cash", "method" to "cash", "label_ar" to "نقد", "label_en" to "Cash"),
                jo("key" to "card", "method" to "card", "label_ar" to "بطاقة", "label_en" to "Card"),
            ),
        ))
        shop.staff[owner.id] = ALL_PERMISSIONS
        shops[id] = shop
        return shop
    }

    fun shop(placeId: String): ShopRec = shops[placeId] ?: refuse(404, "No such shop.", "no_shop")

    /** The places this person may open the till at, as the roster. */
    fun roster(acc: Account): List<JsonObject> = shops.values.filter { acc.id in it.staff }.map { s ->
        val owner = s.ownerId == acc.id
        jo(
            "place_id" to s.placeId, "place_name" to (s.settings.s("name_en") ?: s.settings.s("name_ar")),
            "name_ar" to s.settings.s("name_ar"), "name_en" to s.settings.s("name_en"),
            "role" to if (owner) "owner" else "staff",
            "permissions" to s.staff[acc.id].orEmpty(), "opens_pos" to true,
            "shared_device" to jo("enabled" to s.sharedDevices), "is_table" to false,
        )
    }

    fun requirePermission(acc: Account, placeId: String, perm: String) {
        val granted = shop(placeId).staff[acc.id] ?: refuse(403, "You are not on this place's till.", null, "x-till-refusal" to "not_on_till")
        if (perm !in granted) refuse(403, "Permission missing: $perm", null, "x-permission-denied" to perm)
    }

    /** Applies a partial settings patch; numbers sent as strings are kept as numbers. */
    fun patchShop(placeId: String, patch: JsonObject): JsonObject {
        val shop = shop(placeId)
        val fixed = patch.filterValues { it !is kotlinx.serialization.json.JsonNull }.mapValues { (k, v) ->
            val p = v as? kotlinx.serialization.json.JsonPrimitive
            if (p != null && p.isString && k in NUMERIC_SETTINGS) js(p.content.toDoubleOrNull()) else v
        }
        shop.settings = JsonObject(shop.settings + fixed)
        return shopView(shop)
    }

    fun shopView(shop: ShopRec): JsonObject = shop.settings.with(
        "devices_onboarded" to devices.values.count { it.placeId == shop.placeId && !it.revoked },
    )

    // ── Devices ──

    /** A short pairing code for this shop, good for ten minutes. */
    fun mintPairCode(placeId: String): String {
        shop(placeId)
        val code = digits(6)
        pairCodes[code] = placeId to System.currentTimeMillis() + 10 * 60_000
        return code
    }

    fun claimDevice(placeId: String, code: String, name: String?, platform: String?): DeviceRec {
        val (place, until) = pairCodes[code.trim()] ?: refuse(404, "This pairing code is unknown or used.")
        if (place != placeId || System.currentTimeMillis() > until) refuse(404, "This pairing code is unknown or used.")
        pairCodes.remove(code.trim())
        val shop = shop(placeId)
        shop.deviceCount++
        val dev = DeviceRec(newId(), hex(32), placeId, "T${shop.deviceCount}", name?.takeIf { it.isNotBlank() } ?: "Till ${shop.deviceCount}", platform, nowIso())
        devices[dev.id] = dev
        return dev
    }

    fun deviceView(d: DeviceRec): JsonObject = jo(
        "id" to d.id, "place_id" to d.placeId, "code" to d.code, "name" to d.name, "platform" to d.platform,
        "mode" to d.mode, "printer" to d.printer, "revoked" to d.revoked, "paired_at" to d.pairedAt,
        "last_seen_at" to d.lastSeenAt, "push" to (d.pushToken != null),
    )

    /** The device named by the request headers; both or neither must be sent, and the key must match. */
    fun deviceOf(id: String?, key: String?): DeviceRec? {
        if (id.isNullOrBlank() && key.isNullOrBlank()) return null
        val d = devices[id.orEmpty()]
        if (d == null || d.key != key || d.revoked) refuse(403, "This device is no longer paired.", null, "x-device-revoked" to "1")
        d.lastSeenAt = nowIso()
        return d
    }

    // ── Menu ──

    fun addProduct(placeId: String, product: JsonObject): JsonObject {
        val shop = shop(placeId)
        val p = jo("id" to newId(), "sort" to shop.products.size + 1, "available" to true, "vat_category" to "S",
            "vat_rate" to shop.settings.d("vat_rate"), "unit_code" to "PCE") .let { JsonObject(it + product) }
            // Each option keeps its menu key (`menu_option`, its Arabic name), by which the till names it.
            .let { if (it["options"] == null) it else it.with("options" to it["options"].objs().map { o -> JsonObject(jo("menu_option" to o.s("name_ar")) + o) }) }
        shop.products += p
        menuChanged(shop)
        return p
    }

    fun addModifierGroup(placeId: String, group: JsonObject): JsonObject {
        val shop = shop(placeId)
        val g = JsonObject(jo("id" to newId(), "kind" to "extra") + group)
        shop.modifierGroups += g
        menuChanged(shop)
        return g
    }

    private fun menuChanged(shop: ShopRec) {
        shop.menuVersion++
        shop.menuUpdatedAt = nowIso()
        live(shop.placeId, "menu", "changed", null)
    }

    fun catalog(placeId: String): JsonObject {
        val shop = shop(placeId)
        return jo("version" to shop.menuVersion.toString(), "synced_at" to shop.menuUpdatedAt, "stale" to false,
            "products" to shop.products, "quick_keys" to emptyList<Any>(), "tables" to shop.tables,
            "modifier_groups" to shop.modifierGroups)
    }

    fun findProduct(shop: ShopRec, ref: String): JsonObject? =
        shop.products.firstOrNull { it.s("id") == ref || it.s("menu_ref") == ref }

    /** Marks an item, or one of its options, (un)available. */
    fun setAvailability(placeId: String, ref: String, available: Boolean, option: String?): JsonObject {
        val shop = shop(placeId)
        val i = shop.products.indexOfFirst { it.s("id") == ref || it.s("menu_ref") == ref }
        if (i < 0) refuse(404, "No such item.", "not_found")
        val p = shop.products[i]
        shop.products[i] = if (option == null) p.with("available" to available) else {
            val opts = p["options"].objs()
            if (opts.none { it.s("id") == option || it.s("menu_option") == option }) refuse(404, "No such option.", "unknown_option")
            p.with("options" to opts.map { if (it.s("id") == option || it.s("menu_option") == option) it.with("available" to available) else it })
        }
        menuChanged(shop)
        return jo("ok" to true, "ref" to ref, "available" to available, "option" to option)
    }

    fun setModifierAvailability(placeId: String, modifierId: String, available: Boolean): JsonObject {
        val shop = shop(placeId)
        var found = false
        shop.modifierGroups.replaceAll { g ->
            g.with("options" to g["options"].objs().map { o ->
                if (o.s("id") == modifierId) { found = true; o.with("available" to available) } else o
            })
        }
        if (!found) refuse(404, "No such add-on.", "unknown_modifier")
        menuChanged(shop)
        return jo("ok" to true, "modifier_id" to modifierId, "available" to available, "returns_at" to null)
    }

    /**
     * Looks a scanned code up: a barcode of an item, or a weighed-goods code (13 digits starting
     * with 2: the item's SKU in digits 3–7 and the weight in grams, or the price in halalas, in 8–12).
     */
    fun scan(placeId: String, code: String): JsonObject {
        val shop = shop(placeId)
        val c = code.trim()
        for (p in shop.products) {
            val bc = p["barcodes"].objs().firstOrNull { it.s("barcode") == c } ?: continue
            return jo("product" to p, "qty" to (bc.d("pack_qty") ?: 1.0))
        }
        if (c.length == 13 && c.startsWith("2") && c.all { it.isDigit() }) {
            val p = shop.products.firstOrNull { it.s("sku") == c.substring(2, 7) }
            if (p != null) {
                val v = c.substring(7, 12).toInt()
                return if (p.b("is_weighed") == true) jo("product" to p, "qty" to v / 1000.0, "embedded_weight" to v / 1000.0)
                else jo("product" to p, "qty" to 1.0, "embedded_price" to v / 100.0)
            }
        }
        refuse(404, "No item has this code.", "not_found")
    }

    // ── Orders ──

    /**
     * Upserts the till's draft and computes every line and the totals from the menu; a discount over
     * the ceiling of the cashier [by] needs a manager's code.
     */
    fun putOrder(placeId: String, orderId: String, draft: JsonObject, dev: DeviceRec, offline: Boolean = false, by: Account? = null): JsonObject {
        val shop = shop(placeId)
        val old = orders[orderId]
        if (old != null && old.s("status") in setOf("issued", "void")) refuse(409, "This order is already closed.", "order_already_issued")
        val seq = draft.s("client_order_id")?.toLongOrNull() ?: draft.s("device_seq")?.toLongOrNull()
        // Each write carries the till's next sequence; one at or below the highest applied is stale.
        // A sale sold offline keeps the seq it had then and is checked by its seal chain instead.
        if (seq != null && !offline) {
            if (seq <= dev.lastSeq) refuse(409, "The till's sequence went back.", "seq_regression", "x-pos-seq" to dev.lastSeq.toString())
            dev.lastSeq = seq
        }
        // A line already sent to the kitchen keeps that mark across the till's later writes.
        val sent = old?.get("lines").objs().associate { it.s("id") to it.s("kitchen_status") }
        val lines = draft["lines"].objs().mapIndexed { i, l ->
            priceLine(shop, l, i + 1).let { p -> sent[p.s("id")]?.let { p.with("kitchen_status" to it) } ?: p }
        }
        // A dish the server added for a gift pick stays across the till's later writes.
        val gifts = old?.get("lines").objs().filter { it.b("gift") == true && lines.none { l -> l.s("id") == it.s("id") } }
        val base = old ?: jo(
            "id" to orderId, "place_id" to placeId, "device_id" to dev.id, "device_seq" to (seq ?: 0L),
            "status" to "open", "order_code" to nextOrderCode(shop),
        )
        val order = base.with(
            "shift_id" to openShiftOf(dev)?.id, "device_seq" to (seq ?: old.s("device_seq")?.toLongOrNull() ?: 0L),
            "kind" to (draft.s("kind") ?: old.s("kind") ?: "counter"),
            "table_id" to (draft.s("table_id") ?: old.s("table_id")),
            "covers" to (draft.s("covers")?.toIntOrNull() ?: old.s("covers")?.toIntOrNull()),
            "note" to (draft.s("note") ?: old.s("note")),
            "lines" to lines + gifts,
            "doc_discount_pct" to draft.d("doc_discount_pct"), "doc_discount_gross" to (draft.d("doc_discount_gross") ?: 0.0),
            "doc_discount_reason" to draft.s("doc_discount_reason"), "doc_discount_reason_key" to draft.s("doc_discount_reason_key"),
            "client_updated_at" to draft.s("client_updated_at"),
            "updated_at" to nowIso(),
        )
        return saveOrder(shop, if (by == null) order else approveDiscounts(shop, order, by, draft.s("approval_code")))
    }

    private fun nextOrderCode(shop: ShopRec): String {
        val day = shopDate()
        val n = (shop.orderCodes[day] ?: 0) + 1
        shop.orderCodes[day] = n
        return "%03d".format(n)
    }

    /** Prices one draft line from the menu: item or option price plus add-ons, less its discount. */
    internal fun priceLine(shop: ShopRec, l: JsonObject, no: Int): JsonObject {
        val ref = l.s("product_id") ?: l.s("menu_ref") ?: refuse(422, "A line names no item.", "unavailable_line")
        val p = findProduct(shop, ref) ?: refuse(422, "An item is not on the menu.", "unavailable_line")
        val voided = l.b("voided") == true
        if (!voided && p.b("available") == false) refuse(409, "${p.s("name_ar")} is not available.", "unavailable_line")
        val optionId = l.s("option_id")?.takeIf { it.isNotBlank() }
        val option = optionId?.let { id -> p["options"].objs().firstOrNull { it.s("id") == id } ?: refuse(422, "Unknown option.", "unknown_option") }
        if (!voided && option?.b("available") == false) refuse(409, "${option.s("name_ar")} is not available.", "unavailable_line")
        val groups = p["modifier_group_ids"].arr().mapNotNull { id -> shop.modifierGroups.firstOrNull { it.s("id") == (id as? kotlinx.serialization.json.JsonPrimitive)?.content } }
        val mods = l["modifiers"].arr().mapNotNull { (it as? kotlinx.serialization.json.JsonPrimitive)?.content ?: (it as? JsonObject).s("id") }.map { id ->
            val m = groups.flatMap { it["options"].objs() }.firstOrNull { it.s("id") == id } ?: refuse(422, "Unknown add-on.", "unknown_modifier")
            if (!voided && m.b("available") == false) refuse(409, "${m.s("name_ar")} is not available.", "modifier_unavailable")
            m
        }
        val listed = option?.d("price") ?: (if (p.b("on_offer") == true) p.d("offer_price_gross") else null) ?: p.d("price_gross")
        val unit = (listed ?: l.d("unit_price_gross") ?: refuse(422, "${p.s("name_ar")} has no price.", "unpriced_line")) +
            mods.sumOf { it.d("price_gross") ?: 0.0 }
        val qty = l.d("qty") ?: 1.0
        if (qty <= 0) refuse(422, "A quantity must be above zero.", "unpriced_line")
        val full = r2(qty * unit)
        val pct = l.d("line_discount_pct")
        val discount = if (pct != null && pct > 0) r2(full * pct / 100) else (l.d("line_discount_gross") ?: 0.0).coerceIn(0.0, full)
        val free = p.s("free_mode") != null && p.s("free_mode") != "none"
        return jo(
            "id" to (l.s("id") ?: l.s("line_id") ?: newId()), "line_no" to no, "kind" to "sale",
            "product_id" to p.s("id"), "option_id" to optionId, "menu_ref" to p.s("menu_ref"),
            "menu_option" to option.s("name_ar"), "name_ar" to p.s("name_ar"), "name_en" to p.s("name_en"),
            "qty" to qty, "unit_code" to (p.s("unit_code") ?: "PCE"), "unit_price_gross" to r2(unit),
            "line_discount_gross" to discount, "line_discount_pct" to pct, "discount_reason" to l.s("discount_reason"),
            "line_gross" to if (voided || free) 0.0 else r2(full - discount),
            "vat_category" to (p.s("vat_category") ?: "S"), "vat_rate" to (p.d("vat_rate") ?: shop.settings.d("vat_rate") ?: 15.0),
            "is_free" to free, "note" to l.s("note"), "course" to p.s("course")?.toIntOrNull(),
            "voided" to voided,
            "modifiers" to mods.map { jo("id" to it.s("id"), "name_ar" to it.s("name_ar"), "name_en" to it.s("name_en"), "price_gross" to (it.d("price_gross") ?: 0.0)) },
        )
    }

    /** Recomputes the totals preview and keeps the order. */
    fun saveOrder(shop: ShopRec, order0: JsonObject): JsonObject {
        val order = billDiscountOn(offersOn(shop, order0))
        val lines = order["lines"].objs()
        val gross = r2(lines.sumOf { it.d("line_gross") ?: 0.0 })
        val service = r2(gross * (shop.settings.d("service_charge_pct") ?: 0.0) / 100)
        val vat = r2(lines.sumOf { vatOf(it.d("line_gross") ?: 0.0, it.d("vat_rate") ?: 0.0, it.s("vat_category")) } +
            vatOf(service, shop.settings.d("vat_rate") ?: 0.0, "S"))
        val payable = r2(gross + service)
        val kept = order.with(
            "service_charge_gross" to service,
            "totals_preview" to jo("gross" to gross, "tax_exclusive" to r2(payable - vat), "vat_total" to vat,
                "rounding" to 0.0, "payable" to payable, "document_payable" to payable),
        )
        orders[kept.s("id")!!] = kept
        live(shop.placeId, "orders", "changed", kept.s("id"))
        if (kept.s("table_id") != null) live(shop.placeId, "dinein", "changed", kept.s("id"))
        return kept
    }

    /** The VAT inside a VAT-inclusive amount. */
    private fun vatOf(incl: Double, rate: Double, category: String?): Double =
        if (category != "S" || rate <= 0) 0.0 else r2(incl - incl / (1 + rate / 100))

    /**
     * Splits an order by items: each group becomes a new order holding the quantities it names,
     * numbered with the till's reserved seqs from [firstSeq]; the order keeps what no group took
     * and is closed as split when nothing is left.
     */
    fun split(orderId: String, firstSeq: Long, groups: List<JsonObject>, dev: DeviceRec): JsonObject {
        val order = order(orderId)
        val shop = shop(order.s("place_id")!!)
        if (order.s("status") !in setOf("open", "held")) refuse(409, "This order can no longer be split.", "split_locked")
        if (groups.isEmpty() || groups.size > 20) refuse(422, "Split into 1 to 20 parts.", "split_too_many")
        if (firstSeq <= dev.lastSeq) refuse(409, "The till's sequence went back.", "seq_regression", "x-pos-seq" to dev.lastSeq.toString())
        val left = order["lines"].objs().filter { it.b("voided") != true }.associate { it.s("id")!! to (it.d("qty") ?: 0.0) }.toMutableMap()
        val lineById = order["lines"].objs().associateBy { it.s("id")!! }
        val parts = groups.map { g ->
            val asked = g["lines"].objs()
            if (asked.isEmpty()) refuse(422, "A part has no items.", "split_empty_group")
            asked.map { a ->
                val id = a.s("line_id")
                val line = lineById[id]?.takeIf { id in left } ?: refuse(422, "A part names an item not on the order.", "split_unknown_line")
                val qty = a.d("qty") ?: 0.0
                if (qty <= 0 || qty > left.getValue(id!!) + 1e-9) refuse(422, "A part takes more than the order holds.", "split_qty")
                val whole = line.d("qty")!!
                if (qty != whole && (qty % 1.0 != 0.0 || line.s("unit_code") != "PCE")) refuse(422, "This item moves whole.", "split_line_whole")
                left[id] = left.getValue(id) - qty
                line to qty
            }
        }
        val keeps = left.values.any { it > 1e-9 }
        if (!keeps && parts.size == 1) refuse(422, "One part holding everything is no split.", "split_keeps_nothing")

        fun cut(line: JsonObject, qty: Double): JsonObject {
            val part = qty / (line.d("qty") ?: 1.0)
            val discount = r2((line.d("line_discount_gross") ?: 0.0) * part)
            val gross = if (line.b("is_free") == true) 0.0 else r2((line.d("unit_price_gross") ?: 0.0) * qty - discount)
            return line.with("qty" to qty, "line_discount_gross" to discount, "line_gross" to gross, "doc_discount_share" to null)
        }
        val groupId = newId()
        val made = parts.mapIndexed { i, ls ->
            // The till opens the first part; the others wait on its held list.
            jo("id" to newId(), "place_id" to shop.placeId, "device_id" to dev.id, "device_seq" to firstSeq + i, "status" to if (i == 0) "open" else "held",
                "order_code" to nextOrderCode(shop), "shift_id" to openShiftOf(dev)?.id, "kind" to order.s("kind"),
                "table_id" to order.s("table_id"), "covers" to 1, "note" to order.s("note"), "updated_at" to nowIso(),
                "lines" to ls.mapIndexed { n, (l, q) -> cut(l, q).with("id" to newId(), "line_no" to n + 1) })
        }
        dev.lastSeq = firstSeq + parts.size - 1
        val rest = order["lines"].objs().mapNotNull { l -> left[l.s("id")]?.let { q -> if (q > 1e-9) cut(l, q) else null } }
        val kept = if (keeps) order.with("lines" to rest, "status" to "held") else order.with("status" to "split")
        val all = (if (keeps) listOf(kept) else emptyList()) + made
        val siblings = all.mapIndexed { i, o -> jo("id" to o.s("id"), "no" to i + 1, "status" to o.s("status"), "order_code" to o.s("order_code")) }
        val stamp = jo("group_id" to groupId, "orders" to siblings)
        val saved = made.map { saveOrder(shop, it.with("split" to stamp)) }
        saveOrder(shop, kept.with("split" to stamp))
        return jo("orders" to saved, "device_seq" to dev.lastSeq)
    }

    fun order(orderId: String): JsonObject = orders[orderId] ?: refuse(404, "No such order.", "not_found")

    fun setOrderStatus(orderId: String, status: String, vararg more: Pair<String, Any?>): JsonObject {
        val o = order(orderId)
        if (o.s("status") in setOf("issued", "void")) refuse(409, "This order is already closed.", "order_already_issued")
        return saveOrder(shop(o.s("place_id")!!), o.with("status" to status, *more))
    }

    // ── Invoices ──

    /**
     * Issues the tax invoice for an order: numbers it on the shop's chain, computes lines, VAT
     * subtotals, totals and change from what the order holds and what was paid, takes the lines' stock
     * and closes the order; the invoice names its cashier [by].
     */
    fun issue(placeId: String, orderId: String, body: JsonObject, dev: DeviceRec, offline: JsonObject? = null, by: Account? = null): JsonObject {
        val shop = shop(placeId)
        val order = order(orderId)
        if (order.s("place_id") != placeId) refuse(404, "No such order.", "not_found")
        if (order.s("status") == "issued") refuse(409, "This order is already issued.", "order_already_issued")
        if (order.s("status") == "void") refuse(409, "This order was voided.", "order_already_issued")
        val shift = shiftFor(dev, offline)
        val kind = body.s("kind") ?: "simplified"
        if (kind == "standard" && shop.settings.b("standard_invoices") != true) refuse(422, "Standard invoices are not on.", "standard_not_enabled")
        if (kind == "standard" && body["buyer"].obj() == null) refuse(422, "A standard invoice needs the buyer.", "standard_needs_buyer")
        val sold = order["lines"].objs().filter { it.b("voided") != true && (it.d("qty") ?: 0.0) > 0 }
        if (sold.isEmpty()) refuse(422, "The order has no items.", "empty_order")

        val lines = sold.mapIndexed { i, l ->
            val incl = l.d("line_gross") ?: 0.0
            val rate = if (l.s("vat_category") == "S") l.d("vat_rate") ?: 15.0 else 0.0
            val vat = vatOf(incl, rate, l.s("vat_category"))
            val qty = l.d("qty") ?: 1.0
            jo("id" to newId(), "line_no" to i + 1, "kind" to "sale", "name_ar" to l.s("name_ar"), "name_en" to l.s("name_en"),
                "qty" to qty, "unit_code" to l.s("unit_code"), "unit_price_gross" to l.d("unit_price_gross"),
                "unit_price_net" to r2((l.d("unit_price_gross") ?: 0.0) / (1 + rate / 100)),
                "line_discount_gross" to r2((l.d("line_discount_gross") ?: 0.0) + (l.d("offer_discount_gross") ?: 0.0) + (l.d("doc_discount_share") ?: 0.0)),
                "line_gross" to incl, "line_net" to r2(incl - vat),
                "vat_category" to l.s("vat_category"), "vat_rate" to rate, "line_vat" to vat, "line_incl" to incl,
                "is_free" to l.b("is_free"), "product_id" to l.s("product_id"), "menu_ref" to l.s("menu_ref"),
                "menu_option" to l.s("menu_option"), "order_line_id" to l.s("id"))
        }
        val service = order.d("service_charge_gross") ?: 0.0
        val serviceVat = vatOf(service, shop.settings.d("vat_rate") ?: 15.0, "S")
        val subtotals = lines.groupBy { it.s("vat_category") to it.d("vat_rate") }.map { (k, ls) ->
            val extra = if (k.first == "S" && service > 0) service - serviceVat else 0.0
            val vatExtra = if (k.first == "S" && service > 0) serviceVat else 0.0
            jo("vat_category" to k.first, "vat_rate" to k.second, "taxable" to r2(ls.sumOf { it.d("line_net")!! } + extra),
                "tax" to r2(ls.sumOf { it.d("line_vat")!! } + vatExtra))
        }
        val lineNet = r2(lines.sumOf { it.d("line_net")!! })
        val vatTotal = r2(subtotals.sumOf { it.d("tax")!! })
        val incl = r2(lines.sumOf { it.d("line_incl")!! } + service)
        val payments = body["payments"].objs()
        // A bill its rewards cover in full goes without a payment.
        if (payments.isEmpty() && incl > 0.005) refuse(422, "Add a payment.", "payments_mismatch")
        val step = shop.settings.d("cash_rounding_to") ?: 0.0
        val allCash = payments.all { it.s("method") == "cash" }
        val payable = if (step > 0 && allCash) r2(Math.round(incl / step) * step) else incl
        val rounding = r2(payable - incl)

        var excess = r2(payments.sumOf { it.d("amount") ?: 0.0 } - payable)
        if (excess < -0.005) refuse(422, "The payments fall short of the total.", "payments_mismatch")
        if (excess > 0.005 && payments.none { it.s("method") == "cash" }) refuse(422, "The payments exceed the total.", "payments_mismatch")
        val paid = payments.reversed().map { p ->
            val amount0 = p.d("amount") ?: 0.0
            val cash = p.s("method") == "cash"
            val take = if (cash && excess > 0) minOf(excess, amount0) else 0.0
            excess = r2(excess - take)
            val amount = r2(amount0 - take)
            val tendered = p.d("tendered")
            if (cash && tendered != null && tendered + 0.005 < amount) refuse(422, "The cash handed over is short.", "tendered_short")
            val change = if (cash) r2((tendered ?: amount0) - amount) else null
            jo("id" to newId(), "method" to p.s("method"), "means_code" to if (cash) "10" else "48", "direction" to "in",
                "amount" to amount, "tendered" to (tendered ?: if (cash) amount0 else null), "change_given" to change,
                "tip_amount" to p.d("tip_amount"), "reference" to p.s("reference"), "payer" to p.s("payer")?.toIntOrNull(),
                "method_key" to (p.s("method_key") ?: p.s("method")), "method_label_ar" to p.s("method_label"), "method_label_en" to p.s("method_label"))
        }.reversed()
        // What the lines take from stock; a sale sold offline has happened, so only one made now is refused.
        val takes = stock?.takes(placeId, sold).orEmpty()
        if (offline == null) stock?.checkSale(placeId, takes)

        val now = Instant.now()
        val invoice = chain(shop, dev, jo(
            "type_code" to "388", "subtype" to if (kind == "standard") "01" else "02", "shift_id" to shift.id,
            "order_id" to orderId, "supply_date" to (body.s("supply_date") ?: shopDate(now)), "buyer" to body["buyer"],
            "totals" to jo("line_total_net" to lineNet, "allowance_total_net" to 0.0, "charge_total_net" to r2(service - serviceVat),
                "tax_exclusive" to r2(incl - vatTotal), "vat_total" to vatTotal, "tax_inclusive" to incl, "prepaid" to 0.0,
                "rounding" to rounding, "payable" to payable,
                "gross_display" to r2(lines.sumOf { (it.d("unit_price_gross") ?: 0.0) * (it.d("qty") ?: 0.0) }),
                "discount_gross" to r2(lines.sumOf { it.d("line_discount_gross") ?: 0.0 }), "service_charge_gross" to service),
            "lines" to lines, "subtotals" to subtotals, "payments" to paid,
            "offline" to offline?.let { jo("receipt_no" to it.s("receipt_no"), "sold_at" to it.s("at")) }, "cashier" to by?.name,
        ), now)
        val id = invoice.s("id")!!
        stock?.sell(placeId, takes, id)
        val zatcaState = invoice["zatca"].obj().s("state")
        orders[orderId] = order.with("status" to "issued", "invoice_id" to id, "shift_id" to shift.id, "updated_at" to nowIso())
        live(placeId, "orders", "issued", orderId)
        if (order.s("table_id") != null) live(placeId, "dinein", "issued", orderId)
        if (stations.values.any { it.placeId == placeId && !it.revoked && it.settings.b("printing") == true }) {
            queuePrint(placeId, "receipt", id)
        }
        return jo("invoice" to invoice,
            "receipt" to jo("escpos_url" to "/invoices/$id/receipt.escpos", "pdf_url" to null),
            "zatca" to jo("state" to zatcaState, "endpoint" to if (kind == "standard") "clearance" else "reporting"),
            "loyalty" to jo("status" to if (order.s("prearrival_order_ref") != null) "prearrival" else "none", "earned" to 0))
    }

    /**
     * Numbers a document on the shop's chain (number, ICV, the previous hash), hashes it, adds the QR
     * and records the e-invoicing state the authority would give it: standard invoices are cleared,
     * simplified ones and their notes reported, a document failing its checks rejected.
     */
    internal fun chain(shop: ShopRec, dev: DeviceRec, doc: JsonObject, now: Instant = Instant.now()): JsonObject {
        shop.invoiceCount++
        shop.icv++
        val seller = shop.settings["seller"].obj()
        val draft = JsonObject(jo(
            "id" to newId(), "number" to "%s-%06d".format(dev.code, shop.invoiceCount), "env" to shop.settings.s("zatca_env"),
            "device_id" to dev.id, "device_code" to dev.code, "icv" to shop.icv, "pih" to shop.lastHash,
            "issue_date" to shopDate(now), "issue_time" to shopTime(now), "issued_at" to now.toString(), "fiscal" to true,
            "seller" to seller, "notes" to emptyList<Any>(), "printed_count" to 0,
        ) + doc)
        // ZATCA's invoice hash is SHA-256 over the canonical invoice XML. This stub hashes the
        // JSON text of the draft instead, so its hash is not one of the XML that `invoiceXml`
        // writes.
        val hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(draft.toString().toByteArray()))
        shop.lastHash = hash
        val t = draft["totals"].obj()
        val invoice = draft.with(
            "hash" to hash,
            "qr" to qrTlv(seller.s("registration_name") ?: "", seller.s("vat_number") ?: "", now.toString(), t.d("tax_inclusive") ?: 0.0, t.d("vat_total") ?: 0.0),
            "zatca" to zatcaSubmit(draft.with("hash" to hash, "zatca" to jo("icv" to shop.icv)), shop.settings.s("zatca_env"), now),
            "loyalty" to jo("status" to "none", "earned" to 0),
        )
        invoices[invoice.s("id")!!] = invoice
        return invoice
    }

    // ── Returns (credit notes) ──

    /** The lines asked back, each checked against what the invoice sold and what was returned before. */
    private fun returned(inv: JsonObject, asked: List<JsonObject>): List<Pair<JsonObject, Double>> {
        if (inv.s("type_code") != "388") refuse(422, "A note can't be returned against.", "note_on_note")
        if (asked.isEmpty()) refuse(422, "Choose what comes back.", "not_a_return")
        return asked.map { a ->
            val line = inv["lines"].objs().firstOrNull { it.s("id") == a.s("original_line_id") || it.s("order_line_id") == a.s("original_line_id") } ?: refuse(422, "No such line on the invoice.", "no_original")
            val qty = a.d("qty") ?: 0.0
            val left = (line.d("qty") ?: 0.0) - (line.d("credited_qty") ?: 0.0)
            if (qty <= 0 || qty > left + 1e-9) refuse(422, "More than was sold comes back.", "refund_exceeds")
            line to qty
        }
    }

    /** Refundable amount per payment method: what the invoice took less what its notes gave back. */
    private fun refundable(inv: JsonObject): Map<String, Double> {
        val left = LinkedHashMap<String, Double>()
        for (p in inv["payments"].objs()) left.merge(p.s("method").orEmpty(), p.d("amount") ?: 0.0, Double::plus)
        for (n in invoices.values.filter { it.s("original_invoice_id") == inv.s("id") })
            for (p in n["payments"].objs()) left.merge(p.s("method").orEmpty(), -(p.d("amount") ?: 0.0), Double::plus)
        return left.mapValues { r2(it.value) }
    }

    private fun returnLines(back: List<Pair<JsonObject, Double>>): List<JsonObject> = back.mapIndexed { i, (l, q) ->
        val part = q / (l.d("qty") ?: 1.0)
        val incl = r2((l.d("line_incl") ?: 0.0) * part)
        val vat = vatOf(incl, l.d("vat_rate") ?: 0.0, l.s("vat_category"))
        l.with("id" to newId(), "original_line_id" to l.s("id"), "line_no" to i + 1, "qty" to q,
            "line_discount_gross" to r2((l.d("line_discount_gross") ?: 0.0) * part), "line_gross" to incl,
            "line_net" to r2(incl - vat), "line_vat" to vat, "line_incl" to incl, "credited_qty" to null)
    }

    private fun fmt(v: Double) = "%.2f".format(v)

    /** What a return of [asked] would refund, and what each payment method can still give back. */
    fun creditQuote(invoiceId: String, asked: List<JsonObject>): JsonObject {
        val inv = invoice(invoiceId)
        val lines = returnLines(returned(inv, asked))
        val incl = r2(lines.sumOf { it.d("line_incl")!! })
        val vat = r2(lines.sumOf { it.d("line_vat")!! })
        val left = refundable(inv)
        return jo("payable" to fmt(incl), "tax_exclusive" to fmt(r2(incl - vat)), "vat_total" to fmt(vat),
            "discount_gross" to fmt(r2(lines.sumOf { it.d("line_discount_gross") ?: 0.0 })),
            "default_means" to left.filterValues { it > 0 }.keys.toList(), "remaining" to left.mapValues { fmt(it.value) })
    }

    /** Issues the credit note: the lines back, the refund paid out, the goods restocked or wasted as asked, and the original marked. */
    fun creditNote(invoiceId: String, body: JsonObject, dev: DeviceRec, offline: JsonObject? = null): JsonObject {
        val inv = invoice(invoiceId)
        val shop = shop(dev.placeId)
        val shift = shiftFor(dev, offline)
        val back = returned(inv, body["lines"].objs())
        val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give the reason for the return.", "note_reason_required")
        val lines = returnLines(back)
        val incl = r2(lines.sumOf { it.d("line_incl")!! })
        val vat = r2(lines.sumOf { it.d("line_vat")!! })
        val refunds = body["refund_payments"].objs()
        if (Math.abs(r2(refunds.sumOf { it.d("amount") ?: 0.0 }) - incl) > 0.005) refuse(422, "The refund must equal the return.", "payments_mismatch")
        val left = refundable(inv)
        refunds.groupBy { it.s("method").orEmpty() }.forEach { (m, ps) ->
            if (ps.sumOf { it.d("amount") ?: 0.0 } > (left[m] ?: 0.0) + 0.005) refuse(422, "More than was paid by $m comes back.", "refund_exceeds")
        }
        val note = chain(shop, dev, jo(
            "type_code" to "381", "subtype" to inv.s("subtype"), "shift_id" to shift.id, "order_id" to inv.s("order_id"),
            "original_invoice_id" to inv.s("id"), "note_reason" to reason, "buyer" to inv["buyer"],
            "offline" to offline?.let { jo("receipt_no" to it.s("receipt_no"), "sold_at" to it.s("at")) },
            "totals" to jo("line_total_net" to r2(incl - vat), "tax_exclusive" to r2(incl - vat), "vat_total" to vat, "tax_inclusive" to incl,
                "payable" to incl, "gross_display" to incl, "discount_gross" to r2(lines.sumOf { it.d("line_discount_gross") ?: 0.0 })),
            "lines" to lines,
            "subtotals" to lines.groupBy { it.s("vat_category") to it.d("vat_rate") }.map { (k, ls) ->
                jo("vat_category" to k.first, "vat_rate" to k.second, "taxable" to r2(ls.sumOf { it.d("line_net")!! }), "tax" to r2(ls.sumOf { it.d("line_vat")!! }))
            },
            "payments" to refunds.map { p ->
                jo("id" to newId(), "method" to p.s("method"), "means_code" to if (p.s("method") == "cash") "10" else "48", "direction" to "out",
                    "amount" to r2(p.d("amount") ?: 0.0), "method_key" to (p.s("method_key") ?: p.s("method")),
                    "method_label_ar" to p.s("method_label"), "method_label_en" to p.s("method_label"))
            },
        ))
        // Where the goods go: back through the order lines' stock links, then written off when wasted.
        val sold = orders[inv.s("order_id")]?.get("lines").objs()
        stock?.returned(dev.placeId, back.mapNotNull { (l, q) -> sold.firstOrNull { it.s("id") == l.s("order_line_id") }?.with("qty" to q) },
            body.b("restock") == true, if (body.b("waste") == true) body.s("waste_reason") ?: "returned" else null, note.s("id")!!)
        val credited = back.associate { (l, q) -> l.s("id") to q }
        invoices[invoiceId] = inv.with(
            "lines" to inv["lines"].objs().map { l -> credited[l.s("id")]?.let { q -> l.with("credited_qty" to (l.d("credited_qty") ?: 0.0) + q) } ?: l },
            "notes" to inv["notes"].objs() + jo("id" to note.s("id"), "number" to note.s("number"), "type_code" to "381"),
        )
        return jo("invoice" to note, "receipt" to jo("escpos_url" to "/invoices/${note.s("id")}/receipt.escpos"),
            "zatca" to jo("state" to note["zatca"].obj().s("state"), "endpoint" to "reporting"), "loyalty" to jo("status" to "none", "earned" to 0))
    }

    /** The ZATCA QR payload: TLV of seller name, VAT number, time, total with VAT and VAT, in Base64. */
    private fun qrTlv(seller: String, vatNo: String, at: String, total: Double, vat: Double): String {
        val out = java.io.ByteArrayOutputStream()
        // ZATCA's phase-two QR for simplified invoices also carries tags 6 to 9: the invoice hash,
        // the signature, the public key and the certificate's signature. This stub writes only the
        // first five.
        listOf(seller, vatNo, at, "%.2f".format(total), "%.2f".format(vat)).forEachIndexed { i, v ->
            val b = v.toByteArray()
            out.write(i + 1); out.write(b.size); out.write(b)
        }
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    fun invoice(id: String): JsonObject = invoices[id] ?: refuse(404, "No such invoice.", "not_found")

    fun invoiceRow(inv: JsonObject): JsonObject = jo(
        "id" to inv.s("id"), "number" to inv.s("number"), "type_code" to inv.s("type_code"), "subtype" to inv.s("subtype"),
        "issued_at" to inv.s("issued_at"), "payable" to inv["totals"].obj().d("payable"), "zatca" to inv["zatca"],
        "superseded" to (inv.s("superseded_by") != null), "order_id" to inv.s("order_id"),
        "order_code" to inv.s("order_id")?.let { orders[it] }.s("order_code"),
    )

    // ── Shifts ──

    /**
     * The shift a document goes on: the till's open one; a document sold offline goes on the till's
     * last shift when none is open by the time it arrives.
     */
    private fun shiftFor(dev: DeviceRec, offline: JsonObject?): ShiftRec =
        openShiftOf(dev) ?: offline?.let { shifts.values.lastOrNull { it.deviceId == dev.id } }
            ?: refuse(409, "Open a shift first.", "no_open_shift", "x-shift-closed" to "1")

    fun openShiftOf(dev: DeviceRec): ShiftRec? = shifts.values.firstOrNull { it.deviceId == dev.id && it.status == "open" }

    fun openShift(dev: DeviceRec, acc: Account, openingFloat: Double): ShiftRec {
        openShiftOf(dev)?.let { return it }
        if (openingFloat < 0) refuse(422, "The float can't be below zero.", "amount_bad")
        return ShiftRec(newId(), dev.placeId, dev.id, r2(openingFloat), acc.id).also { shifts[it.id] = it }
    }

    fun shift(id: String): ShiftRec = shifts[id] ?: refuse(404, "No such shift.", "not_found")

    fun shiftInvoices(s: ShiftRec): List<JsonObject> = invoices.values.filter { it.s("shift_id") == s.id }

    /** Cash the drawer should hold: float + cash taken (net of change) + paid in − paid out − drops. */
    fun expectedCash(s: ShiftRec): Double {
        val cashIn = shiftInvoices(s).flatMap { it["payments"].objs() }.filter { it.s("method") == "cash" }
            .sumOf { (if (it.s("direction") == "out") -1 else 1) * (it.d("amount") ?: 0.0) }
        val moves = s.drawer.sumOf { m ->
            when (m.s("kind")) { "paid_in" -> m.d("amount")!!; "paid_out", "drop" -> -m.d("amount")!!; else -> 0.0 }
        }
        return r2(s.openingFloat + cashIn + moves)
    }

    /**
     * Checks a manager's approval code for an action over [limit]: asked when absent, refused when it
     * is nobody's code or the asker's own.
     */
    fun approve(placeId: String, code: String?, by: Account, limit: Double) {
        val lim = "x-cash-limit" to "%.2f".format(limit)
        if (code.isNullOrBlank()) refuse(409, "A manager's approval code is needed.", "approval_required", lim)
        val approver = shop(placeId).staff.keys.mapNotNull { accounts[it] }.firstOrNull { it.approvalCode == code.trim() }
            ?: refuse(409, "The approval code is wrong.", "approval_code_wrong", lim)
        if (approver.id == by.id) refuse(409, "Someone else must approve this.", "approval_self", lim)
    }

    fun drawer(s: ShiftRec, kind: String, amount: Double, reason: String, by: Account, approvalCode: String? = null): JsonObject {
        if (s.status != "open") refuse(409, "The shift is closed.", "no_open_shift", "x-shift-closed" to "1")
        if (kind !in setOf("drawer_open", "paid_in", "paid_out", "drop")) refuse(422, "Unknown drawer action.", "amount_bad")
        if (kind != "drawer_open" && amount <= 0) refuse(422, "Enter an amount above zero.", "amount_bad")
        if ((kind == "paid_in" || kind == "paid_out") && reason.isBlank()) refuse(422, "Give a reason.", "reason_required")
        if ((kind == "paid_out" || kind == "drop") && amount > expectedCash(s) + 0.005) refuse(409, "The drawer does not hold that much.", "drawer_short")
        val limit = shop(s.placeId).cash.d("paid_out_over")
        if (kind == "paid_out" && limit != null && amount > limit) approve(s.placeId, approvalCode, by, limit)
        val ev = jo("event_id" to newId(), "kind" to kind, "amount" to r2(amount), "reason" to reason, "at" to nowIso(), "by" to by.name)
        s.drawer += ev
        return ev.with("expected_cash" to expectedCash(s))
    }

    fun closeShift(s: ShiftRec, counted: Double, reason: String?, cardCounted: Map<String, Double>?): ShiftRec {
        if (s.status != "open") refuse(409, "The shift is already closed.", "no_open_shift", "x-shift-closed" to "1")
        val variance = r2(counted - expectedCash(s))
        if (Math.abs(variance) > (shop(s.placeId).cash.d("close_tolerance") ?: 0.0) + 0.005 && reason.isNullOrBlank()) {
            refuse(409, "The count is off by %.2f; give a reason.".format(variance), "reason_required", "x-cash-variance" to "%.2f".format(variance))
        }
        s.counted = r2(counted)
        s.closeReason = reason
        s.cardCounted = cardCounted
        s.status = "closed"
        s.closedAt = nowIso()
        return s
    }

    /** The shift's figures (the X report while open, the Z report once closed), from its invoices and drawer. */
    fun shiftReport(s: ShiftRec): JsonObject {
        val invs = shiftInvoices(s)
        val sales = invs.filter { it.s("type_code") == "388" }
        val notes = invs.filter { it.s("type_code") == "381" }
        val debits = invs.filter { it.s("type_code") == "383" }
        val gross = r2(sales.sumOf { it["totals"].obj().d("tax_inclusive") ?: 0.0 })
        val refunds = r2(notes.sumOf { it["totals"].obj().d("tax_inclusive") ?: 0.0 })
        val debit = r2(debits.sumOf { it["totals"].obj().d("tax_inclusive") ?: 0.0 })
        val vat = r2(sales.sumOf { it["totals"].obj().d("vat_total") ?: 0.0 } - notes.sumOf { it["totals"].obj().d("vat_total") ?: 0.0 }
            + debits.sumOf { it["totals"].obj().d("vat_total") ?: 0.0 })
        val discounts = r2(sales.sumOf { it["totals"].obj().d("discount_gross") ?: 0.0 })
        val pays = invs.flatMap { it["payments"].objs() }
        val cash = pays.filter { it.s("method") == "cash" && it.s("direction") != "out" }
        fun moved(k: String) = r2(s.drawer.filter { it.s("kind") == k }.sumOf { it.d("amount")!! })
        fun fig(v: Number, from: String) = jo("value" to v, "from" to from)
        val expected = expectedCash(s)
        val rows = pays.groupBy { it.s("method") ?: "" }.map { (m, ps) ->
            val got = r2(ps.filter { it.s("direction") != "out" }.sumOf { it.d("amount")!! })
            val back = r2(ps.filter { it.s("direction") == "out" }.sumOf { it.d("amount")!! })
            jo("method" to m, "method_en" to m, "received" to got, "refunded" to back, "net" to r2(got - back), "count" to ps.size)
        }
        return jo(
            "sales" to jo("gross_sales" to fig(gross, "sum(shift_invoices.tax_inclusive)"), "refunds" to fig(refunds, "sum(shift_credit_notes.tax_inclusive)"), "discounts" to fig(discounts, "sum(shift_invoices.discount_gross)"),
                "debit_notes" to fig(debit, "sum(shift_debit_notes.tax_inclusive)"), "net_sales" to fig(r2(gross - refunds + debit), "gross_sales - refunds + debit_notes"),
                "vat" to fig(vat, "sum(shift_invoices.vat_total) - sum(shift_credit_notes.vat_total) + sum(shift_debit_notes.vat_total)"), "net_excl_vat" to fig(r2(gross - refunds + debit - vat), "net_sales - vat"), "documents" to fig(invs.size, "count(shift_documents)"),
                "voided_orders" to fig(orders.values.count { it.s("status") == "void" && it.s("shift_id") == s.id }, "count(orders where status = void)")),
            "cash" to jo("cash_sales" to fig(r2(cash.sumOf { it.d("amount")!! }), "sum(cash payments in)"),
                "cash_out" to fig(r2(pays.filter { it.s("method") == "cash" && it.s("direction") == "out" }.sumOf { it.d("amount")!! }), "sum(cash payments out)"),
                "cash_in" to fig(r2(cash.sumOf { it.d("tendered") ?: it.d("amount")!! }), "sum(cash payments in.tendered)"),
                "change_given" to fig(r2(cash.sumOf { it.d("change_given") ?: 0.0 }), "sum(cash payments in.change_given)"),
                "paid_in" to fig(moved("paid_in"), "sum(drawer.paid_in)"), "paid_out" to fig(moved("paid_out"), "sum(drawer.paid_out)"), "drop" to fig(moved("drop"), "sum(drawer.drop)"),
                "drawer_opens" to fig(s.drawer.count { it.s("kind") == "drawer_open" }, "count(drawer.drawer_open)"),
                "expected" to fig(expected, "opening_float + cash in - cash out + paid_in - paid_out - drop"),
                *(s.counted?.let { arrayOf("counted" to fig(it, "counted at close"), "variance" to fig(r2(it - expected), "counted - expected")) } ?: emptyArray())),
            "payments" to jo("rows" to rows, "received" to r2(rows.sumOf { it.d("received")!! }),
                "refunded" to r2(rows.sumOf { it.d("refunded")!! }), "net" to r2(rows.sumOf { it.d("net")!! })),
            "card_terminal" to s.cardCounted?.takeIf { it.isNotEmpty() }?.let { cardTerminal(s, pays, rows, it) },
        )
    }

    /**
     * The card-terminal block of a shift closed with card totals typed: per card type typed, what the
     * shift's payments of that type recorded (its net in the payment [rows]) against what the terminal
     * took, on the branch's `card_amounts_basis` (a net total is after the fee; the shop sets no card
     * fee, so the fee is 0 and the terminal took the typed total on either basis); then the totals, and a
     * note when the mada and credit differences offset each other in full (`swapped`) or in part
     * (`partly_swapped`).
     */
    private fun cardTerminal(s: ShiftRec, pays: List<JsonObject>, rows: List<JsonObject>, typed: Map<String, Double>): JsonObject {
        val basis = shop(s.placeId).cash.s("card_amounts_basis") ?: "gross"
        val lines = typed.map { (m, t) ->
            val ps = pays.filter { it.s("method") == m }
            val recorded = rows.firstOrNull { it.s("method") == m }.d("net") ?: 0.0
            jo("method" to m, "recorded" to recorded, "terminal" to r2(t), "difference" to r2(t - recorded), "fee" to 0.0, "fee_pct" to "0",
                "basis" to basis, "typed" to r2(t), "fed_by" to ps.groupBy { it.s("method_key") ?: m }.map { (k, same) ->
                    jo("key" to k, "ar" to same.first().s("method_label_ar"), "en" to same.first().s("method_label_en")) })
        }
        val recorded = r2(lines.sumOf { it.d("recorded")!! })
        val actual = r2(lines.sumOf { it.d("terminal")!! })
        val mada = lines.firstOrNull { it.s("method") == "mada" }.d("difference") ?: 0.0
        val credit = lines.firstOrNull { it.s("method") == "card" }.d("difference") ?: 0.0
        val swapped = if (mada * credit < 0) minOf(Math.abs(mada), Math.abs(credit)) else 0.0
        val note = when {
            swapped == 0.0 -> null
            Math.abs(mada + credit) < 0.005 -> jo("kind" to "swapped", "swapped" to fmt(swapped))
            else -> jo("kind" to "partly_swapped", "swapped" to fmt(swapped), "real" to fmt(r2(mada + credit)))
        }
        return jo("lines" to lines, "recorded_total" to recorded, "actual_total" to actual, "combined_difference" to r2(actual - recorded),
            "to_bank" to r2(actual - lines.sumOf { it.d("fee")!! }), "note" to note)
    }

    fun shiftView(s: ShiftRec): JsonObject {
        val expected = expectedCash(s)
        return jo("id" to s.id, "z_number" to shifts.values.filter { it.placeId == s.placeId }.indexOf(s) + 1, "place_id" to s.placeId, "device_id" to s.deviceId, "status" to s.status,
            "opened_at" to s.openedAt, "closed_at" to s.closedAt, "opening_float" to s.openingFloat,
            "counted_cash" to s.counted, "expected_cash" to expected, "variance" to s.counted?.let { r2(it - expected) },
            "auto_closed" to false)
    }

    fun shiftEnvelope(s: ShiftRec?, placeId: String = s!!.placeId): JsonObject = jo(
        "shift" to s?.let { shiftView(it) },
        "cash" to jo("settings" to shop(placeId).cash,
            "denominations" to listOf(500, 200, 100, 50, 20, 10, 5, 1).map { jo("key" to it.toString(), "value" to it) },
            "me" to jo("owner" to true, "live_figures" to true)),
        "report" to s?.let { shiftReport(it) },
        "frozen" to (s?.status == "closed"),
        "last_count" to s?.lastCount,
    )

    // ── Kitchen ──

    val tickets = LinkedHashMap<String, JsonObject>()

    /**
     * Sends the order's lines not yet sent to the kitchen, one ticket per kitchen station (the
     * item's, else "main"), numbered per shop and day, and marks those lines sent.
     */
    fun sendKitchen(orderId: String): List<JsonObject> {
        val order = order(orderId)
        val shop = shop(order.s("place_id")!!)
        if (shop.settings.b("kitchen_enabled") != true) refuse(409, "The kitchen is off for this shop.", "kitchen_disabled")
        if (order.s("status") == "void") refuse(409, "This order was voided.", "order_already_issued")
        val fresh = order["lines"].objs().filter { it.b("voided") != true && it.s("kitchen_status") == null }
        val now = nowIso()
        val made = fresh.groupBy { l -> l.s("product_id")?.let { findProduct(shop, it) }.s("kitchen_station") ?: "main" }.map { (station, ls) ->
            val day = shopDate()
            val no = (shop.ticketNos[day] ?: 0) + 1
            shop.ticketNos[day] = no
            jo("id" to newId(), "place_id" to shop.placeId, "order_id" to orderId, "station" to station, "ticket_no" to no,
                "status" to "new", "sent_at" to now, "table" to order.s("table_id")?.let { id -> jo("label" to (shop.tables.firstOrNull { it.s("id") == id }?.s("name") ?: id)) },
                "customer_note" to order.s("note").orEmpty(),
                "lines" to ls.map { l ->
                    jo("line_id" to l.s("id"), "name_ar" to l.s("name_ar"), "name_en" to l.s("name_en"), "qty" to l.d("qty"),
                        "menu_option" to l.s("menu_option"), "note" to l.s("note").orEmpty(),
                        "modifiers" to l["modifiers"].objs().map { m -> jo("name_ar" to m.s("name_ar"), "name_en" to m.s("name_en")) })
                }).also { tickets[it.s("id")!!] = it }
        }
        if (made.isNotEmpty()) {
            val sent = fresh.mapNotNull { it.s("id") }.toSet()
            orders[orderId] = order.with("lines" to order["lines"].objs().map { if (it.s("id") in sent) it.with("kitchen_status" to "sent") else it })
            live(shop.placeId, "orders", "kitchen", orderId)
        }
        return made
    }

    fun ticket(id: String): JsonObject = tickets[id] ?: refuse(404, "No such kitchen ticket.", "not_found")

    /** The pass: tickets not yet served, oldest first, with their age. */
    fun kitchenPass(placeId: String): List<JsonObject> {
        val now = Instant.now()
        return tickets.values.filter { it.s("place_id") == placeId && it.s("status") != "served" }.map {
            it.with("age_s" to (now.epochSecond - Instant.parse(it.s("sent_at")).epochSecond).toInt())
        }
    }

    fun bump(id: String, status: String): JsonObject {
        val t = ticket(id)
        if (status !in setOf("new", "preparing", "ready", "served")) refuse(422, "Unknown kitchen status.")
        tickets[id] = t.with("status" to status, "${status}_at" to nowIso())
        live(t.s("place_id")!!, "orders", "kitchen", t.s("order_id"))
        return tickets[id]!!
    }

    // ── E-invoicing state (the authority is not rebuilt; its answers are recorded on the documents) ──

    fun zatcaUnit(dev: DeviceRec): JsonObject = jo("env" to shop(dev.placeId).settings.s("zatca_env"), "stage" to dev.zatcaStage,
        "needs_otp" to false, "cert_not_after" to dev.certNotAfter, "icv" to shop(dev.placeId).icv,
        "applicable" to (shop(dev.placeId).settings.b("vat_registered") == true))

    fun zatcaStatus(placeId: String): JsonObject {
        val docs = invoices.values.filter { it.s("device_id")?.let { d -> devices[d]?.placeId } == placeId }
        val states = docs.map { it["zatca"].obj().s("state") }
        val cutoff = Instant.now().minusSeconds(20 * 3600).toString()
        return jo("pending" to states.count { it == "pending" },
            "pending_older_than_20h" to docs.count { it["zatca"].obj().s("state") == "pending" && it.s("issued_at")!! < cutoff },
            "overdue" to 0, "rejected" to states.count { it == "rejected" }, "warnings" to states.count { it == "reported_with_warnings" },
            "auth_failed" to false,
            "devices_not_onboarded" to devices.values.count { it.placeId == placeId && !it.revoked && it.zatcaStage != "production" },
            "chain_red" to docs.sortedBy { it.s("icv")!!.toLong() }.zipWithNext().count { (a, b) -> b.s("pih") != a.s("hash") })
    }

    // ── Screens on the till network ──

    fun addScreen(placeId: String, role: String, name: String, ip: String, port: Int): ScreenRec =
        ScreenRec(newId(), placeId, role, name, ip, port).also { shop(placeId).screens += it }

    /**
     * The till link: the sealing key, the screens to tell, and the pages the customer screen shows
     * (the place's menu and its loyalty sign-up under [origin], the sign-up stamped with the staff
     * member's join code).
     */
    fun displayLink(placeId: String, accountId: String, origin: String = ""): JsonObject {
        val shop = shop(placeId)
        return jo("key" to shop.linkKey, "refresh_s" to 300, "show_ttl_s" to 120,
            "links" to mapOf("menu" to "$origin/menu/$placeId", "join" to "$origin/join/$placeId"),
            "words" to emptyMap<String, String>(), "join_base" to "$origin/join/$placeId", "join_codes" to mapOf(accountId to accountId.take(8)),
            "peers" to shop.screens.map {
                jo("kiosk_id" to it.kioskId, "role" to it.role, "name" to it.name, "till" to it.till, "station" to "",
                    "designated" to false, "ip" to it.ip, "port" to it.port)
            })
    }

    fun screen(kioskId: String): ScreenRec =
        shops.values.flatMap { it.screens }.firstOrNull { it.kioskId == kioskId } ?: refuse(404, "No such screen.", "not_found")

    // ── Print jobs ──

    fun queuePrint(placeId: String, kind: String, invoiceId: String?): PrintJobRec =
        PrintJobRec(newId(), placeId, kind, invoiceId).also {
            printJobs[it.id] = it
            live(placeId, "print", "queued", it.id)
        }

    fun printJobView(j: PrintJobRec): JsonObject = jo("id" to j.id, "kind" to j.kind, "invoice_id" to j.invoiceId,
        "ticket_id" to null, "status" to j.status, "created_at" to j.createdAt)

    fun waitingJobs(placeId: String): List<PrintJobRec> = printJobs.values.filter { it.placeId == placeId && it.status == "queued" }

    fun printJob(placeId: String, jobId: String): PrintJobRec =
        printJobs[jobId]?.takeIf { it.placeId == placeId } ?: refuse(404, "No such print job.", "not_found")

    fun claimPrint(j: PrintJobRec, by: String): PrintJobRec {
        if (j.status != "queued" && j.claimedBy != by) refuse(409, "Another printer took this job.", "print_job_taken")
        j.status = "claimed"; j.claimedBy = by
        return j
    }

    fun finishPrint(j: PrintJobRec, by: String, error: String?) {
        if (j.claimedBy != null && j.claimedBy != by) refuse(409, "Another printer took this job.", "print_job_taken")
        j.status = if (error == null) "done" else "failed"
        j.error = error?.take(300)
        if (error == null) j.invoiceId?.let { id -> invoices[id]?.let { inv -> invoices[id] = inv.with("printed_count" to (inv.s("printed_count")?.toIntOrNull() ?: 0) + 1) } }
        live(j.placeId, "print", j.status, j.id)
    }

    // ── Print stations ──

    // ── Shared tills (PIN sign-in) ──

    val sharedStations = LinkedHashMap<String, SharedStationRec>()

    fun registerSharedStation(placeId: String, label: String): SharedStationRec =
        SharedStationRec(newId(), hex(32), placeId, label).also { sharedStations[it.stationId] = it }

    private fun stationRefusal(code: Int, detail: String, why: String): Nothing =
        throw Refused(code, detail, mapOf("x-station-refusal" to why))

    fun sharedStation(id: String?, key: String?): SharedStationRec {
        val st = sharedStations[id.orEmpty()]
        if (st == null || st.key != key) stationRefusal(401, "This station is no longer registered.", "station_gone")
        return st
    }

    /** The place's staff who have a PIN, as the station's PIN pad lists them. */
    fun stationRoster(st: SharedStationRec): JsonObject = jo("place_id" to st.placeId, "label" to st.label,
        "operators" to shop(st.placeId).staff.keys.mapNotNull { accounts[it] }.map {
            jo("key" to it.id, "name" to it.name, "has_pin" to (it.pin != null), "signed_in" to (it.id in st.signedIn))
        })

    /** Checks an operator's PIN: five wrong tries lock it until the owner sets it again. */
    fun checkPin(st: SharedStationRec, operatorKey: String, pin: String): Account {
        val acc = accounts[operatorKey]?.takeIf { it.id in shop(st.placeId).staff } ?: stationRefusal(403, "Not an operator of this place.", "not_operator")
        if (acc.wrongPins >= 5) stationRefusal(423, "Too many wrong PINs.", "pin_locked")
        if (acc.pin == null || acc.pin != pin) {
            acc.wrongPins++
            if (acc.wrongPins >= 5) stationRefusal(423, "Too many wrong PINs.", "pin_locked")
            stationRefusal(403, "Wrong PIN.", "wrong_pin")
        }
        acc.wrongPins = 0
        return acc
    }

    // ── Print stations (relay) ──

    fun mintStationCode(): String {
        val code = digits(6)
        stationCodes[code] = (System.currentTimeMillis() + 15 * 60_000) to null
        return code
    }

    /** The pairing of a station code, once the shop's owner has entered it; null while waiting. */
    fun pollStationCode(code: String): StationRec? {
        val (until, kiosk) = stationCodes[code] ?: refuse(404, "This code has expired.")
        if (kiosk == null && System.currentTimeMillis() > until) { stationCodes.remove(code); refuse(404, "This code has expired.") }
        if (kiosk != null) stationCodes.remove(code)
        return kiosk?.let { stations[it] }
    }

    /** The owner's side: ties the code a station shows to the shop. */
    fun claimStationCode(placeId: String, code: String): StationRec {
        shop(placeId)
        val (until, kiosk) = stationCodes[code.trim()] ?: refuse(404, "No station shows this code.")
        if (kiosk != null || System.currentTimeMillis() > until) refuse(404, "No station shows this code.")
        val st = StationRec(newId(), hex(32), placeId)
        stations[st.kioskId] = st
        stationCodes[code.trim()] = until to st.kioskId
        return st
    }

    fun station(kioskId: String, key: String?): StationRec {
        val st = stations[kioskId]
        if (st == null || st.revoked || st.key != key) refuse(403, "This station is no longer paired.", null, "x-device-revoked" to "1")
        return st
    }

    // invoices

    /**
     * Books a payment as taken by the wrong method: the payment is reversed (an outgoing entry
     * naming it) and, when given, the same amount is booked again by the method really used.
     */
    fun reversePayment(invoiceId: String, body: JsonObject): JsonObject {
        val inv = invoice(invoiceId)
        if (inv.s("type_code") != "388") refuse(422, "Only a sale's payments are corrected.", "note_on_note")
        val wrongId = body.s("reverses_payment_id") ?: refuse(422, "Name the payment to correct.", "payment_unknown")
        val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give the reason for the correction.", "reason_required")
        val pays = inv["payments"].objs()
        val wrong = pays.firstOrNull { it.s("id") == wrongId && it.s("direction") == "in" } ?: refuse(404, "No such payment on the invoice.", "payment_unknown")
        if (pays.any { it.s("reverses_payment_id") == wrongId }) refuse(409, "This payment was corrected already.", "already_reversed")
        val amount = wrong.d("amount") ?: 0.0
        val reversal = wrong.with("id" to newId(), "direction" to "out", "reverses_payment_id" to wrongId, "reference" to reason,
            "change_given" to null, "tendered" to null)
        val replace = body["replace_with"].obj()?.let { r ->
            val method = r.s("method") ?: refuse(422, "Name the method used.", "method_unknown")
            if (Math.abs((r.d("amount") ?: amount) - amount) > 0.005) refuse(422, "The replacement must equal the payment.", "payments_mismatch")
            jo("id" to newId(), "method" to method, "means_code" to if (method == "cash") "10" else "48", "direction" to "in",
                "amount" to amount, "method_key" to (r.s("method_key") ?: method), "method_label_ar" to r.s("method_label"),
                "method_label_en" to r.s("method_label"), "reference" to reason)
        }
        val fixed = inv.with("payments" to pays + listOfNotNull(reversal, replace))
        invoices[invoiceId] = fixed
        return jo("invoice" to fixed)
    }

    /** Issues a debit note against a sale: the lines charged on top, VAT at the shop's rate, and what is paid now. */
    fun debitNote(invoiceId: String, body: JsonObject, dev: DeviceRec): JsonObject {
        val inv = invoice(invoiceId)
        if (inv.s("type_code") != "388") refuse(422, "A note can't be debited.", "note_on_note")
        val shop = shop(dev.placeId)
        val shift = shiftFor(dev, null)
        val reason = body.s("reason")?.takeIf { it.isNotBlank() } ?: refuse(422, "Give the reason for the debit.", "note_reason_required")
        val rate = shop.settings.d("vat_rate") ?: 15.0
        val lines = body["lines"].objs().mapIndexed { i, l ->
            val qty = l.d("qty") ?: 0.0
            val unit = l.d("unit_price_gross") ?: 0.0
            if (qty <= 0 || unit < 0) refuse(422, "Each line needs a quantity and a price.", "line_bad")
            val incl = r2(qty * unit)
            val vat = vatOf(incl, rate, "S")
            jo("id" to newId(), "line_no" to i + 1, "kind" to "sale", "name_ar" to l.s("name_ar"), "qty" to qty, "unit_code" to "PCE",
                "unit_price_gross" to unit, "unit_price_net" to r2(unit / (1 + rate / 100)), "line_gross" to incl, "line_net" to r2(incl - vat),
                "vat_category" to "S", "vat_rate" to rate, "line_vat" to vat, "line_incl" to incl)
        }
        if (lines.isEmpty()) refuse(422, "Add what is charged.", "empty_order")
        val incl = r2(lines.sumOf { it.d("line_incl")!! })
        val vat = r2(lines.sumOf { it.d("line_vat")!! })
        val pays = body["payments"].objs()
        if (pays.isNotEmpty() && Math.abs(r2(pays.sumOf { it.d("amount") ?: 0.0 }) - incl) > 0.005) refuse(422, "The payment must equal the debit.", "payments_mismatch")
        val note = chain(shop, dev, jo(
            "type_code" to "383", "subtype" to inv.s("subtype"), "shift_id" to shift.id, "order_id" to inv.s("order_id"),
            "original_invoice_id" to inv.s("id"), "note_reason" to reason, "buyer" to inv["buyer"],
            "totals" to jo("line_total_net" to r2(incl - vat), "tax_exclusive" to r2(incl - vat), "vat_total" to vat, "tax_inclusive" to incl,
                "payable" to incl, "gross_display" to incl),
            "lines" to lines,
            "subtotals" to listOf(jo("vat_category" to "S", "vat_rate" to rate, "taxable" to r2(incl - vat), "tax" to vat)),
            "payments" to pays.map { p ->
                jo("id" to newId(), "method" to p.s("method"), "means_code" to if (p.s("method") == "cash") "10" else "48", "direction" to "in",
                    "amount" to r2(p.d("amount") ?: 0.0), "tendered" to p.d("tendered"), "method_key" to (p.s("method_key") ?: p.s("method")))
            },
        ))
        invoices[invoiceId] = inv.with("notes" to inv["notes"].objs() + jo("id" to note.s("id"), "number" to note.s("number"), "type_code" to "383"))
        return jo("invoice" to note, "receipt" to jo("escpos_url" to "/invoices/${note.s("id")}/receipt.escpos"),
            "zatca" to jo("state" to note["zatca"].obj().s("state"), "endpoint" to "reporting"), "loyalty" to jo("status" to "none", "earned" to 0))
    }

    /** The e-invoice XML of a stored document (a UBL 2.1 invoice with the figures the books hold). */
    fun invoiceXml(inv: JsonObject): ByteArray {
        fun esc(v: String?) = v.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        val t = inv["totals"].obj()
        val seller = inv["seller"].obj()
        // ZATCA's XML also holds the ICV, the previous hash and the QR as additional document
        // references, plus a signature in UBL extensions. This stub writes none of them, only the
        // number, dates, type, seller, totals and lines.
        val x = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        x.append("<Invoice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:Invoice-2\" ")
            .append("xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\" ")
            .append("xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">\n")
        x.append("<cbc:ID>${esc(inv.s("number"))}</cbc:ID><cbc:UUID>${esc(inv.s("id"))}</cbc:UUID>\n")
        x.append("<cbc:IssueDate>${esc(inv.s("issue_date"))}</cbc:IssueDate><cbc:IssueTime>${esc(inv.s("issue_time"))}</cbc:IssueTime>\n")
        x.append("<cbc:InvoiceTypeCode name=\"${esc(inv.s("subtype"))}00000\">${esc(inv.s("type_code"))}</cbc:InvoiceTypeCode>\n")
        inv.s("original_invoice_id")?.let { x.append("<cac:BillingReference><cac:InvoiceDocumentReference><cbc:ID>${esc(it)}</cbc:ID></cac:InvoiceDocumentReference></cac:BillingReference>\n") }
        x.append("<cac:AccountingSupplierParty><cac:Party><cac:PartyTaxScheme><cbc:CompanyID>${esc(seller.s("vat_number"))}</cbc:CompanyID></cac:PartyTaxScheme>")
            .append("<cac:PartyLegalEntity><cbc:RegistrationName>${esc(seller.s("registration_name"))}</cbc:RegistrationName></cac:PartyLegalEntity></cac:Party></cac:AccountingSupplierParty>\n")
        x.append("<cac:TaxTotal><cbc:TaxAmount currencyID=\"SAR\">${fmt(t.d("vat_total") ?: 0.0)}</cbc:TaxAmount></cac:TaxTotal>\n")
        x.append("<cac:LegalMonetaryTotal><cbc:TaxExclusiveAmount currencyID=\"SAR\">${fmt(t.d("tax_exclusive") ?: 0.0)}</cbc:TaxExclusiveAmount>")
            .append("<cbc:TaxInclusiveAmount currencyID=\"SAR\">${fmt(t.d("tax_inclusive") ?: 0.0)}</cbc:TaxInclusiveAmount>")
            .append("<cbc:PayableAmount currencyID=\"SAR\">${fmt(t.d("payable") ?: 0.0)}</cbc:PayableAmount></cac:LegalMonetaryTotal>\n")
        for (l in inv["lines"].objs()) {
            x.append("<cac:InvoiceLine><cbc:ID>${l.s("line_no")}</cbc:ID><cbc:InvoicedQuantity unitCode=\"${esc(l.s("unit_code") ?: "PCE")}\">${l.s("qty")}</cbc:InvoicedQuantity>")
                .append("<cbc:LineExtensionAmount currencyID=\"SAR\">${fmt(l.d("line_net") ?: 0.0)}</cbc:LineExtensionAmount>")
                .append("<cac:Item><cbc:Name>${esc(l.s("name_ar"))}</cbc:Name><cac:ClassifiedTaxCategory><cbc:ID>${esc(l.s("vat_category"))}</cbc:ID>")
                .append("<cbc:Percent>${l.s("vat_rate")}</cbc:Percent></cac:ClassifiedTaxCategory></cac:Item></cac:InvoiceLine>\n")
        }
        x.append("</Invoice>\n")
        return x.toString().toByteArray(Charsets.UTF_8)
    }

    /** The invoices of a place issued from [from] to [to] (shop dates, inclusive). */
    fun invoicesIn(placeId: String, from: String, to: String): List<JsonObject> =
        invoices.values.filter { inv ->
            val place = inv.s("device_id")?.let { devices[it]?.placeId }
            place == placeId && inv.s("issue_date").orEmpty() in from..to
        }
    // ── Quick purchases (shift) ──

    val quickPurchases = LinkedHashMap<String, JsonObject>()

    /**
     * A petty buy paid from the till's open shift. Refused without an amount or a description,
     * above the shop's limit for someone who doesn't close shifts, without a bill where the shop
     * requires one, and above what the drawer holds. The cash leaves the drawer as a pay-out, so the
     * shift's expected cash and its Z carry it. A repeated client_ref answers the purchase it made.
     */
    fun quickPurchase(dev: DeviceRec, by: Account, body: JsonObject): JsonObject {
        val ref = body.s("client_ref")?.takeIf { it.isNotBlank() }
        quickPurchases.values.firstOrNull { ref != null && it.s("client_ref") == ref }?.let { return quickPurchaseView(it) }
        val s = openShiftOf(dev) ?: refuse(409, "Open a shift first.", "no_open_shift", "x-shift-closed" to "1")
        val amount = body.d("amount")?.takeIf { it > 0 } ?: refuse(422, "Enter an amount above zero.", "amount_bad")
        val what = body.s("description")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Say what was bought.", "description_required")
        val shop = shop(dev.placeId)
        val manager = by.id == shop.ownerId || shop.staff[by.id]?.contains("pos_shift_close") == true
        val limit = shop.settings.d("quick_purchase_limit")?.takeIf { it > 0 }
        if (!manager && limit != null && Math.round(amount * 100) > Math.round(limit * 100)) {
            refuse(409, "A quick purchase can't be over %.2f.".format(limit), "over_limit", "x-cash-limit" to "%.2f".format(limit))
        }
        val docs = body["document_ids"].arr().map { it.toString().trim('"') }
        docs.forEach { document(dev.placeId, it) }
        val required = shop.settings.s("quick_purchase_receipt") == "required"
        if (required && docs.isEmpty()) refuse(422, "Attach a photo of the bill.", "receipt_required")
        if (amount > expectedCash(s) + 0.005) refuse(409, "The drawer does not hold that much.", "drawer_short")
        val lines = body["lines"].objs().map { l ->
            val qty = l.d("qty") ?: 0.0
            val total = l.d("line_total") ?: 0.0
            jo("id" to newId(), "stock_item_id" to l.s("stock_item_id"), "qty" to qty, "line_total" to r2(total),
                "unit_cost" to if (qty > 0) r2(total / qty) else 0.0)
        }
        val number = quickPurchases.values.count { it.s("place_id") == dev.placeId } + 1
        val rec = jo("id" to newId(), "number" to "QP-$number", "place_id" to dev.placeId, "shift_id" to s.id,
            "amount" to r2(amount), "description" to what, "bought_from" to body.s("bought_from")?.takeIf { it.isNotBlank() },
            "stock_value" to r2(lines.sumOf { it.d("line_total")!! }), "receipt_required" to required,
            "document_ids" to docs, "z_number" to shifts.values.filter { it.placeId == s.placeId }.indexOf(s) + 1,
            "created_at" to nowIso(), "client_ref" to ref, "lines" to lines, "by" to by.name)
        quickPurchases[rec.s("id")!!] = rec
        s.drawer += jo("event_id" to newId(), "kind" to "paid_out", "amount" to r2(amount),
            "reason" to "Quick purchase QP-$number: $what", "at" to nowIso(), "by" to by.name)
        return quickPurchaseView(rec)
    }

    /** A kept quick purchase as the till reads it: whether its bill is there and its shift still open. */
    fun quickPurchaseView(rec: JsonObject): JsonObject {
        val docs = rec["document_ids"].arr().map { it.toString().trim('"') }
        return rec.with("documents_count" to docs.size, "receipt_missing" to docs.isEmpty(),
            "documents" to docs.mapNotNull { documents[it] },
            "shift_open" to (shifts[rec.s("shift_id")]?.status == "open"))
    }

    /** A place's quick purchases, newest first, of one shift or by bill ("missing" / "attached"), with their totals. */
    fun quickPurchaseList(placeId: String, shiftId: String?, receipt: String?): JsonObject {
        val rows = quickPurchases.values.filter { it.s("place_id") == placeId }.map { quickPurchaseView(it) }
            .filter { shiftId == null || it.s("shift_id") == shiftId }
            .filter { when (receipt) { "missing" -> it.s("receipt_missing") == "true"; "attached" -> it.s("receipt_missing") == "false"; else -> true } }
            .reversed()
        return jo("quick_purchases" to rows, "scope" to if (shiftId != null) "shift" else "branch",
            "totals" to jo("count" to rows.size, "amount" to r2(rows.sumOf { it.d("amount")!! }),
                "stock_value" to r2(rows.sumOf { it.d("stock_value")!! }), "missing_receipts" to rows.count { it.s("receipt_missing") == "true" }))
    }

    // ── The till's papers: bills photographed or filed as PDF (shift) ──

    val documents = LinkedHashMap<String, JsonObject>()
    val documentBytes = HashMap<String, ByteArray>()
    private val documentTickets = HashMap<String, String>()

    /** Keeps an uploaded photo or PDF of a bill for [placeId]; anything else, or an empty file, is refused. */
    fun addDocument(placeId: String, name: String, type: String, bytes: ByteArray): JsonObject {
        val kind = when {
            type.startsWith("image/") -> "image"
            type == "application/pdf" -> "pdf"
            else -> refuse(415, "Send a photo or a PDF.", "document_type")
        }
        if (bytes.isEmpty()) refuse(422, "The file is empty.", "document_empty")
        val doc = jo("id" to newId(), "place_id" to placeId, "file_name" to name, "content_type" to type, "kind" to kind,
            "size_bytes" to bytes.size, "state" to "attached")
        documents[doc.s("id")!!] = doc
        documentBytes[doc.s("id")!!] = bytes
        return doc
    }

    fun document(placeId: String, id: String): JsonObject =
        documents[id]?.takeIf { it.s("place_id") == placeId } ?: refuse(404, "No such document.", "not_found")

    /** A short-lived address the document's bytes are read from without the session. */
    fun documentTicket(placeId: String, id: String): JsonObject {
        val doc = document(placeId, id)
        val t = hex(16)
        documentTickets[t] = id
        return jo("url" to "/api/documents/blob/$t", "content_type" to doc.s("content_type"), "expires_in_s" to 300)
    }

    fun documentByTicket(t: String): Pair<ByteArray, String> {
        val id = documentTickets.remove(t) ?: refuse(404, "This link has expired.", "not_found")
        return documentBytes.getValue(id) to documents.getValue(id).s("content_type")!!
    }

    /** Adds uploaded documents of its place to a quick purchase. */
    fun attachToQuickPurchase(id: String, ids: List<String>): JsonObject {
        val rec = quickPurchases[id] ?: refuse(404, "No such purchase.", "not_found")
        ids.forEach { document(rec.s("place_id")!!, it) }
        val all = (rec["document_ids"].arr().map { it.toString().trim('"') } + ids).distinct()
        quickPurchases[id] = rec.with("document_ids" to all)
        return quickPurchaseView(quickPurchases.getValue(id))
    }

    // ── Cash book (shift) ──

    /** placeId → the place's cash book outside the drawers (CashBooks.kt). */
    val cashBooks = HashMap<String, CashBookRec>()

    /** Where the place's cash is: the open drawers' expected cash, the safe, the petty funds and the deposits on their way. */
    fun cashPosition(placeId: String): JsonObject {
        val drawers = r2(shifts.values.filter { it.placeId == placeId && it.status == "open" }.sumOf { expectedCash(it) })
        val safe = safeBalance(placeId)
        val petty = r2(cashBook(placeId).funds.values.filter { it.open }.sumOf { it.balance })
        val transit = inTransit(placeId)
        return jo("drawers" to drawers, "safe" to safe, "petty" to petty, "in_transit" to transit, "total" to r2(drawers + safe + petty + transit))
    }

    /** What [acc] may see of the place's cash book, with its settings and position. */
    fun cashOverview(placeId: String, acc: Account): JsonObject {
        val shop = shop(placeId)
        val perms = shop.staff[acc.id].orEmpty()
        return jo("me" to jo("owner" to (acc.id == shop.ownerId), "cash_safe" to ("cash_safe" in perms),
                "cash_deposit" to ("cash_deposit" in perms), "petty_cash" to ("petty_cash" in perms), "reports" to ("pos_reports" in perms)),
            "settings" to jo("safe_enabled" to cashBook(placeId).safeOn, "blind_count" to (shop.cash.b("blind_count") ?: false)),
            "denominations" to listOf(500, 200, 100, 50, 20, 10, 5, 1).map { jo("key" to it.toString(), "value" to it) },
            "funds" to cashBook(placeId).funds.values.map { it.view() }, "position" to cashPosition(placeId))
    }

    fun cashSafe(placeId: String): JsonObject = jo(
        "fund" to jo("id" to "safe", "kind" to "safe", "name" to "Safe", "balance" to safeBalance(placeId)),
        "moves" to allSafeMoves(placeId).reversed())

    /** Every drawer event, shift open or close, safe move, voucher and deposit of the place, newest first. */
    fun cashAudit(placeId: String): JsonObject = jo("events" to (shifts.values.filter { it.placeId == placeId }.flatMap { s ->
        listOf(jo("kind" to "shift_open", "amount" to s.openingFloat, "at" to s.openedAt)) + s.drawer +
            listOfNotNull(s.closedAt?.let { jo("kind" to "shift_close", "amount" to s.counted, "at" to it) })
    } + cashBook(placeId).safeMoves + cashBook(placeId).vouchers.map { it.with("kind" to (it.s("kind") ?: "petty_expense"), "at" to it.s("recorded_at")) } +
        cashBook(placeId).deposits.values.map { it.with("kind" to "deposit_" + it.s("status"), "at" to it.s("created_at")) })
        .sortedBy { it.s("at").orEmpty() }.reversed())

    /** One cash report over [from]..[to] (days, inclusive): the position, the safe's moves, the petty expenses, the deposits, or the shifts' over and short. */
    fun cashReport(placeId: String, kind: String, from: String?, to: String?): JsonObject {
        fun inRange(at: String?) = at != null && (from == null || at.take(10) >= from) && (to == null || at.take(10) <= to)
        val rows = when (kind) {
            "position" -> emptyList()
            "safe" -> allSafeMoves(placeId).filter { inRange(it.s("at")) }
            "petty" -> cashBook(placeId).vouchers.filter { it.s("kind") == null && it.b("voided") != true && inRange(it.s("recorded_at")) }
                .map { it.with("label" to it.s("description"), "at" to it.s("recorded_at")) }
            "deposits" -> cashBook(placeId).deposits.values.filter { it.s("status") != "cancelled" && inRange(it.s("created_at")) }
                .map { it.with("label" to (it.s("bag_no") ?: it.s("status")), "at" to it.s("created_at")) }
            "over_short" -> shifts.values.filter { it.placeId == placeId && it.counted != null && inRange(it.closedAt) }
                .map { jo("label" to "shift", "at" to it.closedAt, "amount" to r2(it.counted!! - expectedCash(it))) }
            else -> refuse(404, "No such cash report.", "report_not_served")
        }
        return jo("kind" to kind, "from" to from, "to" to to, "position" to if (kind == "position") cashPosition(placeId) else null,
            "rows" to rows, "totals" to if (rows.isEmpty()) null else jo("label" to "total", "amount" to r2(rows.sumOf { it.d("amount") ?: 0.0 })))
    }

    // manage
    /** Where the place stands against the mandatory VAT threshold: its sales of the last 365 days, from the invoices kept. */
    fun vatStatus(placeId: String): JsonObject {
        val registered = shop(placeId).settings.b("vat_registered") == true
        val since = java.time.Instant.now().minus(java.time.Duration.ofDays(365)).toString()
        val rolling = r2(invoices.values.filter { inv -> inv.s("order_id")?.let { orders[it] }.s("place_id") == placeId && (inv.s("issued_at") ?: "") >= since }
            .sumOf { it["totals"].obj().d("payable") ?: 0.0 })
        val threshold = 375000.0
        val state = when { registered -> "registered"; rolling >= threshold -> "over"; rolling >= threshold * 0.8 -> "near"; else -> "under" }
        return jo("vat_registered" to registered, "state" to state, "rolling_12m" to fmt(rolling), "headroom" to fmt(maxOf(0.0, threshold - rolling)),
            "mandatory_threshold" to fmt(threshold), "should_warn" to (state == "near" || state == "over"),
            "voluntary_pulls_into_phase_2" to false, "phase_2_deadline" to "")
    }

    companion object {
        val NUMERIC_SETTINGS = setOf("service_charge_pct", "cash_rounding_to", "quick_purchase_limit", "vat_rate")
    }

    // register
    /** Packages sold at the counter: what each sale granted, by member id or phone. */
    val bundleSales = ArrayList<JsonObject>()

    /** The packages the owner put on sale (the shop's `bundles` setting). */
    fun bundleCatalogue(placeId: String): JsonObject = jo("enabled" to true, "bundles" to shop(placeId).settings["bundles"].objs())

    /**
     * Sells a package: a listed bundle at its price, or a custom offer whose lines are priced from the
     * menu; the sale is rung as an order and issued with the payments, and the units are granted.
     */
    fun sellBundle(placeId: String, body: JsonObject, dev: DeviceRec): JsonObject {
        val shop = shop(placeId)
        val offer = body.s("bundle_id")?.let { id -> bundleCatalogue(placeId)["bundles"].objs().firstOrNull { it.s("id") == id }
            ?: refuse(404, "This package is not on sale here.", "bundle_unknown") }
        if (offer?.b("sellable") == false) refuse(409, "This package is not on sale now.", "bundle_unknown")
        val lines = if (offer != null) offer["lines"].objs().ifEmpty { refuse(422, "The package lists no items.", "bundle_lines_asked") }
            else body["lines"].objs().ifEmpty { refuse(422, "The offer has no items.", "bundle_lines_asked") }
        val draft = lines.map { a ->
            val ref = a.s("ref") ?: refuse(422, "A line names no item.", "unavailable_line")
            val p = findProduct(shop, ref) ?: refuse(422, "An item is not on the menu.", "unavailable_line")
            val option = a.s("option")?.let { n -> p["options"].objs().firstOrNull { it.s("menu_option") == n || it.s("id") == n }
                ?: refuse(422, "Unknown option.", "unknown_option") }
            jo("menu_ref" to ref, "qty" to (a.d("qty") ?: 1.0), "option_id" to option.s("id"), "modifiers" to a["modifiers"])
        }
        val orderId = newId()
        var order = putOrder(placeId, orderId, jo("kind" to "counter", "lines" to draft), dev)
        // A listed bundle sells at its own price: the gap to the menu prices is its discount.
        offer?.d("price_sar")?.let { price ->
            val menu = order["totals_preview"].obj().d("payable") ?: 0.0
            if (price < menu) order = putOrder(placeId, orderId, jo("kind" to "counter", "lines" to draft.mapIndexed { i, l ->
                if (i == 0) l.with("line_discount_gross" to r2(menu - price)) else l }), dev)
        }
        val invoice = issue(placeId, orderId, jo("kind" to "simplified", "payments" to body["payments"]), dev)["invoice"].obj()!!
        val units = offer?.d("units")?.toInt() ?: lines.sumOf { (it.d("qty") ?: 1.0).toInt() }
        val payable = invoice["totals"].obj().d("payable")
        bundleSales += jo("id" to newId(), "place_id" to placeId, "member_id" to body.s("member_id"), "phone" to body.s("phone"),
            "invoice_id" to invoice.s("id"), "units" to units, "title" to (offer?.s("title_ar") ?: lines.joinToString(" + ") { it.s("ref")!! }),
            "covers" to lines.map { it.s("ref") }.distinct())
        val held = bundleSales.filter { it.s("place_id") == placeId && ((body.s("member_id") != null && it.s("member_id") == body.s("member_id")) ||
            (body.s("phone") != null && it.s("phone") == body.s("phone"))) }
        return jo("sold" to jo("title" to (offer?.s("title_ar") ?: lines.joinToString(" + ") { it.s("ref")!! }), "quantity" to units, "price_sar" to payable),
            "bundles" to held.map { jo("qty_total" to it.d("units")?.toInt(), "qty_used" to 0) }, "vat_at" to "sale",
            "invoice" to jo("id" to invoice.s("id"), "number" to invoice.s("number"), "payable" to payable, "amount" to payable))
    }
}
