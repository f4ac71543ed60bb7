package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

internal class OutsideTillToggle(private val receiver: Any) : () -> Unit {
    /**
     * Receiver must be a ReturnViewModel, or the cast throws on click.
     */
    override fun invoke() = (receiver as ReturnViewModel).toggleOutside()
}
