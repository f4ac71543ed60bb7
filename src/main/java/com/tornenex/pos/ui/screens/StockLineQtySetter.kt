package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class StockLineQtySetter(
    private val lines: SnapshotStateList<SLine>,
    private val index: Int,
    private val line: SLine,
) : (String) -> Unit {
    /**
     * Copies the captured line with the new value and writes it back at the same captured index.
     */
    override fun invoke(it: String) {
        lines[index] = line.copy(qty = it)
    }
}
