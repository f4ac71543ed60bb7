package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.register.RecordedLine
import com.tornenex.pos.ui.register.RecordedRowView

/** Recorded payments in the pay sheet: voucher, cashback and the installment rows. */
internal fun RecordedPaymentsContent(
    state: RegisterUiState, vm: RegisterViewModel,
): @Composable ColumnScope.() -> Unit = @Composable {
    // Voucher / Cashback recorded as ledger rows — the SAME `RecordedRowView` as installment rows.
    state.liveVoucher?.let { RecordedRowView(RecordedLine("voucher", it.sar, locked = true, label = stringResource(R.string.pay_row_voucher)), VoucherRowNoRemove, Modifier.testTag("pay.row.voucher")) }
    // Voucher and cashback rows are passed as deductions, unlike the installment rows below, and
    // each appears only while its live value is non-null.
    state.liveCashback?.let { RecordedRowView(RecordedLine("cashback", it.sar, locked = true, label = stringResource(R.string.pay_row_cashback)), CashbackRowNoRemove, Modifier.testTag("pay.row.cashback")) }
    // The index is handed to the row's closure with the view model, so each row acts on its own
    // entry in `payRows`; reordering the list changes which entry a row targets.
    state.payRows.forEachIndexed { i, p ->
        // The method label is resolved for every row, whether or not it has a payer.
        val method = methodLabel(p.method)
        // Rows without a payer get a null label, leaving `RecordedRowView` to show its default;
        // with a payer, the label combines payer and method.
        RecordedRowView(
            RecordedLine(
                p.method,
                p.amount,
                p.tendered,
                label = p.payer?.let { stringResource(R.string.split_person_method, it, method) },
            ),
            RemovePayRowAction(vm, i),
        )
    }
}
