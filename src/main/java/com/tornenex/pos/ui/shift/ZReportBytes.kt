/*
 * Defers fetching a shift's Z report bytes from the server. The shift id and the short flag are
 * passed through to zBytes unchanged.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult

internal class ZReportBytes(
    private val vm: ShiftViewModel,
    private val shiftId: String,
    private val short: Boolean,
) : suspend () -> ApiResult<ByteArray> {
    /**
     * The paper width is read from the device settings at call time, so a changed setting applies
     * to the next retry too.
     */
    override suspend fun invoke(): ApiResult<ByteArray> = vm.doors.zBytes(
        shiftId,
        vm.repo.device.printerWidthMm,
        short,
    )
}
