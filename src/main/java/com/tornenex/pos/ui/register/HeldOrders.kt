/*
 * Shows held orders at the register: a chip with their count, a sheet that lists them and tries to
 * open each one into the register, and a pay flow for kiosk orders that cannot be opened there.
 * HeldOrdersSheet reads RegisterUiState from RegisterViewModel and keeps its own payingOrder. When
 * opening a kiosk order fails, that order is stored and the sheet swaps its list for
 * HeldKioskPayView. HeldKioskPayView runs on its own HeldKioskPayViewModel, whose state moves from
 * the summary to the tender view (paying) and then to the issued result (done). When the pay view
 * finishes, the register and held data are refreshed before the sheet closes.
 */
package com.tornenex.pos.ui.register

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tornenex.pos.R
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PaidShareLadder
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.SuccessTick
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.pressScale
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.ui.shift.SheetBar

// MARK: - Held chip

/**
 * Chip that opens the held orders. Hidden entirely when nothing is held.
 */
@Composable
fun HeldChip(held: List<Order>, onOpen: () -> Unit) {
    // Returning before any composable is emitted means the chip takes no space at all.
    if (held.isEmpty()) return
    // Any positive count from HeldRules.kioskWaiting tints the chip, while the label always counts
    // every held order; for example, 3 held with 1 kiosk waiting shows 3 and is tinted.
    val kiosk = HeldRules.kioskWaiting(held)
    Chip(
        label = stringResource(R.string.reg_held_chip, held.size),
        icon = AlokeIcon.Pending,
        onClick = onOpen,
        tint = kiosk > 0,
        modifier = Modifier.heightIn(min = 44.dp).testTag("ticket.held"),
    )
}

// MARK: - Held orders sheet

@Composable
fun heldTitle(o: Order): String = when (val t = HeldRules.title(o)) {
    is HeldRules.Title.Kiosk -> stringResource(R.string.reg_held_kiosk_code, t.code)
    // Only the kiosk variants and Plain are read from string resources; Label and Code show their
    // own text unchanged.
    HeldRules.Title.KioskNoCode -> stringResource(R.string.reg_held_kiosk)
    is HeldRules.Title.Label -> t.text
    is HeldRules.Title.Code -> t.code
    HeldRules.Title.Plain -> stringResource(R.string.reg_held_plain)
}

/**
 * Sheet listing the held orders; a kiosk order being paid replaces the list
 * with its pay view, and dismissing goes back to the list first.
 */
@Composable
fun HeldOrdersSheet(vm: RegisterViewModel, state: RegisterUiState) {
    // With no place in state, nothing is drawn, not even the sheet.
    val place = state.place ?: return
    // Remembered locally, so it lasts across recompositions but resets when the sheet leaves
    // composition; a non-null value replaces the list with the kiosk pay view.
    var payingOrder by remember { mutableStateOf<Order?>(null) }
    // Resolved here because the open-result callback below runs outside composition, where
    // stringResource cannot be called.
    val fromRegister = stringResource(R.string.reg_held_from_register)

    // Dismissing the sheet first steps back from the pay view to the list; it closes the sheet
    // only when no order is being paid.
    LocalizedSheet({
        if (payingOrder != null) payingOrder = null else vm.closeHeld()
    }, skipPartiallyExpanded = true) {
        payingOrder?.let { order ->
            HeldKioskPayView(
                place = place,
                order = order,
                zatcaOn = state.shop?.tax?.zatca ?: true,
            ) {
                // Clears the pay view, then reloads register data and the held list, so the list
                // is current the next time it opens, and then closes the sheet.
                payingOrder = null
                vm.refreshFromServer()
                vm.refreshHeld()
                vm.closeHeld()
            }
            // Returning from the content lambda skips the list, so only the pay view is shown.
            return@LocalizedSheet
        }
        Column(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f)
                .testTag("register.held.sheet"),
        ) {
            // The header's refresh glyph reloads the held list without closing the sheet.
            SheetBar(
                title = stringResource(R.string.reg_held_title),
                dismissLabel = stringResource(R.string.close),
                onDismiss = vm::closeHeld,
                trailing = {
                    Glyph(
                        name = AlokeIcon.Refresh,
                        modifier = Modifier.clickable(onClick = vm::refreshHeld),
                        size = 18.dp,
                    )
                },
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Errors in register state, including the note set when a non-kiosk order fails to
                // open, appear above the list.
                state.error?.let { err ->
                    RefusalBanner(
                        headline = refusalHeadline(state.refusal),
                        detail = err,
                    )
                }
                // The empty message stands alone, because the forEach below draws nothing for an
                // empty list.
                if (state.held.isEmpty()) {
                    Text(
                        stringResource(R.string.reg_held_empty),
                        color = Palette.muted,
                        style = PosType.bodyM,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp),
                        textAlign = TextAlign.Center,
                    )
                }
                // Only the row whose id equals heldOpening shows a spinner, but every row is
                // disabled while any open is in progress, so a second open cannot start; for
                // example, with heldOpening set to A's id, A spins and both A and B ignore taps.
                state.held.forEach { order ->
                    HeldRow(
                        order = order,
                        opening = state.heldOpening == order.id,
                        enabled = state.heldOpening == null,
                    ) {
                        // If the open succeeds, the sheet closes and the returned order id is
                        // passed to remoteCleared. If it fails for a kiosk order, the sheet
                        // switches to the pay view. Any other failure records the from-register
                        // error text.
                        vm.openHeldOrder(order) { res ->
                            if (res.ok) {
                                vm.closeHeld()
                                vm.remoteCleared(res.orderId)
                            } else if (HeldRules.isKiosk(order)) {
                                payingOrder = order
                            } else {
                                vm.noteError(fromRegister)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One tappable card per held order; kiosk orders get the Till glyph in accent, and all others get
 * Pending in muted.
 */
@Composable
private fun HeldRow(order: Order, opening: Boolean, enabled: Boolean, onTap: () -> Unit) {
    val kiosk = HeldRules.isKiosk(order)
    // The same interaction source feeds pressScale and clickable, so the scale follows the real
    // touches; with indication null, that scale is the only press feedback.
    val interaction = remember { MutableInteractionSource() }
    val shape = RoundedCornerShape(18.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .pressScale(interaction)
            .softCardShadow(shape)
            .clip(shape)
            .background(Palette.surface)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onTap,
            )
            .padding(12.dp)
            .testTag("held.row.${order.id}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Glyph(
            name = if (kiosk) AlokeIcon.Till else AlokeIcon.Pending,
            variant = IconVariant.SOLID,
            size = 18.dp,
            tint = if (kiosk) Palette.accent else Palette.muted,
        )
        // Weight 1 makes the text column take all spare width, which pins the amount or spinner to
        // the row's end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(heldTitle(order), color = Palette.ink, style = PosType.cardTitle)
            // Kiosk rows show their item count from HeldRules.itemCount; other rows show a fixed
            // subtitle.
            Text(
                if (kiosk) stringResource(R.string.reg_held_kiosk_sub, HeldRules.itemCount(order))
                else stringResource(R.string.reg_held_open_sub),
                color = Palette.muted,
                style = PosType.smallM,
            )
        }
        // While this order is being opened, the spinner takes the place of the payable amount.
        if (opening) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Palette.accent, strokeWidth = 2.dp)
        } else {
            MoneyText(order.totalsPreview.payable, style = PosType.bodyM)
        }
    }
}

// MARK: - Held kiosk pay

/**
 * Tender and issue a held kiosk order: the voucher/cashback paid share is
 * listed first, then a payment method is recorded, then the order is issued.
 */
@Composable
fun HeldKioskPayView(
    place: TillPlace,
    order: Order,
    zatcaOn: Boolean = true,
    onClose: () -> Unit,
) {
    val ctx = LocalContext.current
    // Obtained through viewModel with RegisterLaneFactory and the Application, so it is scoped to
    // the nearest ViewModelStoreOwner and keeps its state across recompositions.
    val vm: HeldKioskPayViewModel = viewModel(factory = RegisterLaneFactory(ctx.applicationContext as Application))
    val st by vm.state.collectAsStateWithLifecycle()

    // Keyed on the order id, so open runs once per order and again only if a different order is
    // passed in.
    LaunchedEffect(order.id) { vm.open(order, place.placeId) }
    // Receives null until an invoice is issued, then that invoice's id.
    SuccessHaptic(st.done?.invoice?.id)

    Column(Modifier.fillMaxWidth().fillMaxHeight(0.92f)) {
        // Dismissing is blocked while issuing and after issue, so leaving then goes through the
        // back-to-register button; both paths call vm.close before onClose.
        SheetBar(
            title = heldTitle(order),
            dismissLabel = stringResource(R.string.close),
            onDismiss = {
                vm.close()
                onClose()
            },
            canDismiss = !st.issuing && st.done == null,
        )
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val done = st.done
            // done is checked first, so an issued result is shown even if paying is still set;
            // otherwise the tender or summary view appears.
            when {
                done != null -> {
                    val inv = done.invoice
                    SuccessTick(stringResource(R.string.done_title))
                    IssuedNumbers(order.orderCode, inv.number)
                    // The QR is shown only for fiscal invoices with a non-blank qr string.
                    if (inv.fiscal) {
                        inv.qr?.takeIf { it.isNotBlank() }?.let { IssuedQr(it) }
                    }
                    IssuedTotalsCard(inv)
                    // Each status field prefers the fresh value in done over the one stored on the
                    // invoice; the ZATCA line exists only for fiscal invoices.
                    IssuedLines(
                        zatcaStatusLine = if (inv.fiscal) zatcaLineText(done.zatca?.state ?: inv.zatca.state, false) else null,
                        loyaltyStatusLine = loyaltyLineText(
                            status = done.loyalty?.status ?: inv.loyalty.status,
                            earned = done.loyalty?.earned ?: inv.loyalty.earned,
                            reason = done.loyalty?.reason ?: inv.loyalty.reason,
                        ),
                    )
                    // Retrying from the fault banner always prints as a first print (false).
                    PrintFaultBanner(st.printOutcome) { vm.print(false) }
                    // An outcome of "sent" switches the label to print-again and passes true to
                    // print; TicketFate.mayPrint decides whether printing is allowed at all.
                    SecondaryButton(
                        title = stringResource(
                            if (st.printOutcome == "sent") R.string.done_print_again else R.string.done_print,
                        ),
                        onClick = { vm.print(st.printOutcome == "sent") },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = TicketFate.mayPrint(inv),
                        busy = st.printing,
                        icon = AlokeIcon.Printer,
                    )
                    PrimaryButton(
                        title = stringResource(R.string.prearrival_back_to_register),
                        onClick = {
                            vm.close()
                            onClose()
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                st.paying -> KioskTender(place, st, vm, zatcaOn)
                else -> KioskSummary(order, st) { vm.showPay(true) }
            }
        }
    }
}

@Composable
private fun KioskSummary(order: Order, st: KioskPayState, onPay: () -> Unit) {
    // Summary shown before tendering: a notice, the non-voided lines in the current language, the
    // paid share, the amount due, and the pay button.
    NoticeBanner(stringResource(R.string.reg_kiosk_notice))
    SectionCard(
        stringResource(R.string.prearrival_items),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.MenuList,
    ) {
        val lang = LocalLocaleState.current.lang
        order.lines.filter { !it.voided }.forEach { l ->
            OrderLineRow(l.title(lang), l.picksLine(lang), l.qty, l.lineGross)
        }
    }
    val shape = RoundedCornerShape(18.dp)
    Column(
        Modifier
            .fillMaxWidth()
            .softCardShadow(shape)
            .clip(shape)
            .background(Palette.surface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        val voucher = order.voucherShare
        // Cashback counts only when its sar is above zero, while any non-null voucher share
        // counts; the ladder appears if either is present.
        val cashback = order.cashback?.takeIf { it.sar > 0 }
        if (voucher != null || cashback != null) {
            PaidShareLadder(voucher, cashback)
        }
        // The due figure here comes from the order's totals preview, not from the tender state's
        // payable.
        RegTotalRow(stringResource(R.string.pay_due), order.totalsPreview.payable, emphasis = true)
    }
    st.error?.let { err ->
        RefusalBanner(headline = refusalHeadline(st.refusal), detail = err)
    }
    // Tapping switches to the tender view; the button stays disabled and busy while an issue is in
    // progress.
    PrimaryButton(
        title = stringResource(R.string.reg_kiosk_pay),
        onClick = onPay,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("held.kiosk.pay"),
        enabled = !st.issuing,
        busy = st.issuing,
    )
}

@Composable
private fun KioskTender(place: TillPlace, st: KioskPayState, vm: HeldKioskPayViewModel, zatcaOn: Boolean) {
    // If the state holds no order, the tender view draws nothing.
    val order = st.order ?: return
    val tender = st.tender
    // What is still owed after the recorded tender rows, measured against st.payable rather than
    // the order's preview total.
    val remaining = tender.remaining(st.payable)

    // Back returns to the summary by calling showPay(false).
    DisplayTitle(stringResource(R.string.pay_title), onBack = { vm.showPay(false) })

    val voucher = order.voucherShare
    val cashback = order.cashback?.takeIf { it.sar > 0 }
    DueCard(
        due = remaining,
        leading = {
            if (voucher != null || cashback != null) {
                PaidShareLadder(voucher, cashback)
                HorizontalDivider(color = Palette.line)
            }
        },
    ) {
        // Shown when the paid share already covers everything, that is, when payable is zero or
        // below.
        if (st.payable <= 0) {
            Text(stringResource(R.string.pay_covered_in_full), color = Palette.success, style = PosType.labelM)
        }
    }

    // Method choice and recording appear only while something remains; once the rows cover the
    // amount, these controls disappear.
    if (remaining > 0) {
        // When both are present, the cashback note takes precedence over the voucher note.
        when {
            cashback != null -> Text(
                stringResource(R.string.pay_rest_after_cashback),
                color = Palette.muted,
                style = PosType.smallM,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth(),
            )
            voucher != null -> Text(
                stringResource(R.string.pay_rest_after_voucher),
                color = Palette.muted,
                style = PosType.smallM,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Offers the place's pay methods, filtered through PayMethods.offered with its flag set to
        // true; the current tender method is highlighted, and pick changes it.
        MethodTiles(PayMethods.offered(rememberPayMethods(place.placeId), true), tender.method, vm::pick)
        // An empty method shows a prompt, "cash" shows a tendered-amount card against the
        // remaining amount, and any other method asks for a reference.
        if (tender.method.isEmpty()) {
            ChooseMethodLine()
        } else if (tender.method == "cash") {
            CashTenderCard(remaining, tender.tenderedText, vm::onTendered)
        } else {
            ReferenceCard(tender.reference, vm::onReference)
        }
        if (tender.method.isNotEmpty()) {
            // TenderRules.canRecord decides from the method, the tendered amount and the remaining
            // amount whether the row can be recorded.
            RecordButton(
                method = tender.method,
                canRecord = TenderRules.canRecord(tender.method, tender.tendered, remaining),
                onRecord = vm::record,
            )
        }
    }

    // The voucher and cashback rows come first and are locked, so only tender rows can be removed
    // through onRemove.
    val recorded = buildList {
        if (voucher != null) add(RecordedLine("voucher", voucher.sar, locked = true, label = stringResource(R.string.pay_row_voucher)))
        if (cashback != null) add(RecordedLine("cashback", cashback.sar, locked = true, label = stringResource(R.string.pay_row_cashback)))
        tender.rows.forEach { add(it.asRecorded()) }
    }
    RecordedCard(recorded, onRemove = { vm.removeRow(it) })
    st.error?.let { err ->
        RefusalBanner(headline = refusalHeadline(st.refusal), detail = err)
    }

    // Issuing is enabled only once st.payments is non-null and no issue is running; it sends the
    // place id to pay.
    PrimaryButton(
        title = stringResource(R.string.pay_issue),
        onClick = { vm.pay(place.placeId) },
        modifier = Modifier
            .fillMaxWidth()
            .testTag("held.kiosk.issue"),
        enabled = st.payments != null && !st.issuing,
        busy = st.issuing,
    )
    // zatcaOn comes from the shop's tax settings and defaults to true when they are missing, which
    // selects the first caption.
    Text(
        stringResource(if (zatcaOn) R.string.reg_issue_caption else R.string.reg_issue_caption_receipt),
        color = Palette.muted,
        style = PosType.smallM,
        modifier = Modifier.fillMaxWidth(),
    )
}
