package com.tornenex.pos.ui.design

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/**
 * Theme-aware palette accessor.
 *   ``Palette.bg`` / ``.ink`` / ``.muted`` / ``.line`` / ``.accent`` / …
 *
 * Most properties are read from [MaterialTheme.colorScheme], so switching the
 * color scheme flips the whole UI between the light and dark modes without
 * touching call-sites. A few properties pick between a light and a dark
 * constant, and `onRoyalMuted` / `onRoyalWash` are fixed constants from
 * [DesignColors] that look the same in both modes.
 */
object Palette {

    /** Whether the current theme is the dark one, detected by the color
     *  scheme's background being the dark background color.
     */
    val isDark: Boolean
        /**
         * The check compares by value, so any scheme that uses a different background color in
         * dark mode reads as light here and every isDark branch below picks the light constant.
         */
        @Composable
        @ReadOnlyComposable
        get() = MaterialTheme.colorScheme.background == com.tornenex.pos.ui.theme.BgDark

    // ── Surfaces ───────────────────────────────────────────────────────────
    val bg: Color
        /**
         * Each getter reads the scheme on every access instead of caching, which is what lets a
         * scheme change recolor call-sites.
         */
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.background
    val surface: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.surface
    val surface2: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.surfaceVariant

    // ── Ink + lines ────────────────────────────────────────────────────────
    val ink: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurface
    val muted: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.onSurfaceVariant
    val line: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.outlineVariant

    // ── Accent ─────────────────────────────────────────────────────────────
    val accent: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primary
    val accent2: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.secondary
    val accentWeak: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.secondaryContainer

    /** Press-state accent, with a separate color for each mode. */
    val accentPress: Color
        @Composable @ReadOnlyComposable
        get() = if (isDark) com.tornenex.pos.ui.theme.AccentPressDark
                 else com.tornenex.pos.ui.theme.AccentPress

    /**
     * Royal and royalDeep are not in the color scheme either; a scheme swap alone does not change
     * them without isDark.
     */
    val royal: Color
        @Composable @ReadOnlyComposable
        get() = if (isDark) com.tornenex.pos.ui.theme.RoyalDark else com.tornenex.pos.ui.theme.Royal
    val royalDeep: Color
        @Composable @ReadOnlyComposable
        get() = if (isDark) com.tornenex.pos.ui.theme.RoyalDeepDark
                 else com.tornenex.pos.ui.theme.RoyalDeep
    val gold: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.tertiary
    val danger: Color
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.error
    val success: Color
        /**
         * Unlike danger, success is not part of the color scheme, so it branches on isDark instead
         * of following MaterialTheme.
         */
        @Composable @ReadOnlyComposable get() = if (isDark) DesignColors.SuccessDark else DesignColors.Success

    // ── Fixed colors (the same in both modes) ──────────────────────────────
    val onRoyalMuted: Color get() = DesignColors.OnRoyalMuted
    /**
     * These two getters are plain, not composable, so they can be read outside composition and
     * never follow the theme.
     */
    val onRoyalWash: Color get() = DesignColors.OnRoyalWash
}
