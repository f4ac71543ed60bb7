package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Body for opening a shift. `opening_float` is required. `denominations`,
 * `loose`, `reason` and `approval_code` are optional and default to null.
 */
@Serializable
data class ShiftOpenBody(
    @SerialName("opening_float") val openingFloat: Double,
    val denominations: Map<String, Int>? = null,
    val loose: Double? = null,
    val reason: String? = null,
    @SerialName("approval_code") val approvalCode: String? = null,
)
