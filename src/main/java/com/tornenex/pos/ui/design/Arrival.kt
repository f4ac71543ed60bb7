package com.tornenex.pos.ui.design

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.delay

/**
 * Whether to cut motion. The desktop offers the JVM no system "reduce motion"
 * setting to read, so motion always plays here.
 */
@Composable
fun rememberReduceMotion(): Boolean = false

/**
 * A value that rises from 0 to 1 once, on the appear spring, when the caller
 * first shows: drives a surface's fade and scale in together.
 */
@Composable
fun rememberArrival(): State<Float> {
    val reduced = rememberReduceMotion()
    // remember keeps one Animatable across recompositions. With reduced motion it starts at 1, so
    // the rise below has nothing to move and the surface shows at once.
    val rise = remember { Animatable(if (reduced) 1f else 0f) }
    // Keyed on Unit, the effect runs only on first composition, so recompositions never replay the
    // rise.
    LaunchedEffect(Unit) { rise.animateTo(1f, AliveSpecs.appear()) }
    return rise.asState()
}

/**
 * Lays the time-of-day ambience over the background: the [Alive] anchor tint
 * at its light or dark alpha, read again each minute.
 */
fun Modifier.ambientWash(): Modifier = composed {
    // produceState starts with the current minute, so the tint is right on first draw, before any
    // wait.
    val minutes by produceState(AmbienceClock.minutesNow()) {
        while (true) {
            // The tint can trail the clock by up to a minute. The loop runs until the modifier
            // leaves composition.
            delay(60_000)
            value = AmbienceClock.minutesNow()
        }
    }
    val dark = Palette.isDark
    val tint = Color(Alive.ambientTint(minutes)).copy(alpha = Alive.ambientAlpha(minutes, dark).toFloat())
    // drawBehind paints before the content, so text and controls sit on top of the tint.
    drawBehind { drawRect(tint) }
}
