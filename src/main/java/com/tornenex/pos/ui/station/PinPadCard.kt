/*
 * Builds the PIN dialog's card body from state that the dialog owns and passes in: the operator's
 * name, a prompt chosen by the release flag, the dots, a message slot, the keypad and a back link.
 * The same digits state feeds both the dots and the keypad, so a press shows in the dots at once.
 * busy, failure and shake also go to the keypad, which updates them around each submit. message is
 * a plain string that the caller computes from failure, so it changes only when the dialog
 * recomposes with a new failure value.
 */
package com.tornenex.pos.ui.station

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.StationOperator
import com.tornenex.pos.ui.components.Haptics
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

import kotlinx.coroutines.CoroutineScope

// Card content of the PIN pad dialog: name, prompt, dots, message, keypad and back link.
internal class PinPadCard(
    private val person: StationOperator,
    private val release: Boolean,
    private val onDismiss: () -> Unit,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val digits: MutableState<String>,
    private val message: String?,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val failure: MutableState<PadError?>,
    private val submit: suspend (String) -> PadError?,
    private val haptics: Haptics,
    private val shake: MutableIntState,
) : @Composable (ColumnScope) -> Unit {
    /**
     * Runs as the card's content lambda; the ColumnScope argument is not used, and layout comes
     * from the inner Column.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Items stack centred with 16dp gaps inside 24dp padding. Only the dots and the keypad are
        // wrapped in a forced left-to-right direction. Under an RTL app the keys keep their 1-2-3
        // order and the dots fill from the left, while the name, the prompt, the message and the
        // back link still follow the app's direction.
        Column(
            // An RTL app layout re-flows everything; the numpad (like a
            // phone pad) keeps its FIXED 1‑2‑3 order, dots/digits LTR.
            Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The operator's name heads the card so the cashier can see whose PIN is being
            // entered.
            Text(
                person.name,
                style = PosType.titleM,
                color = Palette.ink,
            )
            // Release mode picks a different prompt; both modes share the dots, the keypad and the
            // submit path.
            Text(
                text =
                    stringResource(
                        if (release) R.string.stn_enter_pin_release else R.string.stn_enter_pin,
                    ),
                style = PosType.bodyM,
                color = Palette.muted,
                textAlign = TextAlign.Center,
            )

            // PIN dots
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr,
                content = { PinDots(offset, digits)() },
            )

            // Inline error — adjacent to the dots.
            Box(
                Modifier
                    .heightIn(min = 36.dp)
                    .testTag("pin.message"),
                contentAlignment = Alignment.Center,
            ) {
                // A message takes priority over the spinner, so an error stays visible even while
                // busy is still true.
                if (message != null) {
                    // Refusals and unreachable-hub results both arrive here as text in the danger
                    // colour. The keypad clears failure on the next digit, so the caller
                    // recomputes message as null and this slot empties as soon as typing resumes.
                    Text(
                        message,
                        style = PosType.smallM,
                        color = Palette.danger,
                        textAlign = TextAlign.Center,
                    )
                } else if (busy.value) {
                    // Shown only while busy and no message is set; the box's 36dp minimum height
                    // keeps the keypad from jumping as the spinner or the message appears and
                    // disappears.
                    CircularProgressIndicator(
                        Modifier.size(22.dp),
                        color = Palette.accent,
                        strokeWidth = 2.dp,
                    )
                }
            }

            // Keypad
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr,
                content = { PinKeypad(busy, scope, digits, failure, submit, haptics, shake)() },
            )
            // Back only calls onDismiss; it leaves the typed digits and the busy state as they
            // are.
            Text(
                stringResource(R.string.stn_back),
                style = PosType.labelM,
                color = Palette.muted,
                modifier =
                    Modifier
                        .clickable(onClick = onDismiss)
                        .padding(8.dp)
                        .testTag("pin.close"),
            )
        }
    }
}
