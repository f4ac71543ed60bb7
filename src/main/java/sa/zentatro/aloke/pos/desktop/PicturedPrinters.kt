/*
 * Gives a fixed two-printer list for screenshots. It takes the language flag only to label the
 * serial entry.
 */
package sa.zentatro.aloke.pos.desktop

import com.tornenex.pos.desktop.DesktopText
import com.tornenex.pos.desktop.LocalPrinter
import com.tornenex.pos.desktop.LocalPrinters
import com.tornenex.pos.desktop.PrinterAddress

/**
 * The printers the screenshots show in place of this machine's: one spooler queue and one USB
 * serial port, labelled as [LocalPrinters.scan] labels them.
 */
object PicturedPrinters : (Boolean) -> List<LocalPrinter> {
    /**
     * The serial label joins the port and the localised USB text, for example COM3 · then that
     * text.
     */
    override fun invoke(arabic: Boolean): List<LocalPrinter> = listOf(
        LocalPrinter("EPSON TM-T20III", PrinterAddress.spooler("EPSON TM-T20III")),
        LocalPrinter("COM3 · " + DesktopText.USB_SERIAL.of(arabic), PrinterAddress.serial("COM3"), serialPort = "COM3"),
    )
}
