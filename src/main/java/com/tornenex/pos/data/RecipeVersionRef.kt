package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One saved version of a recipe. */
@Serializable
data class RecipeVersionRef(
    val version: Int = 1,
    @SerialName("created_at") val createdAt: String? = null,
    val note: String? = null,
)
