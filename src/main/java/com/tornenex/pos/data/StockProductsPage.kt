package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The menu products with how each draws on stock; an absent list decodes as empty. */
@Serializable
data class StockProductsPage(
    val products: List<StockProductLine> = emptyList(),
)
