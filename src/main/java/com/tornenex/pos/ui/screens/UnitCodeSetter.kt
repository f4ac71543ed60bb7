/*
 * Replaces line i with a copy of the captured line u whose unit is set to this unit's code. The
 * other fields come from u as it was captured.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.SimpleUnit

internal class UnitCodeSetter(
    private val uses: SnapshotStateList<UsesSheetLine>,
    private val i: Int,
    private val u: UsesSheetLine,
    private val unit: SimpleUnit,
) : () -> Unit {
    override fun invoke() {
        uses.set(i, u.copy(unit = unit.code))
    }
}
