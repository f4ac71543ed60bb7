package com.tornenex.pos.ui.shift

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a row missing any key still decodes; absent cash figures stay null
 * rather than zero, and isOpen falls back to closed_at when status is empty.
 */
@Serializable
data class ShiftRow(
    val id: String = "",
    @SerialName("z_number") val zNumber: Int = 0,
    val status: String = "",
    @SerialName("opened_at") val openedAt: String? = null,
    @SerialName("closed_at") val closedAt: String? = null,
    @SerialName("opening_float") val openingFloat: Double = 0.0,
    @SerialName("expected_cash") val expectedCash: Double? = null,
    @SerialName("counted_cash") val countedCash: Double? = null,
    val variance: Double? = null,
) {
    /** True while the shift is still open, tolerant of either the `status` enum or a bare `closed_at`. */
    fun isOpen(): Boolean = if (status.isNotEmpty()) status == "open" else closedAt == null
}
