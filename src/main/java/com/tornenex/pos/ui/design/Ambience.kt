package com.tornenex.pos.ui.design

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * One resolved ambience tint + alpha. A value object, [Immutable], so identical
 * values compare equal.
 */
@Immutable
data class Ambience private constructor(
    val tint: Color,
    val alpha: Float,
)
