/*
 * Change callback for the export range's start field that keeps the typed text in local state and
 * clears the export view model's result.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.ExportViewModel

/** Takes the typed 'from' date and drops any export built for the old range. */
internal class ExportFromSetter(
    private val exportVm: ExportViewModel,
    private val from: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        from.value = value
        exportVm.reset()
    }
}
