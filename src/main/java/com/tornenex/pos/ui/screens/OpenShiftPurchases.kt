/*
 * Click handler that sets a shared Boolean flag to true; the handler itself never resets it.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Sets the flag that opens shift purchases.
 */
internal class OpenShiftPurchases(
  private val shiftPurchases: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    shiftPurchases.value = true
  }
}
