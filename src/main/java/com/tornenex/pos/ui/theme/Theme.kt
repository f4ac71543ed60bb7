/*
 * Builds the app's Material 3 theme from two fixed colour schemes and two typography sets.
 * LoyaltyTheme picks the dark or light scheme from its flag, and the tracked or untracked
 * typography from the first configured locale. It then passes both, with the shared shapes, to
 * MaterialTheme for everything composed inside it.
 */
package com.tornenex.pos.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration

/**
 * In the light palette, every surface container tone except the highest resolves to Surface, and
 * surfaceTint also equals Surface, so elevated Material surfaces get no visible tonal overlay. The
 * error container and scrim colours are given inline rather than as named palette values.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = Accent,
    onPrimary = Color.White,
    primaryContainer = AccentWeak,
    onPrimaryContainer = Ink,
    secondary = Accent2,
    onSecondary = Color.White,
    secondaryContainer = AccentWeak,
    onSecondaryContainer = Accent,
    tertiary = Gold,
    onTertiary = Ink,
    tertiaryContainer = AccentWeak,
    onTertiaryContainer = Ink,
    background = Bg,
    onBackground = Ink,
    surface = Surface,
    onSurface = Ink,
    surfaceVariant = Surface2,
    onSurfaceVariant = Muted,
    surfaceContainerHighest = Surface2,
    surfaceContainerHigh = Surface,
    surfaceContainer = Surface,
    surfaceContainerLow = Surface,
    surfaceContainerLowest = Surface,
    surfaceBright = Surface,
    surfaceDim = Bg,
    surfaceTint = Surface,
    outline = Muted,
    outlineVariant = Line,
    error = Danger,
    onError = Color.White,
    errorContainer = Color(0xFFF7E4E2),
    onErrorContainer = Danger,
    scrim = Color(0x33141210),
)

/**
 * The dark palette mirrors the light mapping using the Dark variants. It differs in surfaceBright,
 * which uses Surface2Dark instead of the base surface, and it leaves scrim at the darkColorScheme
 * default.
 */
private val DarkColors: ColorScheme = darkColorScheme(
    primary = AccentDark,
    onPrimary = Color.White,
    primaryContainer = AccentWeakDark,
    onPrimaryContainer = InkDark,
    secondary = Accent2Dark,
    onSecondary = Color.White,
    secondaryContainer = AccentWeakDark,
    onSecondaryContainer = Accent2Dark,
    tertiary = GoldDark,
    onTertiary = Ink,
    tertiaryContainer = AccentWeakDark,
    onTertiaryContainer = InkDark,
    background = BgDark,
    onBackground = InkDark,
    surface = SurfaceDark,
    onSurface = InkDark,
    surfaceVariant = Surface2Dark,
    onSurfaceVariant = MutedDark,
    surfaceContainerHighest = Surface2Dark,
    surfaceContainerHigh = SurfaceDark,
    surfaceContainer = SurfaceDark,
    surfaceContainerLow = SurfaceDark,
    surfaceContainerLowest = SurfaceDark,
    surfaceBright = Surface2Dark,
    surfaceDim = BgDark,
    surfaceTint = SurfaceDark,
    outline = MutedDark,
    outlineVariant = LineDark,
    error = DangerDark,
    onError = Color.White,
    errorContainer = Color(0xFF3A211E),
    onErrorContainer = DangerDark,
)

/**
 * Wrap screen content in this. darkTheme defaults to the system setting read at composition but
 * can be passed explicitly, and content reads the chosen values through MaterialTheme.
 */
@Composable
fun LoyaltyTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) DarkColors else LightColors
    // Letter spacing only in English. Reading `LocalConfiguration` here makes the
    // typography follow locale changes on recomposition.
    val tracking = LocalConfiguration.current.locales[0]?.language == "en"
    // Only the language code is compared, so en-US and en-GB both get tracked labels, while fr-FR
    // or a null first locale gets LoyaltyTypographyUntracked.
    val typography = if (tracking) LoyaltyTypography else LoyaltyTypographyUntracked
    MaterialTheme(
        colorScheme = colors,
        shapes = LoyaltyShapes,
        typography = typography,
        content = content,
    )
}
