/*
 * Draws the PIN progress row: PIN_LENGTH circles that fill in order as digits are typed. The whole
 * row is shifted horizontally by an Animatable that the pad dialog drives to shake it. The digits
 * are read in composition and the offset in placement, so typing and shaking both redraw the row
 * with no further wiring.
 */
package com.tornenex.pos.ui.station

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.tornenex.pos.ui.design.Palette

import kotlin.math.roundToInt

// The PIN dots: one filled per digit typed, the row shifted sideways by the shake.
internal class PinDots(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val digits: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The lambda form of offset reads the animated value during placement, so each shake frame
        // moves the row without recomposing it. The float is rounded to whole pixels and only
        // moves the row horizontally.
        Row(
            Modifier.offset { IntOffset(offset.value.roundToInt(), 0) }.testTag("pin.dots"),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Dot i is filled when i is below the typed length. For example, two digits fill dots
            // 0 and 1 and leave dots 2 and 3 hollow.
            repeat(PIN_LENGTH) { i ->
                val filled = i < digits.value.length
                Box(
                    Modifier
                        .size(16.dp)
                        .background(if (filled) Palette.ink else Palette.surface, CircleShape)
                        .border(1.5.dp, if (filled) Palette.ink else Palette.line, CircleShape),
                )
            }
        }
    }
}
