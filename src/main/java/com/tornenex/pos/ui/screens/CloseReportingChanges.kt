/*
 * Reads the shared changed flag only at the moment of closing, so a change made at any point while
 * the sheet was open is reported.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Closes the detail sheet, telling the caller whether anything changed while it was open. */
internal class CloseReportingChanges(
    private val onClose: (Boolean) -> Unit,
    private val changed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = onClose(changed.value)
}
