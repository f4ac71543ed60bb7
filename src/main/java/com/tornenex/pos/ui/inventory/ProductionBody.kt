package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Production request body. */
@Serializable
data class ProductionBody(
    @SerialName("recipe_id") val recipeId: String,
    val batches: String,
)
