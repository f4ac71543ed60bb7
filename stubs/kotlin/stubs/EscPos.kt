/*
 * Builds ESC/POS bytes through Page, which starts with ESC @ and writes UTF-8 lines to 32 columns
 * for paper up to 58 mm, or 48 columns otherwise. Page ends with three feeds, a cut and, if asked,
 * a drawer kick. A pair that does not fit on one line puts the right-hand text on its own line,
 * aligned right. receipt, ticket, z and testPage read the shop and document JSON, skip the parts
 * listed in the shop's hide settings, pick names by the language setting with fallbacks, and print
 * missing amounts as 0.00. readable walks the bytes the other way. It keeps text, tabs and line
 * feeds, and replaces the kick, cut and raster-image commands with bracketed tags. It skips other
 * ESC and GS commands by a fixed length per command letter, and by two bytes for a letter it does
 * not list.
 */
package stubs

import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/*
 * Stand-in for the shop's server: the ESC/POS renders it serves (receipt.escpos, z.escpos,
 * pulse.escpos, print-test.escpos), built from the stored documents, and the reverse, which turns
 * ESC/POS bytes back into readable text for the stand-in receipt printer.
 */
object EscPos {
    private val INIT = byteArrayOf(0x1B, 0x40)
    private val CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
    private val KICK = byteArrayOf(0x1B, 0x70, 0x00, 0x19, 0xFA.toByte())
    private val BOLD_ON = byteArrayOf(0x1B, 0x45, 0x01)
    private val BOLD_OFF = byteArrayOf(0x1B, 0x45, 0x00)
    private val CENTER = byteArrayOf(0x1B, 0x61, 0x01)
    private val LEFT = byteArrayOf(0x1B, 0x61, 0x00)

    /** Characters a line holds on the paper width. */
    fun columns(widthMm: Int): Int = if (widthMm <= 58) 32 else 48

    private class Page(widthMm: Int) {
        val cols = columns(widthMm)
        val out = ByteArrayOutputStream().apply { write(INIT) }
        fun raw(b: ByteArray) = apply { out.write(b) }
        fun line(s: String = "") = apply { out.write((s + "\n").toByteArray(Charsets.UTF_8)) }
        fun center(s: String) = raw(CENTER).line(s).raw(LEFT)
        fun bold(s: String) = raw(BOLD_ON).line(s).raw(BOLD_OFF)
        fun rule() = line("-".repeat(cols))
        /** Left text and right amount on one line. */
        fun pair(l: String, r: String) = line(if (l.length + r.length + 1 > cols) "$l\n${r.padStart(cols)}" else l + " ".repeat(cols - l.length - r.length) + r)
        fun end(kick: Boolean = false): ByteArray {
            line(); line(); line()
            raw(CUT)
            if (kick) raw(KICK)
            return out.toByteArray()
        }
    }

    private fun money(v: Double?) = "%.2f".format(v ?: 0.0)
    private fun name(o: JsonObject?) = o.s("name_en")?.takeIf { it.isNotBlank() } ?: o.s("name_ar").orEmpty()

    /** The shop's setting [key] as a set of keys (the header or ticket parts hidden). */
    private fun hidden(shop: JsonObject, key: String): Set<String> = shop[key].arr().mapNotNull { (it as? JsonPrimitive)?.content }.toSet()

    /** The Hijri (Umm al-Qura) date of an ISO date. */
    private fun hijri(iso: String?): String? = iso?.let { runCatching { HijrahDate.from(LocalDate.parse(it)) }.getOrNull() }
        ?.let { "%d-%02d-%02d".format(it.get(ChronoField.YEAR), it.get(ChronoField.MONTH_OF_YEAR), it.get(ChronoField.DAY_OF_MONTH)) }

    private val KINDS = mapOf("counter" to ("كاونتر" to "Counter"), "dine_in" to ("محلي" to "Dine-in"),
        "takeaway" to ("سفري" to "Takeaway"), "delivery" to ("توصيل" to "Delivery"))

    /** An order kind by the shop's order types, else the built-in kinds, as (Arabic, English). */
    private fun kindName(shop: JsonObject, kind: String): Pair<String, String> =
        shop["order_types"].objs().firstOrNull { it.s("key") == kind }?.let { (it.s("name") ?: kind) to (it.s("name_en") ?: it.s("name") ?: kind) }
            ?: KINDS[kind] ?: (kind to kind)

    /**
     * The receipt of a stored invoice, in the shop's receipt language (`receipt_print_lang`: `ar` Arabic,
     * `ar_en` Arabic with English): seller, the header parts that `receipt_header_hide` leaves (CR, other id,
     * address, offline sale, Hijri date, till, cashier, order type and code; [order] and [till] give the last
     * ones), number, lines, VAT, totals, payments and change.
     */
    fun receipt(shop: JsonObject, inv: JsonObject, widthMm: Int, copy: Boolean, kick: Boolean, order: JsonObject? = null, till: String? = null): ByteArray {
        val p = Page(widthMm)
        val en = shop.s("receipt_print_lang") == "ar_en"
        fun w(ar: String, english: String) = if (en) "$ar / $english" else ar
        val hide = hidden(shop, "receipt_header_hide")
        fun part(key: String, text: String?, centred: Boolean = false) {
            if (key !in hide && !text.isNullOrBlank()) if (centred) p.center(text) else p.line(text)
        }
        val seller = inv["seller"].obj()
        p.center(seller.s("registration_name") ?: shop.s("name_ar").orEmpty())
        if (en) shop.s("name_en")?.takeIf { it.isNotBlank() }?.let { p.center(it) }
        seller.s("vat_number")?.let { p.center(w("الرقم الضريبي", "VAT") + " $it") }
        val scheme = seller.s("other_id_scheme")
        part("cr", seller.s("other_id")?.takeIf { scheme == "CRN" }?.let { w("السجل التجاري", "CR") + " $it" }, true)
        part("other_id", seller.s("other_id")?.takeIf { scheme != "CRN" }?.let { listOfNotNull(scheme, it).joinToString(" ") }, true)
        part("address", listOf("building_no", "street", "district", "city", "postal_code").mapNotNull { seller.s(it)?.takeIf { v -> v.isNotBlank() } }.joinToString(", "), true)
        p.center(when {
            inv.s("type_code") == "381" -> w("إشعار دائن", "Credit note")
            inv.s("type_code") == "383" -> w("إشعار مدين", "Debit note")
            inv.s("subtype") == "01" -> w("فاتورة ضريبية", "Tax invoice")
            else -> w("فاتورة ضريبية مبسطة", "Simplified tax invoice")
        })
        inv.s("note_reason")?.let { p.center(w("السبب", "Reason") + ": $it") }
        if (copy) p.center("** " + w("نسخة", "COPY") + " **")
        part("offline", inv["offline"].obj().s("receipt_no")?.let { w("بيع دون اتصال", "Sold offline") + " $it" }, true)
        p.rule()
        p.pair(w("رقم", "No.") + " ${inv.s("number")}", "${inv.s("issue_date")} ${inv.s("issue_time")}")
        part("hijri", hijri(inv.s("issue_date"))?.let { "$it هـ" })
        part("device", till?.let { w("الجهاز", "Till") + ": $it" })
        part("cashier", inv.s("cashier")?.let { w("الكاشير", "Cashier") + ": $it" })
        part("order_type", order.s("kind")?.let { kindName(shop, it) }?.let { (ar, e) -> w("نوع الطلب", "Order type") + ": " + if (en) "$ar / $e" else ar })
        part("order_code", order.s("order_code")?.let { w("الطلب", "Order") + " $it" })
        p.rule()
        for (l in inv["lines"].objs()) {
            val opt = l.s("menu_option")?.let { " ($it)" }.orEmpty()
            p.line((l.s("name_ar")?.takeIf { it.isNotBlank() } ?: name(l)) + opt)
            if (en) l.s("name_en")?.takeIf { it.isNotBlank() && it != l.s("name_ar") }?.let { p.line(it) }
            p.pair("  ${fmtQty(l.d("qty"))} x ${money(l.d("unit_price_gross"))}", money(l.d("line_incl")))
            val off = l.d("line_discount_gross") ?: 0.0
            if (off > 0) p.pair("  " + w("خصم", "discount"), "-" + money(off))
        }
        p.rule()
        val t = inv["totals"].obj()
        p.pair(w("الإجمالي دون الضريبة", "Total excl. VAT"), money(t.d("tax_exclusive")))
        for (s in inv["subtotals"].objs()) p.pair(w("الضريبة", "VAT") + " ${fmtQty(s.d("vat_rate"))}%", money(s.d("tax")))
        if ((t.d("service_charge_gross") ?: 0.0) > 0) p.pair(w("رسوم الخدمة", "Service charge"), money(t.d("service_charge_gross")))
        if ((t.d("rounding") ?: 0.0) != 0.0) p.pair(w("التقريب", "Rounding"), money(t.d("rounding")))
        p.raw(BOLD_ON).pair(w("الإجمالي ر.س", "TOTAL SAR"), money(t.d("payable"))).raw(BOLD_OFF)
        p.rule()
        for (pay in inv["payments"].objs()) {
            val m = shop["payment_methods"].objs().firstOrNull { it.s("key") == (pay.s("method_key") ?: pay.s("method")) }
            val label = m?.let { listOfNotNull(it.s("label_ar"), it.s("label_en").takeIf { en }).joinToString(" / ") }
            p.pair(label ?: pay.s("method_label_ar") ?: pay.s("method").orEmpty(), money(pay.d("amount")))
            val change = pay.d("change_given") ?: 0.0
            if (change > 0) { p.pair("  " + w("المدفوع", "tendered"), money(pay.d("tendered"))); p.pair("  " + w("الباقي", "change"), money(change)) }
        }
        inv.s("qr")?.let { p.rule(); p.line("QR ${it.take(p.cols - 3)}") }
        shop.s("receipt_footer_ar")?.takeIf { it.isNotBlank() }?.let { p.center(it) }
        return p.end(kick)
    }

    /**
     * A kitchen ticket in the shop's kitchen language (`kitchen_print_lang`: item names in it where the menu
     * has them, words in Arabic or else English), with the parts `kitchen_print_hide` leaves: station, number,
     * order code, order type, table, covers, time, the lines with their add-ons and notes, and the note.
     */
    fun ticket(shop: JsonObject, t: JsonObject, order: JsonObject?, widthMm: Int): ByteArray {
        val p = Page(widthMm)
        val lang = shop.s("kitchen_print_lang") ?: "ar"
        fun w(ar: String, english: String) = if (lang == "ar") ar else english
        fun named(o: JsonObject?) = listOf("name_$lang", if (lang == "ar") "name_ar" else "name_en").firstNotNullOfOrNull { o.s(it)?.takeIf { n -> n.isNotBlank() } } ?: name(o)
        val hide = hidden(shop, "kitchen_print_hide")
        if ("station" !in hide) p.center(t.s("station").orEmpty().uppercase())
        if ("ticket" !in hide) p.raw(byteArrayOf(0x1D, 0x21, 0x11)).center("#${t.s("ticket_no")}").raw(byteArrayOf(0x1D, 0x21, 0x00))
        if ("order_code" !in hide) order.s("order_code")?.let { p.center(w("طلب", "Order") + " $it") }
        if ("order_type" !in hide) order.s("kind")?.let { kindName(shop, it) }?.let { (ar, e) -> p.center(w(ar, e)) }
        if ("table" !in hide) t["table"].obj().s("label")?.let { p.center(w("طاولة", "Table") + " $it") }
        if ("covers" !in hide) order.s("covers")?.let { p.center(w("الأشخاص", "Covers") + " $it") }
        if ("sent" !in hide) p.line(t.s("sent_at").orEmpty().take(16).replace('T', ' '))
        p.rule()
        if ("items" !in hide) for (l in t["lines"].objs()) {
            p.bold("${fmtQty(l.d("qty"))} x ${named(l)}" + l.s("menu_option")?.let { " ($it)" }.orEmpty())
            for (m in l["modifiers"].objs()) p.line("   + ${named(m)}")
            l.s("note")?.takeIf { it.isNotBlank() }?.let { p.line("   ! $it") }
        }
        if ("customer_note" !in hide) t.s("customer_note")?.takeIf { it.isNotBlank() }?.let { p.rule(); p.line(it) }
        return p.end()
    }

    /** The shift report (Z once closed, X while open) from the computed figures. */
    fun z(shop: JsonObject, shift: JsonObject, report: JsonObject, widthMm: Int, short: Boolean): ByteArray {
        val p = Page(widthMm)
        p.center(name(shop))
        p.bold(if (shift.s("status") == "closed") "Z REPORT" else "X REPORT")
        p.pair("Opened", shift.s("opened_at").orEmpty().take(16))
        shift.s("closed_at")?.let { p.pair("Closed", it.take(16)) }
        for ((section, block) in report) {
            val figs = block.obj() ?: continue
            if (section == "payments" || section == "card_terminal") continue
            if (short && section != "cash") continue
            p.rule(); p.bold(section.uppercase())
            for ((k, f) in figs) f.obj().d("value")?.let { p.pair(k.replace('_', ' '), if (k in COUNTS) fmtQty(it) else money(it)) }
        }
        // The card-terminal block as the till's Z shows it: per card type, then the totals and the note.
        report["card_terminal"].obj()?.let { ct ->
            p.rule(); p.bold("CARD TERMINAL")
            for (l in ct["lines"].objs()) {
                val m = if (l.s("method") == "mada") "mada" else "credit card"
                p.pair("$m recorded", money(l.d("recorded")))
                p.pair("$m on the terminal", money(l.d("terminal")))
                p.pair("$m difference", money(l.d("difference")))
            }
            p.pair("recorded total", money(ct.d("recorded_total")))
            p.pair("terminal total", money(ct.d("actual_total")))
            p.pair("both cards combined", money(ct.d("combined_difference")))
            p.pair("paid to the bank", money(ct.d("to_bank")))
            ct["note"].obj()?.let { n ->
                p.line("${n.s("swapped")} looks rung on the wrong card type; " +
                    if (n.s("kind") == "swapped") "the combined total matches." else "${n.s("real")} is a real difference.")
            }
        }
        val rows = report["payments"].obj()?.get("rows").objs()
        if (rows.isNotEmpty()) {
            p.rule(); p.bold("PAYMENTS")
            for (r in rows) p.pair("${r.s("method")} (${r.s("count")})", money(r.d("net")))
        }
        return p.end()
    }

    private val COUNTS = setOf("documents", "voided_orders", "drawer_opens")

    /** A drawer kick on its own. */
    fun pulse(): ByteArray = INIT + KICK

    /** A test page for a till's printer settings. */
    fun testPage(shop: JsonObject, deviceName: String, widthMm: Int): ByteArray {
        val p = Page(widthMm)
        p.center(name(shop))
        p.bold("PRINTER TEST")
        p.pair("Till", deviceName)
        p.pair("Paper", "$widthMm mm / ${p.cols} columns")
        p.line("1234567890".repeat(10).take(p.cols))
        p.center(nowIso().take(19).replace('T', ' '))
        return p.end()
    }

    internal fun fmtQty(v: Double?): String = (v ?: 0.0).let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }

    /**
     * Readable text of ESC/POS bytes: printable text and line feeds are kept, commands are shown as
     * [CUT], [KICK] or dropped.
     */
    fun readable(bytes: ByteArray): String {
        val out = ByteArrayOutputStream()
        var i = 0
        fun tag(s: String) = out.write(s.toByteArray())
        while (i < bytes.size) {
            val b = bytes[i].toInt() and 0xFF
            when {
                b == 0x1B && i + 1 < bytes.size -> when (bytes[i + 1].toInt().toChar()) {
                    '@' -> i += 2
                    'p' -> { tag("[KICK]\n"); i += 5 }
                    'E', 'a', '!', '-', 'G', 'M', 't', 'd', 'J' -> i += 3
                    else -> i += 2
                }
                b == 0x1D && i + 1 < bytes.size -> when (bytes[i + 1].toInt().toChar()) {
                    'V' -> { tag("[CUT]\n"); i += if (i + 2 < bytes.size && (bytes[i + 2].toInt() == 0x41 || bytes[i + 2].toInt() == 0x42)) 4 else 3 }
                    '!', 'B', 'H', 'f', 'h', 'w' -> i += 3
                    'v' -> { // raster image: GS v 0 m xL xH yL yH data
                        if (i + 7 < bytes.size) {
                            val w = (bytes[i + 4].toInt() and 0xFF) + 256 * (bytes[i + 5].toInt() and 0xFF)
                            val h = (bytes[i + 6].toInt() and 0xFF) + 256 * (bytes[i + 7].toInt() and 0xFF)
                            tag("[IMAGE ${w * 8}x$h]\n"); i += 8 + w * h
                        } else i = bytes.size
                    }
                    else -> i += 2
                }
                b == 0x0A || b == 0x09 || b >= 0x20 -> { out.write(b); i++ }
                else -> i++
            }
        }
        return out.toString(Charsets.UTF_8)
    }
}
