package com.tornenex.pos.ui.shift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.ExportKind
import com.tornenex.pos.ui.ExportUiState
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.icons.AlokeIcon

// Finance tools section of the reports page: a register CSV export, a ZIP export
// shown only when ZATCA is on, and the button that saves the finished export.
@Composable
private fun FinanceTools(
    place: TillPlace,
    window: Pair<String, String>,
    export: ExportUiState,
    exportVm: ExportViewModel,
    zatcaOn: Boolean,
) = SectionCard(
    title = stringResource(R.string.mg_audit_files),
    modifier = Modifier.fillMaxWidth(),
    icon = AlokeIcon.Send,
    note = stringResource(if (zatcaOn) R.string.mg_audit_note else R.string.shf_audit_note_plain),
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons are disabled while any export is busy, so only one export runs at a time.
        // The spinner shows only on the button whose kind matches export.busy.
        SecondaryButton(
            text = stringResource(R.string.mg_register_csv),
            onClick = ReportsPageFinanceToolsClosure1x1x1(exportVm, place, window),
            modifier = Modifier.weight(1f).testTag("reports.export.csv"),
            enabled = export.busy == null,
            busy = export.busy == ExportKind.REGISTER_CSV,
        )
        // Without ZATCA only the register CSV button exists, and its weight of 1f lets it take the
        // full row width.
        if (zatcaOn) {
            SecondaryButton(
                text = stringResource(R.string.mg_export_zip),
                onClick = ReportsPageFinanceToolsClosure1x1x2(exportVm, place, window),
                modifier = Modifier.weight(1f).testTag("reports.export.zip"),
                enabled = export.busy == null,
                busy = export.busy == ExportKind.FINANCE_ZIP,
            )
        }
    }
    // Placed after the row so saving is a separate step from running an export, and it reads the
    // same export state as the buttons.
    com.tornenex.pos.ui.screens.SaveExportButton(export, exportVm)
}
