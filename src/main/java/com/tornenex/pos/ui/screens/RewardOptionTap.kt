/*
 * Tap handler for one reward option: it combines the current chosen-count map with the full option
 * list and the budget, and stores whatever PayWithRules.tap returns as the new selection.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.RewardOption

/**
 * Tap handler for a reward option in the picker.
 */
internal class RewardOptionTap(
    private val option: RewardOption,
    private val options: List<RewardOption>,
    private val budget: Int,
    private val chosenDelegate: MutableState<Map<String, Int>>,
) : () -> Unit {
    /**
     * Reads the current selection before replacing it, so the map is swapped as a whole value
     * rather than edited in place.
     */
    override fun invoke() {
        // The options and the budget are fixed at construction; only the selection is read live.
        val current = chosenDelegate.value
        // PayWithRules decides the new selection from this option, all options and the budget.
        chosenDelegate.value = PayWithRules.tap(option, current, options, budget)
    }
}
