package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Sets the flag that opens shift purchases.
 */
internal class ThinScreensShiftScreenClosure9x1x4x3x1(
  private val shiftPurchases: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    shiftPurchases.value = true
  }
}
