/*
 * A reusable text callback for the shift's counted amount. It stores the typed text in the shared
 * Compose state, then clears the register's shift error.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.RegisterViewModel

internal class ShiftCountedSetter(
  private val vm: RegisterViewModel,
  private val counted: MutableState<String>,
) : Function1<String, Unit> {
  /**
   * Every edit to the counted amount clears any shift error shown for the previous input.
   */
  override fun invoke(p1: String) {
    counted.value = p1
    vm.clearShiftError()
  }
}
