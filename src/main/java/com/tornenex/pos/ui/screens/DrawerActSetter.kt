/*
 * Callback that records the drawer action the user picks in a nullable MutableState shared with
 * its owner, replacing any earlier choice.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.ui.shift.ShiftRules

/**
 * Stores the chosen drawer action; the screen reacts to the non-null value.
 */
internal class DrawerActSetter(
  private val drawerAct: MutableState<ShiftRules.DrawerAct?>,
) : Function1<ShiftRules.DrawerAct, Unit> {
  override fun invoke(p1: ShiftRules.DrawerAct) {
    drawerAct.value = p1
  }
}
