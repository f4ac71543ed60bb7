/*
 * Keeps a shop's stock, purchasing and recipe records in in-memory maps, answers each request as a
 * JSON object, and rejects bad input through refuse with a status and a code. Every stock change
 * goes through move, which checks that the item exists and appends to moves. This covers receipts,
 * waste, sales, returns, counts, goods receipts, transfers and production runs. onHand and avgCost
 * scan that list for one place and item, so each branch has its own levels, while placeItems
 * shares the items themselves among all places of one owner. Suppliers, orders, receipts,
 * stock-ins and recipes are JSON objects that each change replaces in its map, and goods receipts
 * and stock-ins take their GRN numbers from the one grnNo counter. Some calls must come in order:
 * a receipt against an order needs that order sent or partial, a count snapshots levels when
 * opened and posts only the differences, and a transfer leaves the sender on send and reaches the
 * receiver on receive.
 */
package stubs

import java.util.UUID
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop server's stock and purchasing books: stock items, the movements that make
 * every level (receipts, waste, counts, goods receipts, sales and returns), the average cost, stock
 * counts, suppliers, purchase orders and goods receipts. Levels and values are worked out from the
 * movements on each read, never stored.
 */

class StockItemRec(val id: String, val placeId: String, var name: String, var baseUnit: String) {
    var nameEn: String? = null
    var sku: String? = null
    var category: String? = null
    var reorderPoint: Double? = null
    var reorderQty: Double? = null
    var lowAt: Double? = null
    var barcode: String? = null
    var barcodes: List<String> = emptyList()
    var trackLots = false
    var shelfLifeDays: Int? = null
    var leadTimeDays: Int? = null
    var safetyPct: Int? = null
    var supplierId: String? = null
    var active = true
    var units: List<JsonObject> = emptyList()
}

/** One change of stock: [qty] in base units, signed; [unitCost] on what comes in. */
class MoveRec(val placeId: String, val itemId: String, val qty: Double, val unitCost: Double?, val kind: String, val ref: String?) {
    val at: String = nowIso()
}

class CountRec(val id: String, val placeId: String, val note: String?) {
    var status = "open"
    val startedAt: String = nowIso()
    var postedAt: String? = null
    /** item id to the system quantity when the count started. */
    val system = LinkedHashMap<String, Double>()
    val counted = LinkedHashMap<String, Double>()
}

class StockBooks(private val books: Books) {
    init { books.stock = this }

    val items = LinkedHashMap<String, StockItemRec>()
    val moves = ArrayList<MoveRec>()
    val counts = LinkedHashMap<String, CountRec>()
    val suppliers = LinkedHashMap<String, JsonObject>()
    val orders = LinkedHashMap<String, JsonObject>()
    val receipts = LinkedHashMap<String, JsonObject>()
    private var poNo = 0
    private var grnNo = 0

    private fun id(): String = UUID.randomUUID().toString()

    fun item(id: String): StockItemRec = items[id] ?: refuse(404, "No such stock item.", "not_found")

    fun onHand(placeId: String, itemId: String): Double =
        moves.filter { it.placeId == placeId && it.itemId == itemId }.sumOf { it.qty }

    /** The weighted average of what came in at a cost. */
    fun avgCost(placeId: String, itemId: String): Double {
        val ins = moves.filter { it.placeId == placeId && it.itemId == itemId && it.qty > 0 && it.unitCost != null }
        val q = ins.sumOf { it.qty }
        return if (q <= 0.0) 0.0 else ins.sumOf { it.qty * it.unitCost!! } / q
    }

    fun move(placeId: String, itemId: String, qty: Double, unitCost: Double?, kind: String, ref: String?) {
        item(itemId)
        moves += MoveRec(placeId, itemId, qty, unitCost, kind, ref)
    }

    /** The brand's items: every branch of one owner shares them, each with its own levels. */
    private fun placeItems(placeId: String): List<StockItemRec> {
        val owner = books.shop(placeId).ownerId
        return items.values.filter { books.shop(it.placeId).ownerId == owner }
    }

    // ---- items ----

    fun createItem(placeId: String, b: JsonObject): StockItemRec {
        val name = b.s("name_ar")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Give the item a name.")
        val sku = b.s("sku")?.trim()?.takeIf { it.isNotEmpty() }
        if (sku != null && items.values.any { it.sku.equals(sku, true) }) refuse(409, "The code already belongs to another item.", "sku_taken")
        val it = StockItemRec(id(), placeId, name, b.s("base_unit") ?: b.s("unit") ?: "PCE")
        items[it.id] = it
        patchItem(it, b)
        return it
    }

    /** Writes the fields the body names; a JSON null clears a field. */
    fun patchItem(it: StockItemRec, b: JsonObject) {
        if ("name_ar" in b) b.s("name_ar")?.trim()?.takeIf { n -> n.isNotEmpty() }?.let { n -> it.name = n }
        if ("name_en" in b) it.nameEn = b.s("name_en")?.ifBlank { null }
        if ("sku" in b) it.sku = b.s("sku")?.ifBlank { null }
        if ("category" in b) it.category = b.s("category")?.ifBlank { null }
        if ("reorder_point" in b) it.reorderPoint = b.d("reorder_point")
        if ("reorder_qty" in b) it.reorderQty = b.d("reorder_qty")
        if ("low_at" in b) it.lowAt = b.d("low_at")
        if ("barcode" in b) it.barcode = b.s("barcode")
        if ("barcodes" in b) it.barcodes = b["barcodes"].arr().mapNotNull { x -> (x as? kotlinx.serialization.json.JsonPrimitive)?.content }
        if ("track_lots" in b) it.trackLots = b.b("track_lots") ?: false
        if ("shelf_life_days" in b) it.shelfLifeDays = b.d("shelf_life_days")?.toInt()
        if ("lead_time_days" in b) it.leadTimeDays = b.d("lead_time_days")?.toInt()
        if ("safety_pct" in b) it.safetyPct = b.d("safety_pct")?.toInt()
        if ("default_supplier_id" in b) it.supplierId = b.s("default_supplier_id")
        if ("active" in b) b.b("active")?.let { a -> it.active = a }
    }

    fun itemView(it: StockItemRec): JsonObject = jo(
        "id" to it.id, "name_ar" to it.name, "name_en" to it.nameEn, "base_unit" to it.baseUnit, "sku" to it.sku,
        "category" to it.category, "reorder_point" to it.reorderPoint, "default_supplier_id" to it.supplierId,
        "active" to it.active, "track_lots" to it.trackLots, "shelf_life_days" to it.shelfLifeDays,
        "reorder_qty" to it.reorderQty, "lead_time_days" to it.leadTimeDays, "safety_pct" to it.safetyPct,
        "barcodes" to it.barcodes, "units" to it.units,
    )

    fun itemsPage(placeId: String): JsonObject = jo("home_place_id" to placeId, "items" to placeItems(placeId).map { itemView(it) })

    fun levels(placeId: String): JsonObject {
        val rows = placeItems(placeId).filter { it.active }.map { it ->
            val q = onHand(placeId, it.id)
            val avg = avgCost(placeId, it.id)
            val at = it.reorderPoint ?: it.lowAt
            jo("stock_item_id" to it.id, "name_ar" to it.name, "base_unit" to it.baseUnit, "qty_on_hand" to q,
                "avg_cost" to avg, "value" to r2(q * avg), "reorder_point" to at,
                "low" to (at != null && q <= at && q >= 0), "negative" to (q < 0), "category" to it.category)
        }
        return jo("levels" to rows, "valuation" to r2(rows.sumOf { it.d("value") ?: 0.0 }), "currency" to "SAR")
    }

    /** The simple mode page: every item with its level, the summary and the open and last counts. */
    /** The shop's inventory mode as its settings hold it (`mode simple|advanced` on the console); advanced when unset. */
    fun inventoryMode(placeId: String): JsonObject =
        books.shop(placeId).settings["inventory"]?.obj() ?: jo("mode" to "advanced", "advanced" to true)

    fun simplePage(placeId: String): JsonObject {
        val lines = placeItems(placeId).map { it ->
            val q = onHand(placeId, it.id)
            val avg = avgCost(placeId, it.id)
            jo("id" to it.id, "name_ar" to it.name, "name_en" to it.nameEn, "unit" to it.baseUnit, "qty" to q,
                "avg_cost" to avg, "value" to r2(q * avg), "low_at" to it.lowAt,
                "low" to (it.lowAt != null && q <= it.lowAt!! && q >= 0), "negative" to (q < 0), "barcode" to it.barcode,
                "active" to it.active, "lead_time_days" to it.leadTimeDays, "safety_pct" to it.safetyPct,
                "default_supplier_id" to it.supplierId)
        }
        val live = lines.filter { it.b("active") == true }
        val mine = counts.values.filter { it.placeId == placeId }
        fun ref(c: CountRec?) = c?.let { jo("id" to it.id, "started_at" to it.startedAt, "posted_at" to it.postedAt) }
        return jo(
            "inventory" to inventoryMode(placeId),
            "summary" to jo("items" to live.size, "value" to r2(live.sumOf { it.d("value") ?: 0.0 }),
                "low" to live.count { it.b("low") == true }, "negative" to live.count { it.b("negative") == true }),
            "items" to lines,
            "open_count" to ref(mine.lastOrNull { it.status == "open" }),
            "last_count" to ref(mine.lastOrNull { it.status == "posted" }),
        )
    }

    fun receive(placeId: String, b: JsonObject): JsonObject {
        val lines = b["lines"].objs().ifEmpty { refuse(422, "Add at least one line.") }
        val ref = id()
        for (l in lines) {
            val q = l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")
            move(placeId, l.s("stock_item_id") ?: refuse(422, "A line names no item."), q, l.d("unit_cost"), "receipt", ref)
        }
        stockIn(placeId, ref, "receive", lines)
        return jo("id" to ref, "lines" to lines.size)
    }

    fun waste(placeId: String, b: JsonObject): JsonObject {
        val ref = id()
        for (l in b["lines"].objs()) {
            val q = l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")
            move(placeId, l.s("stock_item_id") ?: refuse(422, "A line names no item."), -q, null, "waste:" + (b.s("reason") ?: "other"), ref)
        }
        return jo("id" to ref)
    }

    // ---- menu products and add-ons ----

    /** The uses as sent, each checked against the items and named; none when [keep] is false. */
    private fun uses(b: JsonObject, keep: Boolean): List<JsonObject> = if (!keep) emptyList() else b["uses"].objs().map { u ->
        val it = item(u.s("stock_item_id") ?: refuse(422, "A use names no item."))
        val q = u.d("qty")?.takeIf { q -> q > 0 } ?: refuse(422, "A quantity must be above zero.")
        jo("stock_item_id" to it.id, "name_ar" to it.name, "qty" to q, "unit" to (u.s("unit") ?: it.baseUnit))
    }.ifEmpty { refuse(422, "Add at least one ingredient.") }

    private fun productLine(p: JsonObject): JsonObject = jo("product_id" to p.s("id"), "name_ar" to p.s("name_ar"),
        "name_en" to p.s("name_en"), "link" to (p.s("stock_link") ?: "none"), "uses" to p["stock_uses"].objs(),
        "options" to p["options"].objs().map { o -> jo("id" to o.s("id"), "name_ar" to o.s("name_ar"), "name_en" to o.s("name_en"),
            "mode" to (o.s("stock_mode") ?: "same"), "uses" to o["stock_uses"].objs()) })

    fun stockProducts(placeId: String): JsonObject = jo("products" to books.shop(placeId).products.map { productLine(it) })

    /**
     * Links a menu product to stock: "none", "self" (it is sold from a stock item of its own name and
     * unit, made on first link) or "ingredients" (its uses). The menu's stock flag follows the link.
     */
    fun putProductStock(placeId: String, productId: String, b: JsonObject): JsonObject {
        val shop = books.shop(placeId)
        val i = shop.products.indexOfFirst { it.s("id") == productId }.takeIf { it >= 0 } ?: refuse(404, "No such item.", "not_found")
        val p = shop.products[i]
        val link = b.s("link")?.takeIf { it in listOf("none", "self", "ingredients") } ?: refuse(422, "Link to none, self or ingredients.")
        val self = if (link != "self") null else p.s("stock_item_id")?.let { items[it] }
            ?: createItem(placeId, jo("name_ar" to p.s("name_ar"), "name_en" to p.s("name_en"), "base_unit" to (p.s("unit_code") ?: "PCE")))
        shop.products[i] = p.with("stock_link" to link, "stock_uses" to uses(b, link == "ingredients"), "track_stock" to (link != "none"),
            "stock_item_id" to (self?.id ?: p.s("stock_item_id")))
        return productLine(shop.products[i])
    }

    fun putOptionStock(placeId: String, productId: String, optionId: String, b: JsonObject): JsonObject {
        val shop = books.shop(placeId)
        val i = shop.products.indexOfFirst { it.s("id") == productId }.takeIf { it >= 0 } ?: refuse(404, "No such item.", "not_found")
        val mode = b.s("mode")?.takeIf { it in listOf("same", "adds", "replaces") } ?: refuse(422, "An option uses the same, adds or replaces.")
        val opts = shop.products[i]["options"].objs()
        if (opts.none { it.s("id") == optionId }) refuse(404, "No such option.", "not_found")
        shop.products[i] = shop.products[i].with("options" to opts.map { o ->
            if (o.s("id") == optionId) o.with("stock_mode" to mode, "stock_uses" to uses(b, mode != "same")) else o })
        return jo("ok" to true)
    }

    fun stockAddons(placeId: String): JsonObject = jo("groups" to books.shop(placeId).modifierGroups.map { g ->
        jo("id" to g.s("id"), "name_ar" to g.s("name_ar"), "name_en" to g.s("name_en"), "addons" to g["options"].objs().map { o ->
            jo("id" to o.s("id"), "name_ar" to o.s("name_ar"), "name_en" to o.s("name_en"), "uses" to o["stock_uses"].objs()) })
    })

    /** An add-on's uses; an empty list stops it drawing on stock. */
    fun putAddonStock(placeId: String, addonId: String, b: JsonObject): JsonObject {
        val groups = books.shop(placeId).modifierGroups
        val g = groups.indexOfFirst { g -> g["options"].objs().any { it.s("id") == addonId } }.takeIf { it >= 0 } ?: refuse(404, "No such add-on.", "not_found")
        val keep = b["uses"].objs().isNotEmpty()
        groups[g] = groups[g].with("options" to groups[g]["options"].objs().map { o -> if (o.s("id") == addonId) o.with("stock_uses" to uses(b, keep)) else o })
        return jo("ok" to true)
    }

    /** The catalog with each product sold from its own stock item showing that item's level. */
    fun withLevels(placeId: String, catalog: JsonObject): JsonObject = catalog.with("products" to catalog["products"].objs().map { p ->
        if (p.s("stock_link") == "self") p.with("stock" to jo("on_hand" to onHand(placeId, p.s("stock_item_id")!!),
            "allow_negative" to (books.shop(placeId).settings.b("allow_negative_stock") ?: true))) else p })

    // ---- sales and returns ----

    /**
     * What order [lines] draw on stock, item id to base units: each product's own stock item or its
     * uses (a size adds its own uses to them or replaces them), and each add-on's uses, per unit sold
     * times the line's quantity. A use in a unit that does not convert is taken as it is.
     */
    fun takes(placeId: String, lines: List<JsonObject>): Map<String, Double> {
        val shop = books.shop(placeId)
        val addons = shop.modifierGroups.flatMap { it["options"].objs() }
        val out = LinkedHashMap<String, Double>()
        fun take(uses: List<JsonObject>, n: Double) = uses.forEach { u ->
            val it = item(u.s("stock_item_id")!!)
            out.merge(it.id, u.d("qty")!! * (ratio(u.s("unit"), it.baseUnit) ?: 1.0) * n, Double::plus)
        }
        for (l in lines) {
            val p = l.s("product_id")?.let { books.findProduct(shop, it) } ?: continue
            val n = l.d("qty") ?: 0.0
            val size = p["options"].objs().firstOrNull { it.s("id") == l.s("option_id") }
            val mode = size.s("stock_mode") ?: "same"
            if (mode != "replaces") when (p.s("stock_link")) {
                "self" -> out.merge(p.s("stock_item_id")!!, n, Double::plus)
                "ingredients" -> take(p["stock_uses"].objs(), n)
            }
            if (mode != "same") take(size?.get("stock_uses").objs(), n)
            l["modifiers"].objs().forEach { m -> take(addons.firstOrNull { it.s("id") == m.s("id") }?.get("stock_uses").objs(), n) }
        }
        return out
    }

    /** Refuses a sale that would take an item below zero while the shop's `allow_negative_stock` is off. */
    fun checkSale(placeId: String, takes: Map<String, Double>) {
        if (books.shop(placeId).settings.b("allow_negative_stock") != false) return
        val iid = takes.entries.firstOrNull { (iid, q) -> onHand(placeId, iid) - q < -1e-9 }?.key ?: return
        val it = item(iid)
        refuse(409, "Not enough ${it.nameEn ?: it.name} in stock: ${EscPos.fmtQty(r2(onHand(placeId, iid)))} ${it.baseUnit} left.", "stock_unavailable")
    }

    /** A sale's stock leaves as movements of its invoice [ref]. */
    fun sell(placeId: String, takes: Map<String, Double>, ref: String) = takes.forEach { (iid, q) -> move(placeId, iid, -q, null, "sale", ref) }

    /**
     * A credit note's returned order [lines] (with the quantities returned): back on the shelf at the
     * average cost when [restock], and then written off as [waste] with its reason when given.
     */
    fun returned(placeId: String, lines: List<JsonObject>, restock: Boolean, waste: String?, ref: String) {
        if (!restock) return
        takes(placeId, lines).forEach { (iid, q) ->
            move(placeId, iid, q, avgCost(placeId, iid), "return", ref)
            if (waste != null) move(placeId, iid, -q, null, "waste:$waste", ref)
        }
    }

    // ---- counts ----

    fun openCount(placeId: String, b: JsonObject): CountRec {
        if (counts.values.any { it.placeId == placeId && it.status == "open" }) refuse(409, "A count is already open.", "count_open")
        val category = b["scope"].obj().s("category")
        val c = CountRec(id(), placeId, b.s("note"))
        placeItems(placeId).filter { it.active && (category == null || it.category == category) }
            .forEach { c.system[it.id] = onHand(placeId, it.id) }
        counts[c.id] = c
        return c
    }

    fun count(id: String): CountRec = counts[id] ?: refuse(404, "No such count.", "not_found")

    fun countView(c: CountRec): JsonObject = jo(
        "id" to c.id, "status" to c.status, "note" to c.note, "started_at" to c.startedAt, "posted_at" to c.postedAt,
        "lines" to c.system.map { (iid, sys) ->
            val counted = c.counted[iid]
            jo("stock_item_id" to iid, "name_ar" to item(iid).name, "base_unit" to item(iid).baseUnit,
                "system_qty_at_start" to sys, "counted_qty" to counted, "variance" to counted?.let { it - sys })
        },
    )

    fun countsPage(placeId: String): JsonObject = jo("counts" to counts.values.filter { it.placeId == placeId }.reversed().map {
        jo("id" to it.id, "status" to it.status, "note" to it.note, "started_at" to it.startedAt, "posted_at" to it.postedAt,
            "lines_count" to it.system.size)
    })

    fun countLines(c: CountRec, lines: List<JsonObject>) {
        if (c.status != "open") refuse(409, "This count is already posted.", "count_posted")
        for (l in lines) {
            val iid = l.s("stock_item_id") ?: continue
            if (iid !in c.system) refuse(422, "The item is not in this count.")
            c.counted[iid] = l.d("counted_qty")?.takeIf { it >= 0 } ?: refuse(422, "A counted quantity can't be below zero.")
        }
    }

    /** Posts the count: each counted line moves the stock by its difference from the start. */
    fun postCount(c: CountRec) {
        if (c.status != "open") refuse(409, "This count is already posted.", "count_posted")
        for ((iid, q) in c.counted) {
            val diff = q - c.system.getValue(iid)
            if (diff != 0.0) move(c.placeId, iid, diff, if (diff > 0) avgCost(c.placeId, iid) else null, "count", c.id)
        }
        c.status = "posted"
        c.postedAt = nowIso()
    }

    // ---- suppliers ----

    fun supplier(id: String): JsonObject = suppliers[id] ?: refuse(404, "No such supplier.", "not_found")

    fun addSupplier(placeId: String, b: JsonObject): JsonObject {
        val name = b.s("name")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Give the supplier a name.")
        val s = b.with("id" to id(), "place_id" to placeId, "name" to name, "active" to (b.b("active") ?: true))
        suppliers[s.s("id")!!] = s
        return s
    }

    fun patchSupplier(id: String, b: JsonObject): JsonObject = (supplier(id) + b.filterKeys { it != "id" && it != "place_id" })
        .let { JsonObject(it) }.also { suppliers[id] = it }

    // ---- supplier invoices: filed with their files, a replacement becomes the new version ----

    val supplierInvoices = LinkedHashMap<String, JsonObject>()

    /** Invoices to a page of the archive. */
    val SI_PAGE = 20

    private fun pickerRow(s: JsonObject): JsonObject =
        jo("id" to s.s("id"), "name" to s.s("name"), "contact_phone" to s["contact_phone"], "vat_number" to s["vat_number"])

    /** The place's active suppliers, as the supplier-invoice box picks them. */
    fun supplierPicker(placeId: String): JsonObject =
        jo("suppliers" to suppliers.values.filter { it.s("place_id") == placeId && it.b("active") != false }.map { pickerRow(it) })

    /** Files an invoice of [placeId]: its supplier and at least one of the place's documents; [replaces] is the version it supersedes. */
    fun fileInvoice(placeId: String, b: JsonObject, replaces: JsonObject? = null): JsonObject {
        val sid = b.s("supplier_id")?.takeIf { it.isNotBlank() } ?: refuse(422, "Choose the supplier.", "supplier_required")
        val supplier = supplier(sid).takeIf { it.s("place_id") == placeId } ?: refuse(404, "No such supplier.", "not_found")
        val files = b["document_ids"].arr().map { books.document(placeId, it.toString().trim('"')) }
            .ifEmpty { refuse(422, "Attach the invoice file.", "file_required") }
        val inv = jo(
            "id" to id(), "place_id" to placeId, "supplier" to pickerRow(supplier),
            "invoice_no" to b["invoice_no"], "invoice_date" to b["invoice_date"], "total_inc_vat" to b["total_inc_vat"],
            "vat_amount" to b["vat_amount"], "note" to b["note"], "replaced" to false, "created_at" to nowIso(),
            "file_count" to files.size, "files" to files, "link_kind" to b["link_kind"], "link_id" to b["link_id"],
            "chain" to (replaces?.s("chain") ?: replaces?.s("id")),
        )
        replaces?.let { supplierInvoices[it.s("id")!!] = it.with("replaced" to true) }
        supplierInvoices[inv.s("id")!!] = inv.with("chain" to (inv.s("chain") ?: inv.s("id")))
        return jo("id" to inv.s("id"))
    }

    fun supplierInvoice(id: String): JsonObject = supplierInvoices[id] ?: refuse(404, "No such supplier invoice.", "not_found")

    /** One invoice with every version of its chain, newest first. */
    fun supplierInvoiceDetail(inv: JsonObject): JsonObject =
        jo("invoice" to inv, "versions" to supplierInvoices.values.filter { it.s("chain") == inv.s("chain") }.reversed())

    /**
     * The invoices of [branches] (the brand's places the caller may see, as place id to name; [branch] narrows
     * them to one), newest first, [SI_PAGE] to a page after the invoice [before]; replaced versions only when
     * asked for, narrowed by text, supplier and the invoice's day (its date, else the day it was filed) from
     * [from] to [to].
     */
    fun supplierInvoiceList(
        branches: Map<String, String>, q: String?, supplierId: String?, withReplaced: Boolean,
        from: String? = null, to: String? = null, branch: String? = null, before: String? = null,
    ): JsonObject {
        val places = if (branch != null) setOf(branch).filter { it in branches } else branches.keys
        val all = supplierInvoices.values.filter { inv ->
            val day = inv.s("invoice_date") ?: inv.s("created_at").orEmpty().take(10)
            inv.s("place_id") in places && (withReplaced || inv.b("replaced") != true) &&
                (supplierId == null || inv["supplier"].obj().s("id") == supplierId) &&
                (from == null || day >= from) && (to == null || day <= to) &&
                (q.isNullOrBlank() || listOfNotNull(inv.s("invoice_no"), inv["supplier"].obj().s("name"), inv.s("note")).any { it.contains(q, true) })
        }.reversed()
        val rest = if (before == null) all else all.dropWhile { it.s("id") != before }.drop(1)
        val page = rest.take(SI_PAGE)
        return jo("invoices" to page, "next" to (if (rest.size > SI_PAGE) page.last().s("id") else null),
            "branches" to branches.map { (id, name) -> jo("place_id" to id, "name" to name) })
    }

    // ---- purchase orders ----

    fun order(id: String): JsonObject = orders[id] ?: refuse(404, "No such purchase order.", "not_found")

    private fun poLines(b: JsonObject, old: List<JsonObject> = emptyList()): List<JsonObject> = b["lines"].objs().map { l ->
        val iid = l.s("stock_item_id") ?: refuse(422, "A line names no item.")
        val qty = l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")
        val cost = l.d("unit_cost") ?: 0.0
        val was = old.firstOrNull { it.s("stock_item_id") == iid }
        jo("id" to (was.s("id") ?: id()), "stock_item_id" to iid, "name_ar" to item(iid).name, "qty" to qty,
            "qty_received" to (was.d("qty_received") ?: 0.0), "unit_label_ar" to l.s("unit_label_ar"),
            "factor_to_base" to (l.d("factor_to_base") ?: 1.0), "unit_cost" to cost, "vat_rate" to (l.d("vat_rate") ?: 15.0),
            "line_total" to r2(qty * cost))
    }

    fun createOrder(placeId: String, b: JsonObject): JsonObject {
        supplier(b.s("supplier_id") ?: refuse(422, "Choose a supplier."))
        val lines = poLines(b)
        val po = jo("id" to id(), "place_id" to placeId, "number" to "PO-${++poNo}", "supplier_id" to b.s("supplier_id"),
            "status" to "draft", "expected_at" to b.s("expected_at"), "note" to b.s("note"), "lines" to lines,
            "total_ex_vat" to r2(lines.sumOf { it.d("line_total")!! }), "created_at" to nowIso())
        orders[po.s("id")!!] = po
        return po
    }

    fun patchOrder(id: String, b: JsonObject): JsonObject {
        val po = order(id)
        if (po.s("status") != "draft") refuse(409, "Only a draft order can be changed.", "po_not_draft")
        var out = po
        if ("lines" in b) {
            val lines = poLines(b, po["lines"].objs())
            out = out.with("lines" to lines, "total_ex_vat" to r2(lines.sumOf { it.d("line_total")!! }))
        }
        for (k in listOf("supplier_id", "expected_at", "note")) if (k in b) out = out.with(k to b[k])
        orders[id] = out
        return out
    }

    fun orderStatus(id: String, to: String, reason: String? = null): JsonObject {
        val po = order(id)
        val from = po.s("status")
        val allowed = when (to) {
            "sent" -> from == "draft"
            "cancelled" -> from == "draft" || from == "sent"
            "closed" -> from == "sent" || from == "partial"
            else -> false
        }
        if (!allowed) refuse(409, "The order is $from.", "po_$from")
        val out = po.with("status" to to, "closed_at" to if (to == "closed") nowIso() else po.s("closed_at"),
            "close_reason" to (reason ?: po.s("close_reason")))
        orders[id] = out
        return out
    }

    // ---- goods receipts ----

    fun receipt(id: String): JsonObject = receipts[id] ?: refuse(404, "No such goods receipt.", "not_found")

    fun createReceipt(placeId: String, b: JsonObject): JsonObject {
        val po = b.s("po_id")?.let { order(it) }
        if (po != null && po.s("status") !in setOf("sent", "partial")) refuse(409, "Send the order before receiving it.", "po_not_sent")
        val lines = b["lines"].objs().ifEmpty { refuse(422, "Add at least one line.") }.map { l ->
            val iid = l.s("stock_item_id") ?: refuse(422, "A line names no item.")
            val qty = l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")
            val factor = l.d("factor_to_base") ?: 1.0
            jo("id" to id(), "stock_item_id" to iid, "po_line_id" to l.s("po_line_id"), "name_ar" to item(iid).name,
                "qty" to qty, "qty_base" to qty * factor, "unit_label_ar" to l.s("unit_label_ar"),
                "unit_cost" to (l.d("unit_cost") ?: 0.0), "lot_no" to l.s("lot_no"), "expiry_date" to l.s("expiry_date"))
        }
        val grn = jo("id" to id(), "place_id" to placeId, "number" to "GRN-${++grnNo}", "status" to "draft",
            "supplier_id" to (b.s("supplier_id") ?: po.s("supplier_id")), "po_id" to po.s("id"),
            "supplier_invoice_no" to b.s("supplier_invoice_no"), "supplier_invoice_vat" to b.d("supplier_invoice_vat"),
            "created_at" to nowIso(), "total_ex_vat" to r2(lines.sumOf { it.d("qty")!! * it.d("unit_cost")!! }), "lines" to lines)
        receipts[grn.s("id")!!] = grn
        return grn
    }

    /** Posts a receipt: the stock comes in at the line's cost per base unit, and the order's lines count it received. */
    fun postReceipt(id: String): JsonObject {
        val grn = receipt(id)
        if (grn.s("status") == "posted") refuse(409, "This receipt is already posted.", "grn_posted")
        val placeId = grn.s("place_id")!!
        for (l in grn["lines"].objs()) {
            val base = l.d("qty_base")!!
            val perBase = l.d("unit_cost")!! * l.d("qty")!! / base
            move(placeId, l.s("stock_item_id")!!, base, perBase, "goods_receipt", id)
        }
        grn.s("po_id")?.let { poId ->
            val po = order(poId)
            val lines = po["lines"].objs().map { pl ->
                val got = grn["lines"].objs().filter { it.s("po_line_id") == pl.s("id") || (it.s("po_line_id") == null && it.s("stock_item_id") == pl.s("stock_item_id")) }
                    .sumOf { it.d("qty")!! }
                pl.with("qty_received" to (pl.d("qty_received") ?: 0.0) + got)
            }
            val full = lines.all { it.d("qty_received")!! >= it.d("qty")!! }
            orders[poId] = po.with("lines" to lines, "status" to if (full) "received" else "partial")
        }
        val out = grn.with("status" to "posted", "posted_at" to nowIso(), "received_at" to nowIso())
        receipts[id] = out
        return out
    }

    // ---- stock receipts: what came into stock, with its papers ----

    /** Stock that came in without a goods receipt (a simple receive, a quick purchase's lines), by its reference. */
    val stockIns = LinkedHashMap<String, JsonObject>()

    private fun stockIn(placeId: String, ref: String, source: String, lines: List<JsonObject>, vararg more: Pair<String, Any?>) {
        stockIns[ref] = jo("id" to ref, "place_id" to placeId, "number" to "GRN-${++grnNo}", "source" to source, "status" to "posted",
            "received_at" to nowIso(), "lines" to lines.map { l ->
                val it = item(l.s("stock_item_id")!!)
                jo("id" to id(), "stock_item_id" to it.id, "name_ar" to it.name, "name_en" to it.nameEn, "qty" to l.d("qty"),
                    "unit" to it.baseUnit, "unit_cost" to (l.d("unit_cost") ?: 0.0))
            }).with(*more)
    }

    /** A quick purchase's stock lines come in at their cost, once per purchase. */
    fun quickPurchaseIn(placeId: String, qp: JsonObject) {
        val lines = qp["lines"].objs().filter { it.s("stock_item_id") != null && (it.d("qty") ?: 0.0) > 0 }
        val ref = qp.s("id")!!
        if (lines.isEmpty() || ref in stockIns) return
        lines.forEach { move(placeId, it.s("stock_item_id")!!, it.d("qty")!!, it.d("unit_cost"), "receipt", ref) }
        stockIn(placeId, ref, "quick_purchase", lines, "quick_purchase_number" to qp.s("number"), "document_ids" to qp["document_ids"])
    }

    private fun stockReceiptView(r: JsonObject): JsonObject {
        val docs = r["document_ids"].arr().mapNotNull { books.documents[it.toString().trim('"')] }
        val lines = r["lines"].objs().map { l ->
            jo("id" to l.s("id"), "stock_item_id" to l.s("stock_item_id"), "name_ar" to l.s("name_ar"), "name_en" to l.s("name_en"),
                "qty" to l.d("qty"), "unit" to (l.s("unit") ?: l.s("unit_label_ar")), "unit_cost" to l.d("unit_cost"),
                "line_total" to r2(l.d("qty")!! * l.d("unit_cost")!!))
        }
        return jo("id" to r.s("id"), "number" to r.s("number"), "source" to (r.s("source") ?: "supplier"), "source_kind" to "invoice",
            "quick_purchase_number" to r.s("quick_purchase_number"), "supplier_name" to suppliers[r.s("supplier_id")].s("name"),
            "documents_count" to docs.size, "lines_count" to lines.size, "received_at" to r.s("received_at"),
            "total" to r2(lines.sumOf { it.d("line_total")!! }), "documents" to docs, "lines" to lines)
    }

    /** The place's stock receipts, newest first: posted goods receipts and the stock that came in otherwise. */
    fun stockReceipts(placeId: String): JsonObject = jo("receipts" to
        (receipts.values.filter { it.s("status") == "posted" } + stockIns.values).filter { it.s("place_id") == placeId }
            .sortedByDescending { it.s("received_at") }.map { stockReceiptView(it) })

    private fun stockReceiptRec(placeId: String, id: String): JsonObject =
        (receipts[id] ?: stockIns[id])?.takeIf { it.s("place_id") == placeId && it.s("status") == "posted" }
            ?: refuse(404, "No such stock receipt.", "not_found")

    fun stockReceipt(placeId: String, id: String): JsonObject = stockReceiptView(stockReceiptRec(placeId, id))

    /** Adds uploaded papers of its place to a stock receipt; answers all of its papers. */
    fun attachToReceipt(id: String, ids: List<String>): JsonObject {
        val r = receipts[id] ?: stockIns[id] ?: refuse(404, "No such stock receipt.", "not_found")
        ids.forEach { books.document(r.s("place_id")!!, it) }
        val all = (r["document_ids"].arr().map { it.toString().trim('"') } + ids).distinct()
        (if (id in receipts) receipts else stockIns)[id] = r.with("document_ids" to all)
        return jo("documents" to all.mapNotNull { books.documents[it] })
    }

    // ---- recipes ----

    val recipes = LinkedHashMap<String, JsonObject>()
    /** recipe id to its earlier versions, oldest first. */
    private val versions = HashMap<String, MutableList<JsonObject>>()

    fun recipe(id: String): JsonObject = recipes[id] ?: refuse(404, "No such recipe.", "not_found")

    private fun recipeLines(b: JsonObject, selfId: String?): List<JsonObject> = b["lines"].objs().ifEmpty { refuse(422, "Add at least one line.") }
        .mapIndexed { i, l ->
            val iid = l.s("stock_item_id")
            val sub = l.s("sub_recipe_id")
            if ((iid == null) == (sub == null)) refuse(422, "A line names one stock item or one recipe.")
            if (sub != null && sub == selfId) refuse(422, "A recipe can't use itself.")
            val name = iid?.let { item(it).name } ?: recipe(sub!!).s("name_ar")
            jo("line_no" to i + 1, "stock_item_id" to iid, "sub_recipe_id" to sub, "name_ar" to name,
                "qty" to (l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")),
                "unit_code" to l.s("unit_code"), "waste_pct" to (l.d("waste_pct") ?: 0.0))
        }

    fun saveRecipe(placeId: String, id: String?, b: JsonObject): JsonObject {
        val name = b.s("name_ar")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Give the recipe a name.")
        val old = id?.let { recipe(it) }
        val rid = id ?: id()
        val r = jo("id" to rid, "place_id" to (old.s("place_id") ?: placeId), "name_ar" to name, "name_en" to b.s("name_en"),
            "output_stock_item_id" to b.s("output_stock_item_id"), "yield_qty" to ((b.d("yield_qty") ?: 1.0).takeIf { it > 0 } ?: refuse(422, "The yield must be above zero.")),
            "yield_unit" to (b.s("yield_unit") ?: "PCE"), "waste_pct" to (b.d("waste_pct") ?: 0.0),
            "version" to (old.d("version")?.toInt()?.plus(1) ?: 1), "active" to (b.b("active") ?: true),
            "lines" to recipeLines(b, rid), "created_at" to nowIso(), "note" to b.s("note"))
        if (old != null) versions.getOrPut(rid) { ArrayList() } += old
        recipes[rid] = r
        return r
    }

    /**
     * What still uses [itemId] at [placeId]: each recipe line that takes it, each recipe that makes it
     * (kind "output", which needs no answer), the brand's menu links to it (a product sold as the item,
     * kind "self"; a product's, size's or add-on's uses, kinds "product", "option", "addon"), and what
     * is on hand.
     */
    fun usage(placeId: String, itemId: String): JsonObject {
        val it = item(itemId)
        val uses = ArrayList<JsonObject>()
        for (r in recipes.values.filter { r -> r.b("active") != false }) {
            for (l in r["lines"].objs().filter { l -> l.s("stock_item_id") == itemId }) {
                uses += jo("ref" to "recipe:${r.s("id")}:${l.d("line_no")?.toInt()}", "kind" to "recipe", "name_ar" to it.name,
                    "name_en" to it.nameEn, "qty" to l.d("qty"), "unit" to (l.s("unit_code") ?: it.baseUnit),
                    "holders" to listOf(jo("type" to "recipe", "name_ar" to r.s("name_ar"), "name_en" to r.s("name_en"))))
            }
            if (r.s("output_stock_item_id") == itemId) {
                uses += jo("ref" to "output:${r.s("id")}", "kind" to "output", "name_ar" to r.s("name_ar"), "name_en" to r.s("name_en"))
            }
        }
        for (shop in books.shops.values.filter { s -> s.ownerId == books.shop(placeId).ownerId }) {
            fun holder(type: String, o: JsonObject) = jo("type" to type, "name_ar" to o.s("name_ar"), "name_en" to o.s("name_en"))
            fun menuUse(ref: String, kind: String, on: JsonObject, holders: List<JsonObject>) = on["stock_uses"].objs()
                .filter { u -> u.s("stock_item_id") == itemId }.forEach { u -> uses += jo("ref" to "$kind:${shop.placeId}:$ref", "kind" to kind,
                    "name_ar" to it.name, "name_en" to it.nameEn, "qty" to u.d("qty"), "unit" to (u.s("unit") ?: it.baseUnit), "holders" to holders) }
            for (p in shop.products) {
                if (p.s("stock_link") == "self" && p.s("stock_item_id") == itemId) uses += jo("ref" to "self:${shop.placeId}:${p.s("id")}", "kind" to "self",
                    "name_ar" to p.s("name_ar"), "name_en" to p.s("name_en"), "holders" to listOf(holder("product", p)))
                menuUse(p.s("id")!!, "product", p, listOf(holder("product", p)))
                p["options"].objs().forEach { o -> menuUse("${p.s("id")}:${o.s("id")}", "option", o, listOf(holder("product", p), holder("option", o))) }
            }
            shop.modifierGroups.flatMap { g -> g["options"].objs() }.forEach { o -> menuUse(o.s("id")!!, "addon", o, listOf(holder("addon", o))) }
        }
        val q = onHand(placeId, itemId)
        return jo("uses" to uses, "on_hand" to jo("qty" to q, "value" to r2(q * avgCost(placeId, itemId))),
            "must_answer" to uses.count { u -> u.s("kind") != "output" })
    }

    /**
     * Stops [itemId] once every use that needs an answer has one: a removed recipe line is dropped,
     * a replaced one takes the other item (and the qty and unit given); a menu use is dropped or takes
     * the other item the same way (see [answerMenuUse]); recipes that made the item stop making it.
     */
    fun deactivate(placeId: String, itemId: String, b: JsonObject) {
        val changes = b["changes"].objs().associateBy { c -> c.s("ref") }
        val asked = usage(placeId, itemId)["uses"].objs().filter { u -> u.s("kind") != "output" }
        asked.firstOrNull { u -> u.s("ref") !in changes }?.let { refuse(422, "Answer for every use of the item.", "unanswered") }
        for (u in asked) {
            val c = changes.getValue(u.s("ref"))
            val with = when (c.s("action")) {
                "remove" -> null
                "replace" -> c.s("with_item_id")?.takeIf { w -> w != itemId }?.let { w -> item(w) }?.takeIf { w -> w.active }
                    ?: refuse(422, "Pick an active item to use instead.")
                else -> refuse(422, "Each use is removed or replaced.")
            }
            if (u.s("kind") != "recipe") { answerMenuUse(itemId, u.s("ref")!!, with, c); continue }
            val (_, rid, no) = u.s("ref")!!.split(":")
            val r = recipe(rid)
            val lines = r["lines"].objs().mapNotNull { l ->
                if (l.d("line_no")?.toInt().toString() != no) l
                else with?.let { w -> l.with("stock_item_id" to w.id, "name_ar" to w.name, "qty" to (c.d("qty") ?: l.d("qty")),
                    "unit_code" to (c.s("unit") ?: w.baseUnit)) }
            }
            recipes[rid] = r.with("lines" to lines)
        }
        recipes.values.filter { r -> r.s("output_stock_item_id") == itemId }.forEach { r -> recipes[r.s("id")!!] = r.with("output_stock_item_id" to null) }
        item(itemId).active = false
    }

    /**
     * A menu use of [itemId] answered: a product sold as the item is sold from [with] instead, or no
     * longer from stock; a product's, size's or add-on's use takes [with] (in the unit given, else its
     * own) or is dropped, and a product or size left with no uses stops drawing on stock.
     */
    private fun answerMenuUse(itemId: String, ref: String, with: StockItemRec?, c: JsonObject) {
        val (kind, placeId, id) = ref.split(":", limit = 3)
        val shop = books.shop(placeId)
        fun swap(o: JsonObject) = o["stock_uses"].objs().mapNotNull { u -> if (u.s("stock_item_id") != itemId) u
            else with?.let { w -> u.with("stock_item_id" to w.id, "name_ar" to w.name, "unit" to (c.s("unit") ?: w.baseUnit)) } }
        if (kind == "addon") {
            val g = shop.modifierGroups.indexOfFirst { g -> g["options"].objs().any { it.s("id") == id } }
            shop.modifierGroups[g] = shop.modifierGroups[g].with("options" to shop.modifierGroups[g]["options"].objs().map { o ->
                if (o.s("id") == id) o.with("stock_uses" to swap(o)) else o })
            return
        }
        val i = shop.products.indexOfFirst { it.s("id") == id.substringBefore(':') }
        val p = shop.products[i]
        shop.products[i] = when (kind) {
            "self" -> if (with != null) p.with("stock_item_id" to with.id) else p.with("stock_link" to "none", "track_stock" to false)
            "product" -> swap(p).let { left -> if (left.isEmpty()) p.with("stock_uses" to left, "stock_link" to "none", "track_stock" to false) else p.with("stock_uses" to left) }
            else -> p.with("options" to p["options"].objs().map { o -> if (o.s("id") != id.substringAfter(':')) o
                else swap(o).let { left -> if (left.isEmpty()) o.with("stock_uses" to left, "stock_mode" to "same") else o.with("stock_uses" to left) } })
        }
    }

    fun recipeDocument(r: JsonObject): JsonObject = r.with("components" to r["lines"], "versions" to
        (versions[r.s("id")].orEmpty() + r).map { v -> jo("version" to v.d("version")?.toInt(), "created_at" to v.s("created_at"), "note" to v.s("note")) })

    /** Base units per one [from], when both measure the same kind. */
    private fun ratio(from: String?, to: String): Double? {
        val scale = mapOf("PCE" to ("count" to 1.0), "KGM" to ("mass" to 1000.0), "GRM" to ("mass" to 1.0), "LTR" to ("volume" to 1000.0), "MLT" to ("volume" to 1.0))
        if (from == null || from == to) return 1.0
        val a = scale[from] ?: return null
        val b = scale[to] ?: return null
        return if (a.first == b.first) a.second / b.second else null
    }

    /** A recipe's cost at the place's average costs: null per yield unit when any line has no known cost. */
    fun recipeCost(r: JsonObject, placeId: String): JsonObject {
        var known = true
        val lines = r["lines"].objs().map { l ->
            val gross = l.d("qty")!! / (1 - (l.d("waste_pct") ?: 0.0) / 100)
            val iid = l.s("stock_item_id")
            if (iid != null) {
                val it = item(iid)
                val base = ratio(l.s("unit_code"), it.baseUnit)?.let { gross * it }
                val avg = avgCost(placeId, iid).takeIf { it > 0 }
                if (base == null || avg == null) known = false
                jo("stock_item_id" to iid, "name_ar" to it.name, "base_qty" to base, "avg_cost" to avg, "cost" to if (base != null && avg != null) base * avg else null)
            } else {
                val per = recipeCost(recipe(l.s("sub_recipe_id")!!), placeId).d("cost_per_yield_unit")
                if (per == null) known = false
                jo("name_ar" to l.s("name_ar"), "base_qty" to gross, "avg_cost" to per, "cost" to per?.let { it * gross })
            }
        }
        val yieldNet = r.d("yield_qty")!! * (1 - (r.d("waste_pct") ?: 0.0) / 100)
        return jo("recipe_id" to r.s("id"), "cost_per_yield_unit" to if (known) lines.sumOf { it.d("cost")!! } / yieldNet else null,
            "yield_qty" to r.d("yield_qty"), "yield_unit" to r.s("yield_unit"), "version" to r.d("version")?.toInt(), "lines" to lines)
    }

    // ---- advanced stock ----

    /** The place's movements, newest first, each with the level it left. */
    fun movements(placeId: String, itemId: String?, limit: Int): JsonObject {
        val after = HashMap<String, Double>()
        val rows = moves.withIndex().filter { it.value.placeId == placeId }.map { (i, m) ->
            val q = (after[m.itemId] ?: 0.0) + m.qty
            after[m.itemId] = q
            jo("id" to "$i", "stock_item_id" to m.itemId, "name_ar" to item(m.itemId).name, "kind" to m.kind.substringBefore(':'),
                "qty_delta" to m.qty, "qty_after" to q, "unit_cost" to m.unitCost, "reason_code" to m.kind.substringAfter(':', "").ifEmpty { null },
                "created_at" to m.at, "document_id" to m.ref)
        }
        return jo("movements" to rows.filter { itemId == null || it.s("stock_item_id") == itemId }.reversed().take(limit))
    }

    fun low(placeId: String): JsonObject = jo("low" to levels(placeId)["levels"].objs()
        .filter { it.b("low") == true || it.b("negative") == true }.map { l ->
            val it = item(l.s("stock_item_id")!!)
            val q = l.d("qty_on_hand")!!
            jo("stock_item_id" to it.id, "name_ar" to it.name, "base_unit" to it.baseUnit, "qty_on_hand" to q,
                "reorder_point" to l.d("reorder_point"), "suggested_qty" to (it.reorderQty ?: l.d("reorder_point")?.let { r -> r * 2 - q }),
                "default_supplier_id" to it.supplierId, "negative" to (q < 0))
        })

    /** Lots received with an expiry date within [days]: the received quantity, capped by what is on hand. */
    fun expiring(placeId: String, days: Int): JsonObject {
        val today = java.time.LocalDate.parse(shopDate())
        val lots = receipts.values.filter { it.s("place_id") == placeId && it.s("status") == "posted" }.flatMap { g ->
            g["lines"].objs().mapNotNull { l ->
                val exp = l.s("expiry_date")?.let { runCatching { java.time.LocalDate.parse(it.take(10)) }.getOrNull() } ?: return@mapNotNull null
                val left = java.time.temporal.ChronoUnit.DAYS.between(today, exp).toInt()
                if (left > days) return@mapNotNull null
                val iid = l.s("stock_item_id")!!
                jo("lot_id" to l.s("id"), "stock_item_id" to iid, "name_ar" to item(iid).name, "lot_no" to l.s("lot_no"),
                    "qty_remaining" to minOf(l.d("qty_base")!!, onHand(placeId, iid)), "expiry_date" to exp.toString(),
                    "unit_cost" to l.d("unit_cost"), "expired" to (left < 0), "days_left" to left)
            }
        }
        return jo("days" to days, "lots" to lots)
    }

    fun adjust(placeId: String, b: JsonObject): JsonObject {
        val reason = b.s("reason")?.trim()?.takeIf { it.isNotEmpty() } ?: refuse(422, "Say why the stock is adjusted.")
        val ref = id()
        for (l in b["lines"].objs()) {
            val iid = l.s("stock_item_id") ?: refuse(422, "A line names no item.")
            val d = l.d("qty_delta")?.takeIf { it != 0.0 } ?: refuse(422, "An adjustment can't be zero.")
            move(placeId, iid, d, if (d > 0) avgCost(placeId, iid) else null, "adjustment:$reason", ref)
        }
        return jo("ok" to true)
    }

    // ---- transfers and production ----

    val transfers = LinkedHashMap<String, JsonObject>()

    fun transfer(id: String): JsonObject = transfers[id] ?: refuse(404, "No such transfer.", "not_found")

    /** A transfer as [placeId] sees it: out of it, or into it. */
    fun transferView(t: JsonObject, placeId: String): JsonObject = t.with("direction" to if (t.s("from_place_id") == placeId) "out" else "in")

    fun createTransfer(placeId: String, b: JsonObject): JsonObject {
        val to = b.s("to_place_id") ?: refuse(422, "Choose the branch to send to.")
        if (to == placeId) refuse(422, "A transfer goes to another branch.")
        if (books.shop(to).ownerId != books.shop(placeId).ownerId) refuse(403, "That branch is not yours.")
        val lines = b["lines"].objs().ifEmpty { refuse(422, "Add at least one line.") }.map { l ->
            val iid = l.s("stock_item_id") ?: refuse(422, "A line names no item.")
            item(iid)
            jo("stock_item_id" to iid, "qty" to (l.d("qty")?.takeIf { it > 0 } ?: refuse(422, "A quantity must be above zero.")))
        }
        val t = jo("id" to id(), "from_place_id" to placeId, "to_place_id" to to, "status" to "draft", "note" to b.s("note"),
            "created_at" to nowIso(), "lines" to lines)
        transfers[t.s("id")!!] = t
        return t
    }

    /** Sending takes the stock out of the sender at its average cost; receiving brings it in at that cost. */
    fun sendTransfer(t: JsonObject): JsonObject {
        if (t.s("status") != "draft") refuse(409, "Only a draft is sent.", "transfer_${t.s("status")}")
        val from = t.s("from_place_id")!!
        val lines = t["lines"].objs().map { l ->
            val iid = l.s("stock_item_id")!!
            val cost = avgCost(from, iid)
            move(from, iid, -l.d("qty")!!, null, "transfer_out", t.s("id"))
            l.with("unit_cost_at_send" to cost)
        }
        return t.with("status" to "sent", "sent_at" to nowIso(), "lines" to lines).also { transfers[t.s("id")!!] = it }
    }

    fun receiveTransfer(t: JsonObject): JsonObject {
        if (t.s("status") != "sent") refuse(409, "Only a sent transfer is received.", "transfer_${t.s("status")}")
        for (l in t["lines"].objs()) move(t.s("to_place_id")!!, l.s("stock_item_id")!!, l.d("qty")!!, l.d("unit_cost_at_send"), "transfer_in", t.s("id"))
        return t.with("status" to "received", "received_at" to nowIso()).also { transfers[t.s("id")!!] = it }
    }

    /** A production run: each line leaves stock (with its waste), the output comes in at the batch cost. */
    fun produce(placeId: String, b: JsonObject): JsonObject {
        val r = recipe(b.s("recipe_id") ?: refuse(422, "Choose a recipe."))
        val out = r.s("output_stock_item_id") ?: refuse(422, "This recipe makes no stock item.", "no_output")
        val n = b.d("batches")?.takeIf { it > 0 } ?: refuse(422, "Batches must be above zero.")
        val cost = recipeCost(r, placeId)
        val ref = id()
        for (l in cost["lines"].objs()) {
            val iid = l.s("stock_item_id") ?: continue
            move(placeId, iid, -(l.d("base_qty") ?: refuse(422, "A line's unit does not convert to its item's.")) * n, null, "production_use", ref)
        }
        val made = r.d("yield_qty")!! * (1 - (r.d("waste_pct") ?: 0.0) / 100) * n
        move(placeId, out, made, cost.d("cost_per_yield_unit")?.let { it * r.d("yield_qty")!! * n / made }, "production", ref)
        return jo("id" to ref, "recipe_id" to r.s("id"), "batches" to n, "qty_made" to made)
    }

    // ---- reorder ----

    /** (place, item) to the ordered mark. */
    val marks = HashMap<Pair<String, String>, JsonObject>()

    /**
     * The reorder list: usage per day is what left stock (not by transfer or adjustment), less what
     * came back on a return, over the last 14 days; an item is late when it runs out before a delivery
     * could come, due when it runs out within the lead time plus the safety margin, soon within three
     * days more.
     */
    fun reorder(placeId: String): JsonObject {
        val today = java.time.LocalDate.parse(shopDate())
        val since = java.time.Instant.now().minusSeconds(14L * 24 * 3600).toString()
        val rows = placeItems(placeId).filter { it.active }.map { it ->
            val onHand = onHand(placeId, it.id)
            val used = -moves.filter { m -> m.placeId == placeId && m.itemId == it.id && (m.qty < 0 || m.kind == "return") && m.at >= since &&
                !m.kind.startsWith("transfer") && !m.kind.startsWith("adjustment") }.sumOf { m -> m.qty }
            val perDay = used / 14
            val lead = it.leadTimeDays ?: it.supplierId?.let { sid -> suppliers[sid].d("lead_time_days")?.toInt() }
            val safety = it.safetyPct ?: 20
            val mark = marks[placeId to it.id]
            val daysLeft = if (perDay > 0) onHand / perDay else null
            val cover = lead?.let { l -> l * (1 + safety / 100.0) }
            val status = when {
                mark != null -> "ordered"
                perDay <= 0 -> "no_usage"
                lead == null -> "no_lead_time"
                daysLeft!! < lead -> "late"
                daysLeft <= cover!! -> "due"
                daysLeft <= cover + 3 -> "soon"
                else -> "ok"
            }
            val suggested = if (perDay > 0 && lead != null) maxOf(0.0, perDay * (lead + 14) * (1 + safety / 100.0) - onHand - (mark.d("qty") ?: 0.0)) else null
            jo("stock_item_id" to it.id, "name_ar" to it.name, "name_en" to it.nameEn, "base_unit" to it.baseUnit, "status" to status,
                "on_hand" to onHand, "on_order" to (mark.d("qty") ?: 0.0), "usage_per_day" to perDay.takeIf { d -> d > 0 },
                "days_left" to daysLeft, "order_by" to if (daysLeft != null && cover != null) today.plusDays(maxOf(0.0, daysLeft - cover).toLong()).toString() else null,
                "suggested_qty" to suggested, "lead_time_days" to lead, "safety_pct" to safety, "ordered" to mark)
        }
        return jo("today" to today.toString(), "safety_pct" to 20, "due" to rows.count { it.s("status") in setOf("late", "due") }, "items" to rows)
    }

    fun markOrdered(placeId: String, itemId: String, b: JsonObject) {
        item(itemId)
        marks[placeId to itemId] = jo("id" to id(), "qty" to b.d("qty"), "expected_on" to b.s("expected_on"))
    }

    fun cancelOrdered(placeId: String, itemId: String) {
        marks.remove(placeId to itemId) ?: refuse(404, "This item is not marked ordered.", "not_ordered")
    }

    // ---- payables ----

    /**
     * The supplier bills: one per posted goods receipt from a supplier, VAT on top of its total,
     * due after the supplier's payment terms. Nothing is paid here, so all of a bill is outstanding.
     */
    fun bills(placeId: String): List<JsonObject> = receipts.values
        .filter { it.s("place_id") == placeId && it.s("status") == "posted" && it.s("supplier_id") != null }.map { g ->
            val sup = suppliers[g.s("supplier_id")]
            val day = g.s("posted_at")!!.take(10)
            val total = r2(g.d("total_ex_vat")!! * 1.15)
            jo("id" to g.s("id"), "supplier_id" to g.s("supplier_id"), "supplier_name" to sup.s("name"),
                "supplier_no" to (g.s("supplier_invoice_no") ?: g.s("number")), "bill_date" to day,
                "due_date" to java.time.LocalDate.parse(day).plusDays((sup.d("payment_terms_days") ?: 0.0).toLong()).toString(),
                "total_inc_vat" to "%.2f".format(java.util.Locale.ROOT, total), "status" to "open", "match_state" to "matched",
                "allocated" to "0.00", "outstanding" to "%.2f".format(java.util.Locale.ROOT, total))
        }

    /** What is owed, by how many days past due: current, 1–30, 31–60, 61–90 and over 90. */
    fun ageing(placeId: String): JsonObject {
        val today = java.time.LocalDate.parse(shopDate())
        fun bucket(due: String): String {
            val late = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(due), today)
            return when { late <= 0 -> "current"; late <= 30 -> "d1_30"; late <= 60 -> "d31_60"; late <= 90 -> "d61_90"; else -> "d90_plus" }
        }
        fun money(x: Double) = "%.2f".format(java.util.Locale.ROOT, x)
        val open = bills(placeId)
        fun sums(rows: List<JsonObject>) = rows.groupBy { bucket(it.s("due_date")!!) }.mapValues { (_, b) -> money(b.sumOf { it.d("outstanding")!! }) }
        return jo("as_of" to today.toString(),
            "labels_ar" to mapOf("current" to "غير مستحق", "d1_30" to "١–٣٠ يوماً", "d31_60" to "٣١–٦٠ يوماً", "d61_90" to "٦١–٩٠ يوماً", "d90_plus" to "أكثر من ٩٠ يوماً"),
            "buckets" to sums(open), "total" to money(open.sumOf { it.d("outstanding")!! }),
            "suppliers" to open.groupBy { it.s("supplier_id")!! }.map { (sid, rows) ->
                jo("supplier_id" to sid, "supplier_name" to rows.first().s("supplier_name"), "total" to money(rows.sumOf { it.d("outstanding")!! }), "buckets" to sums(rows))
            })
    }
}
