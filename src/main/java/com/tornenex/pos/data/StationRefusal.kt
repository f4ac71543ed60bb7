/*
 * Maps the refusal header's wire values to enum entries; only STATION_GONE is marked as ending the
 * station.
 */
package com.tornenex.pos.data

/**
 * Why a station refused, from its `x-station-refusal` header. [endsStation] marks refusals after
 * which the station credential itself is no longer good.
 */
enum class StationRefusal(val wire: String, val endsStation: Boolean = false) {
    WRONG_PIN("wrong_pin"),
    PIN_LOCKED("pin_locked"),
    NOT_OPERATOR("not_operator"),
    STATION_GONE("station_gone", endsStation = true);

    companion object {
        const val HEADER = "x-station-refusal"

        /** The refusal named by [headers] (any casing of the name); null when absent or unknown. */
        fun of(headers: Map<String, String>): StationRefusal? {
            // Header names are matched ignoring case, and the value is trimmed and lowercased, so
            // " Wrong_Pin " reads as WRONG_PIN. The first matching header wins.
            val value = headers.entries.firstOrNull { it.key.equals(HEADER, ignoreCase = true) }
                ?.value?.trim()?.lowercase() ?: return null
            return entries.firstOrNull { it.wire == value }
        }
    }
}
