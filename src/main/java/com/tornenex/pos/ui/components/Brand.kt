/*
 * The Aloke mark is drawn in two framings, each sized from one [size] so every part scales
 * together. The badge clips to a rounded square on the accent gradient, with the glyph at 56% of
 * the side. The splash mark puts the glyph at 80% over a plain background. Both pass scales =
 * false to Glyph.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant

/** The app badge: the Aloke mark in white on the accent gradient, in a rounded square of [size]. */
@Composable
fun AlokeBadge(modifier: Modifier = Modifier, size: Dp = 44.dp) {
    // At the default 44dp, the corner radius is 26% of the side, 11.44dp, and the glyph is
    // 24.64dp.
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.26f))
            .background(accentGradient()),
        contentAlignment = Alignment.Center,
    ) {
        Glyph(AlokeIcon.Aloke, variant = IconVariant.SOLID, size = size * 0.56f, tint = Color.White, scales = false)
    }
}

/** The large Aloke mark of the splash, in white over [background], [size] square. */
@Composable
fun AlokeMark(modifier: Modifier = Modifier, size: Dp = 120.dp, background: Color = Color.Transparent) {
    Box(modifier.size(size).background(background), contentAlignment = Alignment.Center) {
        // At the default 120dp, the glyph is 96dp square.
        Glyph(AlokeIcon.Aloke, variant = IconVariant.SOLID, size = size * 0.8f, tint = Color.White, scales = false)
    }
}
