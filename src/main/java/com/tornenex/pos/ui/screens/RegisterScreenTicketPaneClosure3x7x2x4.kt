package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Removes this line from the cart, passing line.key.
 */
internal class RegisterScreenTicketPaneClosure3x7x2x4(private val vm: RegisterViewModel, private val line: CartLine) : () -> Unit {
    override fun invoke() = vm.removeLine(line.key)
}
