/*
 * Minus-key handler for a reward option: it reads the chosen-count map from state, asks
 * PayWithRules.minusOne for the next map and stores the result.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.util.PayWithRules
import com.tornenex.pos.util.RewardOption

/**
 * Minus handler for a reward option in the picker.
 */
internal class RewardOptionMinus(
    private val option: RewardOption,
    private val chosenDelegate: MutableState<Map<String, Int>>,
) : () -> Unit {
    /**
     * Only the tapped option is passed on; neither the budget nor the other options are
     * considered.
     */
    override fun invoke() {
        // The map is read at tap time, not at construction, so the latest selection is used.
        val current = chosenDelegate.value
        // Writes a new map back, which triggers recomposition of readers.
        chosenDelegate.value = PayWithRules.minusOne(option, current)
    }
}
