package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One count in the counts history: its state, when it was started and posted, and its size. */
@Serializable
data class StockCountSummary(
    val id: String = "",
    val status: String = "open",
    val note: String? = null,
    @SerialName("started_at") val startedAt: String? = null,
    @SerialName("posted_at") val postedAt: String? = null,
    @SerialName("lines_count") val linesCount: Int = 0,
)
