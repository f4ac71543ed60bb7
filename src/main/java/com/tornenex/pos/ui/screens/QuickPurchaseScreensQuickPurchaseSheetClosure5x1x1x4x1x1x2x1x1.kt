package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x4x1x1x2x1x1(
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
