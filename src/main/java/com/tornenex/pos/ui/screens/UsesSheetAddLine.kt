/*
 * Builds a click handler that appends an empty U line to uses.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun usesSheetAddLine(uses: SnapshotStateList<U>): () -> Unit =
    { uses.add(U()) }
