/*
 * Click handler built per cart line that opens the register's discount dialog, keyed by that
 * line's key.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Opens the discount dialog for this line, passing line.key.
 */
internal class OpenLineDiscountAction(private val vm: RegisterViewModel, private val line: CartLine) : () -> Unit {
    override fun invoke() = vm.openDiscount(line.key)
}
