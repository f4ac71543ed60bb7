/*
 * Adds one blank receive line to a snapshot list, so anything reading that list recomposes.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Appends a blank line with empty item, quantity and cost strings for the user to fill in.
 */
internal class AddReceiveLine(private val lines: SnapshotStateList<ReceiveLine2>) : () -> Unit {
    override fun invoke() {
        lines.add(ReceiveLine2())
    }
}
