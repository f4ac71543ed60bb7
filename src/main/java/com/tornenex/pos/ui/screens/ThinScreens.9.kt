package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.util.MenuFormat

@Composable
private fun CountedCashCard(
    vm: RegisterViewModel,
    state: RegisterUiState,
) {
    // The typed count is local to this composable, so it is not cleared by the view model after a
    // submit.
    var countedText by remember { mutableStateOf("") }
    // Falls back to "02:00" for the subtitle when there is no auto-close or it has no closeAt.
    val at = state.autoClose?.closeAt ?: "02:00"
    val amount = ShiftRules.cashAmount(countedText)

    SectionCard(
        title = stringResource(R.string.ac_cash_counted),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Banknote,
        subtitle = stringResource(R.string.ac_count_note, at),
    ) {
        state.lastCount?.let { lc ->
            Column(Modifier.testTag("shift.lastCount"), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A missing or unparseable countedAt drops the time line and leaves the figures
                // line in place.
                lc.countedAt?.let { StationTime.parse(it) }?.let { t ->
                    Text(
                        stringResource(R.string.ac_last_counted_at, StationTime.clock(t)),
                        style = PosType.labelM,
                        color = Palette.ink,
                    )
                }
                // The figures line appears only when counted, expected and variance are all
                // present. A partial record shows just the time.
                val counted = lc.countedCash; val expected = lc.expectedAtCount; val variance = lc.variance
                if (counted != null && expected != null && variance != null) {
                    Text(
                        stringResource(
                            R.string.ac_count_figures,
                            MenuFormat.amount(counted), MenuFormat.amount(expected), MenuFormat.amount(variance),
                        ),
                        style = PosType.smallM,
                        color = Palette.muted,
                    )
                }
            }
        }
        LoyaltyTextField(
            value = countedText,
            onValueChange = { countedText = it.filterDecimal() },
            label = {},
            numeric = true,
            singleLine = true,
            enabled = !state.counting,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth().testTag("shift.drawerCount"),
        )
        state.countError?.let { ErrorBanner(it) }
        // The button is enabled only when the typed text parses to an amount and no count is in
        // flight. The raw text is submitted, not the parsed amount.
        PrimaryButton(
            stringResource(R.string.ac_cash_counted),
            onClick = { vm.submitDrawerCount(countedText) },
            enabled = amount != null && !state.counting,
            loading = state.counting,
            modifier = Modifier.fillMaxWidth().testTag("shift.drawerCount.save"),
        )
    }
}
