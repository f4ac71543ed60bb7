/*
 * Shows an export's status and a save button, and writes the export's bytes to a document the
 * operator creates. The launcher is registered during composition. The button launches it with
 * export.fileName, and the result callback writes export.bytes to the chosen URI before updating
 * the view model. Status lines above the button come from the same ExportUiState: an error banner,
 * then either a truncation warning or an item count.
 */
package com.tornenex.pos.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.ExportUiState
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shell.refusalHeadline
import java.io.IOException

/**
 * “Save file” via SAF: writes the exported bytes to the document the operator
 * picks. `markSaved` runs only after a successful write, so a launcher cancel
 * leaves the export unsaved.
 */
@Composable
fun SaveExportButton(
    export: ExportUiState,
    vm: ExportViewModel,
) {
    val context = LocalContext.current
    // Falls back to a generic binary type when export.kind is null. The document type is fixed
    // when the launcher is registered.
    val mime = export.kind?.mime ?: "application/octet-stream"
    val savedMsg = stringResource(R.string.mg_file_saved)
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(mime),
    ) { uri: Uri? ->
        val bytes = export.bytes
        // A null uri means the picker returned no document, and null bytes means there is nothing
        // to write. Either case skips saving entirely.
        if (uri != null && bytes != null) {
            val ok = try {
                // This is true only when a stream was opened and the write finished. A null stream
                // gives null != null, which is false. The use call closes the stream either way.
                context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } != null
            } catch (_: IOException) {
                // Only IOException is treated as a failed write here; other exceptions still
                // propagate.
                false
            }
            if (ok) {
                vm.markSaved()
                Toast.makeText(context, savedMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        export.error?.let { RefusalBanner(refusalHeadline(export.refusal), it) }
        // A truncation warning takes precedence over the count line, and it shows "…" when count
        // is null.
        if (export.truncated) {
            Text(
                stringResource(R.string.mg_export_truncated, export.count?.toString() ?: "…"),
                style = PosType.smallM,
                color = Palette.danger,
            )
        } else if (export.count != null && export.bytes != null) {
            // The plain count appears only when both count and bytes are present.
            Text(
                stringResource(R.string.mg_export_count, export.count.toString()),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
        if (export.ready) {
            // The button appears only while export.ready is true. Any exception from launch is
            // swallowed by runCatching, so the tap then does nothing.
            PrimaryButton(
                label = stringResource(R.string.mg_save_file),
                onClick = { runCatching { launcher.launch(export.fileName) } },
                icon = AlokeIcon.Send,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("export.save"),
            )
        }
    }
}
