/*
 * Semantics block for a table tile. It gives the node the Button role and sets one spoken
 * description built from the table word and the second word.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

/**
 * Marks a table as a button for accessibility and joins its two words with an em dash.
 */
internal class TableSemantics(private val tableWord: String, private val word: String) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        // The Button role lets screen readers announce the tile as something that can be
        // activated.
        receiver.role = Role.Button
        // With "Table 4" and "free" this reads "Table 4 — free".
        receiver.contentDescription = "$tableWord \u2014 $word"
    }
}
