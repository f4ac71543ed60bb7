package com.tornenex.pos.ui.screens

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.QrImage
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.GlyphLabel
import com.tornenex.pos.ui.shift.InvoiceRules
import com.tornenex.pos.ui.shift.InvoicesUiState
import com.tornenex.pos.ui.shift.InvoicesViewModel
import com.tornenex.pos.ui.shift.KitchenReprint
import com.tornenex.pos.ui.shift.printIssueText
import com.tornenex.pos.ui.shift.zatcaLineText
import com.tornenex.pos.util.GiftRules
import java.io.IOException

// Invoice detail sheet: header, offline notices, lines, QR code and the
// action buttons.
@Composable
private fun InvoiceSheet(
    inv: Invoice,
    place: TillPlace,
    vm: InvoicesViewModel,
    st: InvoicesUiState,
    onReturn: (Invoice) -> Unit,
    onCorrectTender: ((Invoice) -> Unit)? = null,
    onDebitNote: ((Invoice) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Resolved here during composition because stringResource cannot be called inside the
    // activity-result callback.
    val saved = stringResource(R.string.mg_file_saved)
    // Writes the fetched XML into the document the cashier picks.
    val xmlSave = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/xml"),
    ) { uri ->
        val xml = vm.state.value.xml
        // The XML is read from the view model's current state rather than the captured st, because
        // the result arrives after the picker returns and st from the launching composition may be
        // stale. A cancelled picker gives a null uri and leaves everything unchanged.
        if (uri != null && xml != null) {
            val ok = try {
                // openOutputStream may return null; the safe call then yields null, so a missing
                // stream counts as a failed save just like an IOException, and nothing below runs.
                context.contentResolver.openOutputStream(uri)?.use { it.write(xml) } != null
            } catch (e: IOException) {
                false
            }
            // The saved state and the toast follow only a completed write; a failed or cancelled
            // save keeps the XML so the cashier can pick a target again.
            if (ok) {
                vm.xmlSaved()
                Toast.makeText(context, saved, Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Haptic confirmation keyed on the fetched XML.
    SuccessHaptic(st.xml)
    // Closing the sheet goes through the view model, so any fetched XML or printing state it holds
    // is cleared in one place.
    LocalizedSheet(onClose = vm::close, skipPartiallyExpanded = true) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // The width is capped so the sheet stays readable on tablets, and the column scrolls
            // because a long invoice with several banners and buttons can be taller than the
            // screen.
            Column(
                Modifier.widthIn(max = 560.dp).fillMaxWidth().verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Header: invoice number and close button.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    NumberText(
                        inv.number,
                        style = PosType.Display,
                        color = Palette.Ink,
                    )
                    // Takes up the remaining width so the close button is pushed to the far end,
                    // whichever way the layout runs.
                    Spacer(Modifier.weight(1f))
                    PosIconButton(
                        glyph = AlokeIcon.Close,
                        contentDescription = stringResource(R.string.mg_close),
                        onClick = { vm.close() },
                        tint = Palette.Muted,
                    )
                }
                // Date and time are joined with a single space and shown as numbers, so they keep
                // their digit order in a right-to-left layout.
                NumberText(inv.issueDate + " " + inv.issueTime, style = PosType.SmallM, color = Palette.Muted)

                // The offline receipt number, shown on the final copy only;
                // the temporary copy carries it as its own number.
                inv.offline?.receiptNo?.takeIf { it.isNotBlank() && inv.temporary == null }?.let { ref ->
                    Text(
                        stringResource(R.string.offline_temp_no, OfflineInvoices.ltr(ref)),
                        style = PosType.SmallM,
                        color = Palette.Ink,
                        modifier = Modifier.testTag("invoice.tempNo"),
                    )
                }

                // The original offline sale time, on the final copy too.
                inv.offline?.soldAt?.takeIf { it.isNotBlank() && inv.temporary == null }?.let { at ->
                    Text(
                        stringResource(
                            if (inv.isCreditNote) R.string.offline_refund_time else R.string.offline_order_time,
                            OfflineInvoices.ltr(at),
                        ),
                        style = PosType.SmallM,
                        color = Palette.Ink,
                        modifier = Modifier.testTag("invoice.orderTime"),
                    )
                }

                // A temporary (non-fiscal) record is plainly not a tax invoice.
                inv.temporary?.let {
                    // Refund and sale copies each get their own notice.
                    NoticeBanner(
                        stringResource(
                            if (inv.isCreditNote) R.string.offline_doc_refund_note
                            else R.string.offline_doc_sale_note,
                        ),
                        modifier = Modifier.testTag("invoice.temporary"),
                    )
                    // A refused temporary copy shows the server's note and a retry.
                    st.temporaryRow?.takeIf { it.state == "refused" }?.let { row ->
                        ErrorBanner(
                            row.note
                                ?: "رفض الخادم هذه العملية المؤقتة — راجعها مع المدير.",
                        )
                        // Once retried, the button gives way to a note.
                        if (st.retried) {
                            // After a retry the button is replaced, which stops the same refused
                            // record from being sent twice from this sheet.
                            Text(
                                stringResource(R.string.offline_retried),
                                color = Palette.Muted,
                                style = PosType.SmallM,
                            )
                        } else {
                            SecondaryButton(
                                text = stringResource(R.string.offline_retry),
                                onClick = { vm.retry(inv) },
                                glyph = AlokeIcon.Refresh,
                                modifier = Modifier.fillMaxWidth().testTag("invoice.retry"),
                            )
                        }
                    }
                }

                // Marks a kept copy.
                if (inv.keptAt != null) {
                    Text(
                        stringResource(R.string.offline_kept_copy),
                        color = Palette.Muted,
                        style = PosType.SmallM,
                        modifier = Modifier.testTag("invoice.keptCopy"),
                    )
                }

                // A deemed (gift) invoice says so in one calm block.
                if (GiftRules.deemed(inv)) {
                    Column(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Palette.AccentWeak)
                            .padding(12.dp)
                            .testTag("invoice.deemed"),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        GlyphLabel(
                            text = stringResource(R.string.gf_deemed_invoice),
                            glyph = AlokeIcon.Vat,
                            style = PosType.LabelM,
                            color = Palette.Ink,
                        )
                        Text(
                            stringResource(R.string.gf_deemed_invoice_note),
                            color = Palette.Muted,
                            style = PosType.SmallM,
                        )
                    }
                }

                SectionCard(
                    stringResource(R.string.shf_lines),
                    modifier = Modifier.fillMaxWidth(),
                    icon = AlokeIcon.MenuList,
                ) {
                    linesContent(inv)
                }

                inv.qr?.takeIf { it.isNotBlank() }?.let { qr ->
                    // The QR always sits on a white card, never a dark-theme tint.
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Box(
                            Modifier.clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .padding(12.dp),
                        ) {
                            // A fixed 160 dp size keeps the code large enough for a scanner on
                            // small and large screens alike.
                            QrImage(qr, Modifier.size(160.dp))
                        }
                    }
                }

                // Clearance status line of a fiscal, non-temporary invoice.
                if (inv.fiscal && inv.temporary == null) {
                    // An empty line means the state has no status text to show, so nothing is
                    // drawn rather than an empty label.
                    val line = zatcaLineText(inv.zatca.state)
                    if (line.isNotEmpty()) {
                        GlyphLabel(
                            line,
                            glyph = AlokeIcon.Vat,
                            style = PosType.SmallM,
                            color = Palette.Muted,
                            leadingPadding = 13.dp,
                        )
                    }
                }

                // Print and XML failures appear above the action buttons that caused them, so the
                // cashier sees them without scrolling.
                st.printIssue?.let { ErrorBanner(printIssueText(it)) }
                st.xmlError?.let { ErrorBanner(it) }

                // A credit note just issued, with its print button.
                st.refundedNote?.let { t ->
                    Column(
                        Modifier.fillMaxWidth().softCardShadow(RoundedCornerShape(18.dp))
                            .clip(RoundedCornerShape(18.dp)).background(Palette.Surface).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A refund done against a temporary copy is itself temporary and must not
                        // be called a credit note, so it gets the offline wording.
                        GlyphLabel(
                            if (t.temporary != null) stringResource(R.string.offline_refund_done, t.number)
                            else stringResource(R.string.shf_credit_issued, t.number),
                            glyph = AlokeIcon.Refund,
                            style = PosType.BodyM,
                            color = Palette.Ink,
                        )
                        Text(
                            stringResource(R.string.shf_record_note),
                            color = Palette.Muted,
                            style = PosType.SmallM,
                        )
                        // Credit and debit note buttons share st.recordPrinting, so printing one
                        // shows both as busy while it runs.
                        PrimaryButton(
                            stringResource(R.string.shf_print_record),
                            { vm.printSubinvoice(t) },
                            Modifier.fillMaxWidth().testTag("invoice.returnRecord"),
                            busy = st.recordPrinting,
                            glyph = AlokeIcon.Printer,
                        )
                    }
                }

                // A debit note just issued, with its print button.
                st.debitedNote?.let { t ->
                    Column(
                        Modifier.fillMaxWidth().softCardShadow(RoundedCornerShape(18.dp))
                            .clip(RoundedCornerShape(18.dp)).background(Palette.Surface).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        GlyphLabel(
                            stringResource(R.string.shf_debit_issued, t.number),
                            glyph = AlokeIcon.Invoice,
                            style = PosType.BodyM,
                            color = Palette.Ink,
                        )
                        PrimaryButton(
                            stringResource(R.string.shf_print_note),
                            { vm.printSubinvoice(t) },
                            Modifier.fillMaxWidth().testTag("invoice.printDebit"),
                            busy = st.recordPrinting,
                            glyph = AlokeIcon.Printer,
                        )
                    }
                }

                // The deemed flag is passed in so the return rules can treat gift invoices apart
                // from ordinary sales of the same type code.
                if (InvoiceRules.showsReturn(inv.typeCode, place, GiftRules.deemed(inv))) {
                    PrimaryButton(
                        stringResource(R.string.mg_return),
                        { onReturn(inv) },
                        Modifier.fillMaxWidth().testTag("invoice.return"),
                        glyph = AlokeIcon.Refund,
                    )
                }

                // A package is returned as a whole, beside the line-by-line return.
                if (InvoiceRules.showsPackageReturn(inv, place)) {
                    // Both return buttons hand the same invoice to onReturn; which return flow
                    // follows is decided by the caller, not here.
                    PrimaryButton(
                        stringResource(R.string.mg_return_package),
                        { onReturn(inv) },
                        Modifier.fillMaxWidth().testTag("invoice.returnPackage"),
                        glyph = AlokeIcon.Refund,
                    )
                }

                // Tender correction: not for temporary or kept copies.
                if (onCorrectTender != null && inv.temporary == null && inv.keptAt == null &&
                    InvoiceRules.showsCorrection(inv, place)
                ) {
                    SecondaryButton(
                        text = stringResource(R.string.shf_correct_tender),
                        onClick = { onCorrectTender(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.reverse"),
                        glyph = AlokeIcon.Banknote,
                    )
                }

                // Debit note: not for temporary or kept copies.
                if (onDebitNote != null && inv.temporary == null && inv.keptAt == null &&
                    InvoiceRules.showsDebitNote(inv, place)
                ) {
                    SecondaryButton(
                        text = stringResource(R.string.shf_debit_note),
                        onClick = { onDebitNote(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.debit"),
                        glyph = AlokeIcon.Invoice,
                    )
                }

                // XML export: fetch it first, then save it to a picked document.
                if (inv.temporary == null && inv.keptAt == null && InvoiceRules.showsXml(inv.fiscal, place)) {
                    // Two steps share one slot: while no XML is held the button fetches it, and
                    // once st.xml is set it turns into the save button that launches the document
                    // picker with the suggested file name.
                    if (st.xml != null) {
                        SecondaryButton(
                            text = stringResource(R.string.shf_xml_save),
                            onClick = { xmlSave.launch(st.xmlFileName) },
                            modifier = Modifier.fillMaxWidth().testTag("invoice.shareXml"),
                            glyph = AlokeIcon.Send,
                        )
                    } else {
                        SecondaryButton(
                            text = stringResource(R.string.shf_xml),
                            onClick = { vm.xml(inv) },
                            modifier = Modifier.fillMaxWidth().testTag("invoice.xml"),
                            busy = st.xmlBusy,
                            glyph = AlokeIcon.Terms,
                        )
                    }
                }
                // A temporary copy can always be reprinted. Otherwise a kept copy never can, and
                // the rest depend on the subtype and whether clearance has finished. The button
                // stays visible but disabled, so its place in the sheet does not shift.
                val canPrint = inv.temporary != null || (inv.keptAt == null && InvoiceRules.mayPrint(inv.subtype, inv.zatca.cleared))
                SecondaryButton(
                    text = stringResource(R.string.shf_print_again),
                    onClick = { vm.print(inv) },
                    modifier = Modifier.fillMaxWidth().testTag("invoice.reprint"),
                    enabled = canPrint,
                    busy = st.printing,
                    glyph = AlokeIcon.Printer,
                )

                // Kitchen reprint for a regular sale, with the result noted below.
                if (inv.temporary == null && inv.keptAt == null && !inv.isCreditNote) {
                    SecondaryButton(
                        text = stringResource(R.string.shf_reprint_kitchen),
                        onClick = { vm.printKitchen(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.reprintKitchen"),
                        busy = st.kitchenPrinting,
                        glyph = AlokeIcon.Printer,
                    )
                    // The note appears only after a reprint attempt has produced a result, and
                    // each outcome maps to its own message; the when has no else, so a new
                    // KitchenReprint value will not compile until it gets a message.
                    st.kitchenReprint?.let { result ->
                        val text = when (result) {
                            KitchenReprint.PRINTED -> R.string.shf_kitchen_reprinted
                            KitchenReprint.NOTHING_SENT -> R.string.shf_kitchen_nothing
                            KitchenReprint.NO_PRINTER -> R.string.shf_kitchen_no_printer
                        }
                        Text(
                            stringResource(text),
                            color = Palette.Muted,
                            style = PosType.Caption.copy(fontSize = 12.sp),
                            modifier = Modifier.fillMaxWidth().testTag("invoice.kitchenNote"),
                        )
                    }
                }
            }
        }
    }
}
