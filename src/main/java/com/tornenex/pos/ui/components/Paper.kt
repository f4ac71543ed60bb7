/*
 * Two composables for seller papers. SellerPaperBox lists the state's items with their upload
 * status and adds files. A pick runs on the Main dispatcher through a modal AWT FileDialog, the
 * bytes are read on IO, a non-PDF is re-encoded on Default, and the result is size-checked before
 * it goes to the state. DocumentChips shows stored documents as chips, and a tap fetches one
 * through the repository, writes it to a temp file and opens it in the desktop's default viewer. A
 * shared opening id keeps every chip disabled until that fetch ends.
 */
package com.tornenex.pos.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosDocument
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SellerPaperApi
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The seller's paper (a receipt or invoice) for a purchase: the [title] (or
 * [label]) with a required / optional tag, the attached files as they upload
 * through [state] (each with retry on failure and remove), and an attach
 * button that picks a photo or PDF from disk. A photo is re-encoded by
 * [SellerPaperState.jpeg]; a file over [SellerPaperApi.MAX_BYTES] is refused.
 */
@Composable
fun SellerPaperBox(
    state: SellerPaperState,
    title: String? = null,
    required: Boolean = false,
    enabled: Boolean = true,
    label: String? = null,
) {
    // The scope belongs to this composable, so an attach still in progress is cancelled when the
    // box leaves composition.
    val scope = rememberCoroutineScope()
    var problem by remember { mutableStateOf<String?>(null) }
    // Messages are resolved here because stringResource is composable and cannot run inside the
    // launched coroutine.
    val tooBig = stringResource(R.string.paper_too_big)
    val unreadable = stringResource(R.string.paper_photo_unreadable)
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title ?: label.orEmpty(), Modifier.weight(1f), color = Palette.ink, style = PosType.labelM)
            // The tag is red only while a required paper has no items.
            MetaChip(
                stringResource(if (required) R.string.paper_required else R.string.paper_optional),
                color = if (required && state.count == 0) Palette.danger else Palette.muted,
            )
        }
        state.items.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Failure is checked first, so a failed item shows the warning whatever its
                // document; an item with neither a failure nor a document shows the spinner.
                when {
                    item.failure != null -> Glyph(AlokeIcon.Warning, size = 16.dp, tint = Palette.danger)
                    item.document == null -> CircularProgressIndicator(Modifier.size(16.dp), color = Palette.accent, strokeWidth = 2.dp)
                    else -> Glyph(AlokeIcon.Success, size = 16.dp, tint = Palette.success)
                }
                Column(Modifier.weight(1f)) {
                    Text(item.name, color = Palette.ink, style = PosType.smallM, maxLines = 1)
                    item.failure?.let { Text(it, color = Palette.danger, style = PosType.caption) }
                }
                // Retry appears only for failed items, while remove is offered for every item.
                if (item.failure != null) {
                    PosIconButton(AlokeIcon.Refresh, stringResource(R.string.retry), onClick = { state.retry(item.key) }, enabled = enabled)
                }
                PosIconButton(AlokeIcon.Delete, stringResource(R.string.paper_remove), onClick = { state.remove(item.key) }, enabled = enabled)
            }
        }
        problem?.let { ErrorBanner(it) }
        // The attach button disappears once the state is full.
        if (!state.full) {
            SecondaryButton(
                text = stringResource(R.string.paper_attach_invoice),
                onClick = {
                    problem = null
                    scope.launch {
                        // A cancelled dialog ends the attach silently, with no message.
                        val file = pickPaper() ?: return@launch
                        val raw = withContext(Dispatchers.IO) { file.readBytes() }
                        // PDF is decided by extension alone, in any case; every other picked file
                        // goes through the photo path.
                        val pdf = file.extension.equals("pdf", ignoreCase = true)
                        val bytes = if (pdf) raw else withContext(Dispatchers.Default) { SellerPaperState.jpeg(raw) }
                        when {
                            // A null from jpeg is reported with the unreadable message.
                            bytes == null -> problem = unreadable
                            // The limit applies to the bytes to be sent, which for photos means
                            // after re-encoding, not the file's size on disk.
                            bytes.size > SellerPaperApi.MAX_BYTES -> problem = tooBig
                            // PDFs keep their name, while photos are renamed to .jpg with the JPEG
                            // type to match the re-encoded bytes.
                            pdf -> state.add(file.name, bytes, "application/pdf")
                            else -> state.add(file.nameWithoutExtension + ".jpg", bytes, "image/jpeg")
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                icon = AlokeIcon.Add,
            )
        }
    }
}

/** The system file dialog for a photo or PDF; null when cancelled. */
private suspend fun pickPaper(): File? = withContext(Dispatchers.Main) {
    // Runs on Main; showing the LOAD dialog blocks until the user picks or cancels, and only then
    // are file and directory read.
    val dialog = FileDialog(null as Frame?, "", FileDialog.LOAD)
    // Only names whose lower-cased extension is in this set are offered; a name without a dot has
    // an empty extension and is hidden.
    dialog.setFilenameFilter { _, name ->
        name.substringAfterLast('.', "").lowercase() in setOf("pdf", "jpg", "jpeg", "png", "webp", "heic")
    }
    dialog.isVisible = true
    // file is null on cancel, which becomes the null result.
    dialog.file?.let { File(dialog.directory, it) }
}

/**
 * The documents kept with a record, one chip each (PDF or photo). With
 * [canLoad], a tap fetches the file through the seller-paper API and opens it
 * in the system viewer; a document that cannot be fetched says so and asks
 * the caller to reload the record ([onLoadDetail]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DocumentChips(
    repository: PosRepository,
    placeId: String,
    documents: List<PosDocument>,
    canLoad: Boolean = true,
    onLoadDetail: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // Holds the id of the document being fetched; while it is set, that chip shows as selected and
    // every chip is disabled.
    var opening by remember { mutableStateOf<String?>(null) }
    // One message under the chips reports whichever fetch or open went wrong last.
    var failed by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            documents.forEach { doc ->
                Chip(
                    label = doc.fileName,
                    icon = if (doc.isPdf) AlokeIcon.Invoice else AlokeIcon.Camera,
                    selected = opening == doc.id,
                    enabled = canLoad && opening == null,
                    onClick = if (!canLoad) null else {
                        {
                            opening = doc.id
                            // Each tap clears the last failure before fetching.
                            failed = false
                            scope.launch {
                                when (val r = repository.paper.bytes(placeId, doc.id)) {
                                    is ApiResult.Success -> withContext(Dispatchers.IO) {
                                        val (bytes, type) = r.data
                                        // The server's type or the document's own flag makes the
                                        // file a PDF; anything else is saved as .jpg.
                                        val ext = if (type == "application/pdf" || doc.isPdf) "pdf" else "jpg"
                                        // The temp file stays until the JVM exits, so the viewer
                                        // can still read it after this block returns.
                                        val file = File.createTempFile("paper-", ".$ext").apply { deleteOnExit() }
                                        file.writeBytes(bytes)
                                        // An open error shows the same message as a fetch error,
                                        // but onLoadDetail is not called.
                                        runCatching { Desktop.getDesktop().open(file) }.onFailure { failed = true }
                                    }
                                    is ApiResult.Error -> {
                                        failed = true
                                        // A fetch error also asks the caller to reload the record,
                                        // when a callback is given.
                                        onLoadDetail?.invoke()
                                    }
                                }
                                // Reached after either branch, re-enabling the chips.
                                opening = null
                            }
                        }
                    },
                )
            }
        }
        if (failed) Text(stringResource(R.string.paper_cannot_show), color = Palette.danger, style = PosType.caption)
    }
}
