/*
 * Formats and parses times for display in one fixed zone, whatever the device's own time zone and
 * locale.
 */
package com.tornenex.pos.data

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Times as the till shows them: the shop's wall clock (Asia/Riyadh), "HH:mm" with Latin digits. */
object StationTime {
    private val CLOCK = DateTimeFormatter.ofPattern("HH:mm", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

    /** The clock time of an instant given in epoch milliseconds. */
    fun clock(ms: Long): String = CLOCK.format(Instant.ofEpochMilli(ms))

    /** Epoch milliseconds of an ISO-8601 instant or offset date-time; null when unreadable. */
    fun parse(iso: String): Long? {
        // The text is trimmed first, because surrounding whitespace fails both parsers.
        val t = iso.trim()
        // When Instant.parse rejects the text, OffsetDateTime.parse is tried next; if both fail,
        // the result is null.
        return runCatching { Instant.parse(t).toEpochMilli() }.getOrNull()
            ?: runCatching { OffsetDateTime.parse(t).toInstant().toEpochMilli() }.getOrNull()
    }
}
