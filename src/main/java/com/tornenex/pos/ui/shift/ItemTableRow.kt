/*
 * Lays out one row of a shift item table in Compose, where a wide name cell is followed by
 * right-aligned count and amount cells that both go through PayCell with the row's header and
 * strong flags.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

// Table row with a name cell followed by count and amount cells; the name is styled
// by the header, strong and sub flags, and sub rows are indented.
@Composable
private fun ItemTableRow(
    name: String,
    count: String,
    amount: String,
    header: Boolean = false,
    strong: Boolean = false,
    sub: Boolean = false,
) {
    // The when takes the first true flag, so header beats strong and strong beats sub; a row
    // passed both strong and sub gets labelM yet still has muted ink and the indent.
    val nameStyle = when { header -> PosType.captionStrong; strong -> PosType.labelM; sub -> PosType.caption; else -> PosType.smallM }
    val ink = if (header || sub) Palette.muted else Palette.ink
    Row(
        Modifier.fillMaxWidth().padding(start = if (sub) 12.dp else 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weights 1.6, 0.9 and 1.0 split the width left after the 4dp spacer into 3.5 parts: about
        // 46% for name, 26% for count and 29% for amount.
        Box(Modifier.weight(1.6f)) {
            Text(name, color = ink, style = nameStyle)
        }
        Spacer(Modifier.width(4.dp))
        // PayCell receives header and strong but never sub, so a sub row's count and amount are
        // drawn like a plain row's.
        Box(Modifier.weight(0.9f), contentAlignment = Alignment.CenterEnd) { PayCell(count, header, strong) }
        Box(Modifier.weight(1.0f), contentAlignment = Alignment.CenterEnd) { PayCell(amount, header, strong) }
    }
}
