/*
 * A no-argument handler bound to one cart line, forwarding that line's key to the register view
 * model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Removes this line from the cart, passing line.key.
 */
internal class RemoveLineAction(private val vm: RegisterViewModel, private val line: CartLine) : () -> Unit {
    override fun invoke() = vm.removeLine(line.key)
}
