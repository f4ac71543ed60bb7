package com.tornenex.pos.ui.kitchen

/**
 * Why a pass print could not be sent.
 */
sealed interface KitchenPrintFault {
    /** No printer is available. */
    data object NoPrinter : KitchenPrintFault

    /** The printer could not be used. */
    data object PrinterFailed : KitchenPrintFault

    /**
     * A fault reported by the server, with its message.
     */
    data class Server(val message: String) : KitchenPrintFault
}
