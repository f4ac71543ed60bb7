/*
 * Lists printers found by a background scan as chips, marks the one matching the parsed current
 * address, and reports a new address string through onPick. A serial selection also gets a row of
 * baud-rate chips. The scan result and the refresh counter are the only local state; the selection
 * and the baud row are recomputed from value on each recomposition.
 */
package com.tornenex.pos.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the printers found on this machine and lets the cashier pick one instead of typing an
 * address. A serial printer also gets a baud-rate row.
 *
 * @param value the selected printer address
 * @param onPick called with the new printer address
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PrinterChoice(value: String, onPick: (String) -> Unit) {
    val arabic = LocalLocaleState.current.isArabic
    // Bumping the tick (or switching language) re-runs the printer scan.
    var refreshTick by remember { mutableIntStateOf(0) }
    // Null means the scan has not finished yet, while an empty list means it finished and found
    // nothing.
    var printers by remember { mutableStateOf<List<LocalPrinter>?>(null) }
    // A change to either key cancels any running scan and starts a new one.
    LaunchedEffect(refreshTick, arabic) {
        // The scan runs off the UI thread, and printers is not reset first, so the old chips stay
        // visible until the new result arrives.
        printers = withContext(Dispatchers.IO, InstalledPrinterScan(arabic))
    }
    // Nothing is selected locally: the highlight changes only after the caller passes the picked
    // address back in as value.
    val current = PrinterAddress.parse(value, 9100)

    Column(
        Modifier.fillMaxWidth().testTag("printer.local"),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            DesktopText.PICK_PRINTER.text,
            color = Palette.muted,
            style = PosType.smallM,
        )

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Spooler printers match by full address, and serial printers match by port name
            // ignoring case and baud. Any other kind of address leaves every chip unselected.
            val found = printers
            // Nothing but the refresh chip shows while the first scan is pending.
            if (found != null && found.isEmpty()) {
                Text(
                    DesktopText.NO_PRINTERS.text,
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }
            (found ?: emptyList()).forEach { printer ->
                val selected = when (current) {
                    is PrinterAddress.Spooler -> printer.address ==
                            PrinterAddress.spooler(current.name)

                    is PrinterAddress.Serial -> printer.serialPort.equals(current.port, ignoreCase = true)
                    else -> false
                }
                // A serial printer's click builds a serial address. From a Serial value at 9600
                // baud, it keeps 9600. From any other value, it uses 115200.
                Chip(
                    label = printer.label,
                    icon = AlokeIcon.Printer,
                    selected = selected,
                    onClick = {
                        // Keep a previously chosen baud rate when switching between serial ports.
                        val baud = (current as? PrinterAddress.Serial)?.baud ?: 115200
                        onPick(printer.serialPort?.let { PrinterAddress.serial(it, baud) } ?: printer.address)
                    },
                )
            }
            // Stays available even during a scan, so the scan can be restarted at any time.
            Chip(
                label = DesktopText.REFRESH.text,
                icon = AlokeIcon.Refresh,
                onClick = { refreshTick++ },
            )
        }

        // The smart cast lets the chips below read current.port and current.baud.
        if (current is PrinterAddress.Serial) {
            Text(
                DesktopText.PORT_SPEED.text,
                color = Palette.muted,
                style = PosType.smallM,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip keeps the current port and changes only the rate. The chip whose rate
                // equals the current baud is selected.
                PrinterAddress.BAUDS.forEach { rate ->
                    Chip(
                        label = rate.toString(),
                        selected = current.baud == rate,
                        onClick = { onPick(PrinterAddress.serial(current.port, rate)) },
                    )
                }
            }
        }
    }
}
