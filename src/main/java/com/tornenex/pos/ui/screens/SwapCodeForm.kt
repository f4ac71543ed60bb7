/*
 * Shows the swap-code step: a title, then a body or retry message chosen by ask.wrong, a
 * digits-only code field, a confirm button and a back button. Each edit in the field is filtered
 * and written to the caller's codeState, which recomposes the card with the new code. The confirm
 * button reads codeState again at click time and passes that value to onSwap. Back calls onBack
 * and leaves everything else, including the typed code, to the caller.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.SwapAsk
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * Card content where the cashier enters a six-digit swap code. The typed code lives in the
 * caller's codeState, so it survives recomposition of this card.
 */
internal class SwapCodeForm(
    private val ask: SwapAsk,
    private val onSwap: (String) -> Unit,
    private val onBack: () -> Unit,
    private val codeState: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Runs as the content of a column-scoped card. The ColumnScope argument is unused because the
     * inner Column supplies its own padding and spacing.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The NumberPassword keyboard type below only asks for a numeric pad. The onValueChange
        // filter is what guarantees that codeState holds digits only.
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title and all other labels come from string resources, so they follow the
            // current app locale.
            Text(
                stringResource(R.string.swap_code_title),
                style = PosType.titleM,
                color = Palette.ink,
            )
            // When ask.wrong is set, both the message and its colour change together, so the retry
            // prompt stands out from the normal body text.
            Text(
                stringResource(
                    if (ask.wrong) R.string.swap_code_wrong else R.string.swap_code_body,
                ),
                style = PosType.bodyM,
                color = if (ask.wrong) Palette.danger else Palette.ink,
            )

            // Read once per composition. The button's enabled flag uses this snapshot, and the
            // click reads codeState again so it sends the latest value.
            val code = codeState.value

            // Pasting "12a34567" keeps only the digits "1234567" and then cuts them to "123456".
            // Input can never exceed six characters or hold non-digits.
            LoyaltyTextField(
                value = code,
                onValueChange = { v ->
                    // The swap code is at most six digits.
                    codeState.value = v.filter { it.isDigit() }.take(6)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("pay.swap.code"),
                label = { Text(stringResource(R.string.swap_code_branch)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                ),
            )

            // The button is enabled only at exactly six digits. Since the filter caps input at
            // six, this means the field is full.
            PrimaryButton(
                text = stringResource(R.string.swap_code_go),
                onClick = { onSwap(codeState.value) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("pay.swap.confirm"),
                enabled = code.length == 6,
            )
            // Back goes straight to onBack without clearing codeState.
            SecondaryButton(
                text = stringResource(R.string.design_back),
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                contentColor = Palette.muted,
                containerColor = Palette.surface2,
            )
        }
    }
}
