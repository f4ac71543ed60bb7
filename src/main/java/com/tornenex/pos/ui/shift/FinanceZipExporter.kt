/*
 * Hands exportVm.build the place id, the window's first string as the start and its second as the
 * end, and the FINANCE_ZIP kind; nothing is returned, so the export's progress and result stay in
 * ExportViewModel.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportViewModel

/** Builds the finance ZIP export for the given window. */
internal class FinanceZipExporter(
    private val exportVm: ExportViewModel,
    private val place: TillPlace,
    private val window: Pair<String, String>,
) : () -> Unit {

    override fun invoke() {
        // Same arguments as the register CSV export; only the export kind differs, so both buttons
        // always cover one place and window.
        exportVm.build(
            place.placeId, window.first, window.second,
            ExportKind.FINANCE_ZIP,
        )
    }
}
