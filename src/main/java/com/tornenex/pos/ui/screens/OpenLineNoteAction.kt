/*
 * Click handler built per cart line that opens the register's note editor, keyed by that line's
 * key.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.CartLine
import com.tornenex.pos.ui.RegisterViewModel

/**
 * Opens the note editor for this line, passing line.key rather than lineId.
 */
internal class OpenLineNoteAction(private val vm: RegisterViewModel, private val line: CartLine) : () -> Unit {
    override fun invoke() = vm.openNote(line.key)
}
