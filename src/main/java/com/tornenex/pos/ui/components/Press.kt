package com.tornenex.pos.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.design.Alive
import com.tornenex.pos.ui.design.AliveSpecs
import com.tornenex.pos.ui.design.Palette

/**
 * Shrinks the element to [Alive.pressScaleTo] while [interaction] reports a
 * press, on the press spring; the control keeps its own click handling.
 */
fun Modifier.pressScale(interaction: InteractionSource): Modifier = composed {
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(
        targetValue = if (pressed) Alive.pressScaleTo.toFloat() else 1f,
        animationSpec = AliveSpecs.press(),
        label = "pressScale",
    )
    graphicsLayer { scaleX = scale; scaleY = scale }
}

/** The soft, warm, unclipped drop shadow under a card of [shape]. */
fun Modifier.softCardShadow(shape: Shape): Modifier = shadow(
    elevation = 6.dp,
    shape = shape,
    clip = false,
    ambientColor = Color.Black.copy(alpha = 0.06f),
    spotColor = Color.Black.copy(alpha = 0.10f),
)

/** The hero fill: [Palette.accent] flowing into [Palette.accent2]. */
@Composable
fun accentGradient(): Brush = Brush.linearGradient(listOf(Palette.accent, Palette.accent2))
