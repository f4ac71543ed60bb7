/*
 * Replaces the line at its index with a copy that keeps the captured line's first field and takes
 * the new text as the second.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SetLineSecondField(
    private val lines: SnapshotStateList<ReceiveLine2>,
    private val index: Int,
    private val line: ReceiveLine2,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        lines[index] = line.copy(line.component1(), p1)
    }
}
