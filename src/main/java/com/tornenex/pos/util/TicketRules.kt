package com.tornenex.pos.util

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.data.OrderLineModifier

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Arithmetic for the POS ticket: modifier pricing, digit normalisation,
 * money rounding, the VAT split, cash rounding, payments and line keys.
 *
 * Money is rounded to two decimals by [r2] (HALF_UP, via BigDecimal).
 * Amounts typed or spoken by the user are read through [parsedAmount].
 */
object TicketRules {

    // ── Modifier → unit gross ──────────────────────────────────────────────────

    /** The flat unit gross: a positive product price plus a positive option
     *  price. null = neither price is positive. A positive option price over
     *  a missing product price yields the option price alone. */
    fun unitGross(productPrice: Double?, optionPrice: Double?): Double? {
        val base = productPrice?.takeIf { it > 0.0 }
        val surcharge = if (optionPrice != null && optionPrice > 0.0) optionPrice else null
        if (base == null && surcharge == null) return null
        return (base ?: 0.0) + (surcharge ?: 0.0)
    }

    /** Adds the picked modifier extras (clamped at zero) to the unit gross;
     *  a null unit gross stays null. */
    fun unitGross(productPrice: Double?, optionPrice: Double?, extra: Double): Double? =
        unitGross(productPrice, optionPrice)?.plus(kotlin.math.max(0.0, extra))

    // ── Modifier rulings ──────────────────────────────────────────────────────

    /** The result of judging a pick list against the modifier groups. */
    data class Verdict(
        /** The extras total, rounded to cents. */
        val extra: Double,
        /** Picked option names, group by group. */
        val names: List<String>,
        /** The first group (in list order) with fewer picks than its
         *  `minimum` or more picks than its `maxSelect`. */
        val unmet: String?
    )

    /** Judge the picks against the groups in one pass: in repeatable groups
     *  every pick of an option counts; otherwise an option counts at most
     *  once. */
    fun judge(groups: List<ModifierGroup>, picks: Collection<String>, lang: String): Verdict {
        val all = picks.toList()
        var extra = 0.0
        val names = mutableListOf<String>()
        var unmet: String? = null
        for (g in groups) {
            val mine = mutableListOf<ModifierOption>()
            for (o in g.options) {
                val n = all.count { it == o.id }
                // In a repeatable group, an option picked n times is added n times. Otherwise it
                // is added once, however often it was picked.
                repeat(if (g.repeatable) n else minOf(n, 1)) { mine.add(o) }
            }
            // Only the first failing group is reported. Later groups still add their extras and
            // names.
            if (mine.size < g.minimum && unmet == null) unmet = g.displayName(lang)
            // A maxSelect of zero or less puts no cap on the group.
            if (g.maxSelect > 0 && mine.size > g.maxSelect && unmet == null) unmet = g.displayName(lang)
            for (o in mine) {
                // Negative option prices add nothing to the extra.
                extra += kotlin.math.max(0.0, o.priceGross)
                names.add(o.displayName(lang))
            }
        }
        // The extra is rounded once, after all groups have been summed.
        return Verdict(Math.round(extra * 100.0) / 100.0, names, unmet)
    }

    /** Display names for adopted modifier picks: a pick without a name in
     *  [lang] takes the name of the matching option (by id, ignoring case)
     *  on the current menu; otherwise it keeps its own name. Blank names
     *  are dropped. */
    fun adoptedPickNames(picks: List<OrderLineModifier>, groups: List<ModifierGroup>, lang: String): List<String> {
        // If an id appears in more than one group, the option from the last group wins.
        val menu = groups.flatMap { it.options }.associateBy { it.id.lowercase() }
        return picks
            .map { pick ->
                val live = menu[pick.id.lowercase()]
                // A pick's own name in [lang] takes priority over the current menu name.
                if (pick.hasWord(lang) || live == null) pick.displayName(lang)
                else live.displayName(lang)
            }
            .filter { it.isNotBlank() }
    }

    // ── Digits & money reads ──────────────────────────────────────────────────

    /** Folds decimal digits of any script to their ASCII counterparts;
     *  every other char stays as it is. */
    fun anyScriptDigits(text: String): String = text.map { c ->
        val v = if (c in '0'..'9') -1 else Character.digit(c, 10)
        // ASCII digits map to -1 above, so they are kept unchanged here along with every
        // non-digit.
        if (v >= 0) ('0' + v) else c
    }.joinToString("")

    /** Trims the text, folds its digits to ASCII (including Arabic-Indic
     *  ٠-٩ and Persian ۰-۹) and turns both the comma and the Arabic
     *  decimal separator (٫) into a period. */
    fun normalizeDigits(text: String): String {
        return anyScriptDigits(text.trim())
            .map { c ->
                when {
                    c in '\u0660'..'\u0669' -> '0' + (c - '\u0660')
                    c in '\u06F0'..'\u06F9' -> '0' + (c - '\u06F0')
                    // Every comma becomes a period, so the text must hold at most one of them to
                    // parse.
                    c == ',' || c == '\u066B' -> '.'     // comma or Arabic decimal separator
                    else -> c
                }
            }
            .joinToString("")
    }

    /** A positive, finite amount below 1e12 read from the text, or null.
     *  Digits of any script are admitted. */
    fun parsedAmount(text: String): Double? {
        val n = normalizeDigits(text).toDoubleOrNull() ?: return null
        // This range check also rejects NaN, zero, negatives and infinities.
        if (n > 0 && n.isFinite() && n < 1_000_000_000_000.0) return n
        return null
    }

    // ── Money ─────────────────────────────────────────────────────────────────

    /** The single rounding convention: decimal-exact, HALF_UP to cents. */
    fun r2(v: Double): Double = BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** Double -> decimal, exact through its own decimal form. */
    private fun bd(v: Double): BigDecimal = BigDecimal(v.toString())

    private fun r2(x: BigDecimal): BigDecimal = x.setScale(2, RoundingMode.HALF_UP)

    /** One line's gross: unit × qty, rounded, minus the line discount —
     *  clamped at zero (charges do not go negative). */
    fun lineGross(unitGross: Double, qty: Double, lineDiscountGross: Double = 0.0): Double =
        kotlin.math.max(0.0, (r2(bd(unitGross).multiply(bd(qty))) - r2(bd(lineDiscountGross))).setScale(2, RoundingMode.HALF_UP).toDouble())

    /** Subtotal = Σ gross, summed in decimal and rounded to cents. */
    fun subtotal(lineGrosses: List<Double>): Double =
        r2(lineGrosses.fold(BigDecimal.ZERO) { a, b -> a + bd(b) }).toDouble()

    data class Split(
        val gross: Double,
        val net: Double,
        val vat: Double,
        val rounding: Double
    ) {
        val taxInclusive: Double get() = r2(net + vat)
        val payable: Double get() = gross
    }

    /** The VAT-inclusive split of a gross at [ratePct]. Net is the gross
     *  divided by (1 + rate), rounded to cents, then stepped down one cent
     *  at a time until net + vat no longer exceeds the gross. What is left
     *  over is reported as [Split.rounding], so gross = net + vat + rounding.
     *  A non-positive gross splits to all zeros. */
    fun split(gross: Double, ratePct: Double = 15.0): Split {
        val g = r2(bd(gross))
        // A zero or negative gross, including one that rounds to 0.00, splits to all zeros.
        if (g.signum() <= 0) return Split(0.0, 0.0, 0.0, 0.0)
        val r = bd(ratePct).divide(BigDecimal(100))
        if (r.signum() == 0) return Split(g.toDouble(), g.toDouble(), 0.0, 0.0) // 0%: net = gross, no VAT.
        // This first guess for net is rounded HALF_UP to cents, so it may sit one cent high. The
        // loop below corrects it.
        var n = g.divide(BigDecimal.ONE + r, 2, RoundingMode.HALF_UP)
        val step = BigDecimal("0.01")
        // Step net down because both net and VAT are rounded separately, and their sum can pass
        // the gross by a cent. For example, 115.00 at 15% gives net 100.00 and VAT 15.00, which
        // sums to exactly 115.00, so no step is taken and rounding is 0.00.
        while (n.signum() > 0 && (n + r2(n * r)) > g) { n -= step } // net + vat may not exceed the gross.
        val v = r2(n * r)
        val rounding = r2(g - n - v) // the leftover cents: gross = net + vat + rounding.
        return Split(g.toDouble(), n.toDouble(), v.toDouble(), rounding.toDouble())
    }

    /** Cash rounding: rounds the amount (to cents first) up to the next
     *  multiple of the step — 8.44 with step 0.50 -> 8.50. A null or
     *  non-positive step leaves the amount as it is; a step that rounds to
     *  zero cents returns the amount rounded to cents. */
    fun cashRound(amount: Double, step: Double?): Double {
        // The !(step > 0) test also sends NaN back unchanged.
        if (step == null || !(step > 0)) return amount
        val a = r2(bd(amount)); val s = r2(bd(step))
        // A positive step below half a cent rounds to 0.00 here. Without this return, the division
        // below would fail.
        if (s.signum() <= 0) return a.toDouble()
        // Rounding the quotient with CEILING moves a positive amount up to the next step. For
        // example, 8.44 / 0.50 = 16.88 becomes 17, and 17 × 0.50 = 8.50.
        val q = a.divide(s, 0, RoundingMode.CEILING)
        return r2(q.multiply(s)).toDouble()
    }

    // ── Payments ──────────────────────────────────────────────────────────────

    /** The charge after the document discount: never negative. */
    fun payable(subtotal: Double, docDiscountGross: Double = 0.0): Double =
        kotlin.math.max(0.0, r2(bd(subtotal) - bd(docDiscountGross)).toDouble())

    /** Change for a tendered amount against a payable: null when the tender
     *  does not cover it (an exact tender gives 0.00). */
    fun change(tendered: Double, payable: Double): Double? {
        // The difference is kept signed, so even a one-cent shortfall returns null.
        val c = (bd(tendered) - bd(payable)).setScale(2, RoundingMode.HALF_UP)
        return if (c.signum() < 0) null else c.toDouble()
    }

    /** Σ of the payment amounts, summed in decimal and rounded to cents. */
    fun paid(amounts: List<Double>): Double = r2(amounts.fold(BigDecimal.ZERO) { a, b -> a + bd(b) }).toDouble()

    /** Whether the payments add up exactly (to the cent) to the payable. */
    fun paymentsCover(amounts: List<Double>, payable: Double): Boolean =
        bd(paid(amounts)).compareTo(r2(bd(payable))) == 0

    /** The remaining charge: payable minus the payments so far, clamped
     *  at zero. */
    fun remaining(amounts: List<Double>, payable: Double): Double = kotlin.math.max(0.0, r2(bd(payable) - bd(paid(amounts))).toDouble())

    // ── Line keys ─────────────────────────────────────────────────────────────

    /** Line keys: a line without an option is keyed by its product id; an
     *  option line joins product and option ids with the unit separator. */
    val OPTION_SEP: Char = '\u001F'

    fun lineKey(productId: String, optionId: String?): String =
        if (optionId.isNullOrBlank()) productId else productId + OPTION_SEP + optionId

    /** The 3-arg key appends the sorted modifier ids, comma-joined, as a
     *  third segment; with no modifiers it is the 2-arg key. */
    fun lineKey(productId: String, optionId: String?, modifiers: List<String>): String {
        val base = lineKey(productId, optionId)
        if (modifiers.isEmpty()) return base
        // Sorting makes the key independent of pick order, while repeated ids are kept. For
        // example, ["b","a"] and ["a","b"] give the same key.
        return base + OPTION_SEP + modifiers.sorted().joinToString(",")
    }
}
