/*
 * Parses the server's relay settings into a value and builds the body that saves them. printing is
 * true only when both flags are on, and printerFor picks the printer for each job target. The save
 * body writes printing and both printers, with JSON null for a missing printer, and never writes
 * available.
 */
package sa.zentatro.aloke.pos.desktop.station

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * The station's relay settings as the server keeps them: `{available, printing, receipt, kitchen}`.
 * [available] is false only when the server says so; [enabled] is the owner's switch.
 */
data class StationRelay(
    val available: Boolean = true,
    val enabled: Boolean = false,
    val receipt: StationPrinter? = null,
    val kitchen: StationPrinter? = null,
) {
    /** This station fetches and prints the queue. */
    val printing: Boolean get() = available && enabled

    /** The printer for a job's [target]; the kitchen prints on the receipt printer when it has none. */
    fun printerFor(target: String): StationPrinter? = if (target == "kitchen") kitchen ?: receipt else receipt

    companion object {
        /**
         * Missing fields and a null object give the defaults: available on, printing off.
         * available turns off only for an explicit false, and enabled needs an explicit true.
         * booleanOrNull also reads the string "true", so {"printing":"true"} enables it, while
         * {"printing":1} does not.
         */
        fun of(o: JsonObject?): StationRelay = StationRelay(
            available = (o?.get("available") as? JsonPrimitive)?.booleanOrNull != false,
            enabled = (o?.get("printing") as? JsonPrimitive)?.booleanOrNull == true,
            receipt = StationPrinter.of(o?.get("receipt")),
            kitchen = StationPrinter.of(o?.get("kitchen")),
        )

        /** The body that saves these settings. */
        fun body(enabled: Boolean, receipt: StationPrinter?, kitchen: StationPrinter?): JsonObject = JsonObject(
            mapOf(
                "printing" to JsonPrimitive(enabled),
                "receipt" to (receipt?.json() ?: JsonNull),
                "kitchen" to (kitchen?.json() ?: JsonNull),
            ),
        )
    }
}
