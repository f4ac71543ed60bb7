/*
 * Maps the row's animated offset to a whole-pixel IntOffset with no vertical part, reading the
 * value on every call so the current drag or animation position is drawn.
 */
package com.tornenex.pos.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Moves content horizontally only; the offset is rounded to whole pixels, so 12.6f draws at x =
 * 13.
 */
internal class SwipeRowOffset(private val offset: Animatable<Float, AnimationVector1D>) : (Density) -> IntOffset {
    override fun invoke(density: Density) = IntOffset(offset.value.roundToInt(), 0)
}
