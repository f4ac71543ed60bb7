/*
 * Swaps in a copy of the captured line rather than the list's current one. The copy keeps the
 * first two fields and takes the new text as the third.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SetLineThirdField(
    private val lines: SnapshotStateList<ReceiveLine2>,
    private val index: Int,
    private val line: ReceiveLine2,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        lines[index] = line.copy(line.component1(), line.component2(), p1)
    }
}
