/*
 * Adds one blank product stock entry to the shared editable list each time it is invoked.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddProductStockEntry(
    private val uses: SnapshotStateList<ProductStockEntry>,
) : () -> Unit {
    override fun invoke() {
        uses.add(ProductStockEntry())
    }
}
