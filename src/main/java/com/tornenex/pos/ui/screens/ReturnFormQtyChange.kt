/*
 * Callback that taps haptically, then sets a line's quantity to its picked amount plus the delta.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnLine
import com.tornenex.pos.ui.ReturnViewModel
import com.tornenex.pos.ui.components.Haptics

private class ReturnFormQtyChange(
    private val haptics: Haptics,
    private val vm: ReturnViewModel,
    private val line: ReturnLine
) : (Double) -> Unit {
    /**
     * Picked 3 with delta -1 requests 2; no bound is checked here.
     */
    override fun invoke(delta: Double) { haptics.tap(); vm.setQty(line.id, line.picked + delta) }
}
