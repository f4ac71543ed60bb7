/*
 * Section content for a supplier invoice's details: a facts line from the shared facts helper, an
 * optional retention date, and chips for its attached files. Both date and chips are drawn
 * straight into the calling section card's column, in that order.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.DocumentChips
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Supplier invoice facts + attached paper chips. */
internal class InvoiceFactsCard(
    private val invoice: SiInvoice,
    private val repo: PosRepository,
    private val place: TillPlace,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The card always shows a facts line and the document chips, so the section never renders
     * empty.
     */
    @Composable
    override operator fun invoke(sectionCard: ColumnScope) {
        // An invoice with blank facts shows a placeholder line rather than an empty text.
        val facts = facts(invoice)
        Text(
            text = if (facts.isBlank()) stringResource(R.string.si_no_facts) else facts,
            style = PosType.bodyM, color = Palette.ink,
        )
        // The retention line appears only when keepUntil is set; a null date shows nothing.
        invoice.keepUntil?.let {
            // The keepUntil value is placed into the string resource as it is, without further
            // formatting here.
            Text(stringResource(R.string.si_kept_until, it), style = PosType.smallM, color = Palette.muted)
        }
        // Invoices without their own place fall back to the current till place.
        DocumentChips(repo, invoice.placeId.ifBlank { place.placeId }, invoice.files)
    }
}
