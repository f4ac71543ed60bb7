package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.ReportRange
import com.tornenex.pos.ui.shift.SheetBar

/** Date-range picker and manual invoice export sheet. */
@Composable
private fun InvoiceExportSheet(place: TillPlace, onClose: () -> Unit) {
    val ctx = LocalContext.current
    val app = ctx.applicationContext as Application
    val exportVm: ExportViewModel =
        viewModel(factory = PosViewModelFactory(app), key = "invoices-export")
    // The State object itself is kept, not just the delegated value, so the closure helpers
    // receive the live holder and read current values when they run.
    val exportDelegate = exportVm.state.collectAsStateWithLifecycle()
    val export by exportDelegate
    // The range is seeded once with the current month.
    val seed = remember { ReportRange.thisMonth() }
    // Raw MutableState holders are kept alongside the delegates so the range closure can write
    // back typed dates.
    val fromDelegate = remember { mutableStateOf(seed.first) }
    val from by fromDelegate
    val toDelegate = remember { mutableStateOf(seed.second) }
    val to by toDelegate
    // Null when the typed from/to pair does not form a usable range; the build button stays
    // disabled until it is non-null.
    val built = ReportRange.typed(from, to)
    // Reset stale export state whenever the sheet mounts.
    LaunchedEffect(Unit) { exportVm.reset() }
    // Success haptic driven by the exported bytes.
    SuccessHaptic(export.bytes)
    LocalizedSheet(onDismissRequest = onClose, skipPartiallyExpanded = true) {
        SheetBar(stringResource(R.string.invoices_export_title), stringResource(R.string.mg_close), onClose)
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                SectionCard(stringResource(R.string.shf_range), Modifier.fillMaxWidth(), icon = AlokeIcon.Invoice, note = stringResource(R.string.invoices_export_range_note)) {
                    ThinScreensInvoiceExportSheetClosure2x1x1x1(built, fromDelegate, exportDelegate, exportVm, toDelegate)
                }
                // The build button is hidden once an export is ready, leaving the save button as
                // the only action.
                if (!export.ready) {
                    PrimaryButton(
                        text = stringResource(R.string.invoices_export_build),
                        onClick = ThinScreensInvoiceExportSheetClosure2x1x1x2(built, exportVm, place),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("export.build"),
                        enabled = built != null && export.busy == null,
                        loading = export.busy != null,
                    )
                }
                SaveExportButton(export, exportVm)
            }
        }
    }
}
