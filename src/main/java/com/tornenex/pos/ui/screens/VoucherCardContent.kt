/*
 * Renders one cash-book voucher inside a section card's column: its description, a meta line built
 * from category, VAT and recorder, a status chip, receipt photos, and a void button for permitted
 * users. Photos are looked up by voucher id in the shared papers map, and LoadVoucherPhotos is
 * offered while nothing is cached. The void button hands the voucher and the voiding holder to
 * AskVoidVoucher, so the void itself happens outside this card.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R
import com.tornenex.pos.data.CashBook
import com.tornenex.pos.data.PosDocument
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.DocumentChips
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

import kotlinx.coroutines.CoroutineScope

/** Body of a single voucher's section card: description, meta line, status chip, photos and void action. */
internal class VoucherCardContent(
    private val voucher: CashBook.Voucher,
    private val categories: List<CashBook.Category>,
    private val arabic: Boolean,
    private val papers: MutableState<Map<String, List<PosDocument>>>,
    private val console: CashConsoleState,
    private val viewModelScope: CoroutineScope,
    private val voiding: MutableState<CashBook.Voucher?>,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Runs as composable content, so the state it reads here, papers.value included, triggers
     * recomposition when it changes.
     */
    @Composable
    override fun invoke(sectionCard: ColumnScope) {
        // with makes the section card's ColumnScope the receiver, so each child below is laid out
        // as a column item.
        with(sectionCard) {
            Text(voucher.description, style = PosType.bodyM, color = Palette.ink)
            // An unknown category key falls back to showing the raw key rather than dropping the
            // part.
            val cat = categories.firstOrNull { it.key == voucher.category }?.label(arabic) ?: voucher.category
            // VAT appears only when positive, and the recorder only when named. Null parts are
            // filtered below, so an empty part never leaves a doubled " · " separator.
            val metaParts = listOf(
                cat,
                voucher.vatAmount.takeIf { it > 0.0 }?.let { stringResource(R.string.cashp_vat_x, money(it)) },
                voucher.recordedByName.takeIf { it.isNotEmpty() },
            )
            // Example: with VAT 0.0 and a named recorder the list is [cat, null, name], and the
            // line reads "cat · name" with a single separator.
            Note(metaParts.filterNotNull().joinToString(" · "))
            // Voided is tested before reimbursed in both the text and the colour, so a voucher
            // that is both shows as voided in red.
            MetaChip(
                when {
                    voucher.voided -> stringResource(R.string.cashp_voided)
                    voucher.reimbursed -> stringResource(R.string.cashp_reimbursed)
                    else -> stringResource(R.string.cashp_recorded_word)
                },
                color = when {
                    voucher.voided -> Palette.danger
                    voucher.reimbursed -> Palette.success
                    else -> Palette.muted
                },
            )
            // Linked photos: show loaded chips, or offer to load them when the voucher has any.
            val photos = papers.value[voucher.id]
            // Because papers.value is read during composition, the card switches from the load
            // button to chips once a list is stored under this voucher's id.
            when {
                // A cached entry wins even when it is an empty list, so once loaded the load
                // button never returns. The server count is used only while nothing is cached.
                photos != null -> DocumentChips(console.repo, console.placeId, photos)
                // The label adds the server's count to the localized title; for example, 3
                // documents read as "title (3)".
                voucher.documents > 0 -> SecondaryButton(
                    "${stringResource(R.string.cashp_receipt_photos)}" +
                        " (${voucher.documents})",
                    onClick = LoadVoucherPhotos(viewModelScope, console, voucher, papers),
                )
                else -> Unit
            }
            // Void is offered only to an owner or a cash-safe holder, and never on a voucher that
            // is already voided, so a voucher cannot be voided twice from here.
            if ((console.me.owner || console.me.cashSafe) && !voucher.voided) {
                // remember(voucher) keeps one AskVoidVoucher across recompositions and builds a
                // new one only for a different voucher. The test tag embeds the voucher id, so
                // each card's button can be found on its own.
                SecondaryButton(
                    stringResource(R.string.cashp_void),
                    onClick = remember(voucher) { AskVoidVoucher(voucher, voiding) },
                    tone = ButtonTone.Danger,
                    modifier = Modifier.testTag("cash.voucher.${voucher.id}.void"),
                )
            }
        }
    }
}
