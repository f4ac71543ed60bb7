package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The add-on groups with their add-ons' stock uses; an absent list decodes as empty. */
@Serializable
data class StockAddonsPage(
    val groups: List<StockAddonGroup> = emptyList(),
)
