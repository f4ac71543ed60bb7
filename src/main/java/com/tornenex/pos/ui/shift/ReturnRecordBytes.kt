/*
 * Fetches a credit note's return-record bytes as a deferred call. The note id and kick flag are
 * fixed at construction, while the printer width is read on every call.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice

/** The server's return-record bytes for a credit note, with the drawer kick when asked. */
internal class ReturnRecordBytes(
    private val model: InvoicesViewModel,
    private val note: Invoice,
    private val kick: Boolean,
) : suspend () -> ApiResult<ByteArray> {
    override suspend fun invoke(): ApiResult<ByteArray> =
        model.doors.returnRecordBytes(note.id, model.repo.device.printerWidthMm, kick)
}
