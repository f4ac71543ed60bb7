/*
 * Holds two pieces of the purchasing list. The segment chip takes its title and icon from
 * segmentTitle and segmentIcon. The goods receipt row lays out a number and state line, the
 * supplier name, and a day and total line. It reads the locale for the day text and looks the
 * supplier up in the list passed in.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState

/** One chip of the segment strip: the segment's icon and title, filled when [selected]. */
@Composable
internal fun SegmentChip(s: PurchasingSegment, selected: Boolean, onClick: () -> Unit) {
    // Selection and taps are left to the caller.
    Chip(stringResource(segmentTitle(s)), icon = segmentIcon(s), selected = selected, onClick = onClick)
}

/** A goods receipt in the list: its number and state, the supplier, the day it arrived and its total. */
@Composable
internal fun ReceiptRow(grn: GoodsReceipt, suppliers: List<Supplier>) {
    // Read from the composition local, so the day text follows the current locale choice.
    val isArabic = LocalLocaleState.current.isArabic
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A receipt without a number shows an empty number rather than failing.
            DocNumber(grn.number.orEmpty())
            Spacer(Modifier.weight(1f))
            // A posted receipt has put its goods on the shelf; a draft has moved nothing yet.
            if (grn.isPosted) {
                MetaChip(stringResource(R.string.ix_po_received), icon = AlokeIcon.Success,
                    fg = Color.White, bg = Palette.accent, border = Color.Transparent)
            } else {
                MetaChip(stringResource(R.string.ix_po_draft), icon = AlokeIcon.Outstanding)
            }
        }
        // A missing supplier id is passed as empty, leaving supplierName to decide what an unknown
        // supplier shows.
        Text(supplierName(grn.supplierId.orEmpty(), suppliers), color = Palette.ink, style = PosType.bodyM)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The receive time is used when present, otherwise the creation time; when shownDay
            // gives null, no day is drawn.
            InventoryRules.shownDay(grn.receivedAt ?: grn.createdAt, isArabic)?.let {
                Ltr { Text(it, color = Palette.muted, style = tabular(PosType.smallM)) }
            }
            // The spacer pushes the total to the end of the row even when no day is drawn.
            Spacer(Modifier.weight(1f))
            // Only a total above zero is drawn; for example, a total of 0 leaves the corner empty.
            grn.totalExVat.takeIf { it > 0 }?.let { MoneyText(it, color = Palette.ink, style = tabular(PosType.bodyM)) }
        }
    }
}
