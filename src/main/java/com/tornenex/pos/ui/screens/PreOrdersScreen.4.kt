package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.PreOrderRules
import kotlinx.coroutines.delay

// Countdown button of the pre-orders screen. It keeps a clock that ticks every second
// and shows the time still to wait, or nothing once time is up.
@Composable
fun PreOrderCountdownButton(until: String, modifier: Modifier = Modifier) {
    // Keyed on until, so a new target resets the clock to the current time instead of keeping the
    // stale tick from the previous target.
    var nowMillis by remember(until) { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(until) {
        while (true) {
            // The first tick comes one second after launch. Until then the value set at creation
            // is shown.
            delay(1_000)
            nowMillis = System.currentTimeMillis()
        }
    }
    // A null result means no wait remains, so the button is dropped from the composition entirely.
    // The ticking effect is still launched, because it is started before this return.
    val seconds = PreOrderRules.remindSecondsLeft(until, nowMillis) ?: return
    SecondaryButton(
        text = stringResource(R.string.preorders_remind_wait, PreOrderRules.countdown(seconds)),
        onClick = {},
        modifier = modifier,
        enabled = false,
        leadingIcon = AlokeIcon.Pending,
    )
}
