/*
 * Fetches printable bytes for a note invoice through model.doors.receiptBytes. The width is the
 * device's printerWidthMm, read at call time. copy is off, and the drawer-kick flag comes from the
 * constructor.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice

/** The server's bytes for a note document itself (not a copy), with the drawer kick when asked. */
internal class NoteDocumentBytes(
    private val model: InvoicesViewModel,
    private val note: Invoice,
    private val kick: Boolean,
) : suspend () -> ApiResult<ByteArray> {
    override suspend fun invoke(): ApiResult<ByteArray> =
        model.doors.receiptBytes(note.id, model.repo.device.printerWidthMm, copy = false, kick = kick)
}
