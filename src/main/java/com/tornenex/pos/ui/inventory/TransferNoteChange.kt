package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Change handler for the transfer composer's note field: stores the typed text in [note].
 */
internal fun TransferNoteChange(
    note: MutableState<String>,
): (String) -> Unit = { note.value = it }
