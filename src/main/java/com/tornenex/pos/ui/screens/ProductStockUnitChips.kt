/*
 * Fills a lazy list with one chip for each unit that `SimpleUnit.like` returns for the base unit.
 * The chip matching the entry's current unit is marked selected. Each chip's click handler is
 * built from the shared list, the row index, the entry and that unit.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.ui.components.Chip

internal class ProductStockUnitChips(
    private val base: String,
    private val localized: Boolean,
    private val u: ProductStockEntry,
    private val i: Int,
    private val uses: SnapshotStateList<ProductStockEntry>,
) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val units = SimpleUnit.like(base)
        p1.items(
            units,
            key = { unit -> unit.code },
        ) { unit ->
            Chip(
                label = unit.label(localized),
                // A blank unit falls back to the base unit
                selected = u.unit.ifBlank { base } == unit.code,
                onClick = remember(i, u, unit) {
                    UnitCodeSetter(
                        uses, i, u, unit
                    )
                },
            )
        }
    }
}
