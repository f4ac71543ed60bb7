/*
 * Stores the typed quantity text, unparsed, in a copy of line u at index i.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class UsesQtySetter(
    private val uses: SnapshotStateList<UsesSheetLine>,
    private val i: Int,
    private val u: UsesSheetLine,
) : (String) -> Unit {
    override fun invoke(it: String) {
        uses.set(i, u.copy(qty = it))
    }
}
