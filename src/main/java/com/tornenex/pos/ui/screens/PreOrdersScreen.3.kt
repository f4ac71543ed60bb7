package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.ui.PreOrderNote
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.manage.PreOrderLook
import com.tornenex.pos.ui.theme.InkOnGold as inkOnGold
import com.tornenex.pos.util.countedRemindsLeft
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.PreOrderRules

// The money block of a pre-order: settlement, cashback, due, invoice, fee and note lines.
// Shows nothing when none of them apply.
@Composable
private fun MoneyBlock(order: PreOrder, note: PreOrderNote?) {
    // Every due state but NONE yields a line. Missing amounts print as 0.0 rather than dropping
    // the line.
    val due = PreOrderRules.due(order)
    // All text is resolved before the early return, so it runs in the same composition on every
    // call. stringResource is composable and cannot be called conditionally after the return.
    val dueLine = when (due) {
        PreOrderRules.Due.ON_THE_BILL -> stringResource(R.string.preorders_on_the_bill)
        PreOrderRules.Due.PAID_IN_FULL -> stringResource(R.string.preorders_paid_in_full)
        PreOrderRules.Due.COLLECT_DUE ->
            stringResource(R.string.preorders_collect_due, MenuFormat.amount(order.dueSar ?: 0.0))
        PreOrderRules.Due.TOTAL_PAID_IN_APP ->
            stringResource(R.string.preorders_total_paid_app, MenuFormat.amount(order.totalSar ?: 0.0))
        PreOrderRules.Due.TOTAL_ON_PICKUP ->
            stringResource(R.string.preorders_total_pickup, MenuFormat.amount(order.totalSar ?: 0.0))
        PreOrderRules.Due.NONE -> null
    }
    val noteLine = note?.let { n ->
        when (n.kind) {
            PreOrderNote.Kind.REMIND -> {
                val what = if (n.sent) {
                    stringResource(R.string.preorders_remind_sent)
                } else when (PreOrderRules.remindFailure(n.reason)) {
                    PreOrderRules.RemindFailure.NO_DEVICE -> stringResource(R.string.preorders_remind_no_device)
                    PreOrderRules.RemindFailure.OTHER -> stringResource(R.string.preorders_remind_not_through)
                }
                "$what — ${countedRemindsLeft(n.remindsLeft)}"
            }
            PreOrderNote.Kind.DELIVERED ->
                stringResource(R.string.preorders_delivered_earned, n.earnedDelta, n.earnedBalance)
        }
    }
    // A blank invoice number counts as absent, so no "invoice" line with an empty value is shown.
    val invoice = order.posInvoiceNumber?.takeIf { it.isNotBlank() }
    if (!order.isSettled && !order.hasCashback && dueLine == null && invoice == null &&
        order.feeSar <= 0.0 && noteLine == null
    ) return
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        if (order.isSettled) {
            Row {
                // gold capsule: paid in full or part paid
                Capsule(
                    text = stringResource(
                        if (order.paidInFull) R.string.preorders_paid else R.string.preorders_part_paid,
                    ),
                    ink = inkOnGold, fill = Palette.gold, size = 12,
                )
            }
            // The settled total line needs a known total. A missing settled amount shows as 0.0.
            order.totalSar?.let { total ->
                Text(
                    stringResource(
                        R.string.preorders_total_settled,
                        MenuFormat.amount(total),
                        MenuFormat.amount(order.settledSar ?: 0.0),
                    ),
                    style = PosType.smallM, color = Palette.muted,
                )
            }
        }
        if (order.hasCashback) {
            Text(
                stringResource(R.string.cashback_paid_with_amount, MenuFormat.amount(order.cashbackSar)),
                style = PosType.smallM.copy(fontWeight = FontWeight.SemiBold), color = Palette.success,
                modifier = Modifier.testTag("preorders.cashback.${order.code}"),
            )
        }
        if (dueLine != null) {
            Text(
                dueLine,
                style = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    lineHeight = 21.sp),
                color = if (PreOrderLook.dueIsAccent(order)) Palette.accent else Palette.ink,
                modifier = Modifier.testTag("preorders.due.${order.code}"),
            )
        }
        if (invoice != null) {
            Text(
                stringResource(R.string.preorder_invoice_number, invoice),
                style = PosType.smallM, color = Palette.muted,
                modifier = Modifier.testTag("preorders.invoice.${order.code}"),
            )
        }
        // Zero or negative fees are hidden, matching the early-return check.
        if (order.feeSar > 0.0) {
            Text(
                stringResource(R.string.preorders_fee_line, MenuFormat.amount(order.feeSar)),
                style = PosType.smallM, color = Palette.muted,
                modifier = Modifier.testTag("preorders.fee.${order.code}"),
            )
        }
        if (noteLine != null) {
            Text(
                noteLine, style = PosType.labelM, color = Palette.ink,
                modifier = Modifier.testTag("preorders.note.${order.code}"),
            )
        }
    }
}
