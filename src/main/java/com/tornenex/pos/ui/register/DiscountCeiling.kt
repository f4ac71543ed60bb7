/*
 * Discount limits: an allow flag, a percent cap defaulting to 100, and an amount cap.
 */
package com.tornenex.pos.ui.register

data class DiscountCeiling(val allow: Boolean = true, val maxPct: Double = 100.0, val maxSar: Double = 0.0)
