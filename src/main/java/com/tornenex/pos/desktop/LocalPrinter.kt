package com.tornenex.pos.desktop

/**
 * A printer found on this machine. [address] is the printer address
 * built by [PrinterAddress]: a spooler queue or a serial port.
 */
data class LocalPrinter(
    val label: String,
    val address: String,
    /**
     * The raw serial port name (`COM3`, `/dev/cu.…`) for a serial
     * printer. Null for spooler printers.
     */
    val serialPort: String? = null,
)
