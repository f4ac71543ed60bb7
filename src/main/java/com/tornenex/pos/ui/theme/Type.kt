/*
 * Defines the app's type scale as a Material 3 Typography with fixed sizes, weights and line
 * heights. It also defines a variant that differs only in label letter spacing. Roles not set
 * here, such as the display styles and headlineLarge, keep the Typography defaults in both sets.
 */
package com.tornenex.pos.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Line heights run from about 1.3 to 1.7 times the font size. bodyLarge and bodyMedium share 16sp
 * and differ only in line height (27sp against 24sp). The 0.04em tracking scales with size: 13sp ×
 * 0.04 = 0.52sp for labelMedium, and 12sp × 0.04 = 0.48sp for labelSmall.
 */
val LoyaltyTypography = Typography(
    headlineMedium = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold, lineHeight = 36.sp),
    headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 31.sp),
    titleLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold, lineHeight = 27.sp),
    titleMedium = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp),
    titleSmall = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp),
    bodyLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, lineHeight = 27.sp), // 16/1.7
    bodyMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, lineHeight = 24.sp),
    bodySmall = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp),
    labelLarge = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp),
    labelMedium = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp, letterSpacing = 0.04.em),
    labelSmall = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp, letterSpacing = 0.04.em),
)

/**
 * Letter spacing is an English-only decoration. `LoyaltyTheme` picks this Typography when the
 * locale is not English: the two tracked label styles are copied WITHOUT letter spacing;
 * everything else is the same object.
 */
val LoyaltyTypographyUntracked: Typography = LoyaltyTypography.copy(
    labelMedium = LoyaltyTypography.labelMedium.copy(letterSpacing = 0.em),
    labelSmall = LoyaltyTypography.labelSmall.copy(letterSpacing = 0.em),
)
