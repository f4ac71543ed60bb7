/*
 * Serializable payload holding one counted cash amount under the counted_cash key.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShiftCountBody(
    @SerialName("counted_cash") val countedCash: Double,
)
