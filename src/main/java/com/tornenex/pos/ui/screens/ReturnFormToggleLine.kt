/*
 * Callback that taps haptically, then toggles this line in the view model by its id.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnLine
import com.tornenex.pos.ui.ReturnViewModel
import com.tornenex.pos.ui.components.Haptics

private class ReturnFormToggleLine(
    private val haptics: Haptics,
    private val vm: ReturnViewModel,
    private val line: ReturnLine
) : () -> Unit {
    override fun invoke() {
        // Haptics fire before the toggle on every call.
        haptics.tap(); vm.toggle(line.id)
    }
}
