package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportViewModel

/** Builds the invoices file of the place for the typed range; nothing while the range is unusable. */
internal class BuildInvoicesExport(
    private val range: Pair<String, String>?,
    private val exportVm: ExportViewModel,
    private val place: TillPlace,
) : () -> Unit {
    override fun invoke() {
        val (from, to) = range ?: return
        exportVm.build(place.placeId, from, to, ExportKind.INVOICES_ZIP)
    }
}
