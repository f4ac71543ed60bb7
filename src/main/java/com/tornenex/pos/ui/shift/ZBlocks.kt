package com.tornenex.pos.ui.shift

import com.tornenex.pos.util.pickLang
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

/**
 * Reads the blocks of a shift's Z report JSON into plain values.  Every reader takes a `null`
 * report; a missing block yields null (or an empty list) rather than throwing.
 */
object ZBlocks {

    // ---------------------------------------------------------------- primitives

    /**
     * A number from the report: a JSON number, a numeric string, or an object whose `value`
     * holds one.  Unreadable or non-finite values yield null.
     */
    fun num(e: JsonElement?): Double? = when (e) {
        // JSON null and a missing key read alike, so callers need not tell them apart.
        null, is JsonNull -> null
        is JsonPrimitive -> (if (e.isString) e.content.trim().toDoubleOrNull() else e.doubleOrNull)
            ?.takeIf { it.isFinite() }
        is JsonObject -> num(e["value"])
        else -> null
    }

    /**
     * A missing or unreadable number counts as zero; use nOrNull where absence must stay visible.
     */
    private fun JsonObject?.number(key: String): Double = num(this?.get(key)) ?: 0.0
    private fun JsonObject?.nOrNull(key: String): Double? = num(this?.get(key))
    /**
     * Truncates toward zero, so 2.9 reads as 2.
     */
    private fun JsonObject?.int(key: String): Int = number(key).toInt()
    private fun JsonObject?.str(key: String): String? =
        (this?.get(key) as? JsonPrimitive)?.takeIf { it !is JsonNull && it.isString }?.content
            ?.takeIf(String::isNotBlank)
    private fun JsonObject?.flag(key: String): Boolean =
        (this?.get(key) as? JsonPrimitive)?.let { it !is JsonNull && (it.booleanOrNull
            ?: (it.content.lowercase() == "true")) } ?: false
    private fun JsonElement?.obj(): JsonObject? = this as? JsonObject
    /** The elements of an array that are objects — a scalar in a row list is ignored, not fatal. */
    private fun JsonElement?.objects(): List<JsonObject> =
        (this as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    /** A value with its two human names and its raw key — a label the report did not name is kept raw. */
    data class Named(val ar: String?, val en: String?, val raw: String) {
        // The raw key is shown only when pickLang returns empty for both names.
        fun pick(arabic: Boolean) = pickLang(arabic, ar, en).ifEmpty { raw }
    }

    private fun JsonObject?.named(arKey: String, enKey: String, rawKey: String) =
        Named(str(arKey), str(enKey), str(rawKey).orEmpty())

    // ---------------------------------------------------------------- payments

    data class PayRow(
        val method: String, val name: Named, val group: String,
        val received: Double, val refunded: Double, val net: Double,
        val count: Int, val refundCount: Int,
    )
    data class PayGroup(val group: String, val name: Named, val net: Double)
    data class Payments(
        val rows: List<PayRow>, val received: Double, val refunded: Double, val net: Double,
        /** The report's `money_net`; falls back to [net] when the report lacks it. */
        val moneyNet: Double, val groups: List<PayGroup>,
    ) {
        val anyRefund get() = rows.any { it.refunded != 0.0 }
        val count get() = rows.sumOf { it.count }
        /** The money net earns its own line only when it differs from the net. */
        val showsMoneyNet get() = moneyNet != net
        /** Group sub-lines earn their place only when there is more than one group to show. */
        val showsGroups get() = groups.size > 1
    }

    fun payments(report: JsonObject?): Payments? {
        val p = report?.get("payments").obj() ?: return null
        val rows = p["rows"].objects().map {
            PayRow(
                method = it.str("method").orEmpty(),
                name = it.named("method_ar", "method_en", "method"),
                group = it.str("group").orEmpty(),
                received = it.number("received"), refunded = it.number("refunded"),
                net = it.number("net"), count = it.int("count"), refundCount = it.int("refund_count"),
            )
        }
        // A payments block with no rows is treated as absent, so the totals are never shown alone.
        if (rows.isEmpty()) return null
        val net = p.number("net")
        val groups = p["by_group"].objects().map {
            PayGroup(it.str("group").orEmpty(), it.named("label_ar", "label_en", "group"), it.number("net"))
        }
        return Payments(rows, p.number("received"), p.number("refunded"), net,
            moneyNet = p.nOrNull("money_net") ?: net, groups = groups)
    }

    // ---------------------------------------------------------------- expected in drawer

    /**
     * One signed term of the expected-in-drawer sum, as listed in the cash block's
     * `expected_parts`.  [value] is always positive; [minus] carries the sign.
     */
    data class ExpectedPart(val key: String, val minus: Boolean, val value: Double)

    /** The expected-in-drawer terms, or null when any term is unreadable or there are none. */
    fun expectedParts(report: JsonObject?): List<ExpectedPart>? {
        val parts = report?.get("cash")?.obj()?.get("expected_parts")?.let { it as? JsonArray } ?: return null
        return parts.map {
            // A non-object entry returns null from expectedParts itself, not just this element, so
            // one bad term hides the whole line.
            val o = it as? JsonObject ?: return null
            // The term's sign comes only from `sign`, so the magnitude is taken with abs; a
            // reported -50 with sign "-" still reads as minus 50.
            val v = num(o["amount"]) ?: num(o["value"]) ?: return null
            // Both the true minus sign and the ASCII hyphen mean minus; any other or missing sign
            // discards the whole list, because a term with an unknown sign would make the shown
            // sum wrong.
            val minus = when (o.str("sign")) { "+" -> false; "−", "-" -> true; else -> return null }
            ExpectedPart(o.str("key").orEmpty(), minus, kotlin.math.abs(v))
        }.takeIf { it.isNotEmpty() }
    }

    fun expectedLine(parts: List<ExpectedPart>?, expected: Double?, money: (Double) -> String): String? {
        // Without the terms or the total there is no equation to show, so neither alone yields a
        // line.
        if (parts.isNullOrEmpty() || expected == null) return null
        val sb = StringBuilder()
        parts.forEachIndexed { i, p ->
            if (i == 0) {                      // the first term leads without a sign unless negative
                if (p.minus) sb.append("−")
            } else sb.append(if (p.minus) " − " else " + ")
            sb.append(money(p.value))
        }
        sb.append(" = ").append(money(expected))
        return sb.toString()
    }

    /** A cash movement listed in the report's drawer moves. */
    data class DrawerMove(
        val kind: String, val name: Named, val minus: Boolean, val amount: Double,
        val reason: String?, val bagNo: String?,
        /** The source's names, or null when the report names none. */
        val source: Named?, val at: String?,
    ) {
        /** The movement's line: its name, then the source and the bag text when present. */
        fun label(arabic: Boolean, kindWord: String?, bagText: String?): String = buildString {
            val served = pickLang(arabic, name.ar, name.en)
            // The kind word from the screen comes before the raw kind key, unlike Named.pick,
            // which falls straight to raw.
            append(served.ifEmpty { kindWord ?: name.raw })
            source?.let {
                pickLang(arabic, it.ar, it.en).takeIf { s -> s.isNotEmpty() }?.let { s -> append(" — ").append(s) }
            }
            // The bag text is appended only when the move has a bag number and the screen supplied
            // text for it.
            if (bagNo != null && !bagText.isNullOrEmpty()) append(" — ").append(bagText)
        }

        /** `+ 200.00` / `− 50.00` — the stored sign. */
        fun signedAmount(money: (Double) -> String) = (if (minus) "−" else "+") + " " + money(amount)
    }

    fun drawerMoves(report: JsonObject?): List<DrawerMove> =
        report?.get("drawer_moves").objects().mapNotNull { o ->
            val amount = num(o["amount"]) ?: return@mapNotNull null
            // A move whose sign is unknown is dropped rather than guessed; the amount is stored as
            // a magnitude with the sign in minus.
            val minus = when (o.str("sign")) { "+" -> false; "−", "-" -> true; else -> return@mapNotNull null }
            DrawerMove(
                kind = o.str("kind").orEmpty(), name = o.named("kind_ar", "kind_en", "kind"),
                minus = minus, amount = kotlin.math.abs(amount),
                reason = o.str("reason"), bagNo = o.str("bag_no"),
                source = Named(o.str("source_ar"), o.str("source_en"), "")
                    .takeIf { it.ar != null || it.en != null },
                at = o.str("at"),
            )
        }

    /**
     * Present when the report's cash-management block says the float was kept automatically;
     * [kept] is the kept float when the report gives it.
     */
    data class AutoKept(val kept: Double?)

    fun autoKept(report: JsonObject?): AutoKept? {
        val c = report?.get("cash_management").obj() ?: return null
        /**
         * A block without the auto_kept flag yields null, so AutoKept is present only when the
         * float was kept automatically.
         */
        if (!c.flag("auto_kept")) return null
        return AutoKept(kept = c.nOrNull("kept_float"))
    }

    /** A source that fed a card line, with its Arabic and English names. */
    data class CardFed(val key: String, val ar: String, val en: String)
    data class CardLine(
        val method: String, val recorded: Double, val terminal: Double,
        val difference: Double, val fee: Double, val feePct: String,
        /** `gross` when the report omits it; [feeRounding] is null when zero. */
        val basis: String = "gross", val typed: Double? = null, val feeRounding: Double? = null,
        val fedBy: List<CardFed> = emptyList(),
    )
    data class CardNote(val kind: String /* swapped | partly_swapped */, val swapped: String, val real: String)
    data class CardTerminal(
        val lines: List<CardLine>, val recordedTotal: Double, val actualTotal: Double,
        val combined: Double, val toBank: Double, val note: CardNote? = null,
    )

    /**
     * The card-terminal block, or null when it is missing or has no lines.  A `fed_by` entry
     * without a key is skipped; the note is kept only for the `swapped` and `partly_swapped` kinds.
     */
    fun cardTerminal(report: JsonObject?): CardTerminal? {
        val c = report?.get("card_terminal").obj() ?: return null
        val lines = c["lines"].objects().map {
            CardLine(
                method = it.str("method").orEmpty(), recorded = it.number("recorded"),
                terminal = it.number("terminal"), difference = it.number("difference"),
                fee = it.number("fee"), feePct = it.str("fee_pct").orEmpty(),
                basis = it.str("basis") ?: "gross", typed = it.nOrNull("typed"),
                feeRounding = it.nOrNull("fee_rounding")?.takeIf { d -> d != 0.0 },
                fedBy = it["fed_by"].objects().mapNotNull { f ->
                    val key = f.str("key") ?: return@mapNotNull null
                    // Missing names fall back in order: English to Arabic to key, so an entry with
                    // only a key shows the key in both languages.
                    CardFed(key, ar = f.str("ar") ?: key, en = f.str("en") ?: f.str("ar") ?: key)
                },
            )
        }
        /**
         * A block with no lines is treated as absent, whatever its totals say.
         */
        if (lines.isEmpty()) return null
        val note = c["note"].obj()?.let { n ->
            val kind = n.str("kind") ?: return@let null
            // Other note kinds are dropped so the screen only sees the two it can phrase.
            if (kind != "swapped" && kind != "partly_swapped") return@let null
            // Amounts in the note stay as the report's text; a missing one shows "0.00".
            CardNote(kind, n.str("swapped") ?: "0.00", n.str("real") ?: "0.00")
        }
        return CardTerminal(
            lines, c.number("recorded_total"), c.number("actual_total"),
            c.number("combined_difference"), c.number("to_bank"), note,
        )
    }

    /**
     * The names of the sources that fed [line] — empty when nothing fed it or only its own
     * method did.  The `mada` and `card` keys take [mada] and [credit]; any other source its
     * English name when [english], else its Arabic one.
     */
    fun cardIncludes(
        line: CardLine, english: Boolean, mada: String, credit: String,
    ): List<String> {
        // Any method other than `mada` counts as the card line.
        val own = if (line.method == "mada") "mada" else "card"
        if (line.fedBy.isEmpty()) return emptyList()
        val keys = line.fedBy.map { it.key }
        // A line fed only by its own method needs no "includes" note; the match is exact, so mada
        // fed by mada and card still lists both.
        if (keys == listOf(own)) return emptyList()
        return line.fedBy.map {
            when (it.key) {
                "mada" -> mada
                "card" -> credit
                else -> if (english) it.en else it.ar
            }
        }
    }

    // ---------------------------------------------------------------- outflows

    val OUTFLOWS = setOf("change_given", "cash_out", "paid_out", "drop")
    /** True for an outflow key carrying a positive value. */
    fun isOutflow(key: String, value: Double) = key in OUTFLOWS && value > 0

    // ---------------------------------------------------------------- branch

    /** What a branch-activity line shows; the screen picks the label for each. */
    enum class Word {
        ORDERS, SALES_VALUE, PAID_ONLINE, PAID_AT_TILL, PAID_STORED,
        REFUNDS, REFUNDS_VALUE, REFUNDED_ONLINE, REFUNDED_AT_TILL, REFUNDED_STORED,
        METHOD_AT_TILL, METHOD_IN_APP,
        GW_RECEIVED, GW_REFUNDED, GW_COMMISSION, GW_REFUND_FEES, GW_TO_BANK,
        STAMPS_GIVEN, POINTS_GIVEN, MEMBERS, PRIZES_REDEEMED, PRIZE_TITLE, PRIZES_VALUE,
        CB_EARNED, CB_SPENT, CB_RETURNED, CB_HELD,
        PKG_SOLD, PKG_SOLD_VALUE, PKG_UNITS_USED, PKG_USED_VALUE,
        BONUS_WELCOME, BONUS_BIRTHDAY, BONUS_REFERRAL, BONUS_OTHER, BONUS_STAFF,
    }

    /**
     * One labelled value: [word] names it, [name] or [text] qualify it, [times] is an extra
     * count.  [isCount] lines hold a count rather than money.
     */
    data class Line(
        val word: Word, val value: Double, val isCount: Boolean = false,
        val name: Named? = null, val text: String? = null, val times: Int? = null,
    )

    data class Channel(val key: String, val name: Named, val lines: List<Line>)

    /**
     * The branch's loyalty activity: [Unavailable] when the report could not provide it,
     * [Quiet] when there was none, else its [Lines].
     */
    sealed class Loyalty {
        data class Lines(val lines: List<Line>) : Loyalty()
        object Quiet : Loyalty()
        object Unavailable : Loyalty()
    }

    /**
     * The branch-activity block as line lists: per channel its lines, the gateway's lines,
     * [gatewayNote] telling whether a commission line is present, and the [loyalty] activity.
     * Null when the block is missing.
     */
    data class Branch(val late: Boolean, val channels: List<Channel>, val gateway: List<Line>,
                      val gatewayNote: Boolean, val loyalty: Loyalty)

    fun branch(report: JsonObject?): Branch? {
        val b = report?.get("branch").obj() ?: return null
        val gateway = gatewayLines(b["gateway"].obj())
        return Branch(
            late = b.flag("late"),
            channels = b["channels"].objects().map {
                Channel(it.str("key").orEmpty(), it.named("label_ar", "label_en", "key"), channelLines(it))
            },
            gateway = gateway,
            gatewayNote = gateway.any { l -> l.word == Word.GW_COMMISSION },
            loyalty = loyalty(b),
        )
    }

    /** One channel's shown rows: orders and sales, non-zero payments, refunds when any, then its methods. */
    fun channelLines(c: JsonObject): List<Line> = buildList {
        // Orders and sales always show, even at zero, so every channel has at least these two
        // lines.
        add(Line(Word.ORDERS, c.number("sales"), isCount = true))
        add(Line(Word.SALES_VALUE, c.number("sales_total")))
        listOf("paid_online" to Word.PAID_ONLINE, "paid_at_till" to Word.PAID_AT_TILL,
               "paid_stored" to Word.PAID_STORED)
            .forEach { (k, w) -> if (c.number(k) != 0.0) add(Line(w, c.number(k))) }
        // Refund lines appear only when the refund count is non-zero, and their values are
        // negated; a refund total with a zero count is not shown.
        if (c.number("refunds") != 0.0) {
            add(Line(Word.REFUNDS, c.number("refunds"), isCount = true))
            add(Line(Word.REFUNDS_VALUE, -c.number("refunds_total")))
            listOf("refunded_online" to Word.REFUNDED_ONLINE,
                   "refunded_at_till" to Word.REFUNDED_AT_TILL,
                   "refunded_stored" to Word.REFUNDED_STORED)
                .forEach { (k, w) -> if (c.number(k) != 0.0) add(Line(w, -c.number(k))) }
        }
        c["methods"].objects().forEach {
            add(Line(
                word = if (it.flag("at_till")) Word.METHOD_AT_TILL else Word.METHOD_IN_APP,
                value = it.number("net"),
                name = it.named("method_ar", "method_en", "method"),
            ))
        }
    }

    /**
     * The gateway's lines: what was received and what was refunded (negative), and — only
     * when a commission is reported — the commission with its rate as text, the refund fees
     * when non-zero, and what went to the bank.  Empty when nothing was received or refunded.
     */
    fun gatewayLines(g: JsonObject?): List<Line> {
        // Received and refunded both zero means the gateway was unused, so no lines at all rather
        // than a zero received line.
        if (g == null || (g.number("received") == 0.0 && g.number("refunded") == 0.0)) return emptyList()
        val out = mutableListOf(Line(Word.GW_RECEIVED, g.number("received")))
        // Outgoing figures are negated here so the screen can print each line's sign directly.
        if (g.number("refunded") != 0.0) out.add(Line(Word.GW_REFUNDED, -g.number("refunded")))
        // The commission block is shown when the key is present even with value 0; an absent or
        // null commission hides commission, fees and to-bank together.
        if (g["commission"] != null && g["commission"] !is JsonNull) {
            out.add(Line(Word.GW_COMMISSION, -g.number("commission"), text = pct(g.nOrNull("commission_pct"))))
            if (g.number("refund_fees") != 0.0) out.add(Line(Word.GW_REFUND_FEES, -g.number("refund_fees")))
            out.add(Line(Word.GW_TO_BANK, g.number("to_bank")))
        }
        return out
    }

    /** The loyalty activity of branch block [b] as lines. */
    fun loyalty(b: JsonObject): Loyalty {
        val l = b["loyalty"].obj()
        // The report must both flag the activity as available and carry the loyalty object;
        // otherwise the screen shows it as unavailable, distinct from a quiet shift.
        if (!b.flag("activity_available") || l == null) return Loyalty.Unavailable
        val out = mutableListOf<Line>()
        val given = when (b.str("programme")) { "stamps" -> Word.STAMPS_GIVEN; "points" -> Word.POINTS_GIVEN; else -> null }
        val e = l["earned"].obj()
        // Earned units are shown only for a known programme; an unknown programme hides earned
        // units and members.
        if (given != null && e.number("units") != 0.0) {
            out.add(Line(given, e.number("units"), isCount = true))
            out.add(Line(Word.MEMBERS, e.number("members"), isCount = true))
        }
        val r = l["redeemed"].obj()
        if (r.number("count") != 0.0) {
            out.add(Line(Word.PRIZES_REDEEMED, r.number("count"), isCount = true))
            r?.get("rows").objects().forEach {
                // A prize without a title gets an empty text rather than null, so the line still
                // shows its count.
                out.add(Line(Word.PRIZE_TITLE, it.number("count"), isCount = true, text = it.str("title") ?: ""))
            }
            if (r.number("value_sar") != 0.0) out.add(Line(Word.PRIZES_VALUE, r.number("value_sar")))
        }
        val cb = l["cashback"].obj()
        // Spent cashback is the only term negated; earned, returned and held show as positive.
        listOf(Triple("earned_sar", Word.CB_EARNED, 1.0), Triple("spent_sar", Word.CB_SPENT, -1.0),
               Triple("returned_sar", Word.CB_RETURNED, 1.0), Triple("held_sar", Word.CB_HELD, 1.0))
            .forEach { (k, w, sign) -> if (cb.number(k) != 0.0) out.add(Line(w, sign * cb.number(k))) }
        val pk = l["packages"].obj()
        if (pk.number("sold") != 0.0) {
            out.add(Line(Word.PKG_SOLD, pk.number("sold"), isCount = true))
            out.add(Line(Word.PKG_SOLD_VALUE, pk.number("sold_sar")))
        }
        if (pk.number("units_used") != 0.0) {
            out.add(Line(Word.PKG_UNITS_USED, pk.number("units_used"), isCount = true))
            out.add(Line(Word.PKG_USED_VALUE, pk.number("used_value_sar")))
        }
        val bn = l["bonuses"].obj()
        bn?.get("auto").objects().forEach {
            out.add(Line(when (it.str("reason")) {
                "welcome" -> Word.BONUS_WELCOME; "birthday" -> Word.BONUS_BIRTHDAY
                "referral" -> Word.BONUS_REFERRAL; else -> Word.BONUS_OTHER
            }, it.number("units"), isCount = true, times = it.int("count")))
        }
        bn?.get("staff").objects().forEach {
            out.add(Line(Word.BONUS_STAFF, it.number("units"), isCount = true,
                text = it.str("name") ?: "—", times = it.int("count")))
        }
        // Every section skips zeros, so an all-zero report is Quiet rather than a list of zero
        // lines.
        return if (out.isEmpty()) Loyalty.Quiet else Loyalty.Lines(out)
    }

    data class Addon(val key: String, val name: Named, val qty: Double, val amount: Double)
    data class ItemRow(
        val key: String, val name: Named, val option: String?, val qty: Double,
        val amount: Double, val freeQty: Double, val addons: List<Addon>,
        val settledQty: Double = 0.0,
    ) {
        /** `name — option`, the names in the chosen language; the raw label when no name was picked. */
        fun label(arabic: Boolean): String {
            val dish = pickLang(arabic, name.ar, name.en)
            // With no name picked, the raw label is returned alone, without the option.
            if (dish.isEmpty()) return name.raw
            return if (option.isNullOrBlank()) dish else "$dish — $option"
        }
    }
    /** The items block: its rows and the totals across all rows. */
    data class Items(val rows: List<ItemRow>, val qty: Double, val amount: Double)

    /**
     * A row of the free-items block: the free quantity, its value, the discount booked on it
     * and the net, then the same figures totalled in [FreeItems].
     */
    data class FreeRow(
        val key: String, val name: Named, val option: String?, val qty: Double,
        val value: Double, val discount: Double, val net: Double,
    ) {
        /** `name — option`, the names in the chosen language; the raw label when no name was picked. */
        fun label(arabic: Boolean): String {
            val dish = pickLang(arabic, name.ar, name.en)
            if (dish.isEmpty()) return name.raw
            return if (option.isNullOrBlank()) dish else "$dish — $option"
        }
    }

    data class FreeItems(
        val rows: List<FreeRow>, val qty: Double,
        val value: Double, val discount: Double, val net: Double,
    )

    fun freeItems(report: JsonObject?): FreeItems? {
        val block = report?.get("free_items").obj() ?: return null
        val rows = block["rows"].objects().map {
            FreeRow(
                key = it.str("key").orEmpty(), name = it.named("name_ar", "name_en", "label"),
                option = it.str("option"), qty = it.number("free_qty"),
                value = it.number("free_value"), discount = it.number("free_discount"),
                net = it.number("free_net"),
            )
        }
        /**
         * No rows means no free-items block, whatever the block totals hold.
         */
        if (rows.isEmpty()) return null
        return FreeItems(
            rows, block.number("free_qty"),
            block.number("free_value"), block.number("free_discount"), block.number("free_net"),
        )
    }

    /** A signed money figure: one minus sign in front of the money text for a negative. */
    fun signed(v: Double, money: (Double) -> String): String =
        if (v < 0) "−" + money(-v) else money(v)

    /** The items block, or null when it is missing or has no rows. */
    fun items(report: JsonObject?): Items? {
        val block = report?.get("items").obj() ?: return null
        val rows = block["rows"].objects().map {
            ItemRow(
                key = it.str("key").orEmpty(), name = it.named("name_ar", "name_en", "label"),
                option = it.str("option"), qty = it.number("qty"), amount = it.number("amount"),
                freeQty = it.number("free_qty"), settledQty = it.number("settled_qty"),
                addons = it["addons"].objects().map { a ->
                    Addon(a.str("key").orEmpty(), a.named("name_ar", "name_en", "label"),
                          a.number("qty"), a.number("amount"))
                },
            )
        }
        // Items with no rows are treated as absent so the totals line never stands alone.
        if (rows.isEmpty()) return null
        return Items(rows, block.number("qty"), block.number("amount"))
    }

    // ---------------------------------------------------------------- item lines (binding order)

    /** The kind of a line in the items block. */
    enum class ItemKind { ITEM, ADDON, TOTAL }

    /** One flat row of the items block: an item, an addon of the item above it, or the totals. */
    data class ItemLine(
        val kind: ItemKind, val label: String?, val qty: Double, val amount: Double,
        val free: Double = 0.0, val settled: Double = 0.0,
    )

    /**
     * Each product row immediately followed by its addon sub-rows, then the all-rows totals
     * last — so a line can never sit above its owner.
     */
    fun itemLines(items: Items, arabic: Boolean): List<ItemLine> {
        val out = ArrayList<ItemLine>()
        items.rows.forEach { r ->
            out.add(ItemLine(ItemKind.ITEM, r.label(arabic), r.qty, r.amount,
                r.freeQty, r.settledQty))
            // Addons follow directly after their item so each sits under its owner; they carry no
            // free or settled quantity.
            r.addons.forEach { a ->
                out.add(ItemLine(ItemKind.ADDON, "+ " + a.name.pick(arabic), a.qty, a.amount))
            }
        }
        /**
         * The totals come from the block, not summed from the rows, so they may differ from the
         * rows shown.
         */
        out.add(ItemLine(ItemKind.TOTAL, null, items.qty, items.amount))
        return out
    }

    // ---------------------------------------------------------------- rates

    /**
     * A rate without trailing noise: whole percents print bare (`15`), fractional rates as
     * reported (`14.9`); a missing rate prints a dash.
     */
    fun pct(v: Double?): String {
        if (v == null) return "—"
        // Math.rint equality means the rate is whole; the 1e15 bound keeps toLong exact, since
        // past it a double spaces out beyond 1 and toLong would clamp at Long range. Example: 15.0
        // prints "15", while 14.90 goes through BigDecimal of "14.9" and prints "14.9".
        if (v == Math.rint(v) && kotlin.math.abs(v) < 1e15) return v.toLong().toString()
        // BigDecimal is built from the double's shortest string, not the double itself, so 14.9
        // stays "14.9" instead of its full binary expansion; toPlainString keeps exponent notation
        // out.
        return java.math.BigDecimal(v.toString()).stripTrailingZeros().toPlainString()
    }

}
