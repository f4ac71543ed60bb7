/*
 * Lays out one table row in Compose. The name has weight 1.6 and each of the four figures weight
 * 1, so the name takes 1.6/5.6, about 29% of the width, and each figure about 18%. The style is
 * picked once and shared by all cells. header wins over strong when both are set.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * One row of the free-items table: the item name, then quantity, value, discount and net. Figures
 * are end-aligned and kept left-to-right; [header] mutes the row, [strong] marks the totals.
 */
@Composable
internal fun FreeTableRow(
    name: String,
    qty: String,
    value: String,
    discount: String,
    net: String,
    header: Boolean = false,
    strong: Boolean = false,
) {
    val style = when {
        header -> PosType.captionStrong
        strong -> PosType.labelM
        else -> PosType.smallM
    }
    val color = if (header) Palette.muted else Palette.ink
    // The header keeps its plain style, without tabular digits or the forced left-to-right
    // direction; other rows get both so figure columns line up in a right-to-left layout.
    val figure = if (header) style else style.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr)
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            name, Modifier.weight(1.6f), color = color, style = style,
            maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Start,
        )
        // The figures are always drawn in the fixed order qty, value, discount, net.
        for (cell in listOf(qty, value, discount, net)) {
            Text(cell, Modifier.weight(1f), color = color, style = figure, textAlign = TextAlign.End)
        }
    }
}
