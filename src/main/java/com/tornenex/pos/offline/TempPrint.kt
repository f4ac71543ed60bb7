package com.tornenex.pos.offline

import android.content.Context

import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.util.Printer

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Paint [rows] and send them to the device's printer.
 *  Returns "none" when no printer host is set, "failed" when painting or
 *  sending fails, and "sent" otherwise. */
suspend fun printTempRows(
    context: Context,
    device: DeviceIdentity,
    rows: List<TempReceipt.Row>,
    kick: Boolean,
): String {
    // A blank host counts as unset, so nothing is painted.
    val host = device.printerHost?.takeIf { it.isNotBlank() } ?: return "none"

    // Painting and encoding run on the default dispatcher because rasterising the page is CPU
    // work; any error there becomes "failed".
    val bytes = try {
        withContext(Dispatchers.Default) {
            val page = TempReceiptPainter.paint(rows, device.printerWidthMm, paperFonts(context))
            EscPos.encode(page.width, page.height, page.black, kick)
        }
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine stops instead of seeing "failed".
        throw cancelled
    } catch (failure: Throwable) {
        return "failed"
    }

    return when (Printer.send(host, device.printerPort, bytes)) {
        Printer.Outcome.Sent      -> "sent"
        is Printer.Outcome.Failed -> "failed"
    }
}
