package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Kind-card click: switches the active report to the clicked kind. */
internal class ReportKindPicker(
    private val option: ReportKindDef,
    private val kindState: MutableState<String>,
) : () -> Unit {
    /**
     * Stores the definition's key rather than the object, so the active kind stays a plain string
     * in state.
     */
    override fun invoke() { kindState.value = option.key }
}
