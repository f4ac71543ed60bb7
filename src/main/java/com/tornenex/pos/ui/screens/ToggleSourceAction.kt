/*
 * Turns a click into a flip of the shared showsSource flag, followed by a tap haptic.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.components.Haptics

/**
 * Click handler that flips whether the report card shows its source, with a tap haptic.
 */
internal class ToggleSourceAction(
  private val haptics: Haptics,
  private val showsSource: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    // The new value is read from the current one, so two clicks return the flag to where it
    // started.
    showsSource.value = !showsSource.value
    haptics.tap()
  }
}
