/*
 * Renders a single-choice unit picker: each chip compares unitState with its unit's code to decide
 * whether it is selected, and a tap writes that code back. A state value matching no listed code
 * leaves every chip unselected.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.ui.components.Chip

/**
 * Draws one chip per unit in SimpleUnit.ALL, labelled in Arabic when ar is true.
 */
internal class ItemUnitChips(private val ar: Boolean, private val unitState: MutableState<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Chips appear in the order of SimpleUnit.ALL, and selection is by code, so two units
        // sharing a code would light up together.
        for (u in SimpleUnit.ALL) {
            // The click handler is remembered per unit, so each chip keeps the same lambda across
            // recompositions.
            Chip(
                text = u.label(ar),
                selected = unitState.value == u.code,
                onClick = remember(u) { { unitState.value = u.code } },
            )
        }
    }
}
