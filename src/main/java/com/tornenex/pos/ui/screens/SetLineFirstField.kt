/*
 * Replaces the line at its index with a copy of the captured line whose first field is the new
 * text.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SetLineFirstField(
    private val lines: SnapshotStateList<ReceiveLine2>,
    private val index: Int,
    private val line: ReceiveLine2,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        lines[index] = line.copy(p1)
    }
}
