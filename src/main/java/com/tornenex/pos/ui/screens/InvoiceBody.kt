/*
 * Lays out an invoice's figures in one column. First comes a row per line with quantity, bilingual
 * name and charged amount, then a divider, the fiscal VAT figures, the payable total, and a row
 * per payment. Line amounts come from InvoiceRules.charged and totals straight from inv.totals, so
 * nothing is summed here. A payment whose direction is "out" shows as a negative amount.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.shift.FigureLine
import com.tornenex.pos.ui.shift.InvoiceRules
import com.tornenex.pos.util.MenuFormat

/** The invoice's body: its lines, the pre-VAT and VAT figures for fiscal invoices, the total and the payments. */
internal class InvoiceBody(
    private val inv: Invoice,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope argument is never read; the rows are laid out in their own Column.
     */
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
        // Rows are spaced 8dp apart, including the divider and the figure lines.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            inv.lines.forEach { l ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted box takes all width left over after the amount, so long
                    // bilingual names wrap instead of pushing the amount off the row.
                    Box(Modifier.weight(1f)) {
                        // The text reads like "2 × name": the quantity through MenuFormat.qty,
                        // then the multiplication sign, then the name from bilingual.
                        Text(
                            "${MenuFormat.qty(l.qty)} \u00d7 ${bilingual(l.nameAr, l.nameEn)}",
                            style = PosType.bodyM,
                            color = Palette.ink,
                        )
                    }
                    // A fixed 8dp gap keeps the amount from touching wrapped name text.
                    Spacer(Modifier.width(8.dp))
                    // Each line shows the amount from InvoiceRules.charged rather than a figure
                    // worked out here, so this screen agrees with the rules that priced the line.
                    MoneyText(
                        InvoiceRules.charged(l),
                        style = PosType.bodyM,
                        color = Palette.ink,
                        bold = false,
                    )
                }
            }
            // The divider separates the lines from the figures even when the invoice has no lines.
            HorizontalDivider(color = Palette.line)
            // The pre-VAT and VAT lines appear only on fiscal invoices; a non-fiscal invoice goes
            // straight from the divider to the payable total.
            if (inv.fiscal) {
                FigureLine(stringResource(R.string.shf_before_vat), inv.totals.taxExclusive)
                FigureLine(stringResource(R.string.mg_vat), inv.totals.vatTotal)
            }
            // The total is always shown and emphasised, for fiscal and non-fiscal invoices alike.
            FigureLine(stringResource(R.string.mg_total), inv.totals.payable, emphasis = true)
            // Payments appear in list order with a test tag per method, so two payments with the
            // same method share a tag.
            inv.payments.forEach { p ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.testTag("invoice.payment.${p.method}"),
                ) {
                    Box(Modifier.weight(1f)) {
                        // paidLabel builds the row label from the payment itself.
                        Text(
                            paidLabel(p),
                            style = PosType.smallM,
                            color = Palette.muted,
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    // Direction "out" negates the amount, so an out payment of 20 shows as -20.
                    // Any other direction string shows the amount as given.
                    MoneyText(
                        if (p.direction == "out") -p.amount else p.amount,
                        style = PosType.smallM,
                        color = Palette.muted,
                    )
                }
            }
        }
    }
}
