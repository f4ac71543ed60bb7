package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.CashierLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

@Composable
fun ZCashiersBlock(rows: List<CashierLine>) {
    // The optional debit / voucher parts appear only when some row
    // has a non-zero debit note / voucher.
    val showDebits = rows.any { it.debitNotes != 0.0 }
    // Computed once over all rows, so every cashier's caption makes the same decision whatever its
    // own values are.
    val showVouchers = rows.any { it.vouchers != 0 }
    Column(
        Modifier.fillMaxWidth().testTag("z.cashiers"),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            stringResource(R.string.ac_by_employee),
            style = PosType.labelM,
            color = Palette.ink,
        )
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted box takes all the spare width, which pushes the net header to the right
            // edge above the figures.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Text(
                    stringResource(R.string.zr2_col_employee),
                    style = PosType.captionStrong,
                    color = Palette.muted,
                )
            }
            Text(
                stringResource(R.string.zr2_col_net),
                style = PosType.captionStrong,
                color = Palette.muted,
            )
        }
        // An empty list still draws the title and the column headers, with no rows beneath them.
        rows.forEach { c ->
            Column(
                Modifier.testTag("z.cashier"),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Identity: the employee's name, else the last 4
                // characters of the account id, else the no-cashier label.
                val name =
                    c.name ?: c.accountId?.let {
                        // An account id shorter than 4 characters is used whole, since takeLast
                        // never throws on short input.
                        stringResource(R.string.ac_cashier_tail, it.takeLast(4))
                    }
                    ?: stringResource(R.string.ac_no_cashier)
                // The headline figure is netShown, the value under the net column header; it is
                // not recomputed from sales and refunds here.
                FigureLine(name, c.netShown)
                // This cashier's breakdown, joined into one caption line.
                val parts = buildList {
                    add(stringResource(R.string.ac_invoices, c.invoices.toString()))
                    add(stringResource(R.string.zr2_sales_x, MenuFormat.amount(c.sales)))
                    add(stringResource(R.string.zr2_refunds_x, MenuFormat.amount(c.refunds)))
                    if (showDebits) {
                        add(stringResource(
                            R.string.zr2_debits_x, MenuFormat.amount(c.debitNotes),
                        ))
                    }
                    // Vouchers differ from debits: even when the column is on, a row with zero
                    // vouchers leaves the part out entirely. Debits, once any row has one, print
                    // for every row, zeros included, so the captions stay aligned.
                    if (showVouchers && c.vouchers != 0) {
                        add(stringResource(
                            R.string.zr2_vouchers_x, c.vouchers.toString(),
                            MenuFormat.amount(c.vouchersTotal),
                        ))
                    }
                }.joinToString(" · ")
                // Parts are joined with a middle dot; the first three are always present.
                Text(parts, style = PosType.caption, color = Palette.muted)
            }
        }
    }
}
