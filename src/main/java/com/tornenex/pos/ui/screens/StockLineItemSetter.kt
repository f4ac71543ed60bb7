package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Replaces the first field of the line at [index] with the edited text. */
internal class StockLineItemSetter(
    private val lines: SnapshotStateList<SLine>,
    private val index: Int,
    private val line: SLine,
) : (String) -> Unit {
    /**
     * The edit is applied to the captured line, so any other field changed since capture is
     * overwritten.
     */
    override fun invoke(it: String) {
        lines[index] = line.copy(itemId = it)
    }
}
