package com.tornenex.pos.ui.shift

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.util.LocalLocaleState

/** Display label of a Z-report line, chosen by its word and localised for Arabic. */
@Composable
fun zLineLabel(line: ZBlocks.Line): String {
    // Read once per composition, so a locale change recomposes and re-picks the names.
    val ar = LocalLocaleState.current.isArabic()
    // A missing count renders as "0", so the bonus labels always receive a number, e.g. times =
    // null gives "0", times = 3 gives "3".
    val t = "${line.times ?: 0}"
    // Exhaustive when with no else branch: adding a ZBlocks.Word value fails compilation here
    // until it gets a label.
    return when (line.word) {
        ZBlocks.Word.ORDERS -> stringResource(R.string.zr_orders)
        ZBlocks.Word.SALES_VALUE -> stringResource(R.string.zr_sales_value)
        ZBlocks.Word.PAID_ONLINE -> stringResource(R.string.zr_paid_online)
        ZBlocks.Word.PAID_AT_TILL -> stringResource(R.string.zr_paid_at_till)
        ZBlocks.Word.PAID_STORED -> stringResource(R.string.zr_paid_stored)
        ZBlocks.Word.REFUNDS -> stringResource(R.string.zr_refunds)
        ZBlocks.Word.REFUNDS_VALUE -> stringResource(R.string.zr_refunds_value)
        ZBlocks.Word.REFUNDED_ONLINE -> stringResource(R.string.zr_refunded_online)
        ZBlocks.Word.REFUNDED_AT_TILL -> stringResource(R.string.zr_refunded_at_till)
        ZBlocks.Word.REFUNDED_STORED -> stringResource(R.string.zr_refunded_stored)
        ZBlocks.Word.METHOD_AT_TILL ->
            stringResource(R.string.zr_method_at_till, line.name?.pick(ar).orEmpty())
        ZBlocks.Word.METHOD_IN_APP ->
            stringResource(R.string.zr_method_in_app, line.name?.pick(ar).orEmpty())
        ZBlocks.Word.GW_RECEIVED -> stringResource(R.string.zr_gw_received)
        ZBlocks.Word.GW_REFUNDED -> stringResource(R.string.zr_gw_refunded)
        // A null text is shown as a dash, keeping the template argument filled.
        ZBlocks.Word.GW_COMMISSION -> stringResource(R.string.zr_gw_commission, line.text ?: "—")
        ZBlocks.Word.GW_REFUND_FEES -> stringResource(R.string.zr_gw_fees)
        ZBlocks.Word.GW_TO_BANK -> stringResource(R.string.zr_gw_to_bank)
        ZBlocks.Word.STAMPS_GIVEN -> stringResource(R.string.zr_stamps_given)
        ZBlocks.Word.POINTS_GIVEN -> stringResource(R.string.zr_points_given)
        ZBlocks.Word.MEMBERS -> stringResource(R.string.zr_members)
        ZBlocks.Word.PRIZES_REDEEMED -> stringResource(R.string.zr_prizes)
        // The prize title is shown as given, with no resource template, so it is not translated;
        // null becomes an empty label.
        ZBlocks.Word.PRIZE_TITLE -> line.text.orEmpty()
        ZBlocks.Word.PRIZES_VALUE -> stringResource(R.string.zr_prizes_value)
        ZBlocks.Word.CB_EARNED -> stringResource(R.string.zr_cb_earned)
        ZBlocks.Word.CB_SPENT -> stringResource(R.string.zr_cb_spent)
        ZBlocks.Word.CB_RETURNED -> stringResource(R.string.zr_cb_returned)
        ZBlocks.Word.CB_HELD -> stringResource(R.string.zr_cb_held)
        ZBlocks.Word.PKG_SOLD -> stringResource(R.string.zr_pkg_sold)
        ZBlocks.Word.PKG_SOLD_VALUE -> stringResource(R.string.zr_pkg_sold_value)
        ZBlocks.Word.PKG_UNITS_USED -> stringResource(R.string.zr_pkg_used)
        ZBlocks.Word.PKG_USED_VALUE -> stringResource(R.string.zr_pkg_used_value)
        ZBlocks.Word.BONUS_WELCOME -> stringResource(R.string.zr_bonus_welcome, t)
        ZBlocks.Word.BONUS_BIRTHDAY -> stringResource(R.string.zr_bonus_birthday, t)
        ZBlocks.Word.BONUS_REFERRAL -> stringResource(R.string.zr_bonus_referral, t)
        ZBlocks.Word.BONUS_OTHER -> stringResource(R.string.zr_bonus_other, t)
        ZBlocks.Word.BONUS_STAFF ->
            stringResource(R.string.zr_bonus_staff, line.text ?: "—", t)
    }
}
