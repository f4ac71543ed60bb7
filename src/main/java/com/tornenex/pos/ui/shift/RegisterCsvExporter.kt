/*
 * Button action that asks ExportViewModel to build the register CSV for one place and window. It
 * uses the same argument layout as FinanceZipExporter, with REGISTER_CSV as the kind, and
 * ExportViewModel holds the outcome of build.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportViewModel

/** Builds the register CSV export for the given window. */
internal class RegisterCsvExporter(
    private val exportVm: ExportViewModel,
    private val place: TillPlace,
    private val window: Pair<String, String>,
) : () -> Unit {

    override fun invoke() {
        // The window pair is passed as start then end, the first element as from and the second as
        // to; swapping them would invert the exported range.
        exportVm.build(
            place.placeId, window.first, window.second,
            ExportKind.REGISTER_CSV,
        )
    }
}
