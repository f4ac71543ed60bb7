/*
 * Click handler that flips the return view model's outside-till toggle.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

internal class OutsideTillToggle(private val receiver: ReturnViewModel) : () -> Unit {
    override fun invoke() = receiver.toggleOutside()
}
