package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text as RiyalText
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.GlyphLabel

// Draws one clickable quick-purchase card with its title, details, amount and receipt status.
@Composable
private fun QuickRow(qp: QuickPurchase, onOpen: () -> Unit) {
    // Clip comes before background and clickable so the fill and the touch ripple both follow the
    // rounded corners; padding last keeps the whole card tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Palette.surface)
            .clickable(onClick = onOpen)
            .padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Weight lets the text column take the remaining width after the amount column is
        // measured, so long descriptions ellipsize instead of pushing the amount off screen.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            RiyalText(
                qp.description, color = Palette.ink, style = PosType.cardTitle,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            // Null number or supplier is dropped before joining, so no dangling separator appears;
            // with both null the line renders as an empty string but still takes its slot.
            val meta = listOfNotNull(qp.number, qp.boughtFrom)
            RiyalText(meta.joinToString(" — "), color = Palette.muted, style = PosType.smallM)
        }
        Spacer(Modifier.width(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
            com.tornenex.pos.ui.components.MoneyText(
                amount = qp.amount, color = Palette.ink, style = PosType.priceM.tabular(),
            )
            // A missing receipt replaces the document count entirely, so the two are never shown
            // together and the count is hidden even when it is non-zero.
            if (qp.receiptMissing) {
                RiyalText(stringResource(R.string.qp_no_receipt), color = Palette.danger, style = PosType.labelM)
            } else {
                GlyphLabel(
                    text = qp.documentsCount.toString(),
                    icon = AlokeIcon.Invoice,
                    color = Palette.muted,
                    style = PosType.smallM,
                    size = 13.dp,
                )
            }
        }
    }
}
