/*
 * Holds immutable recipe-list screen state, including a map of CostState values keyed by string.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.Recipe

data class RecipesListUiState(
    val recipes: List<Recipe> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: String? = null,
    val costs: Map<String, CostState> = emptyMap(),
)
