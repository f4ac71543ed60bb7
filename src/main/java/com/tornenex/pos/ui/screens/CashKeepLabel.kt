/*
 * Shows one localized hint under the keep-in-drawer field, filling the string's placeholder with
 * the branch's standard float formatted as money, and nothing from the counted cash.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.util.MenuFormat

/** The hint under the keep-in-drawer field: the branch's standard float, which the next shift starts from. */
@Composable
fun CashKeepLabel(cash: TillCash) {
    Text(stringResource(R.string.cash_keep_float_label, MenuFormat.money(cash.settings.standardFloat)))
}
