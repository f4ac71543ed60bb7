/*
 * Fetches a reprint's receipt bytes from the server on each call. The printer width is read from
 * the device settings at call time, so a retry uses the current width.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice

/** The server's receipt bytes for a reprint: marked as a copy, no drawer kick. */
internal class ReprintReceiptBytes(
    private val model: InvoicesViewModel,
    private val inv: Invoice,
) : suspend () -> ApiResult<ByteArray> {
    override suspend fun invoke(): ApiResult<ByteArray> =
        model.doors.receiptBytes(inv.id, model.repo.device.printerWidthMm, copy = true, kick = false)
}
