/*
 * Change callback for the export range's end field that stores the typed text locally and clears
 * the export view model's result.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.ExportViewModel

/** Takes the typed 'to' date and drops any export built for the old range. */
internal class ExportToSetter(
    private val exportVm: ExportViewModel,
    private val to: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        to.value = value
        exportVm.reset()
    }
}
