/*
 * Draws one lazy-list item as a section heading, taking its text from the first product in the
 * section and styling it as a muted label.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.displaySection

// Section title: the first product's localized section name, or the raw section when blank.
internal class AvailabilitySectionHeader(
    private val products: List<Product>,
    private val lang: String,
    private val section: String,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope argument is unused; the heading depends only on the constructor values.
     */
    @Composable
    override fun invoke(
        p1: LazyItemScope,
    ) {
        // An empty product list also falls back to section, because firstOrNull yields null before
        // displaySection runs.
        Text(
            text = products.firstOrNull()?.displaySection(lang)?.ifBlank { null } ?: section,
            modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
            style = PosType.sectionLabel,
            color = Palette.muted,
        )
    }
}
