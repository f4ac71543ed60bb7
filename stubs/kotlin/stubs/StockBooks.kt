package stubs

import java.util.UUID
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop server's stock and purchasing books: stock items, the movements that make
 * every level (receipts, waste, counts, goods receipts), the average cost, stock counts, suppliers,
 * purchase orders and goods receipts. Levels and values are worked out from the movements on each
 * read, never stored.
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

    private fun placeItems(placeId: String): List<StockItemRec> = items.values.filter { it.placeId == placeId }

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
            "inventory" to jo("mode" to "simple", "advanced" to false),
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
}
