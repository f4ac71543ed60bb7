package com.tornenex.pos.ui.register

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.design.Palette

/** A ring that empties as [left] of [window] seconds run out; it starts at the top and shrinks clockwise. */
@Composable
fun CountdownRing(left: Int, window: Int, modifier: Modifier = Modifier) {
    val part = if (window > 0) (left.toFloat() / window).coerceIn(0f, 1f) else 0f
    val track = Palette.line
    val ink = if (part > 0.25f) Palette.accent else Palette.danger
    Canvas(modifier) {
        val stroke = Stroke(width = 6.dp.toPx(), cap = StrokeCap.Round)
        drawArc(track, 0f, 360f, useCenter = false, style = stroke)
        drawArc(ink, -90f, 360f * part, useCenter = false, style = stroke)
    }
}
