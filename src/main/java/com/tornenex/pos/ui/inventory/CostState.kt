package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.RecipeCost

/** The states the cost pane can be showing. */
sealed interface CostState {
    /**
     * Distinct from Empty: Loading means no answer yet, Empty means an answer with nothing to
     * cost.
     */
    data object Loading : CostState
    data class Ready(val cost: RecipeCost) : CostState
    data object Unavailable : CostState
    data object Empty : CostState
}
