/*
 * Draws one labelled figure as a rounded surface card, with a one-line muted label stacked 4dp
 * above a price-styled value.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** A figure tile of a totals row: a muted label over its value; [warn] shows the value in red. */
@Composable
internal fun Tile(label: String, value: String, modifier: Modifier = Modifier, warn: Boolean = false) {
    // The caller's modifier comes first in the chain, so any padding or size it sets applies
    // outside the background and the 12dp inner padding.
    Column(
        modifier.background(Palette.surface, RoundedCornerShape(14.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Only the label is held to one line; the value has no line limit.
        Text(label, color = Palette.muted, style = PosType.smallM, maxLines = 1)
        // Tabular figures and forced left-to-right direction keep digits evenly spaced and in
        // reading order, even inside a right-to-left layout.
        Text(
            value,
            color = if (warn) Palette.danger else Palette.ink,
            style = PosType.priceM.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr),
        )
    }
}
