/*
 * Reads a pre-arrival order through the view model and shows one of four faces: the issued result,
 * a loading spinner, a refusal with retry, or the collect body. PrearrivalCollectSheet gets the
 * view model, collects its single state flow and calls open when the place or token changes; every
 * face reads that state and sends actions back through the view model. CollectBody shows the
 * collector, the lines and the totals, then branches on state.plan. HandedOver offers a reprint
 * and a way out and returns early, IssueNow shows a notice, and Tender shows CollectTenderPanel,
 * where payments are recorded against the remainder. The hand-over button calls vm.handOver, and
 * once state.done is set the sheet switches to DoneFace with the issued numbers and print actions.
 */
package com.tornenex.pos.ui.screens

import android.app.Application

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.OrderCashback
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.PrearrivalCollectUiState
import com.tornenex.pos.ui.PrearrivalCollectViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PaidShareLadder
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.SuccessTick
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.register.RecordedLine
import com.tornenex.pos.ui.shift.SheetBar
import com.tornenex.pos.ui.register.DueCard
import com.tornenex.pos.ui.register.MethodTiles
import com.tornenex.pos.ui.register.ChooseMethodLine
import com.tornenex.pos.ui.register.CashTenderCard
import com.tornenex.pos.ui.register.ReferenceCard
import com.tornenex.pos.ui.register.RecordButton
import com.tornenex.pos.ui.register.RecordedCard
import com.tornenex.pos.ui.register.RegTotalRow
import com.tornenex.pos.ui.register.OrderLineRow
import com.tornenex.pos.ui.register.IssuedNumbers
import com.tornenex.pos.ui.register.IssuedQr
import com.tornenex.pos.ui.register.IssuedTotalsCard
import com.tornenex.pos.ui.register.IssuedLines
import com.tornenex.pos.ui.register.PrintFaultBanner
import com.tornenex.pos.ui.register.zatcaLineText
import com.tornenex.pos.ui.register.loyaltyLineText
import com.tornenex.pos.ui.register.TicketFate
import com.tornenex.pos.ui.register.asRecorded
import com.tornenex.pos.ui.register.rememberPayMethods
import com.tornenex.pos.ui.register.TenderRules
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.PrearrivalCollectRules
import com.tornenex.pos.util.TicketRules

/**
 * Sheet for collecting a pre-arrival order: shows the order and its totals,
 * tenders any unpaid remainder, and hands the order over with an issued invoice.
 *
 * @param place the till place the order is collected at.
 * @param token the issue token passed to the view model when the sheet opens.
 * @param onClose closes the sheet.
 */
@Composable
fun PrearrivalCollectSheet(
    place: TillPlace,
    token: String,
    onClose: () -> Unit,
) {
    // PosViewModelFactory takes the Application, so the application context is cast; viewModel
    // keeps one instance per owner, so recompositions reuse the same view model and its state.
    val app = LocalContext.current.applicationContext as Application
    val vm: PrearrivalCollectViewModel = viewModel(factory = PosViewModelFactory(app))
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // sheet stops reading state in the background.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keyed on placeId and token, so open runs on first composition and again only when either
    // value changes, not on every recomposition.
    LaunchedEffect(place.placeId, token) { vm.open(place.placeId, token) }

    // The haptic is driven by whether an issue response exists, so it follows the switch to the
    // done face.
    SuccessHaptic(state.done != null)

    LocalizedSheet(onDismiss = onClose, dismissModal = true) {
        val collect = state.collect
        // The sheet takes at most 94% of the available height, leaving a strip of the screen
        // behind it visible.
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.94f),
        ) {
            // Until the collect data has loaded the title is formatted with an empty code.
            SheetBar(
                title = stringResource(R.string.prearrival_sheet_title, collect?.code ?: ""),
                dismissLabel = stringResource(R.string.close),
                onDismiss = onClose,
                // Closing is blocked while issuing and once the invoice is done.
                canDismiss = !state.issuing && state.done == null,
            )

            // Only this inner column scrolls, so the sheet bar stays pinned above the content.
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                val done = state.done
                // The branches are tried in order: done comes first, so an issued invoice shows
                // the done face whatever the other fields hold, and collect == null is reached
                // only once loading has ended.
                when {
                    done != null -> DoneFace(state, done, vm, onClose)
                    state.loading -> Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(color = Palette.accent)
                        Text(
                            stringResource(R.string.prearrival_reading),
                            color = Palette.muted,
                            style = PosType.smallM,
                        )
                    }
                    collect == null -> {
                        // Nothing to collect: say why and offer a retry.
                        RefusalBanner(
                            headline = refusalHeadline(state.refusal),
                            detail = state.error.orEmpty(),
                            onRetry = RetryPrearrivalLoad(vm, place),
                        )
                    }
                    else -> CollectBody(
                        place = place,
                        collect = collect,
                        state = state,
                        vm = vm,
                        onClose = onClose,
                    )
                }
            }
        }
    }
}

/** The parcel: who, the items, the ladder, the method, and the one issue button. */
@Composable
private fun CollectBody(
    place: TillPlace,
    collect: com.tornenex.pos.data.PrearrivalCollect,
    state: PrearrivalCollectUiState,
    vm: PrearrivalCollectViewModel,
    onClose: () -> Unit,
) {
    // Who is collecting, and whether the order was paid online.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Glyph(
            icon = AlokeIcon.Member, sizeDp = 18.dp,
            variant = IconVariant.SOLID, tint = Palette.accent,
        )
        Spacer(Modifier.width(8.dp))
        // The weighted box takes the remaining row width, which pushes the paid-online chip to the
        // end.
        Box(Modifier.weight(1f)) {
            // A null or blank member name falls back to the generic customer label.
            Text(
                collect.member?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.prearrival_customer),
                color = Palette.ink, style = PosType.cardTitle,
            )
        }
        // A null online prepayment counts as zero, so the chip appears only for a positive amount.
        if ((collect.prepaidOnlineSar ?: 0.0) > 0.0) {
            MetaChip(
                label = stringResource(R.string.prearrival_paid_online),
                icon = AlokeIcon.CreditCard, tint = Palette.accent,
                container = Palette.accentWeak, border = Palette.accentWeak,
            )
        }
    }

    // The order's lines, read-only.
    SectionCard(
        title = stringResource(R.string.prearrival_items),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.MenuList,
    ) {
        // Voided lines are left out; a spinner shows until the order has loaded.
        val order = state.order
        // While the order is null, linesOrLoading is null too, so the forEach below draws nothing
        // and only the spinner shows.
        val linesOrLoading = if (order == null) null
        else order.lines.filterNot { it.voided }
        if (order == null) {
            CircularProgressIndicator(color = Palette.accent)
        }
        val lang = LocalLocaleState.current.lang
        linesOrLoading?.forEach { line ->
            val settled = line.isFree
            OrderLineRow(
                title = line.title(lang),
                sub = line.picksLine(lang),
                qty = line.qty,
                amount = if (settled) null else line.lineGross,
                note = if (settled) stringResource(R.string.prearrival_settled_tag) else null,
                faint = settled,
            )
        }
    }

    // The totals: cashback ladder or plain total, then settled, paid online and due now.
    val shape = RoundedCornerShape(18.dp)
    // The same shape feeds both the shadow and the clip, so the shadow follows the clipped
    // corners.
    Column(
        Modifier
            .fillMaxWidth()
            .softCardShadow(shape)
            .clip(shape)
            .background(Palette.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The ladder gets the total before cashback: with totalSar 95 and cashbackSar 5 it
        // receives totalSar 100, sar 5 and the unchanged dueSar.
        if (collect.cashbackSar > 0.0) {
            PaidShareLadder(
                null,
                cashback = OrderCashback(
                    sar = collect.cashbackSar,
                    dueSar = collect.dueSar,
                    totalSar = (collect.totalSar ?: 0.0) + collect.cashbackSar,
                ),
            )
        } else {
            // Without cashback a plain total row shows, and a null total shows as 0.
            RegTotalRow(stringResource(R.string.prearrival_total), collect.totalSar ?: 0.0)
        }
        // The settled and paid-online rows appear only for positive amounts; a null counts as
        // zero.
        if ((collect.settledSar ?: 0.0) > 0.0) {
            RegTotalRow(stringResource(R.string.prearrival_settled_sar), collect.settledSar ?: 0.0)
        }
        if ((collect.prepaidOnlineSar ?: 0.0) > 0.0) {
            // A non-blank payment reference is appended to the label after " · ", and a missing or
            // blank one adds nothing.
            RegTotalRow(
                label = stringResource(R.string.prearrival_paid_online) +
                    (collect.paymentRef?.takeIf { it.isNotBlank() }?.let { " · $it" } ?: ""),
                amount = collect.prepaidOnlineSar ?: 0.0,
                tint = Palette.accent,
            )
        }
        HorizontalDivider(color = Palette.line)
        // The due-now row is always shown and emphasised, below the divider.
        RegTotalRow(
            label = stringResource(R.string.prearrival_due_now),
            amount = collect.dueSar, emphasis = true,
        )
    }

    // Already handed over: an invoice exists, so only a reprint and a way out are offered.
    val handed = state.plan as? PrearrivalCollectRules.Plan.HandedOver
    // A handed-over plan replaces the plan panel and the hand-over button with a notice, a reprint
    // and a done button.
    if (handed != null) {
        // The notice names the invoice number when it is not blank, otherwise it uses the text
        // without a number.
        NoticeBanner(
            text = if (handed.invoiceNumber.isNotBlank())
                stringResource(R.string.prearrival_already_issued_no, handed.invoiceNumber)
            else stringResource(R.string.prearrival_already_issued),
            modifier = Modifier.testTag("prearrival.handedOver"),
        )
        // Reprint is offered only with a non-blank invoice id, and it is disabled while printing
        // or when the view model reports no printer.
        if (!handed.invoiceId.isNullOrBlank()) {
            SecondaryButton(
                text = stringResource(R.string.prearrival_reprint),
                onClick = { vm.reprint(handed.invoiceId) },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("prearrival.reprint"),
                enabled = !state.printing && vm.hasPrinter(),
                loading = state.printing,
                leading = AlokeIcon.Printer,
            )
            PrintOutcomeLine(state.printOutcome)
        }
        PrimaryButton(
            text = stringResource(R.string.done),
            onClick = onClose,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("prearrival.handedOver.done"),
        )
        // Returning here skips the plan panel, the error banner and the hand-over button, so this
        // sheet offers no second issue for a handed-over order.
        return
    }

    // The plan decides whether the order is issued straight away or a remainder is tendered first.
    when (val plan = state.plan) {
        is PrearrivalCollectRules.Plan.IssueNow -> NoticeBanner(
            // Without payments the order reads as settled, otherwise as prepaid.
            text = stringResource(
                if (plan.payments.isEmpty()) R.string.prearrival_settled_note
                else R.string.prearrival_prepaid_note
            ),
            modifier = Modifier.testTag("prearrival.issueNow"),
        )
        is PrearrivalCollectRules.Plan.Tender ->
            CollectTenderPanel(plan.remainder, plan.prefill, state, vm)
        else -> Unit
    }

    // Errors on the collect body show without a retry action, unlike the refusal shown when no
    // collect data loaded.
    state.error?.let {
        RefusalBanner(
            headline = refusalHeadline(state.refusal),
            detail = it,
        )
    }

    // Hand-over needs a loaded order and the covered flag, and stays disabled while an issue is
    // running; the button shows its spinner during that time.
    PrimaryButton(
        text = stringResource(R.string.prearrival_handover),
        onClick = { vm.handOver(place.placeId) },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("prearrival.issue"),
        enabled = state.order != null &&
            state.covered &&
            !state.issuing,
        loading = state.issuing,
    )
    Text(
        text = stringResource(R.string.prearrival_issue_note),
        color = Palette.muted,
        style = PosType.smallM,
    )
}

/**
 * Tender panel for the unpaid remainder. [prefill] payments are shown as locked
 * rows ahead of the ones recorded here, all on one Recorded card.
 */
@Composable
private fun CollectTenderPanel(
    remainder: Double,
    prefill: List<com.tornenex.pos.data.PaymentIn>,
    state: PrearrivalCollectUiState,
    vm: PrearrivalCollectViewModel,
) {
    // What is still due after the rows recorded so far.
    val showTender = TicketRules.remaining(state.rows.map { it.amount }, remainder)
    // showTender is the remainder after the amounts of the rows recorded so far, as worked out by
    // TicketRules.remaining; the due card shows that figure, not the plan's full remainder.
    DueCard(
        due = showTender,
        label = stringResource(R.string.prearrival_due_now),
    )

    // Method tiles and entry fields appear only while something is still due; once showTender is
    // no longer positive, only the recorded card remains.
    if (showTender > 0) {
        Text(
            text = stringResource(R.string.prearrival_remainder_how),
            color = Palette.muted, style = PosType.smallM,
        )
        // The methods come from the place's remembered pay methods, with the other option added.
        MethodTiles(
            methods = PayMethods.offered(rememberPayMethods(vm.placeId), withOther = true),
            selected = state.method,
            onPick = vm::setMethod,
        )
        when {
            // An empty method means none has been picked yet, the "cash" method gets the
            // tendered-amount card, and any other method asks for a reference instead.
            state.method.isEmpty() -> ChooseMethodLine()
            state.method == "cash" -> CashTenderCard(
                due = showTender,
                tenderedText = state.tenderedText,
                onTenderedChange = vm::onTenderedChange,
            )
            else -> ReferenceCard(
                referenceText = state.referenceText,
                onReferenceChange = vm::onReferenceChange,
            )
        }
        if (state.method.isNotEmpty()) {
            // The record button shows once a method is picked; TenderRules decides from the
            // method, the tendered amount and what is still due whether recording is allowed.
            RecordButton(
                method = state.method,
                canRecord = TenderRules.canRecord(state.method, state.tendered, showTender),
                onRecord = vm::record,
            )
        }
    }

    // Prefilled payments are listed locked, ahead of the recorded rows.
    val paid = prefill.map { pi ->
        RecordedLine(
            method = pi.method, amount = pi.amount,
            locked = true,
            tag = stringResource(R.string.prearrival_online_locked),
        )
    }
    // Prefilled payments are rebuilt on each composition as locked rows with the online tag and
    // placed ahead of the rows recorded here, all on one card with removeRow as the remove action.
    RecordedCard(paid + state.rows.map { it.asRecorded() }, vm::removeRow)
}

/** Done face: the issued numbers, QR, totals, status lines and print actions. */
@Composable
private fun DoneFace(
    state: PrearrivalCollectUiState,
    resp: IssueResponse,
    vm: PrearrivalCollectViewModel,
    onClose: () -> Unit,
) {
    // Every figure on this face comes from the invoice in the issue response, except the order
    // code, which comes from state.
    val inv = resp.invoice
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SuccessTick(title = stringResource(R.string.done_title))

        IssuedNumbers(orderCode = state.doneOrderCode, invoiceNumber = inv.number)

        // The QR shows only for a fiscal invoice that carries a non-blank qr string.
        if (inv.fiscal && !inv.qr.isNullOrBlank()) {
            IssuedQr(qr = inv.qr)
        }

        IssuedTotalsCard(inv)

        // The ZATCA line exists only for fiscal invoices and prefers the response's state over the
        // invoice's. When the order was handed over, the loyalty line is dropped and the
        // handed-over pay status line shows instead.
        IssuedLines(
            zatcaStatusLine = if (inv.fiscal) zatcaLineText(
                resp.zatca?.state ?: inv.zatca.state, weakNetwork = false,
            ) else null,
            // The response's loyalty block wins; the invoice's fills in what it lacks.
            loyaltyStatusLine = if (state.handedOver) null else loyaltyLineText(
                resp.loyalty?.status ?: inv.loyalty.status,
                resp.loyalty?.earned ?: inv.loyalty.earned,
                resp.loyalty?.reason ?: inv.loyalty.reason,
            ),
            payStatusLine = if (state.handedOver) stringResource(R.string.prearrival_handed_over) else null,
        )

        // Retrying after a print fault prints the receipt again, not a copy.
        PrintFaultBanner(
            printOutcome = state.printOutcome,
            onRetry = { vm.printReceipt(copy = false) },
        )

        // Once the outcome is "sent", the label changes to print again and the click prints a
        // copy; TicketFate.mayPrint decides from the invoice whether printing is enabled at all.
        SecondaryButton(
            text = stringResource(
                if (state.printOutcome == "sent") R.string.done_print_again
                else R.string.done_print
            ),
            onClick = { vm.printReceipt(copy = state.printOutcome == "sent") },
            modifier = Modifier.fillMaxWidth(),
            enabled = TicketFate.mayPrint(inv),
            loading = state.printing,
            leading = AlokeIcon.Printer,
        )
        // Going back to the register just closes the sheet; the close button in the bar is blocked
        // on this face.
        PrimaryButton(
            text = stringResource(R.string.prearrival_back_to_register),
            onClick = onClose,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
