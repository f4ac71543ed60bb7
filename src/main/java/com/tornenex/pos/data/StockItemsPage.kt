package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The place's stock items. [homePlaceId] is the place that owns the item master (a branch reads
 * its home's items).
 */
@Serializable
data class StockItemsPage(
    @SerialName("home_place_id") val homePlaceId: String? = null,
    val items: List<StockItem> = emptyList(),
)
