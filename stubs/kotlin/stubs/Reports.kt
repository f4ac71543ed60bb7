package stubs

import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for the shop's server: its reports, the e-invoicing hub and the tax schedule. Reports are
 * computed from the invoices the books keep; the authority is not rebuilt, but its checks on a
 * document (the seller's VAT number, BR-KSA-39) and every submission are recorded on the document's
 * `zatca` block, so rejections, re-issue, re-submission and the chain audit work on real documents.
 */

// ── E-invoicing ──

/** The rates of VAT in the Kingdom: 5% from its start, 15% from July 2020. */
private val KSA_VAT = listOf(
    jo("category" to "S", "rate" to "5.00", "since" to "2018-01-01", "until" to "2020-06-30",
        "authority" to "VAT Law, Royal Decree M/113", "authority_ar" to "نظام ضريبة القيمة المضافة، المرسوم الملكي م/113", "verified" to true),
    jo("category" to "S", "rate" to "15.00", "since" to "2020-07-01", "until" to null,
        "authority" to "Royal Order A/638", "authority_ar" to "الأمر الملكي أ/638", "verified" to true),
)

/** What the authority says of a document: the errors of its checks, none when it passes. */
internal fun zatcaErrors(doc: JsonObject): List<JsonObject> {
    // Acceptance here rests on the seller's VAT number pattern alone, while ZATCA's platform also
    // validates the XML schema, signature, hash chain, QR code and totals, so a document this stub
    // passes may still be rejected there.
    val vat = doc["seller"].obj().s("vat_number").orEmpty()
    return if (Regex("^3\\d{13}3$").matches(vat)) emptyList()
    else listOf(jo("code" to "BR-KSA-39", "category" to "KSA", "message" to "The seller's VAT registration number must be 15 digits, the first and last being 3."))
}

/** Submits [doc] to the authority once more and returns its `zatca` block with the attempt added. */
internal fun zatcaSubmit(doc: JsonObject, env: String?, at: Instant = Instant.now()): JsonObject {
    val old = doc["zatca"].obj()
    val errors = zatcaErrors(doc)
    val clearance = doc.s("subtype") == "01"
    val state = if (errors.isNotEmpty()) "rejected" else if (clearance) "cleared" else "reported"
    val attempts = old?.get("attempts").objs()
    // Warnings are always empty and the status is only 200 or 400, whereas ZATCA also answers 202
    // for a document accepted with warnings. Also, cleared_xml holds the document's own hash,
    // while ZATCA's clearance API returns the cleared invoice XML carrying its stamp.
    val attempt = jo("id" to UUID.randomUUID().toString(), "attempt" to attempts.size + 1,
        "endpoint" to if (clearance) "clearance" else "reporting", "env" to (env ?: old.s("env")),
        "http_status" to if (errors.isEmpty()) 200 else 400, "outcome" to state, "warnings" to emptyList<Any>(), "errors" to errors,
        "submitted_at" to at.toString(), "cleared_xml" to if (state == "cleared") doc.s("hash") else null)
    return (old ?: jo()).with("state" to state, "env" to (env ?: old.s("env")), "errors" to errors, "attempts" to attempts + attempt)
}

internal fun Books.placeDocs(placeId: String): List<JsonObject> =
    invoices.values.filter { it.s("device_id")?.let { d -> devices[d]?.placeId } == placeId }

/** The documents the authority refused, newest first, with the number of their re-issue. */
fun Books.zatcaRejected(placeId: String): List<JsonObject> =
    placeDocs(placeId).filter { it["zatca"].obj().s("state") == "rejected" }.reversed().map {
        jo("invoice_id" to it.s("id"), "number" to it.s("number"), "issued_at" to it.s("issued_at"),
            "errors" to it["zatca"].obj()?.get("errors"), "reissued_as" to it.s("superseded_by")?.let { n -> invoices[n].s("number") })
    }

/** A corrected copy of a rejected document, numbered anew on the chain with the seller as now set; the original is superseded. */
fun Books.zatcaReissue(invoiceId: String, dev: DeviceRec): JsonObject {
    val inv = invoice(invoiceId)
    if (inv["zatca"].obj().s("state") != "rejected") refuse(409, "Only a rejected document is re-issued.", "not_rejected")
    if (inv.s("superseded_by") != null) refuse(409, "This document was already re-issued.", "already_reissued")
    val keep = inv.filterKeys { it !in setOf("id", "number", "icv", "pih", "hash", "qr", "zatca", "issue_date", "issue_time", "issued_at", "seller", "notes", "printed_count", "device_id", "device_code", "env") }
    val fresh = chain(shop(dev.placeId), dev, JsonObject(keep).with("reissue_of" to invoiceId))
    invoices[invoiceId] = inv.with("superseded_by" to fresh.s("id"))
    return jo("invoice" to fresh, "receipt" to jo("escpos_url" to "/invoices/${fresh.s("id")}/receipt.escpos"),
        "zatca" to jo("state" to fresh["zatca"].obj().s("state"), "endpoint" to if (fresh.s("subtype") == "01") "clearance" else "reporting"))
}

fun Books.zatcaSubmissions(invoiceId: String): List<JsonObject> = invoice(invoiceId)["zatca"].obj()?.get("attempts").objs()

/** Sends a document that waits (pending or rejected) once more; one already taken is left as it is. */
fun Books.zatcaKick(invoiceId: String): JsonObject {
    val inv = invoice(invoiceId)
    val state = inv["zatca"].obj().s("state")
    if (state !in setOf("pending", "rejected") || inv.s("superseded_by") != null) {
        return jo("queued" to false, "state" to state, "endpoint" to null, "attempts" to zatcaSubmissions(invoiceId).size)
    }
    val block = zatcaSubmit(inv, inv.s("env"))
    invoices[invoiceId] = inv.with("zatca" to block)
    return jo("queued" to true, "state" to block.s("state"), "endpoint" to block["attempts"].objs().last().s("endpoint"), "attempts" to block["attempts"].arr().size)
}

/** Walks the place's chain in ICV order (every document must carry the hash of the one before) and reports it per environment. */
fun Books.chainAudit(placeId: String): JsonObject {
    var prev = FIRST_PIH
    val walked = placeDocs(placeId).sortedBy { it.s("icv")!!.toLong() }.map { d -> (d to (d.s("pih") != prev)).also { prev = d.s("hash")!! } }
    return jo("chains" to walked.groupBy { it.first.s("env").orEmpty() }.map { (env, links) ->
        jo("place_id" to placeId, "env" to env, "ok" to links.none { it.second },
            "first_break_icv" to links.firstOrNull { it.second }?.first?.s("icv")?.toLong(), "links" to links.size)
    })
}

/** The place's tax situation on [today]: the rates in force, the periods past and to come, and what disagrees with them. */
fun Books.taxSchedule(placeId: String, today: String = shopDate()): JsonObject {
    val shop = shop(placeId)
    val past = KSA_VAT.filter { it.s("since")!! <= today }
    val now = past.filter { it.s("until") == null || it.s("until")!! >= today }
    val standard = now.lastOrNull { it.s("category") == "S" }?.s("rate")
    val used = shop.products.mapNotNull { it.s("vat_category") }.filter { it != "S" }.toSortedSet()
    val inForce = listOfNotNull(standard?.let { "S" to it }) + used.map { it to "0.00" }
    val stored = shop.settings.d("vat_rate")
    val problems = KSA_VAT.zipWithNext().mapNotNull { (a, b) ->
        val until = a.s("until")
        when {
            until == null || until >= b.s("since")!! -> "${a.s("since")} and ${b.s("since")} overlap"
            LocalDate.parse(until).plusDays(1).toString() != b.s("since") -> "No rate from $until to ${b.s("since")}"
            else -> null
        }
    }
    return jo(
        "as_of" to today, "vat_registered" to (shop.settings.b("vat_registered") == true),
        "prices_include_vat" to (shop.settings.b("prices_include_vat") != false),
        "in_force" to inForce.toMap(), "history" to past, "pending" to KSA_VAT.filter { it.s("since")!! > today },
        "product_drift_count" to shop.products.count { p ->
            (p.s("vat_category") ?: "S") == "S" && p.d("vat_rate")?.let { standard == null || Math.abs(it - standard.toDouble()) > 0.001 } == true
        },
        "shop_rate_drift" to if (standard != null && stored != null && Math.abs(stored - standard.toDouble()) > 0.001)
            listOf(jo("stored" to "%.2f".format(stored), "expected" to standard)) else emptyList(),
        "schedule_problems" to problems,
    )
}

// ── Reports ──

/** A figure with the rule it was computed by. */
private fun fig(v: Number, from: String? = null) = if (from == null) jo("value" to v) else jo("value" to v, "from" to from)

/** The place's documents issued from [from] to [to] (shop dates, both inclusive); a re-issued original stands down for its copy. */
internal fun Books.windowDocs(placeId: String, from: String, to: String): List<JsonObject> =
    placeDocs(placeId).filter { it.s("issue_date")!! in from..to && it.s("superseded_by") == null }

/** One report over a window, computed from the invoices; a kind this server does not compute is refused with 404. */
fun Books.report(placeId: String, kind: String, from: String?, to: String?, stock: StockBooks? = null): JsonObject {
    val shop = shop(placeId)
    val f = from ?: shopDate()
    val t = to ?: f
    if (f > t) refuse(422, "The window ends before it starts.", "window_bad")
    val docs = windowDocs(placeId, f, t)
    val sales = docs.filter { it.s("type_code") == "388" }
    val credits = docs.filter { it.s("type_code") == "381" }
    val debits = docs.filter { it.s("type_code") == "383" }
    fun sum(ds: List<JsonObject>, k: String) = r2(ds.sumOf { it["totals"].obj().d(k) ?: 0.0 })
    val gross = sum(sales, "tax_inclusive")
    val refunds = sum(credits, "tax_inclusive")
    val debit = sum(debits, "tax_inclusive")
    val vat = r2(sum(sales, "vat_total") - sum(credits, "vat_total") + sum(debits, "vat_total"))
    val net = r2(gross - refunds + debit)
    val head = jo("report" to kind, "place_id" to placeId, "window" to jo("from" to f, "to" to t))
    val totals = jo(
        "gross_sales" to fig(gross, "sum(invoices.tax_inclusive)"), "refunds" to fig(refunds, "sum(credit_notes.tax_inclusive)"),
        "debit_notes" to fig(debit, "sum(debit_notes.tax_inclusive)"), "net_sales" to fig(net, "gross_sales - refunds + debit_notes"),
        "vat" to fig(vat), "net_excl_vat" to fig(r2(net - vat), "net_sales - vat"),
        "discounts" to fig(sum(sales, "discount_gross")), "service_charge" to fig(sum(sales, "service_charge_gross")),
        "tips" to fig(r2(sales.flatMap { it["payments"].objs() }.sumOf { it.d("tip_amount") ?: 0.0 })),
    )
    val provenance = jo("tables" to listOf("invoices", "credit_notes"), "rules" to listOf("Documents by issue date in Riyadh time, both ends inclusive."),
        "rules_ar" to listOf("المستندات حسب تاريخ إصدارها بتوقيت الرياض، شاملة الطرفين."), "tables_ar" to listOf("الفواتير", "الإشعارات الدائنة"),
        "excludes" to listOf("superseded"))
    return when (kind) {
        "sales" -> head.with(
            "totals" to totals,
            "counts" to jo("documents" to docs.size, "superseded" to placeDocs(placeId).count { it.s("issue_date")!! in f..t && it.s("superseded_by") != null }),
            "by_day" to docs.groupBy { it.s("issue_date")!! }.toSortedMap().mapValues { (_, ds) ->
                fig(r2(sum(ds.filter { it.s("type_code") != "381" }, "tax_inclusive") - sum(ds.filter { it.s("type_code") == "381" }, "tax_inclusive")))
            },
            "tenders" to tenders(docs),
            "provenance" to provenance,
        )
        "vat" -> {
            val cats = docs.flatMap { d -> d["subtotals"].objs().map { d.s("type_code") to it } }.groupBy { (_, s) -> s.s("vat_category") to s.d("vat_rate") }
            head.with(
                "output_tax" to fig(vat, "sum(invoices.vat_total) - sum(credit_notes.vat_total)"),
                "categories" to cats.map { (k, ss) ->
                    fun signed(key: String) = r2(ss.sumOf { (type, s) -> (if (type == "381") -1 else 1) * (s.d(key) ?: 0.0) })
                    jo("vat_category" to k.first, "vat_rate" to fig(k.second ?: 0.0), "taxable" to fig(signed("taxable")), "tax" to fig(signed("tax")))
                },
                "by_zatca_state" to docs.groupingBy { it["zatca"].obj().s("state") ?: "none" }.eachCount(),
                "provenance" to provenance.with("excludes" to listOf("superseded", "input tax (purchases are not kept here)")),
            )
        }
        "finance" -> head.with(
            "totals" to totals,
            "tenders" to tenders(docs),
            "credit_notes" to credits.map { c ->
                jo("number" to c.s("number"), "original_number" to invoices[c.s("original_invoice_id")].s("number"),
                    "payable" to fig(c["totals"].obj().d("payable") ?: 0.0), "issued_at" to c.s("issued_at"), "zatca_state" to c["zatca"].obj().s("state"))
            },
            "by_type" to docs.groupingBy { it.s("type_code")!! }.eachCount(),
            "provenance" to provenance,
        )
        "cogs", "stock", "stock-valuation" -> if (stock != null) head.with(*stockReport(stock, placeId, kind, f, t, r2(net - vat)))
            else refuse(404, "${shop.settings.s("name_en") ?: "This server"} does not compute the $kind report.", "report_not_served")
        else -> refuse(404, "${shop.settings.s("name_en") ?: "This server"} does not compute the $kind report.", "report_not_served")
    }
}

/** The words of the stock reports' own keys (the waste reasons among them), for the till to label them. */
private val STOCK_WORDS_EN = jo("opening" to "Opening", "received" to "Received", "sold" to "Sold", "wasted" to "Wasted",
    "count_diff" to "Count differences", "other_moves" to "Other moves", "closing" to "Closing", "purchases" to "Purchases",
    "opening_value" to "Opening value", "closing_value" to "Closing value", "other_value" to "Other moves' value",
    "expired" to "Expired", "spoiled" to "Spoiled", "breakage" to "Breakage", "prep" to "Prep waste", "returned" to "Returned", "other" to "Other")
private val STOCK_WORDS_AR = jo("opening" to "أول المدة", "received" to "الوارد", "sold" to "المباع", "wasted" to "التالف",
    "count_diff" to "فروقات الجرد", "other_moves" to "حركات أخرى", "closing" to "آخر المدة", "purchases" to "المشتريات",
    "opening_value" to "قيمة أول المدة", "closing_value" to "قيمة آخر المدة", "other_value" to "قيمة الحركات الأخرى",
    "expired" to "منتهي الصلاحية", "spoiled" to "فاسد", "breakage" to "كسر", "prep" to "هدر التحضير", "returned" to "مرتجع", "other" to "أخرى")

/**
 * The stock reports over [f]..[t], from the stock movements: the movement of each item (opening,
 * received, sold, wasted, counted, other, closing), the stock's value at the window's end at the
 * average cost, and the cost of sales against [revenue], the window's net sales before VAT: opening value +
 * purchases + other moves' value − closing value − waste, out of the same movements, so what it leaves is the
 * stock sold less what came back and the stock found gone by a count or taken off by an adjustment; other
 * moves are the stock that came or went otherwise (opening stock, count gains, production, transfers), at
 * their cost or the average cost.
 */
private fun Books.stockReport(stock: StockBooks, placeId: String, kind: String, f: String, t: String, revenue: Double): Array<Pair<String, Any?>> {
    val items = stock.items.values.filter { shop(it.placeId).ownerId == shop(placeId).ownerId }
    val moves = stock.moves.filter { it.placeId == placeId }
    fun day(m: MoveRec) = shopDate(java.time.Instant.parse(m.at))
    fun qtyBefore(id: String, d: String) = moves.filter { it.itemId == id && day(it) < d }.sumOf { it.qty }
    fun qtyUpTo(id: String, d: String) = moves.filter { it.itemId == id && day(it) <= d }.sumOf { it.qty }
    // The weighted average cost of what came in at a cost up to day [d].
    fun avgUpTo(id: String, d: String): Double {
        val ins = moves.filter { it.itemId == id && it.qty > 0 && it.unitCost != null && day(it) <= d }
        val q = ins.sumOf { it.qty }
        return if (q <= 0.0) 0.0 else ins.sumOf { it.qty * it.unitCost!! } / q
    }
    val dayBefore = LocalDate.parse(f).minusDays(1).toString()
    val inWindow = moves.filter { day(it) in f..t }
    val provenance = jo("tables" to listOf("stock_movements"), "rules" to listOf("Movements by their day in Riyadh time, both ends inclusive; values at the weighted average cost."),
        "rules_ar" to listOf("الحركات حسب يومها بتوقيت الرياض، شاملة الطرفين؛ القيم بمتوسط التكلفة المرجح."), "tables_ar" to listOf("حركات المخزون"))
    val words = arrayOf("labels_en" to STOCK_WORDS_EN, "labels_ar" to STOCK_WORDS_AR, "provenance" to provenance)
    return when (kind) {
        "stock" -> arrayOf("items" to items.map { it ->
            val ms = inWindow.filter { m -> m.itemId == it.id }
            fun sum(test: (String) -> Boolean) = fig(r2(ms.filter { m -> test(m.kind.substringBefore(':')) }.sumOf { m -> m.qty }))
            val opening = r2(qtyBefore(it.id, f))
            jo("name_ar" to it.name, "name_en" to it.nameEn, "opening" to fig(opening),
                "received" to sum { k -> k in setOf("receipt", "goods_receipt", "opening", "transfer_in") },
                "sold" to sum { k -> k == "sale" || k == "return" }, "wasted" to sum { k -> k == "waste" }, "count_diff" to sum { k -> k == "count" },
                "other_moves" to sum { k -> k !in setOf("receipt", "goods_receipt", "opening", "transfer_in", "sale", "return", "waste", "count") },
                "closing" to fig(r2(opening + ms.sumOf { m -> m.qty })))
        }, "count" to fig(items.size), *words)
        "stock-valuation" -> {
            val rows = items.map { jo("name_ar" to it.name, "name_en" to it.nameEn, "qty" to fig(r2(qtyUpTo(it.id, t))),
                "cost" to fig(r2(avgUpTo(it.id, t))), "value" to fig(r2(qtyUpTo(it.id, t) * avgUpTo(it.id, t)))) }
            arrayOf("total_value" to fig(r2(rows.sumOf { it["value"].obj().d("value")!! }), "sum(qty × average cost)"), "items" to rows, *words)
        }
        else -> {
            val openingValue = r2(items.sumOf { qtyUpTo(it.id, dayBefore) * avgUpTo(it.id, dayBefore) })
            val closingValue = r2(items.sumOf { qtyUpTo(it.id, t) * avgUpTo(it.id, t) })
            val purchases = r2(inWindow.filter { it.qty > 0 && it.unitCost != null && it.kind in setOf("receipt", "goods_receipt") }.sumOf { it.qty * it.unitCost!! })
            val wastes = inWindow.filter { it.kind.startsWith("waste") }
            val waste = r2(wastes.sumOf { -it.qty * avgUpTo(it.itemId, t) })
            val others = inWindow.filter { it.kind !in setOf("receipt", "goods_receipt", "sale", "return") && !it.kind.startsWith("waste") &&
                !(it.qty < 0 && it.kind.substringBefore(':') in setOf("count", "adjustment")) }
            val other = r2(others.sumOf { it.qty * (it.unitCost ?: avgUpTo(it.itemId, t)) })
            val cogs = r2(openingValue + purchases + other - closingValue - waste)
            arrayOf(
                "total_cogs" to fig(cogs, "opening_value + purchases + other_value - closing_value - total_waste"),
                "total_revenue" to fig(revenue, "net_sales - vat"),
                "total_margin" to fig(r2(revenue - cogs), "total_revenue - total_cogs"),
                "total_waste" to fig(waste, "sum(wasted quantity × average cost)"),
                "totals" to jo("opening_value" to fig(openingValue), "purchases" to fig(purchases),
                    "other_value" to fig(other, "sum(other movements at their cost or the average cost)"), "closing_value" to fig(closingValue)),
                "by_reason" to wastes.groupBy { it.kind.substringAfter(':', "other") }.mapValues { (_, ms) -> fig(r2(ms.sumOf { -it.qty * avgUpTo(it.itemId, t) })) },
                "recipes" to stock.recipes.values.filter { it.s("place_id") == placeId }.map { r ->
                    jo("name_ar" to r.s("name_ar"), "name_en" to r.s("name_en"), "cost" to fig(stock.recipeCost(r, placeId).d("cost_per_yield_unit")?.let { r2(it) } ?: 0.0))
                },
                *words,
            )
        }
    }
}

/** The money taken and given back per payment method. */
private fun tenders(docs: List<JsonObject>): List<JsonObject> =
    docs.flatMap { it["payments"].objs() }.groupBy { (it.s("method") ?: "") to (it.s("direction") ?: "in") }.map { (k, ps) ->
        jo("method" to k.first, "direction" to k.second, "amount" to fig(r2(ps.sumOf { it.d("amount") ?: 0.0 })), "count" to fig(ps.size))
    }

/** The register of documents in a window as CSV, one row each. */
internal fun Books.registerCsv(placeId: String, from: String, to: String): String = buildString {
    append("number,type_code,issue_date,issue_time,tax_exclusive,vat_total,tax_inclusive,payable,zatca_state,original_number\r\n")
    windowDocs(placeId, from, to).forEach { d ->
        val tt = d["totals"].obj()
        append(listOf(d.s("number"), d.s("type_code"), d.s("issue_date"), d.s("issue_time"),
            "%.2f".format(tt.d("tax_exclusive") ?: 0.0), "%.2f".format(tt.d("vat_total") ?: 0.0), "%.2f".format(tt.d("tax_inclusive") ?: 0.0),
            "%.2f".format(tt.d("payable") ?: 0.0), d["zatca"].obj().s("state"), invoices[d.s("original_invoice_id")].s("number"))
            .joinToString(",") { it.orEmpty() }).append("\r\n")
    }
}

/** The finance export: the register as CSV, or a ZIP of the register and each document as kept. */
fun Books.financeExport(placeId: String, from: String, to: String, format: String): ByteArray {
    if (from > to) refuse(422, "The window ends before it starts.", "window_bad")
    val csv = registerCsv(placeId, from, to)
    return when (format) {
        "csv" -> csv.toByteArray()
        "zip" -> ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z ->
                z.putNextEntry(ZipEntry("register.csv")); z.write(csv.toByteArray()); z.closeEntry()
                windowDocs(placeId, from, to).forEach { d ->
                    z.putNextEntry(ZipEntry("documents/${d.s("number")}.json")); z.write(d.toString().toByteArray()); z.closeEntry()
                }
            }
        }.toByteArray()
        else -> refuse(422, "Unknown export format.", "format_bad")
    }
}
