/*
 * Wraps one drawer-pulse fetch as a suspend function that returns the byte result of
 * vm.doors.drawerPulse for a fixed shift and event, so the same fetch can be invoked again.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult

internal class DrawerPulseBytes(
    private val vm: ShiftViewModel,
    private val shiftId: String,
    private val eventId: String,
) : suspend () -> ApiResult<ByteArray> {
    /**
     * Both ids are passed through unchecked; the caller only reaches here with a non-blank event
     * id.
     */
    override suspend fun invoke(): ApiResult<ByteArray> = vm.doors.drawerPulse(shiftId, eventId)
}
