package com.tornenex.pos.ui.shift

import com.tornenex.pos.R
import com.tornenex.pos.data.AlokeDates
import com.tornenex.pos.data.AutoCloseNote
import com.tornenex.pos.data.CashierLine
import com.tornenex.pos.data.Figure
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.data.apiJson
import com.tornenex.pos.util.TicketRules
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeParseException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The Shift screen's rules: permission gates, typed-amount parsing, and laying
 * the shift report out as card rows.
 */
object ShiftRules {
    /** Preset opening-float amounts. */
    val FLOAT_CHIPS = listOf(0.0, 100.0, 200.0, 500.0)

    /**
     * One drawer act; [wire] is the name sent to the server. Only the acts with
     * [movesCash] carry an amount.
     */
    enum class DrawerAct(val wire: String, val movesCash: Boolean) {
        // Selecting this act always records an amount of 0, even if a number was typed.
        DRAWER_OPEN("drawer_open", movesCash = false),
        PAID_IN("paid_in", movesCash = true),
        PAID_OUT("paid_out", movesCash = true),
        DROP("drop", movesCash = true),
    }

    /**
     * The amount one drawer row carries. `drawer_open` moves no cash and is
     * recorded as `0`, whatever the field holds. `null` means the typed amount
     * is not usable.
     */
    fun drawerAmount(act: DrawerAct, raw: String): Double? =
        if (!act.movesCash) 0.0 else typedDecimal(raw)?.takeIf { it > 0 }

    /** Ready to save: not already saving, a usable amount, and a reason where one is needed. */
    fun drawerReady(act: DrawerAct, amountText: String, reason: String, saving: Boolean): Boolean {
        // The saving check comes first, so nothing can be submitted twice while a save is in
        // flight, whatever the fields hold.
        if (saving) return false
        if (drawerAmount(act, amountText) == null) return false
        return !needsReason(act) || reason.isNotBlank()
    }

    /** Paid-in and paid-out need a reason; a drop and a drawer open do not. */
    fun needsReason(act: DrawerAct): Boolean =
        act == DrawerAct.PAID_IN || act == DrawerAct.PAID_OUT

    /** The server's own answer wins when it gave one; otherwise the figures gate decides. */
    fun seesLive(place: TillPlace?, cash: TillCash?): Boolean =
        cash?.me?.liveFigures ?: seesFigures(place)

    fun seesFigures(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_shift_close") || place.can("pos_reports"))

    fun seesHistory(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_shift_history") || place.can("pos_reports"))

    fun closes(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_shift_close"))

    fun drawers(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_drawer"))

    fun countsDrawer(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.canAny(setOf("pos_sell", "pos_drawer", "pos_shift_close")))

    /**
     * A typed amount in any script. Western, Arabic-Indic and extended
     * Arabic-Indic digits are read; `.`, `,` and the Arabic decimal separator
     * all count as the decimal point. A second separator, or a minus after a
     * digit or after another minus, makes the whole figure unreadable. Other
     * characters are skipped. Zero is a valid amount.
     */
    fun typedDecimal(raw: String): Double? {
        val digits = StringBuilder()
        var seenSeparator = false
        var negative = false
        var unreadable = false
        for (ch in TicketRules.anyScriptDigits(raw)) {
            when (ch) {
                '-' -> { if (digits.isNotEmpty() || negative) unreadable = true; negative = true }
                in '0'..'9' -> digits.append(ch)
                in '٠'..'٩' -> digits.append(('0' + (ch - '٠'))) // arabic-indic
                in '۰'..'۹' -> digits.append(('0' + (ch - '۰'))) // extended arabic-indic
                '.', ',', '٫' -> { if (seenSeparator) unreadable = true; seenSeparator = true; digits.append('.') }
            }
        }
        if (unreadable) return null
        // Input with a separator or minus but no digit, such as "." or "-", has nothing to parse
        // and is rejected here.
        if (digits.none { it.isDigit() }) return null
        // The text is parsed as a BigDecimal first and only then turned into a Double; text it
        // cannot parse gives null.
        val value = digits.toString().toBigDecimalOrNull()?.toDouble() ?: return null
        return if (negative) -value else value
    }

    /** A cash amount: any readable, non-negative [typedDecimal]. Zero is kept. */
    fun cashAmount(raw: String): Double? = typedDecimal(raw)?.takeIf { it >= 0 }

    /** The subtitle under the open-shift action, depending on how the cash float is handled. */
    fun openSub(cash: TillCash): Int = when {
        // A disabled cash float wins even when the float would be carried.
        !cash.settings.enabled -> R.string.shf_open_sub
        cash.carried -> R.string.cash_open_carried
        else -> R.string.cash_open_from_safe
    }

    /** The per-cashier rows of the report's `by_cashier` array; rows that are not objects are skipped. */
    fun cashierLines(report: JsonObject?): List<CashierLine> {
        val rows = report?.get("by_cashier") as? JsonArray ?: return emptyList()
        return rows.mapNotNull { row ->
            val o = row as? JsonObject ?: return@mapNotNull null

            // A number given either directly or as a figure object's `value`; 0 when absent.
            fun num(k: String): Double {
                // Numbers sent as strings, such as "12.5", also parse, because the primitive's
                // content is read whatever its JSON type.
                val v = o[k] ?: return 0.0
                (v as? JsonPrimitive)?.content?.toDoubleOrNull()?.let { return it }
                return ((v as? JsonObject)?.get("value") as? JsonPrimitive)?.content?.toDoubleOrNull() ?: 0.0
            }

            // Only non-blank JSON strings count; a numeric `account_id` gives null.
            fun str(k: String): String? =
                (o[k] as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

            CashierLine(
                str("account_id"),
                str("name"),
                num("invoices").toInt(),
                num("sales"),
                num("refunds"),
                num("debit_notes"),
                if ("net" in o) num("net") else null,
                num("vouchers").toInt(),
                num("vouchers_total"),
            )
        }
    }

    /**
     * `report` is a [JsonObject] and not a typed class because its keys vary.
     * Top-level figures keep their section name; nested ones keep their own key,
     * prefixed by the section for [AMBIGUOUS] sections. Sections in
     * [NOT_FIGURES] are skipped, and anything that does not decode as a
     * [Figure] is ignored rather than crashed on.
     */
    fun flatten(report: JsonObject?): LinkedHashMap<String, Figure> {
        // The map keeps the report's order, and a repeated label keeps its first position but
        // takes the last value.
        val out = LinkedHashMap<String, Figure>()
        report?.forEach { (section, el) ->
            val obj = el as? JsonObject ?: return@forEach
            // A section that itself carries `value` is stored under its own name. This check runs
            // before the NOT_FIGURES check, so even a listed section is kept when it has a
            // `value`.
            if ("value" in obj) {
                figureOf(obj)?.let { out[section] = it }
                return@forEach
            }
            if (section in NOT_FIGURES) return@forEach
            // Only the `cash` section drops keys. A detailed view hides `cash_sales`; otherwise,
            // when `cash_sales` is present, `cash_in` and `change_given` are hidden instead.
            val hidden = if (section == "cash") cashHidden(obj) else emptySet()
            obj.forEach { (key, fig) ->
                if (key in hidden) return@forEach
                val f = fig as? JsonObject ?: return@forEach
                if ("value" !in f) return@forEach
                // Example: the key `deemed_count` under `deemed` becomes "deemed.deemed_count",
                // the form used in NAMED_ORDER and COUNTS. Unprefixed keys from different sections
                // share one label, and the later one overwrites the earlier.
                val label = if (section in AMBIGUOUS) "$section.$key" else key
                figureOf(f)?.let { out[label] = it }
            }
        }
        return out
    }

    /** Report sections that hold no figures. */
    val NOT_FIGURES = setOf(
        "shift", "provenance", "version", "frozen_at",
        "by_cashier", "auto_close", "payments", "branch",
        "items", "free_items",
    )

    /** Sections whose keys are only meaningful prefixed with the section name. */
    val AMBIGUOUS = setOf("untendered_refunds", "deemed")

    /** Rows shown in this fixed order; any other figure goes to [unnamedRows]. */
    val NAMED_ORDER = listOf(
        "gross_sales", "refunds", "debit_notes", "net_sales", "discounts",
        "service_charge", "vat", "net_excl_vat", "cash_sales", "cash_in",
        "change_given", "cash_out", "paid_in", "paid_out", "drop", "tips_cash",
        "drawer_opens", "expected", "counted", "cash_after_count", "variance",
        "untendered_refunds.count", "untendered_refunds.total", "tips", "documents",
        "superseded", "voided_orders", "earned", "exceptions", "lodged", "pending",
        "overdue", "rejected", "auth_failed", "deemed.deemed_count",
        "deemed.deemed_base", "deemed.deemed_vat", "vouchers_count", "vouchers_total",
    )

    /** Counts are counts, not money — they never take a currency unit. */
    val COUNTS = setOf(
        "drawer_opens", "documents", "superseded", "voided_orders", "earned",
        "exceptions", "lodged", "pending", "overdue", "rejected", "auth_failed",
        "untendered_refunds.count", "deemed.deemed_count", "vouchers_count",
    )

    /** Figures shown elsewhere on the screen, so left out of [unnamedRows]. */
    val DRAWN_ELSEWHERE = setOf("opening_float")

    /** The keys `flatten` leaves out of the `cash` section, depending on how the report frames it. */
    fun cashHidden(cash: JsonObject): Set<String> {
        val view = (cash["view"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        return when {
            // `view` counts only when it is a JSON string; any other type falls through to the
            // `cash_sales` check.
            view == "detailed" -> setOf("cash_sales")
            "cash_sales" in cash -> setOf("cash_in", "change_given")
            else -> emptySet()
        }
    }

    /** One decode site, so a change to `Figure` cannot leave a copy reading the old shape. */
    private fun figureOf(obj: JsonObject): Figure? =
        try {
            // Both exception types mean "not a Figure" here, so one bad entry drops that figure
            // alone and not the whole report.
            apiJson.decodeFromJsonElement(Figure.serializer(), obj)
        } catch (e: SerializationException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }

    data class CardRow(
        val key: String,
        val value: Double,
        val from: String?,
        val isCount: Boolean,
        val fromAr: String? = null,
    ) {
        // The source text is derived by [Figure], so it stays the same as for the figure itself.
        fun source(arabic: Boolean): String? =
            Figure(value, from, fromAr).source(arabic)

        fun sourceLtr(arabic: Boolean): Boolean =
            Figure(value, from, fromAr).sourceLtr(arabic)
    }

    fun namedRows(figures: Map<String, Figure>): List<CardRow> =
        NAMED_ORDER.mapNotNull { key ->
            val f = figures[key] ?: return@mapNotNull null
            // A figure with no value is left out, not shown as 0.
            val v = f.value ?: return@mapNotNull null
            CardRow(key, v, f.from, key in COUNTS, f.fromAr)
        }

    /**
     * Figures the report carries that [NAMED_ORDER] does not know, sorted by key.
     * A source containing `count(` marks the row as a count.
     */
    fun unnamedRows(figures: Map<String, Figure>): List<CardRow> {
        // `opening_float` is excluded here even though NAMED_ORDER does not list it, so it never
        // appears as an extra row.
        val named = NAMED_ORDER.toSet() + DRAWN_ELSEWHERE
        return figures.keys.filter { it !in named }.sorted().mapNotNull { key ->
            val f = figures[key] ?: return@mapNotNull null
            val v = f.value ?: return@mapNotNull null
            // Beyond COUNTS, a source formula such as "count(...)" marks an unlisted figure as a
            // count, so it takes no currency unit.
            CardRow(key, v, f.from, key in COUNTS || f.from?.contains("count(") == true, f.fromAr)
        }
    }

    /** The report's string entries that are not blank. */
    fun words(o: JsonObject?): Map<String, String> {
        if (o == null) return emptyMap()
        val out = LinkedHashMap<String, String>()
        for ((k, v) in o) {
            val p = v as? JsonPrimitive ?: continue
            if (p.isString && p.content.isNotBlank()) out[k] = p.content
        }
        return out
    }

    /**
     * The label for a figure: for Arabic and English the matching label map
     * first, then the figure's own name; for any other language the figure's
     * own name first, then the English label. `null` when none is known.
     */
    fun figureName(key: String, lang: String, labelsAr: Map<String, String>, labelsEn: Map<String, String>, own: String?): String? {
        // A blank own name is treated as no name, so the label maps or null decide.
        val english = own?.takeIf { it.isNotBlank() }
        return when (lang) {
            "ar" -> labelsAr[key] ?: english
            "en" -> labelsEn[key] ?: english
            else -> english ?: labelsEn[key]
        }
    }

    /** Zero is neutral, a shortfall is shown as danger, an overage in plain ink. */
    fun varianceTone(v: Double): Tone = when {
        // Only an exact 0.0 is muted; a tiny nonzero variance left by floating-point arithmetic is
        // shown as shortfall or overage.
        v == 0.0 -> Tone.MUTED
        v < 0 -> Tone.DANGER
        else -> Tone.INK
    }

    enum class Tone { MUTED, DANGER, INK }

    /** An ISO offset timestamp as date and time in [zone]; `null` when blank or unparseable. */
    fun shortClock(iso: String?, zone: ZoneId = ZoneId.systemDefault(), arabic: Boolean = true): String? {
        if (iso.isNullOrBlank()) return null
        return try {
            // The offset in the text fixes the instant, which is then shown in [zone], so the same
            // stamp can show a different date in another zone.
            val time = OffsetDateTime.parse(iso.trim()).atZoneSameInstant(zone)
            AlokeDates.dayTime(time, arabic, "yyyy-MM-dd", "HH:mm")
        } catch (e: DateTimeParseException) {
            null
        }
    }

    fun autoCloseNote(report: JsonObject?): AutoCloseNote? {
        val a = report?.get("auto_close") as? JsonObject ?: return null

        fun p(k: String): JsonPrimitive? = a[k] as? JsonPrimitive

        return AutoCloseNote(
            closeAt = p("close_at")?.takeIf { it.isString }?.content ?: "",
            counted = p("counted")?.content == "true",
            countedCash = p("counted_cash")?.content?.toDoubleOrNull(),
            variance = p("variance")?.content?.toDoubleOrNull(),
            afterCount = p("after_count")?.content?.toDoubleOrNull(),
        )
    }
}
