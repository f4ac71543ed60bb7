/*
 * Removes one receive line by index, then adds a fresh default line if none remain, so the list is
 * never left empty.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveLineAt(
    private val lines: SnapshotStateList<ReceiveLine2>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        lines.removeAt(index)
        if (lines.isEmpty()) {
            lines.add(ReceiveLine2())
        }
    }
}
