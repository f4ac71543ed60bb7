package com.tornenex.pos.ui.theme

import androidx.compose.ui.graphics.Color

// ── Light — the ALOKE palette.

// Surfaces
val Bg = Color(0xFFF7F5F0)
val Surface = Color(0xFFFFFFFF)
val Surface2 = Color(0xFFFBF9F5)

// Text
val Ink = Color(0xFF1A160F)
val Muted = Color(0xFF75705F)
val Line = Color(0xFFEAE5DB)

// Brand
val Accent = Color(0xFF5B2C91)
val Accent2 = Color(0xFF7B44B8)
val AccentWeak = Color(0xFFF0E9F9)
val AccentPress = Color(0xFF47206F)

// Royal — hero accent
val Royal = Color(0xFF3B1B63)
/**
 * The canvas gradient runs from Royal to RoyalDeep. Keep RoyalDeep the darker of the two so the
 * gradient still darkens toward the bottom.
 */
val RoyalDeep = Color(0xFF2C1349)   // gradient end

// Gold
val Gold = Color(0xFFC89B3C)

// Status / semantic
val Danger = Color(0xFFB4433A)
val Success = Color(0xFF1F7A4D)

/** Text color on a Gold background. */
val InkOnGold = Color(0xFF1A160F)

// On-brand text that sits ON the canvas-gradient band. These do NOT vary with the
// theme. Resolved via AlokeColors.*.
val OnRoyalMuted = Color(0xB8FFFFFF)  // rgba(255,255,255,.72) — muted copy on canvas
/**
 * The alpha byte comes from 255 × opacity, rounded: 0.13 × 255 = 33.15, which gives 0x21. Changing
 * the opacity means recomputing this byte.
 */
val OnRoyalWash  = Color(0x21FFFFFF)  // rgba(255,255,255,.13) — translucent wash on canvas

// Signature-card gradient stops.
val AlokeCardGreen = Color(0xFF2D5F42)
val AlokeCardGold  = Color(0xFFC7A24B)

// ── Dark
val BgDark          = Color(0xFF121014)
val SurfaceDark     = Color(0xFF1B1920)
val Surface2Dark    = Color(0xFF232028)
val InkDark         = Color(0xFFF4F0E8)
val MutedDark       = Color(0xFFA9A195)
val LineDark        = Color(0xFF2E2A33)
val AccentDark      = Color(0xFF9C6BE0)
val Accent2Dark     = Color(0xFFB48AEA)
val AccentWeakDark  = Color(0xFF241834)
val AccentPressDark = Color(0xFF8455C8)
/**
 * RoyalDark and RoyalDeepDark are the dark-scheme stops of that same gradient, and
 * AlokeColors.isDark picks them instead of the light pair.
 */
val RoyalDark       = Color(0xFF1B0E2E)
val RoyalDeepDark   = Color(0xFF140A22)   // gradient end
val GoldDark        = Color(0xFFD4AC52)
val DangerDark      = Color(0xFFC6524A)
val SuccessDark     = Color(0xFF5CC08A)
