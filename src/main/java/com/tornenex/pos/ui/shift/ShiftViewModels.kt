package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.util.Printer

// Shared tail of the server-rendered print flows: resolve the configured
// printer, fetch the server bytes, send them. Returns null on Sent, the
// classified issue otherwise.
suspend fun printServerBytes(
    repo: PosRepository,
    fetch: suspend () -> ApiResult<ByteArray>,
): PrintIssue? {
    // A blank host counts as unconfigured and returns before fetch, so no server call is made.
    val host = repo.device.printerHost?.takeIf { it.isNotBlank() } ?: return PrintIssue.NoPrinter
    return when (val r = fetch()) {
        is ApiResult.Success -> when (Printer.send(host, repo.device.printerPort, r.data)) {
            Printer.Outcome.Sent -> null
            is Printer.Outcome.Failed -> PrintIssue.PrinterFailed
        }
        is ApiResult.Error -> PrintIssue.Server(r.message)
    }
}
