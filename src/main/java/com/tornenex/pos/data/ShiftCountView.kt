/*
 * Decodes a cash count's time, counted and expected amounts, and variance.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that omits any of these keys still decodes.
 */
@Serializable
data class ShiftCountView(
    @SerialName("counted_at") val countedAt: String? = null,
    @SerialName("counted_cash") val countedCash: Double? = null,
    @SerialName("expected_at_count") val expectedAtCount: Double? = null,
    val variance: Double? = null,
)
