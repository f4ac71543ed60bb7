/*
 * Undo handler for one modifier option in the option sheet: it taps haptics, clears the complaint,
 * then removes one occurrence of the option id from the picked state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.ModifierOption
import com.tornenex.pos.ui.components.Haptics

/** Option sheet's modifier remove action — takes back the most recently added copy. */
internal class RemoveModifierCopy(
    private val haptics: Haptics,
    private val option: ModifierOption,
    private val complaint: MutableState<String?>,
    private val picked: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        haptics.tap()
        // Clearing first means an earlier complaint disappears even when nothing is removed.
        complaint.value = null
        // Ids may repeat when a modifier is added several times, so only the last copy is dropped;
        // with no copy this is a no-op.
        val at = picked.value.lastIndexOf(option.id)
        // Example: picked [a, b, a] with option a gives at 2, leaving [a, b].
        if (at >= 0) picked.value = picked.value.filterIndexed { i, _ -> i != at }
    }
}
