package com.tornenex.pos.ui.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.MenuFormat
import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The title of a debit-note reason code. */
@Composable
fun debitReasonLabel(code: String): String = stringResource(when (code) {
    "price" -> R.string.reg_debit_price
    "quantity" -> R.string.reg_debit_qty
    else -> R.string.pay_method_other
})

/** The icon of a payment method on the correction sheets: notes for cash, a card for the rest. */
fun correctionMethodIcon(method: String): AlokeIcon =
    if (method.trim().lowercase() == "cash") AlokeIcon.Banknote else AlokeIcon.CreditCard

/** The title of a payment method on the correction sheets. */
@Composable
fun correctionMethodTitle(method: String): String = refundMethodTitle(method.trim().lowercase())

private val WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

/** When a payment was taken, shop time; blank when unknown, the raw text when unreadable. */
fun correctionWhen(iso: String?): String =
    iso?.let { runCatching { WHEN.format(Instant.parse(it)) }.getOrDefault(it) }.orEmpty()

/** A signed amount in halalas, shown as money with its sign (a reversal reads negative). */
fun correctionMoney(halalas: String): String {
    val v = BigDecimal(halalas).movePointLeft(2).toDouble()
    return (if (v < 0) "−" else "") + MenuFormat.money(Math.abs(v))
}

/** An amount in halalas shown as money, no sign. */
fun correctionMoneyPlain(halalas: Long): String = MenuFormat.money(halalas / 100.0)
