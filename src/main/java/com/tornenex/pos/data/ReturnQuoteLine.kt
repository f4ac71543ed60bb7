/*
 * Pairs an original line id with a string quantity; neither has a default, so decoding needs both
 * JSON keys.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReturnQuoteLine(
    @SerialName("original_line_id") val originalLineId: String,
    val qty: String,
)
