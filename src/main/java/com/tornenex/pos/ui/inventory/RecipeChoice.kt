package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.Recipe

/** Marks the given recipe row as the chosen one. */
internal class RecipeChoice(private val row: Recipe, private val chosenDelegate: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Only the recipe id goes into state, not the row.
        chosenDelegate.value = row.id
    }
}
