package com.tornenex.pos.ui.register

import androidx.lifecycle.AndroidViewModel
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.util.Printer
import com.tornenex.pos.util.storedAppLang

/**
 * True only when the stored language is exactly "ar".
 */
fun AndroidViewModel.arabic() = storedAppLang(getApplication()) == "ar"

/**
 * Shared print plumbing for the register panes: fetch a print byte buffer and
 * send it when a printer host is saved.
 * "none" = no printer set; "sent"/"failed" reflect the send outcome.
 */
suspend fun printBytes(
  repo: PosRepository,
  fetch: suspend () -> ApiResult<ByteArray>,
): String {
  // A missing or blank host returns "none" before fetch runs, so no buffer is requested.
  val host = repo.device.printerHost?.takeIf { it.isNotBlank() } ?: return "none"
  // A fetch error and a failed send both report "failed".
  return when (val b = fetch()) {
    is ApiResult.Success ->
      when (Printer.send(host, repo.device.printerPort, b.data)) {
        Printer.Outcome.Sent -> "sent"
        is Printer.Outcome.Failed -> "failed"
      }
    is ApiResult.Error -> "failed"
  }
}
