/*
 * Composable function object that draws one chip of the section row. It reads the section at the
 * given index, labels it, marks it selected against the register state and sends clicks to the
 * view model. The items, map, language and state it reads are all captured when the instance is
 * built.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.util.displaySection

/**
 * Section chip for one index of the sections list.
 */
class SectionChipAt(
    private val items: List<String>,
    private val firstBySection: Map<String, Product>,
    private val lang: String,
    private val state: RegisterUiState,
    private val vm: RegisterViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Label fallback: with no product for the section, or a blank display name, the raw string
     * shows, e.g. an unmapped "Misc" reads "Misc".
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The raw section string is both the filter value and the selection check.
        val section = items.get(index = index)
        // Chip label from the section's display name; the raw section stays the filter identity.
        val label = firstBySection[section]?.displaySection(lang).orEmpty().ifBlank { section }
        // Clicking sets this section; the chip shows selected while it equals the state's section.
        Chip(
            text = label,
            selected = state.section == section,
            onClick = { vm.setSection(section) }
        )
    }

}
