/*
 * Shows a banner for newly arrived pre-orders, tinted by the kind of the latest order, that slides
 * in from above unless reduced motion makes it start already visible. It builds a headline from
 * the list, buzzes when the count changes and every twelve seconds, and keeps a volume-low state
 * that the periodic device check can overwrite. That state, the colours and both callbacks go to
 * the banner row.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.aliveEaseOut
import com.tornenex.pos.ui.design.rememberReduceMotion
import com.tornenex.pos.ui.manage.PreOrderLook
import com.tornenex.pos.util.OrderChime
import com.tornenex.pos.util.PreOrderAlertRules
import kotlinx.coroutines.delay

@Composable
fun PreOrderBanner(
    fresh: List<PreOrder>,
    onView: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    volumeLow: Boolean = false,
) {
    val context = LocalContext.current
    val headline = PreOrderLook.headline(context, fresh)

    val haptics = rememberHaptics()
    // Follows the caller's volume flag; rechecked periodically below.
    val low = remember { mutableStateOf(volumeLow) }
    // Keyed on the flag, so a new value from the caller replaces whatever the last device check
    // wrote.
    LaunchedEffect(volumeLow) { low.value = volumeLow }

    // Buzz whenever the number of new orders changes.
    LaunchedEffect(fresh.size) { haptics.success() }

    // Remind every 12 seconds and recheck the volume.
    LaunchedEffect(Unit) {
        // The loop runs while the banner stays in composition and is cancelled at the delay when
        // it leaves. The volume is first rechecked twelve seconds after the banner appears.
        while (true) {
            delay(12_000)
            haptics.success()
            low.value = OrderChime.volumeIsLow(context)
        }
    }

    // Tint by the kind of the latest order; anything else shows danger red.
    val latest = fresh.lastOrNull()
    // An empty list gives null here, so it also falls through to danger red.
    val tone = when (latest?.let { PreOrderAlertRules.kind(it) }) {
        PreOrderAlertRules.Kind.TABLE -> Palette.gold
        PreOrderAlertRules.Kind.CAR -> Color(0xFF70C2FF)
        else -> Palette.danger
    }
    // Ink fills the card and the palette's surface colour is used for its content; both go to the
    // row so it matches the card.
    val surface = Palette.ink
    val onSurface = Palette.surface

    val reduced = rememberReduceMotion()
    // Remembered, so reduce-motion is read only at first composition. When it is true the banner
    // starts visible and skips the slide; otherwise the next line sets the target and starts the
    // enter animation.
    val shownState = remember { MutableTransitionState(reduced) }
    shownState.targetState = true

    AnimatedVisibility(
        visibleState = shownState,
        modifier = modifier,
        // Slides down from above while fading in.
        enter = slideInVertically(tween(200, easing = aliveEaseOut), initialOffsetY = { -it }) +
            fadeIn(tween(200, easing = aliveEaseOut), initialAlpha = 0f),
    ) {
        // Below 640dp the card fills the width; on wider screens it stops at 640dp.
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .widthIn(max = 640.dp)
                .fillMaxWidth()
                .testTag("preorders.alert"),
            shape = RoundedCornerShape(18.dp),
            color = surface,
            contentColor = onSurface,
            shadowElevation = 10.dp,
            tonalElevation = 0.dp,
            content = { PreOrderBannerRow(tone, onSurface, onView, onDismiss, headline, low, surface)() },
        )
    }
}
