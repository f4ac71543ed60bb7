/*
 * Converts a station printer between the data class and its JSON form: json writes all three
 * fields, and of reads them back, filling in defaults.
 */
package sa.zentatro.aloke.pos.desktop.station

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

/** A printer the station sends ESC/POS to; on the wire `{host, port, width_mm}`. */
data class StationPrinter(val host: String, val port: Int, val widthMm: Int) {
    fun json(): JsonObject = JsonObject(
        mapOf("host" to JsonPrimitive(host), "port" to JsonPrimitive(port), "width_mm" to JsonPrimitive(widthMm)),
    )

    companion object {
        /** The printer in [e], or null when it is not an object with a host. */
        fun of(e: JsonElement?): StationPrinter? {
            val o = e as? JsonObject ?: return null
            // The host is trimmed first, so a host made only of spaces counts as missing.
            val host = (o["host"] as? JsonPrimitive)?.content?.trim().orEmpty()
            if (host.isEmpty()) return null
            // A missing or non-integer port or width falls back to 9100 and 80. For example,
            // {"host":" p1 "} gives host p1, port 9100 and width 80.
            return StationPrinter(
                host,
                (o["port"] as? JsonPrimitive)?.intOrNull ?: 9100,
                (o["width_mm"] as? JsonPrimitive)?.intOrNull ?: 80,
            )
        }
    }
}
