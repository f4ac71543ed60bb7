package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** The place's recipes; an absent list decodes as empty. */
@Serializable
data class RecipesPage(
    val recipes: List<Recipe> = emptyList(),
)
