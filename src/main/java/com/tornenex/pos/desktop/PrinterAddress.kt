package com.tornenex.pos.desktop

/**
 * What a configured printer address refers to.
 *
 * The target is stored as a host string and port: either a `host:port` socket, a local print
 * queue such as `printer:EPSON TM-T20`, or a serial port such as `serial:COM5@9600`.
 */
internal sealed class PrinterAddress {
    /** Identifies the device the address points at. */
    abstract val lockKey: String

    data class Network(val host: String, val port: Int) : PrinterAddress() {
        /**
         * Devices are compared by lock key, so two addresses for the same device share one key.
         */
        override val lockKey: String get() = "$host:$port"
    }

    data class Spooler(val name: String) : PrinterAddress() {
        override val lockKey: String get() = "printer:$name"
    }

    data class Serial(val port: String, val baud: Int) : PrinterAddress() {
        /**
         * The baud rate is left out of the key: the same port at two rates is still one device.
         */
        override val lockKey: String get() = "serial:$port"
    }

    companion object {
        const val PRINTER = "printer:"
        const val SERIAL = "serial:"

        /** Baud rates offered for serial printers. */
        val BAUDS = listOf(9_600, 19_200, 38_400, 57_600, 115_200)

        const val DEFAULT_BAUD = 115_200

        fun parse(host: String, port: Int): PrinterAddress {
            val h = host.trim()
            return when {
                // Prefixes match in any letter case, and the port argument is ignored for spooler
                // and serial targets.
                h.startsWith(PRINTER, ignoreCase = true) ->
                    Spooler(h.substring(PRINTER.length).trim())
                h.startsWith(SERIAL, ignoreCase = true) -> {
                    val rest = h.substring(SERIAL.length).trim()
                    val at = rest.indexOf('@')
                    // A missing or unreadable rate after '@' falls back to 115200, so
                    // "serial:COM5@x" means COM5 at 115200.
                    if (at < 0) Serial(rest, DEFAULT_BAUD)
                    else Serial(rest.substring(0, at).trim(), rest.substring(at + 1).trim().toIntOrNull() ?: DEFAULT_BAUD)
                }
                else -> Network(h, port)
            }
        }

        fun spooler(name: String): String = PRINTER + name
        /**
         * The default rate is omitted when writing, so serial("COM5") gives "serial:COM5", and
         * parsing that returns 115200 again.
         */
        fun serial(port: String, baud: Int = DEFAULT_BAUD): String =
            if (baud == DEFAULT_BAUD) SERIAL + port else "$SERIAL$port@$baud"
    }
}
