package com.tornenex.pos.ui.shift

import java.time.DateTimeException
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The report window's presets and date-range checks.
 */
object ReportRange {

    /** The shift day lives in Asia/Riyadh, never the device's zone. */
    val RIYADH: ZoneId = ZoneId.of("Asia/Riyadh")

    /** The presets every report screen offers. */
    val PRESETS = listOf("today", "week", "month")

    /** `(from, to)` for a preset, both inclusive, ISO dates. Weeks start on
     *  Sunday. Unknown keys resolve to TODAY. */
    fun window(key: String, today: LocalDate = LocalDate.now(RIYADH)): Pair<String, String> {
        val from = when (key) {
            "week" -> today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
            "month" -> today.withDayOfMonth(1)
            else -> today
        }
        // For today 2024-05-15, a Wednesday, "week" gives 2024-05-12 → 2024-05-15 and "month"
        // gives 2024-05-01 → 2024-05-15.
        return from.toString() to today.toString()
    }

    /** First of this month through today, both inclusive. */
    fun thisMonth(today: LocalDate = LocalDate.now(RIYADH)): Pair<String, String> =
        window("month", today)

    /** A real `YYYY-MM-DD`, nothing else: ASCII digits in fixed positions,
     *  and a calendar date that prints back exactly as given. */
    fun isIsoDate(s: String): Boolean {
        if (s.length != 10 || s[4] != '-' || s[7] != '-') return false
        // LocalDate.parse would take non-ASCII digits or a sign, so every non-dash position must
        // be 0-9.
        if (s.withIndex()
                .any { (i, c) -> i != 4 && i != 7 && c !in '0'..'9' }
        ) return false
        return try {
            // The round trip rejects anything parse accepts but prints differently.
            LocalDate.parse(s).toString() == s
        } catch (_: DateTimeException) {
            false
        }
    }

    /** A typed range that is worth sending, or null: both ends must be
     *  valid dates and `from` must not come after `to`. */
    fun typed(from: String, to: String): Pair<String, String>? {
        val f = from.trim()
        val t = to.trim()
        // Both ends are fixed-width ISO dates, so string order equals date order: "2024-03-09" >
        // "2024-03-10" is false.
        if (!isIsoDate(f) || !isIsoDate(t) || f > t) return null
        return f to t
    }

    /** The window that was MEASURED, as the report payload states it —
     *  which is not necessarily the one asked for. Null when the payload
     *  carries no string `from` and `to`. */
    fun measured(payload: JsonObject?): String? {
        val w = payload?.get("window") as? JsonObject ?: return null
        // Quoted strings only; a numeric or null `from` makes the whole window null rather than
        // printing it.
        val from = (w["from"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return null
        val to = (w["to"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return null
        return "$from → $to"
    }
}
