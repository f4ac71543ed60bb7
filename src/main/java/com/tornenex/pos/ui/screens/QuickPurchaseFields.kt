/*
 * Renders the amount, item and seller inputs of a quick purchase as one block that a caller places
 * inside a column. Each field reads its text from a caller-owned mutable state and writes edits
 * back through a setter object. All three fields lock while the shared UI state reports a save in
 * progress. A limit note follows when a positive limit applies to a non-manager.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchaseRules
import com.tornenex.pos.ui.QuickPurchaseUiState
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular

/**
 * Implements a composable function type, so an instance can be passed wherever column content is
 * expected; manager and over are fixed per instance, so a change in either needs a new instance.
 */
internal class QuickPurchaseFields(
    private val rules: QuickPurchaseRules,
    private val amountText: MutableState<String>,
    private val state: State<QuickPurchaseUiState>,
    private val what: MutableState<String>,
    private val from: MutableState<String>,
    private val manager: Boolean,
    private val over: Boolean,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
        // remember keeps one setter per field across recompositions instead of creating a new one
        // on each pass.
        LoyaltyTextField(
            amountText.value,
            remember { AmountTextSetter(amountText) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.qp_total)) },
            leadingIcon = { Icon(Icons.Filled.MonetizationOn, null, tint = Palette.ink) },
            autoFocus = true,
            singleLine = true,
            enabled = !state.value.saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            textStyle = tabular(
                PosType.field.copy(fontSize = 22.sp, fontWeight = FontWeight.SemiBold),
            ),
        )
        LoyaltyTextField(
            what.value,
            remember { BoughtWhatSetter(what) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.qp_what)) },
            leadingIcon = { Icon(Icons.Filled.ShoppingCart, null, tint = Palette.ink) },
            singleLine = true,
            enabled = !state.value.saving,
        )
        LoyaltyTextField(
            from.value,
            remember { BoughtFromSetter(from) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.qp_from)) },
            leadingIcon = { Icon(Icons.Filled.Store, null, tint = Palette.ink) },
            singleLine = true,
            enabled = !state.value.saving,
        )
        // Limit note; hidden for managers and when there is no positive limit.
        val limit = rules.limit
        // For example, a limit of 500 for a non-manager yields 500, while a limit of 0, a null
        // limit or a manager session yields null and skips the note.
        val leash = limit?.takeIf { !manager && it > 0 }
        if (leash != null) {
            // over comes from the caller; the label and the amount share this color, so both
            // switch to the danger color together.
            val color = if (over) Palette.danger else Palette.muted
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.qp_limit_note) + " ",
                    color = color,
                    style = PosType.smallM,
                )
                // The limit follows the label and its trailing space, in tabular figures to match
                // the amount field above.
                MoneyText(leash, color = color, style = tabular(PosType.smallM))
            }
        }
    }
}
