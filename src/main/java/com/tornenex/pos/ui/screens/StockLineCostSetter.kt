/*
 * Field callback that replaces one purchase line with a copy carrying the new cost text.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Writes the typed cost into the captured line at its index. */
internal class StockLineCostSetter(
    private val lines: SnapshotStateList<SLine>,
    private val index: Int,
    private val line: SLine,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Assigning the slot notifies snapshot readers of the list.
        lines[index] = line.copy(cost = it)
    }
}
