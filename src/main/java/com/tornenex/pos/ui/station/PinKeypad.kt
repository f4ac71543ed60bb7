/*
 * Lays out the PIN keypad and handles each press. Digits append to the shared digits state up to
 * PIN_LENGTH, backspace drops the last one, and the press that completes the PIN launches submit
 * in the given scope. While submit runs, busy disables every key. A non-null refusal is stored in
 * failure, the digits are cleared, and the shake counter is bumped so the dialog plays its shake.
 * The caller owns all of this state and shares it with the dots and the message.
 */
package com.tornenex.pos.ui.station

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.tornenex.pos.ui.components.Haptics
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The keypad: 1-2-3 rows, then ⌫ 0; the last digit of a PIN submits it.
internal class PinKeypad(
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val digits: MutableState<String>,
    private val failure: MutableState<PadError?>,
    private val submit: suspend (String) -> PadError?,
    private val haptics: Haptics,
    private val shake: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The space in the last row becomes a blank 64dp cell, so 0 lines up under 8 and ⌫
            // sits at the end. The character '<' stands for backspace.
            for (row in listOf("123", "456", "789", " 0<")) {
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    for (k in row) {
                        if (k == ' ') Box(Modifier.size(64.dp)) else Key(k)
                    }
                }
            }
        }
    }

    @Composable
    private fun Key(k: Char) {
        // Keys are disabled while busy, so neither a digit nor backspace can change the PIN during
        // a submit.
        Box(
            Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(Palette.accentWeak)
                .clickable(enabled = !busy.value) { press(k) }
                .testTag("pin.key.$k"),
            contentAlignment = Alignment.Center,
        ) { Text(if (k == '<') "⌫" else k.toString(), style = PosType.titleM, color = Palette.ink) }
    }

    private fun press(k: Char) {
        haptics.tap()
        // Backspace on an empty PIN leaves it empty and does not clear a refusal that is showing.
        if (k == '<') {
            digits.value = digits.value.dropLast(1)
            return
        }
        // Typing again clears the last refusal.
        failure.value = null
        // take keeps the value at most PIN_LENGTH characters long.
        digits.value = (digits.value + k).take(PIN_LENGTH)
        if (digits.value.length < PIN_LENGTH) return
        val pin = digits.value
        // busy is set before the launch, so the keys are already disabled when the request starts.
        busy.value = true
        scope.launch {
            val refused = try {
                submit(pin)
            } finally {
                busy.value = false
            }
            // A refusal empties the dots and shakes them; an accepted PIN leaves the pad to close.
            if (refused != null) {
                failure.value = refused
                digits.value = ""
                haptics.warn()
                // A counter is incremented rather than a flag set, so every refusal, even a
                // repeated one, gives the dialog's shake effect a new key.
                shake.intValue++
            }
        }
    }
}
