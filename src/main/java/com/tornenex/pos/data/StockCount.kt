/*
 * Holds a serializable stock count and its lines; the two timestamps use snake_case keys.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts absent keys, and a new count starts open with no
 * lines.
 */
@Serializable
data class StockCount(
    val id: String = "",
    val status: String = "open",
    val note: String? = null,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("posted_at") val postedAt: String? = null,
    val lines: List<StockCountLine> = emptyList(),
)
