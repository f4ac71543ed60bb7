package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.shift.InvoiceListRow
import com.tornenex.pos.ui.shift.zatcaLineText

// ONE INVOICE ROW: TYPE ICON, NUMBER (+ ORDER CODE CHIP), OFFLINE OR ZATCA STATUS, AND AMOUNT.
@Composable
private fun InvoiceRowView(row: InvoiceListRow, onOpen: () -> Unit) {
    // The click is applied before padding, so the whole padded row answers the tap; the test tag
    // carries the invoice number so each row can be found on its own.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen)
        .padding(horizontal = 20.dp, vertical = 10.dp).testTag("invoice.row.${row.number}"),
        verticalAlignment = Alignment.CenterVertically) {
        // Type code "381" marks a refund here, and the same check picks the refund wording for
        // both time lines below.
        IconTile(if (row.typeCode == "381") AlokeIcon.Refund else AlokeIcon.Invoice,
            variant = IconVariant.SOLID, size = 36.dp)
        Spacer(Modifier.width(12.dp))
        // Weight 1 lets the text column take the leftover width, which keeps the amount pinned to
        // the row's right edge.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NumberText(row.number, style = PosType.CardTitle, color = Palette.ink)
                // ORDER CODE CHIP — THE ORDER CODE, ELSE THE TEMP CODE; NOTHING WHEN BOTH ARE BLANK
                (row.orderCode ?: row.tempCode)?.takeIf { it.isNotBlank() }?.let { code ->
                    val said = stringResource(R.string.shf_order_code_a11y, code)
                    Spacer(Modifier.width(8.dp))
                    NumberText(code,
                        style = PosType.SmallM, color = Palette.accent,
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(Palette.accentWeak)
                            .padding(horizontal = 6.dp, vertical = 1.dp)
                            .semantics { contentDescription = said },
                    )
                }
            }
            // OFFLINE: A WAITING / SYNCED / REFUSED CHIP IN PLACE OF THE ZATCA STATUS LINE
            if (row.temporary != null) {
                // Only the exact value "refused" turns the chip red; "synced" picks its own text,
                // and every other state, including null, shows as waiting.
                val refused = row.tempState == "refused"
                val chip = when {
                    refused -> R.string.offline_chip_refused
                    row.tempState == "synced" -> R.string.offline_chip_synced
                    else -> R.string.offline_chip_waiting
                }
                Text(stringResource(chip), style = PosType.SmallM,
                    color = if (refused) Palette.danger else Palette.accent,
                    modifier = Modifier.testTag("invoice.temp.${row.number}"))
                // The time line is skipped when issuedAt is null; the offline chip still shows.
                row.issuedAt?.let { t ->
                    val ti = if (row.typeCode == "381") R.string.offline_refund_time else R.string.offline_order_time
                    // The clock text is wrapped by ltr so digits keep left-to-right order inside
                    // the translated label.
                    Text(stringResource(ti, OfflineInvoices.ltr(OfflineInvoices.clock(t))),
                        style = PosType.SmallM, color = Palette.muted)
                }
            } else {
                // A null zatca and a null state both reach zatcaLineText as null; an empty result
                // draws no line at all.
                val state: String? = row.zatca?.state
                val line = zatcaLineText(state)
                if (line.isNotEmpty()) {
                    Text(line, style = PosType.SmallM, color = Palette.muted)
                }
                // Only non-temporary rows reach here, so a temp number shows as a plain line,
                // never beside the offline chip.
                row.tempNo?.takeIf { it.isNotBlank() }?.let { no ->
                    Text(stringResource(R.string.offline_temp_no, OfflineInvoices.ltr(no)),
                        style = PosType.SmallM, color = Palette.muted,
                        modifier = Modifier.testTag("invoice.tempNo.${row.number}"))
                }
                // Blank soldAt is skipped like null, so no time label is drawn with an empty
                // value.
                row.soldAt?.takeIf { it.isNotBlank() }?.let { t0 ->
                    val tKey = if (row.typeCode == "381") R.string.offline_refund_time
                               else R.string.offline_order_time
                    Text(stringResource(tKey, OfflineInvoices.ltr(t0)),
                        style = PosType.SmallM, color = Palette.muted,
                        modifier = Modifier.testTag("invoice.orderTime.${row.number}"))
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        MoneyText(row.payable, style = PosType.BodyM, color = Palette.ink)
    }
}
