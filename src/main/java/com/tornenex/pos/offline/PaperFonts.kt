package com.tornenex.pos.offline

import android.content.Context
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.createFontFamilyResolver

// Font resolver used when rendering paper receipts; the context is not used.
fun paperFonts(context: Context): FontFamily.Resolver = createFontFamilyResolver()
