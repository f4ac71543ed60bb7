/*
 * Click handler that raises a shared Boolean flag; invoking it while the flag is already true
 * changes nothing.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Sets the flag that opens the quick view.
 */
internal class OpenQuickView(
  private val quick: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    quick.value = true
  }
}
