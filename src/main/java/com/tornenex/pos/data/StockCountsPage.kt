package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The place's stock counts, newest first; an absent list decodes as empty. */
@Serializable
data class StockCountsPage(
    val counts: List<StockCountSummary> = emptyList(),
)
