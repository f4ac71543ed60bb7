package com.tornenex.pos.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * ALOKE semantic color resolver. The brand and success colors have different light
 * and dark values, so screens resolve them against the active scheme instead of
 * hard-coding a single palette. Every call is a @Composable read of
 * MaterialTheme.colorScheme.
 */
object AlokeColors {
    /** True when the active scheme is the dark palette (by background luminance). */
    val isDark: Boolean
        /**
         * The 0.3 luminance cutoff separates the two backgrounds by a wide margin: Bg is near
         * white and BgDark is near black, so a scheme with a mid-tone background could land on
         * either side.
         */
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.colorScheme.background.luminance() < 0.3f

    /** Primary brand — the royal purple, in its light/dark variants. */
    val royal: Color
        /**
         * This is resolved from isDark, not from the system setting, so a forced light or dark
         * scheme picks the matching brand tone.
         */
        @Composable
        @ReadOnlyComposable
        get() = if (isDark) RoyalDark else Royal

    /** Deep brand tone — gradient end. */
    val royalDeep: Color
        @Composable
        @ReadOnlyComposable
        get() = if (isDark) RoyalDeepDark else RoyalDeep

    /** The royal hero canvas: vertical royal → royalDeep gradient. */
    val royalCanvas: Brush
        /**
         * A new Brush is built on every read, and because royal and royalDeep are read here, both
         * gradient stops switch with the theme together.
         */
        @Composable
        @ReadOnlyComposable
        get() = Brush.verticalGradient(listOf(royal, royalDeep))

    /** Green for success amounts, in its light/dark variants. */
    val success: Color
        @Composable
        @ReadOnlyComposable
        get() = if (isDark) SuccessDark else Success

    // On-brand text that sits ON the canvas-gradient band; these do NOT depend on
    // the active scheme.
    /** Full-strength text on the canvas band. #FFFFFF. */
    val onRoyal: Color = Color.White
    /** Muted secondary text on the canvas band. rgba(255,255,255,.72). */
    val onRoyalMuted: Color = OnRoyalMuted
    /** Low translucent wash on the canvas band. rgba(255,255,255,.13). */
    val onRoyalWash: Color = OnRoyalWash
}
