/*
 * Serializable pair of a line_id and a quantity, which may be fractional.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplitLine(
    @SerialName("line_id") val lineId: String,
    val qty: Double,
)
