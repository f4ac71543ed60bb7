package com.tornenex.pos.ui.shift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

// ============================================================================
//  Z-REPORT BLOCK CARDS — VALUE-BLOCK / WARN-BLOCK / ITEM TABLE / PAYMENT
//  TABLE / EXCESS BLOCK. Numeric cells are forced to LTR text direction so
//  digits keep their order inside an RTL layout. Each block carries a
//  `testTag("z.…")`.
// ============================================================================

@Composable
private fun PayCell(text: String, header: Boolean, strong: Boolean) {
    if (header) {
        Text(
            text = text,
            style = PosType.captionStrong,
            color = Palette.muted,
            textAlign = TextAlign.End,
        )
    } else {
        Text(
            text = text,
            style = (if (strong) PosType.labelM else PosType.smallM).copy(
                fontFeatureSettings = "tnum",
                textDirection = TextDirection.Ltr,
            ),
            color = Palette.ink,
            textAlign = TextAlign.End,
        )
    }
}

/** Items table: item / quantity / amount columns over item, add-on and total lines. */
@Composable
fun ZItemsBlock(items: ZBlocks.Items) {
    val stamp = LocalLocaleState.current
    val arabic = stamp.isArabic()
    // The line list is rebuilt only when the items or the Arabic flag change, since itemLines
    // takes the flag and may label lines per language.
    val lines = remember(items, arabic) { ZBlocks.itemLines(items, arabic) }
    Column(
        modifier = Modifier.fillMaxWidth().testTag("z.items"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.zi_title), style = PosType.labelM, color = Palette.ink)
        ItemTableRow(
            stringResource(R.string.zi_col_item),
            stringResource(R.string.zi_col_qty),
            stringResource(R.string.zi_col_amount),
            header = true,
        )
        for (line in lines) {
            // Free and settled counts are appended only when non-zero, so a plain line shows just
            // its quantity; for example qty 3 with 1 free reads "3" followed by the free-count
            // text for 1.
            val count = buildString {
                append(MenuFormat.qty(line.qty))
                if (line.free != 0.0) append(" " + stringResource(R.string.zi_free_count, MenuFormat.qty(line.free)))
                if (line.settled != 0.0) append(" " + stringResource(R.string.zr2_settled_count, MenuFormat.qty(line.settled)))
            }
            // Kinds other than ITEM, ADDON and TOTAL render nothing; the total row uses the
            // localized total label instead of the line's own label.
            when (line.kind) {
                ZBlocks.ItemKind.ITEM -> ItemTableRow(line.label.orEmpty(), count, MenuFormat.money(line.amount))
                ZBlocks.ItemKind.ADDON -> ItemTableRow(line.label.orEmpty(), count, MenuFormat.money(line.amount), sub = true)
                ZBlocks.ItemKind.TOTAL -> ItemTableRow(
                    stringResource(R.string.zr_total), count, MenuFormat.money(line.amount),
                    strong = true,
                )
                else -> Unit
            }
        }
    }
}

/** Payment-method table (method/sysvalue/surplus/deficit). */
@Composable
fun ZPaymentsBlock(payments: ZBlocks.Payments) {
    val stamp = LocalLocaleState.current
    val arabic = stamp.isArabic()
    // Rows are cached per payments value and Arabic flag, as paymentRows takes the flag.
    val rows = remember(payments, arabic) { ZBlocks.paymentRows(payments, arabic) }
    Column(
        modifier = Modifier.fillMaxWidth().testTag(ZTags.PAYMENTS),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(stringResource(R.string.zp_title), style = PosType.labelM, color = Palette.ink)
        Column(
            modifier = Modifier.fillMaxWidth().background(
                Palette.faint,
                RoundedCornerShape(10.dp),
            ).padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            for (row in rows) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    PayCell(row.method, header = false, strong = row.total)
                    // The weighted spacer pushes the system value, surplus and deficit to the end
                    // side, leaving the method name at the start.
                    Spacer(Modifier.weight(1f))
                    PayCell(row.sysValue, header = false, strong = false)
                    Spacer(Modifier.width(10.dp))
                    // A missing surplus or deficit shows a dash so the columns stay aligned.
                    PayCell(row.surplus ?: "—", header = false, strong = false)
                    Spacer(Modifier.width(10.dp))
                    // The deficit is emphasized only when one exists.
                    PayCell(row.deficit ?: "—", header = false, strong = row.deficit != null)
                }
            }
        }
    }
}

/**
 * One row of the items table: the name takes two thirds of the free width and the count one third,
 * while the amount keeps its natural width at the end.
 */
@Composable
private fun ItemTableRow(
    name: String,
    count: String,
    amount: String,
    header: Boolean = false,
    strong: Boolean = false,
    sub: Boolean = false,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = if (sub) "+ $name" else name,
            style = if (header) PosType.captionStrong else if (strong) PosType.labelM else PosType.smallM,
            color = when {
                header -> Palette.muted
                strong -> Palette.ink
                sub -> Palette.muted
                else -> Palette.ink
            },
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(2f),
        )
        Text(
            text = count,
            style = PosType.smallM.copy(fontFeatureSettings = "tnum"),
            color = Palette.muted,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f),
        )
        PayCell(amount, header = header, strong = strong)
    }
}
