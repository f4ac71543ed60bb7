package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.AlokeDates
import com.tornenex.pos.data.LowStockRow
import com.tornenex.pos.data.StockCount
import com.tornenex.pos.data.StockCountLine
import com.tornenex.pos.data.StockLevel
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.util.TicketRules
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeParseException

object InventoryRules {

    const val STOPPED_SHOWN = 6

    // ---- numbers ----

    /** Normalizes to Western digits, then parses; null when blank or not a number. */
    fun decimal(text: String?): BigDecimal? =
        TicketRules.normalizeDigits(text ?: "").takeIf { it.isNotEmpty() }
            ?.let { runCatching { BigDecimal(it) }.getOrNull() }

    fun positive(text: String?): BigDecimal? =
        decimal(text)?.takeIf { it.signum() > 0 }

    /** Rounds to [places] decimals (HALF_UP) and drops trailing zeros. */
    fun wire(v: BigDecimal, places: Int = 3): String =
        v.setScale(places, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    fun money(raw: String?): Double? =
        raw?.trim()?.toDoubleOrNull()

    // ---- dates / expiry ----

    fun short(iso: String?, zone: ZoneId = ZoneId.systemDefault(), arabic: Boolean = true): String? {
        val raw = iso?.trim().orEmpty()
        if (raw.isEmpty()) return null
        val instant = parseInstant(raw) ?: return null
        return AlokeDates.dayTime(instant.atZone(zone), arabic, "yyyy-MM-dd", "HH:mm")
    }

    /** Accepts an offset timestamp, a UTC instant, or a local date-time taken as UTC. */
    private fun parseInstant(raw: String): Instant? =
        try {
            // Tried in order: an offset timestamp, then a Z instant, then a bare local date-time
            // read as UTC; anything else gives null.
            OffsetDateTime.parse(raw).toInstant()
        } catch (e: DateTimeParseException) {
            try {
                Instant.parse(raw)
            } catch (e: DateTimeParseException) {
                try {
                    LocalDateTime.parse(raw).toInstant(ZoneOffset.UTC)
                } catch (e: DateTimeParseException) {
                    null
                }
            }
        }

    fun day(raw: String?): String? =
        raw?.trim()?.takeIf { it.isNotEmpty() }?.take(10)

    fun shownDay(raw: String?, arabic: Boolean): String? =
        day(raw)?.let { AlokeDates.isoDay(it, arabic) }

    fun isPast(expiry: String?, today: LocalDate = LocalDate.now()): Boolean {
        // Keeps only the date part, so a timestamp such as 2024-05-01T10:00 is judged by its day
        // alone.
        val e = expiry?.trim().orEmpty().take(today.toString().length)
        // Compares as strings against today's ISO date, which orders like dates only for
        // zero-padded yyyy-MM-dd text; anything shorter than a full date is never past, and today
        // itself is not past.
        return e.length >= today.toString().length && e < today.toString()
    }

    // ---- low / negative stock screen ----

    fun lowCount(levels: List<StockLevel>): Int =
        levels.count { it.low && !it.negative }

    fun negativeCount(levels: List<StockLevel>): Int =
        levels.count { it.negative }

    enum class Shelf { NEGATIVE, LOW, FINE }

    /**
     * Negative outranks low when both flags are set.
     */
    fun shelf(low: Boolean, negative: Boolean): Shelf =
        if (negative) Shelf.NEGATIVE else if (low) Shelf.LOW else Shelf.FINE

    enum class Expiry { GONE, CLOSE, LATER }

    /**
     * Zero or fewer days left is already gone; one to three days is close.
     */
    fun expiry(daysLeft: Int): Expiry =
        if (daysLeft <= 0) Expiry.GONE else if (daysLeft <= 3) Expiry.CLOSE else Expiry.LATER

    // ---- automatic replenishment (suggestions) ----

    fun suggestion(row: LowStockRow): Double? =
        row.suggestedQty?.takeIf { it > 0.0 }

    val WASTE_REASONS: List<String> = listOf("expired", "spoiled", "breakage", "prep", "returned", "other")

    // ---- stock counts (physical count → variance) ----

    fun countScope(category: String?): Map<String, String> =
        category?.trim()?.takeIf { it.isNotEmpty() }?.let { mapOf("category" to it) } ?: emptyMap()

    fun countedLines(count: StockCount): Int =
        count.lines.count { it.countedQty != null }

    /**
     * An uncounted line is never a variance, and a null variance counts as none.
     */
    fun varianceLines(count: StockCount): List<StockCountLine> =
        count.lines.filter { it.countedQty != null && (it.variance ?: 0.0) != 0.0 }

    fun leftToCount(count: StockCount): Int =
        count.lines.size - countedLines(count)

    /** Typed count boxes → quantities; blanks are skipped, null when any box is invalid or negative. */
    fun countedBoxes(typed: Map<String, String>): Map<String, BigDecimal>? {
        val out = LinkedHashMap<String, BigDecimal>()
        for ((id, text) in typed) {
            // Blank boxes are left out of the result, not sent as zero.
            if (!text.isBlank()) {
                // One invalid box discards the whole batch rather than skipping that box.
                val v = decimal(text) ?: return null
                if (v.signum() < 0) return null
                out[id] = v
            }
        }
        return out
    }

    /** Fills boxes the user hasn't typed from the count's recorded quantities. */
    fun adoptBoxes(typed: Map<String, String>, count: StockCount, format: (Double) -> String): Map<String, String> {
        // Typed boxes keep priority; only missing ids are filled, and an uncounted line gets an
        // empty box.
        val out = LinkedHashMap(typed)
        for (line in count.lines) {
            if (!out.containsKey(line.stockItemId)) {
                out[line.stockItemId] = line.countedQty?.let(format) ?: ""
            }
        }
        return out
    }

    fun categories(names: List<String?>): List<String> =
        names.mapNotNull { it?.trim()?.takeIf { c -> c.isNotEmpty() } }
            .distinct()
            .sortedWith(String.CASE_INSENSITIVE_ORDER)

    // ---- transfers / batches / conversions ----

    /** Keeps only lines with a positive quantity. */
    fun transferLines(quantities: Map<String, String>): List<Pair<String, BigDecimal>> =
        quantities.mapNotNull { (id, text) -> positive(text)?.let { id to it } }

    fun batches(text: String): BigDecimal? = positive(text)

    // ---- suppliers (desk directory) ----

    fun sortSuppliers(rows: List<Supplier>): List<Supplier> =
        rows.sortedWith(compareByDescending<Supplier> { it.active }
            .thenBy(String.CASE_INSENSITIVE_ORDER) { it.name })

    /** A dialable URI, or null when the number isn't one we trust: Arabic-Indic digits fold to
     *  ASCII; punctuation other than a leading + is dropped; anything under 6 digits is not a
     *  real number worth launching a dialer for. */
    fun telUri(raw: String?): String? {
        if (raw == null) return null
        val digits = buildString {
            for (ch in raw) {
                when (ch) {
                    in '0'..'9' -> append(ch)
                    in '٠'..'٩' -> append('0' + (ch - '٠'))
                    in '۰'..'۹' -> append('0' + (ch - '۰'))
                    '+' -> if (isEmpty()) append(ch)
                }
            }
        }
        // Counts digits alone so a leading plus doesn't help reach six.
        return if (digits.count { it.isDigit() } >= 6) "tel:$digits" else null
    }

    /** The trimmed number, or null when blank. */
    fun number(raw: String?): String? = raw?.trim()?.takeIf { it.isNotEmpty() }

    // ---- extra barcodes ----

    /** Comma/space-separated input → the merchant's extra codes: Arabic digits folded, blanks and
     *  duplicates dropped. */
    fun barcodes(text: String): List<String> {
        val out = mutableListOf<String>()
        // Splits on the Arabic comma too, and trims each piece before folding digits.
        for (piece in text.split(',', '،', ';', ' ', '\n', '\r', '\t')) {
            val code = foldDigits(piece.trim())
            // First occurrence wins, so the codes keep their typed order; this scan is quadratic
            // in the number of codes.
            if (code.isNotEmpty() && code !in out) out += code
        }
        return out
    }

    fun foldDigits(text: String): String = buildString {
        for (ch in text) append(when (ch) {
            in '٠'..'٩' -> '0' + (ch - '٠')
            in '۰'..'۹' -> '0' + (ch - '۰')
            else -> ch
        })
    }

    // ---- packs — measure in three families, convert within ----

    private val SCALE = mapOf(
        "PCE" to ("count" to java.math.BigDecimal.ONE),
        "KGM" to ("mass" to java.math.BigDecimal(1000)),
        "GRM" to ("mass" to java.math.BigDecimal.ONE),
        "LTR" to ("volume" to java.math.BigDecimal(1000)),
        "MLT" to ("volume" to java.math.BigDecimal.ONE),
    )

    /** base units per 1 of `from`, when both sides measure the same kind (kg↔g, l↔ml). */
    fun unitRatio(from: String, to: String): java.math.BigDecimal? {
        // Same code short-circuits, so a unit outside SCALE still converts to itself; an empty
        // code never does.
        if (from == to && from.isNotEmpty()) return java.math.BigDecimal.ONE
        val a = SCALE[from] ?: return null
        val b = SCALE[to] ?: return null
        if (a.first != b.first) return null
        // Both scales are exact (1000 or 1), so divide without a MathContext never throws; kg→g
        // gives 1000, g→kg gives 0.001.
        return a.second.divide(b.second)
    }

    /** The amount dialog's unit choices: the base unit first, then every unit of the same kind. */
    fun packUnitCodes(baseUnit: String): List<String> {
        // A unit outside SCALE has no family, so it is offered alone, or not at all when empty.
        val kind = SCALE[baseUnit]?.first ?: return listOfNotNull(baseUnit.takeIf { it.isNotEmpty() })
        // distinct keeps the base unit in first place even though it also appears among its
        // family's keys.
        return (listOf(baseUnit) + SCALE.filterValues { it.first == kind }.keys).filter { it.isNotEmpty() }.distinct()
    }

    /** Field text in any allowed unit → packFactor's base units (`null` when not a number > 0). */
    fun packFactor(amountText: String, amountUnit: String, baseUnit: String): java.math.BigDecimal? {
        val amount = positive(amountText) ?: return null
        val ratio = unitRatio(amountUnit, baseUnit) ?: return null
        return amount.multiply(ratio)
    }

    /** A carried value expressed in a different allowed unit, for re-opening the dialog as typed.
     *  Never guesses: an unparseable amount or a cross-family unit passes through unchanged. */
    fun reexpress(amountText: String, from: String, to: String): String {
        // Checked first so identical units return the typed text untouched, even when it isn't a
        // number.
        if (from == to) return amountText
        val amount = decimal(amountText) ?: return amountText
        val ratio = unitRatio(from, to) ?: return amountText
        // Six places keep small results exact: 250 ml in litres is 0.25, 1 ml is 0.001.
        return wire(amount.multiply(ratio), 6)
    }

    // ---- piece counts ----

    /** Arabic plurality classes for a bare piece count. */
    enum class Pieces { ONE, TWO, FEW, MANY }

    fun pieces(qty: Double): Pieces {
        // Only whole, non-negative counts under a million get a class; fractions, negatives and
        // larger values fall to MANY (2.5 and 0 are both MANY).
        val whole = if (qty == Math.rint(qty) && qty >= 0 && qty < 1_000_000) qty.toInt() else -1
        // 1, 2 and 3..10 map to ONE, TWO and FEW; 11 and up are MANY.
        return when (whole) { 1 -> Pieces.ONE; 2 -> Pieces.TWO; in 3..10 -> Pieces.FEW; else -> Pieces.MANY }
    }
}
