package com.tornenex.pos.ui.design

import androidx.compose.ui.graphics.Color

/**
 * Design-only signals (status greens, on-royal alphas) with fixed ARGBs for
 * surfaces that must read on any theme.
 */
object DesignColors {
    val Success = Color(0xFF1F7A4D)
    val SuccessDark = Color(0xFF5CC08A)
    /**
     * Alpha 0xB8 and 0x21 keep white text and washes readable over the royal surface on either
     * theme.
     */
    val OnRoyalMuted = Color(0xB8FFFFFF)
    val OnRoyalWash = Color(0x21FFFFFF)
}
