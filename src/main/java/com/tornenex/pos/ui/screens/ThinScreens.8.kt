package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R

// Localised labels for a shift-close figure's [key], null on an unmapped key so
// the screen never renders a raw key.
@Composable
internal fun shiftFigureLabel(key: String): String? = when (key) {
    "gross_sales" -> stringResource(R.string.sh_gross_sales)
    "refunds" -> stringResource(R.string.sh_refunds)
    "discounts" -> stringResource(R.string.sh_discounts)
    "net_sales" -> stringResource(R.string.sh_net_sales)
    "vat" -> stringResource(R.string.sh_vat)
    "net_excl_vat" -> stringResource(R.string.sh_net_before_vat)
    "vouchers_count" -> stringResource(R.string.zr2_vouchers_count)
    "vouchers_total" -> stringResource(R.string.zr2_vouchers_total)
    "service_charge" -> stringResource(R.string.sh_service_charge)
    "tips" -> stringResource(R.string.mg_tips)
    "cash_sales" -> stringResource(R.string.zi_cash_sales)
    "tips_cash" -> stringResource(R.string.sh_cash_tips)
    "cash_in" -> stringResource(R.string.sh_cash_in)
    "change_given" -> stringResource(R.string.sh_change_given)
    "cash_out" -> stringResource(R.string.sh_cash_out)
    "paid_out" -> stringResource(R.string.sh_paid_out_of_the_drawer)
    "opening_float" -> stringResource(R.string.sh_opening_float)
    "paid_in" -> stringResource(R.string.sh_paid_into_the_drawer)
    "drawer_opens" -> stringResource(R.string.sh_drawer_opens)
    "expected" -> stringResource(R.string.sh_cash_expected)
    "counted" -> stringResource(R.string.sh_cash_counted)
    "variance" -> stringResource(R.string.sh_variance)
    "drop" -> stringResource(R.string.sh_dropped_to_the_safe)
    "cash_after_count" -> stringResource(R.string.zr2_cash_after_count)
    "overdue" -> stringResource(R.string.shf_fig_overdue)
    "pending" -> stringResource(R.string.shf_fig_pending)
    "earned" -> stringResource(R.string.shf_fig_earned)
    "lodged" -> stringResource(R.string.shf_fig_lodged)
    "auth_failed" -> stringResource(R.string.shf_fig_auth_failed)
    "superseded" -> stringResource(R.string.shf_fig_superseded)
    "rejected" -> stringResource(R.string.shf_fig_rejected)
    "exceptions" -> stringResource(R.string.shf_fig_exceptions)
    "documents" -> stringResource(R.string.shf_fig_documents)
    "voided_orders" -> stringResource(R.string.shf_fig_voided_orders)
    "untendered_refunds.count" -> stringResource(R.string.shf_fig_untendered_count)
    "untendered_refunds.total" -> stringResource(R.string.shf_fig_untendered_total)
    "debit_notes" -> stringResource(R.string.sh_debit_notes)
    "deemed.deemed_count" -> stringResource(R.string.gf_deemed_count)
    "deemed.deemed_base" -> stringResource(R.string.gf_deemed_base)
    "deemed.deemed_vat" -> stringResource(R.string.gf_deemed_vat)
    // An unmapped figure key must not render its raw dotted identifier.
    // Return null, not the key.
    else -> null
}
