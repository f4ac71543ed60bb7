/*
 * A lazy-list item that shows a modifier group's localized name as a muted section label.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

// Title of a modifier group in the availability list.
internal class AvailabilityGroupHeader(
    private val group: ModifierGroup,
    private val lang: String,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Same style as the section header but with less top padding, 8dp against 12dp.
     */
    @Composable
    override fun invoke(
        p1: LazyItemScope,
    ) {
        // The name comes from displayName with the language code captured at construction, so a
        // language change needs a new instance; the list scope is not used.
        Text(
            text = group.displayName(lang),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            style = PosType.sectionLabel,
            color = Palette.muted,
        )
    }
}
