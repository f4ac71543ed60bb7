/*
 * Content of the supplier invoice detail sheet, built from holder states the caller fills. It
 * shows a header with close, an error banner, then, once detail is loaded, the invoice card, its
 * version history and a replace button. error and detail are read on each recomposition, so
 * setting either one elsewhere updates the sheet. repo and place are passed through to the facts
 * and version cards for their document chips.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiDetail
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.SheetHead

/**
 * onClose takes a Boolean that CloseInvoiceDetailSheet supplies. replacing is written here but
 * read by the caller.
 */
internal class InvoiceDetailSheetBody(
    private val onClose: (Boolean) -> Unit,
    private val error: MutableState<String?>,
    private val detail: MutableState<SiDetail?>,
    private val repo: PosRepository,
    private val place: TillPlace,
    private val replacing: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The close handler is wrapped once per distinct onClose, so recomposition keeps passing
        // the same callback instance.
        SheetHead(stringResource(R.string.si_title), stringResource(R.string.close), onClose = remember(onClose) { CloseInvoiceDetailSheet(onClose) })
        // The banner shows above everything else whenever error is set, including after detail has
        // loaded.
        error.value?.let { ErrorBanner(message = it) }
        val d = detail.value
        // With no detail yet, a spinner shows only while there is no error; once an error is set
        // the banner stands alone and nothing below renders.
        if (d == null) {
            if (error.value == null) LoadingView()
            return
        }
        val inv = d.invoice
        // The sub line joins phone and VAT with a dash. With both null the joined text is empty
        // and becomes null, so there is no sub line; with only one present it shows alone. The
        // facts card fills the action slot and the body is left empty.
        SectionCard(
            inv.supplier.name,
            modifier = Modifier.fillMaxWidth(),
            icon = AlokeIcon.Invoice,
            sub = listOfNotNull(inv.supplier.phone, inv.supplier.vat)
                .joinToString(" — ").ifBlank { null },
            action = { InvoiceFactsCard(inv, repo, place)(this) },
        ) {}
        // The version list appears only when there are at least two versions; a single version is
        // already the invoice shown above.
        if (d.versions.size > 1) {
            Text(
                stringResource(R.string.si_versions_sub), color = Palette.muted, style = PosType.smallM,
            )
            // Versions are numbered from 1 in list order, so the first reads as version 1. A
            // replaced version gets a dash and a replaced marker after its title.
            d.versions.forEachIndexed { i, v ->
                val title = stringResource(R.string.si_version_n, i + 1)
                val tag = if (v.replaced) " — ${stringResource(R.string.si_replaced)}" else ""
                SectionCard(
                    "$title$tag",
                    modifier = Modifier.fillMaxWidth(),
                    action = { InvoiceVersionCard(v, repo, place)(this) },
                ) {}
            }
        }
        // A replaced invoice cannot be replaced again; the button only sets the flag and leaves
        // the replace flow to whoever watches it.
        if (!inv.replaced) {
            SecondaryButton(
                text = stringResource(R.string.si_replace),
                onClick = { replacing.value = true },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
