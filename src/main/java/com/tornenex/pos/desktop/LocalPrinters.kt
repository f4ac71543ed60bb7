package com.tornenex.pos.desktop

import com.fazecast.jSerialComm.SerialPort
import javax.print.PrintServiceLookup

/**
 * On-machine printer discovery:
 *
 *  • spooler — javax.print print services (the OS print spooler),
 *    listed by name.
 *  • serial  — jSerialComm enumerates COM / /dev/cu.* ports. USB-
 *    serial printers and Bluetooth-SPP virtual COM ports both land
 *    here; a port whose description mentions Bluetooth is labelled
 *    as such.
 *
 * Any failure while enumerating yields an empty list for that source.
 */
object LocalPrinters {
    /** Discover installed printers. Desktop-only. */
    fun scan(arabic: Boolean): List<LocalPrinter> {
        // A set test seam short-circuits all hardware enumeration, so neither spooler nor serial
        // lookup runs.
        pictured?.let { return it(arabic) }
        val spooler = runCatching {
            // Null flavor and attributes ask for every print service; the names are sorted so the
            // list order is stable between scans.
            PrintServiceLookup.lookupPrintServices(null, null)
                .map { it.name }.sorted()
        }.getOrElse { emptyList() }
            // The OS print-spooler address for the queue name.
            .map { LocalPrinter(it, PrinterAddress.spooler(it)) }

        // One row per serial port. jSerialComm enumerates Bluetooth-SPP
        // virtual COM ports as plain serial ports, so classify by the
        // Bluetooth hint in the port's description.
        val serial = runCatching { SerialPort.getCommPorts().toList() }
            .getOrElse { emptyList() }
            .sortedBy { it.systemPortName }
            .map { p ->
                val hint = "${p.descriptivePortName} ${p.portDescription}"
                // The hint joins both descriptions, so a Bluetooth mention in either one marks the
                // port; a port with neither is labelled USB serial.
                val isBt = hint.contains("bluetooth", ignoreCase = true)
                // Subtype shown on the same row.
                val kind = if (isBt) DesktopText.BLUETOOTH.of(arabic)
                           else DesktopText.USB_SERIAL.of(arabic)
                LocalPrinter(
                    "${p.systemPortName} · $kind",
                    PrinterAddress.serial(p.systemPortName),
                    serialPort = p.systemPortName,
                )
            }

        // Spooler printers always come before serial ports, each group sorted on its own.
        return spooler + serial
    }

    /** Test seam: when set, [scan] returns its result instead of
     *  enumerating real hardware. */
    @Volatile
    var pictured: ((Boolean) -> List<LocalPrinter>)? = null
}
