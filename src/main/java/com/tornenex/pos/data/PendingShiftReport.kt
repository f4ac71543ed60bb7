package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A shift whose report is still pending. Every field is optional on the wire;
 * `closed_at` may be null.
 */
@Serializable
data class PendingShiftReport(
    @SerialName("shift_id") val shiftId: String = "",
    @SerialName("z_number") val zNumber: Int = 0,
    @SerialName("closed_at") val closedAt: String? = null,
)
