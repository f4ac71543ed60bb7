/*
 * Removes one line from the quick purchase sheet's snapshot list by captured index; the list
 * change is observed by its readers.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveStockLine(
    private val lines: SnapshotStateList<SLine>,
    private val index: Int,
) : () -> Unit {
    /**
     * Removes by captured position. If the list shrank first, the index can point at a different
     * line or be out of range.
     */
    override fun invoke() {
        lines.removeAt(index)
    }
}
