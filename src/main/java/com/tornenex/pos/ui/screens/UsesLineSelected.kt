/*
 * When an item is picked, replaces line i with a copy of u that holds the chosen id and that
 * item's unit.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.SimpleStockLine

internal class UsesLineSelected(
    private val uses: SnapshotStateList<UsesSheetLine>,
    private val i: Int,
    private val u: UsesSheetLine,
    private val items: List<SimpleStockLine>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        val stockLine = items.firstOrNull { item -> item.id == id }

        // An id that is not found in items is still stored, with an empty unit.
        val unit = stockLine?.unit ?: ""
        uses.set(
            i, u.copy(
                itemId = id,
                unit = unit
            )
        )
    }
}
