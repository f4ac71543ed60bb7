/*
 * Turns a raw wire string into the calendar used to display dates, falling back to Gregorian.
 */
package com.tornenex.pos.data

/** Display calendar for dates (Gregorian is default). */
enum class DateCalendar(val wire: String) {
    GREGORIAN("gregorian"),
    BOTH("both"),
    HIJRI("hijri"),
    ;

    companion object {
        fun of(raw: String?): DateCalendar {
            val v = raw?.trim().orEmpty()
            // Null, blank or unknown values give GREGORIAN; after trimming, the match is exact and
            // case-sensitive, so " hijri " matches but "HIJRI" does not.
            return entries.firstOrNull { it.wire == v } ?: GREGORIAN
        }
    }
}
