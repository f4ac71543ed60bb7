/*
 * Click handler built per cart line that opens the register's line editor for that line's lineId.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Opens the line editor, passing lineId rather than line.key.
 */
internal class OpenLineEditAction(private val vm: RegisterViewModel, private val line: CartLine) : () -> Unit {
    override fun invoke() = vm.openEdit(line.lineId)
}
