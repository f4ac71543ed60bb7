/*
 * Shows a bottom sheet that asks for either a variance reason or a manager's approval code,
 * depending on which CashAsk case arrives, and returns the typed text. The title, note lines and
 * field label all switch on the same case, while the answer field and continue button are shared
 * by both. The sheet keeps only the typed text; whether the answer is accepted is up to the
 * caller, which can open the sheet again with a new ask.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.CashAsk
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * The server's question before a cash move: a reason for the variance, or a manager's approval
 * code over the limit. [onAnswer] gets the typed answer; [onDismiss] drops the move.
 */
@Composable
fun CashAskSheet(ask: CashAsk, onAnswer: (String) -> Unit, onDismiss: () -> Unit) {
    // Keyed on the question, so a second ask (a wrong code) starts with an empty field.
    var text by remember(ask) { mutableStateOf("") }
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-open
    // stage.
    LocalizedSheet(onDismissRequest = onDismiss, skipPartiallyExpanded = true) {
        // Cancel in the bar calls onDismiss, the same callback the sheet gets for its own dismiss
        // request.
        SheetBar(
            stringResource(if (ask is CashAsk.Code) R.string.cash_ask_code_title else R.string.cash_ask_reason_title),
            stringResource(R.string.cancel),
            onDismiss,
        )
        // The form is capped at 520dp wide and fills the width below that, with 20dp side padding
        // and 24dp at the bottom.
        Column(
            Modifier.widthIn(max = 520.dp).fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each branch adds only explanatory lines; the answer field and button that follow are
            // common to both cases.
            when (ask) {
                is CashAsk.Reason -> {
                    Text(stringResource(R.string.cash_ask_reason_note), color = Palette.muted, style = PosType.bodyM)
                    // The difference line appears only when the ask carries a variance; a null
                    // variance leaves just the note.
                    ask.variance?.let {
                        Text(stringResource(R.string.cash_ask_difference, it), color = Palette.ink, style = PosType.bodyM)
                    }
                }
                is CashAsk.Code -> {
                    Text(stringResource(R.string.cash_ask_code_note), color = Palette.muted, style = PosType.bodyM)
                    // Likewise, the limit line is skipped when limit is null.
                    ask.limit?.let {
                        Text(stringResource(R.string.cash_ask_code_limit, it), color = Palette.ink, style = PosType.bodyM)
                    }
                    // A wrong or self-given code comes back with the server's words.
                    if (ask.wrong && ask.message.isNotBlank()) ErrorBanner(ask.message)
                }
            }
            // The field writes straight into text, which both the button's enabled check and
            // onAnswer read.
            LoyaltyTextField(
                text,
                { text = it },
                Modifier.fillMaxWidth().testTag("cashAsk.answer"),
                label = {
                    Text(stringResource(if (ask is CashAsk.Code) R.string.cash_ask_code_label else R.string.cash_ask_why))
                },
                singleLine = true,
                autoFocus = true,
            )
            // Empty or whitespace-only text keeps the button disabled. Text is sent untrimmed, so
            // " 1234 " reaches onAnswer with its spaces.
            PrimaryButton(
                stringResource(R.string.cash_ask_continue),
                { onAnswer(text) },
                Modifier.fillMaxWidth().testTag("cashAsk.continue"),
                enabled = text.isNotBlank(),
            )
        }
    }
}
