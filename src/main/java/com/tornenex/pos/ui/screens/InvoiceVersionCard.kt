/*
 * Compact section content for one version in an invoice's history: its facts in small muted text
 * when present, then chips for its attached files. It shares the facts helper with the detail
 * card, so both describe an invoice the same way.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.DocumentChips
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** The recorded facts of an invoice, if any, and its document chips. */
internal class InvoiceVersionCard(
    private val invoice: SiInvoice,
    private val repo: PosRepository,
    private val place: TillPlace,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override operator fun invoke(sectionCard: ColumnScope) {
        // Unlike the full detail card, blank facts show no placeholder; only the chips remain.
        facts(invoice).takeIf { it.isNotBlank() }?.let {
            Text(it, style = PosType.smallM, color = Palette.muted)
        }
        // A blank invoice placeId falls back to the current till place, matching the detail card.
        DocumentChips(repo, invoice.placeId.ifBlank { place.placeId }, invoice.files)
    }
}
