package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The place's low-stock rows; an absent list decodes as empty. */
@Serializable
data class LowStockPage(
    val low: List<LowStockRow> = emptyList(),
)
