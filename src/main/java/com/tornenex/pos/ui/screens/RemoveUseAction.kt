/*
 * Deletes the uses line at index i, and adds one blank line if the list becomes empty.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveUseAction(
    private val uses: SnapshotStateList<UsesSheetLine>,
    private val i: Int,
) : () -> Unit {
    override fun invoke() {
        uses.removeAt(i)
        if (uses.isEmpty())
            uses.add(UsesSheetLine())
    }
}
