/*
 * Supplies LazyRow content for one uses line: one chip per unit like base, each of which rewrites
 * entry i of the shared uses list.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.ui.components.Chip

/**
 * A line with a blank unit shows the base chip as selected, and a click replaces uses[i] with a
 * copy of u, so i must still point at u's line.
 */
internal
fun usesSheetLazyRowContent(
    base: String,
    ar: Boolean,
    u: U,
    i: Int,
    uses: SnapshotStateList<U>
): LazyListScope.() -> Unit = {
    // One chip per unit compatible with the base unit; picking one sets it on this line.
    val units = SimpleUnit.like(base)
    items(
        units,
        key = { it.code.hashCode() }
    ) { unit ->
        Chip(
            label = unit.label(ar),
            selected = (u.unit.ifBlank { base }) == unit.code,
            onClick = remember(i, u, unit) {
                { uses[i] = u.copy(unit = unit.code) }
            }
        )
    }
}
