package com.tornenex.pos.ui.shift

/**
 * Why a reprint printed nothing. `NoPrinter`: there is no printer to send to. `PrinterFailed`: a
 * printer exists but the print failed. `Server`: the server refused the reprint; its message is shown
 * to staff as is.
 */
sealed class PrintIssue {
 /**
  * No message is carried here; only Server has text from outside the app.
  */
 object NoPrinter : PrintIssue()
 object PrinterFailed : PrintIssue()
 /**
  * The message is shown to staff unchanged, so it must already be readable.
  */
 data class Server(val message: String) : PrintIssue()
}
