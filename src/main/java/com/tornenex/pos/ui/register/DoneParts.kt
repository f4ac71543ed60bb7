package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.QrImage
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.screens.methodLabel
import com.tornenex.pos.ui.shift.InvoiceRules

/** The ZATCA line of an issued invoice; [weakNetwork] says a pending one is queued on this till. */
@Composable
fun zatcaLineText(state: String?, weakNetwork: Boolean): String = when (InvoiceRules.zatcaLine(state)) {
    InvoiceRules.ZatcaLine.DONE -> stringResource(R.string.done_zatca_done)
    InvoiceRules.ZatcaLine.WARNINGS -> stringResource(R.string.done_zatca_warnings)
    InvoiceRules.ZatcaLine.REJECTED -> stringResource(R.string.done_zatca_rejected)
    InvoiceRules.ZatcaLine.NONE -> ""
    else -> stringResource(if (weakNetwork) R.string.done_zatca_queued else R.string.done_zatca_pending)
}

/** The loyalty line of an issued invoice: points earned, queued, skipped or none. */
@Composable
fun loyaltyLineText(status: String?, earned: Int, reason: String?): String? = when (status) {
    "earned" -> if (earned > 0) stringResource(R.string.done_loyalty_earned, earned) else stringResource(R.string.done_loyalty_not_earned)
    "queued" -> stringResource(R.string.done_loyalty_queued)
    "blocked" -> stringResource(R.string.done_loyalty_blocked)
    "skipped" -> stringResource(if (reason == "cashback") R.string.done_loyalty_skipped_cashback else R.string.done_loyalty_skipped)
    else -> null
}

/** The call code and the invoice number of an issued sale. */
@Composable
fun IssuedNumbers(orderCode: String?, invoiceNumber: String) {
    Column(Modifier.fillMaxWidth().testTag("done.numbers"), horizontalAlignment = Alignment.CenterHorizontally) {
        orderCode?.takeIf { it.isNotBlank() }?.let { Text(it, color = Palette.accent, style = PosType.display) }
        Text(stringResource(R.string.done_number, invoiceNumber), color = Palette.muted, style = PosType.bodyM)
    }
}

/** The invoice's ZATCA QR code. */
@Composable
fun IssuedQr(qr: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        QrImage(qr, Modifier.size(160.dp).testTag("done.qr"))
    }
}

/** The issued invoice's totals: before VAT, VAT and payable. */
@Composable
fun IssuedTotalsCard(inv: Invoice) {
    SectionCard(stringResource(R.string.done_title), Modifier.fillMaxWidth(), icon = AlokeIcon.Invoice) {
        RegTotalRow(stringResource(R.string.reg_before_vat), inv.totals.taxExclusive)
        RegTotalRow(stringResource(R.string.register_vat), inv.totals.vatTotal)
        RegTotalRow(stringResource(R.string.pay_due), inv.totals.payable, emphasis = true)
    }
}

/** The status lines under an issued sale (ZATCA, loyalty, payment); blank ones are left out. */
@Composable
fun IssuedLines(zatcaStatusLine: String?, loyaltyStatusLine: String?, payStatusLine: String? = null) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        listOfNotNull(zatcaStatusLine, loyaltyStatusLine, payStatusLine).filter { it.isNotBlank() }.forEach {
            Text(it, color = Palette.muted, style = PosType.smallM)
        }
    }
}

/** Says when the receipt could not be printed, with a retry. */
@Composable
fun PrintFaultBanner(printOutcome: String?, onRetry: (() -> Unit)? = null) {
    val why = when (printOutcome) {
        "none" -> stringResource(R.string.printer_none)
        "failed" -> stringResource(R.string.printer_failed)
        else -> return
    }
    RefusalBanner(why, "", Modifier.testTag("done.printFault"), onRetry = onRetry)
}

/** One line of an order: title, picks, quantity and amount ([amount] null shows [note]). */
@Composable
fun OrderLineRow(title: String, sub: String?, qty: Double, amount: Double?, note: String? = null, faint: Boolean = false) {
    val ink = if (faint) Palette.muted else Palette.ink
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(if (qty == Math.rint(qty)) "${qty.toLong()}×" else "$qty×", color = Palette.muted, style = PosType.labelM)
        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
            Text(title, color = ink, style = PosType.bodyM)
            sub?.takeIf { it.isNotBlank() }?.let { Text(it, color = Palette.muted, style = PosType.smallM) }
        }
        if (amount != null) MoneyText(amount, style = PosType.labelM, color = ink)
        else note?.let { Text(it, color = Palette.muted, style = PosType.smallM) }
    }
}

/** A label and an amount on one row; [emphasis] sets it as the total, [tint] colours it. */
@Composable
fun RegTotalRow(label: String, amount: Double, emphasis: Boolean = false, tint: Color? = null) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = tint ?: if (emphasis) Palette.ink else Palette.muted, style = if (emphasis) PosType.titleM else PosType.bodyM, modifier = Modifier.weight(1f))
        MoneyText(amount, style = if (emphasis) PosType.priceM else PosType.bodyM, color = tint ?: Palette.ink)
    }
}

/** The payments recorded so far; each unlocked one can be removed by its index. */
@Composable
fun RecordedCard(rows: List<RecordedLine>, onRemove: (Int) -> Unit) {
    if (rows.isEmpty()) return
    SectionCard(stringResource(R.string.reg_recorded), Modifier.fillMaxWidth(), icon = AlokeIcon.Invoice) {
        rows.forEachIndexed { i, r -> RecordedRowView(r, { onRemove(i) }) }
    }
}

/** One recorded payment: method label, what was handed over when more than it pays, the amount. */
@Composable
fun RecordedRowView(line: RecordedLine, onRemove: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(line.label ?: methodLabel(line.method), color = Palette.ink, style = PosType.bodyM)
            line.tag?.let { Text(it, color = Palette.muted, style = PosType.smallM) }
            if (TenderRules.showsTendered(line.amount, line.tendered)) {
                Text(stringResource(R.string.reg_cash_tendered) + " " + TenderLabels.chipLabel(line.tendered ?: 0.0), color = Palette.muted, style = PosType.smallM)
            }
        }
        MoneyText(line.amount, style = PosType.labelM, color = Palette.ink)
        if (!line.locked) SecondaryButton(stringResource(R.string.reg_remove_payment), onRemove, Modifier.padding(start = 8.dp))
    }
}

/** A recorded tender as the recorded-payments card shows it. */
fun PaymentIn.asRecorded(): RecordedLine = RecordedLine(method, amount, tendered)
