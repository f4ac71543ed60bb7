package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Text as RiyalText
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

// Lays out one row of payment figures (name, count, received, refunded, net) as cells;
// the refunded column is left out when it is null.
@Composable
private fun PayTableRow(
    name: String,
    count: String,
    received: String,
    refunded: String?,
    net: String,
    header: Boolean = false,
    strong: Boolean = false,
) {
    // Header styling takes precedence over strong, so a row flagged both renders as a header.
    val style = when {
        header -> PosType.captionStrong
        strong -> PosType.labelM
        else -> PosType.smallM
    }
    val color = if (header) Palette.muted else Palette.ink
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The name column gets 1.3 of the weight against 0.7 for count, so names take almost twice
        // the width of counts.
        Box(Modifier.weight(1.3f), contentAlignment = Alignment.TopStart) {
            RiyalText(name, color = color, style = style)
        }
        Spacer(Modifier.width(4.dp))
        Box(Modifier.weight(0.7f), contentAlignment = Alignment.CenterEnd) {
            PayCell(count, header, strong)
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            PayCell(received, header, strong)
        }
        // Leaving the refunded cell out makes the weights sum to 4.0 instead of 5.0, so the other
        // columns widen; header and body rows must pass null together or their columns stop lining
        // up.
        if (refunded != null) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
                PayCell(refunded, header, strong)
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            PayCell(net, header, strong)
        }
    }
}
