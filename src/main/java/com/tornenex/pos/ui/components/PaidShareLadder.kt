/*
 * Lays out the paid-share deductions as rows of label and amount. The invoice total comes first,
 * then for a voucher its deducted share and the rest, then the same pair for cashback. LadderStep
 * draws each row, colouring deductions green with a minus sign and enlarging the final rest.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.OrderCashback
import com.tornenex.pos.data.OrderVoucher
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * How the already-paid shares come off the invoice, step by step: the invoice
 * total, the [voucher] share and what is left after it, then the [cashback]
 * share and what is left to pay after it.
 */
@Composable
fun PaidShareLadder(voucher: OrderVoucher?, cashback: OrderCashback?, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The total is read from the voucher first, then from cashback, falling back to 0.0, so
        // the total row shows even with neither.
        val total = voucher?.totalSar ?: cashback?.totalSar ?: 0.0
        LadderStep(stringResource(R.string.cashback_invoice_total), total)
        if (voucher != null) {
            LadderStep(stringResource(R.string.pay_row_voucher), voucher.sar, minus = true)
            // This rest row is emphasised only when it is the last row, that is, when no cashback
            // row follows.
            LadderStep(stringResource(R.string.pay_rest_after_voucher), voucher.dueSar, emphasis = cashback == null)
        }
        if (cashback != null) {
            LadderStep(stringResource(R.string.pay_row_cashback), cashback.sar, minus = true)
            LadderStep(stringResource(R.string.pay_rest_after_cashback), cashback.dueSar, emphasis = true)
        }
    }
}

@Composable
private fun LadderStep(label: String, amount: Double, minus: Boolean = false, emphasis: Boolean = false) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The label takes all leftover width, pushing the amount to the row's end.
        Text(label, Modifier.weight(1f), color = if (emphasis) Palette.ink else Palette.muted, style = if (emphasis) PosType.labelM else PosType.smallM)
        MoneyText(
            amount,
            style = if (emphasis) PosType.priceM else PosType.bodyM,
            color = if (minus) Palette.success else Palette.ink,
            minus = minus,
        )
    }
}
