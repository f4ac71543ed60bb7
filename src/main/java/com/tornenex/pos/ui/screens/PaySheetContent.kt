/*
 * Builds the composable body of the charge sheet as a flow of customer, order and pay steps. The
 * flow is driven by the shared step state and a read-only RegisterUiState snapshot. The header
 * shows the title and a step strip, and the middle column picks its content with a when on
 * step.value. The foot always shows the remaining due, then either Issue on the PAY step or Skip
 * and Next on the others. Every user action goes back to the view model through small handler
 * objects. The sheet keeps no state of its own beyond the scroll position and a few remembered
 * step handlers. A step outside the three cases gets an empty body.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.OrderType
import com.tornenex.pos.data.PayMethod
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.NoticeTone
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.register.AmountCard
import com.tornenex.pos.ui.register.CashTenderCard
import com.tornenex.pos.ui.register.ChooseMethodLine
import com.tornenex.pos.ui.register.DisplayTitle
import com.tornenex.pos.ui.register.DueCard
import com.tornenex.pos.ui.register.MethodTiles
import com.tornenex.pos.ui.register.PayStep
import com.tornenex.pos.ui.register.PayStepRules
import com.tornenex.pos.ui.register.PayStepStrip
import com.tornenex.pos.ui.register.RecordButton
import com.tornenex.pos.ui.register.ReferenceCard
import com.tornenex.pos.ui.register.SplitBillCard
import com.tornenex.pos.ui.register.SplitTender
import com.tornenex.pos.ui.register.TenderRules
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.BundleSellRules
import com.tornenex.pos.util.TicketRules

/**
 * The charge sheet's content: title over the step dots, the
 * scrolling step body, then the due and the action that moves
 * with the step (next / skip on the steps, issue only on PAY).
 */
internal fun PaySheetContent(
    vm: RegisterViewModel,
    steps: List<PayStep>,
    step: MutableState<PayStep>,
    state: RegisterUiState,
    types: List<OrderType>,
    payMethods: List<PayMethod>,
    typePicked: Boolean,
): @Composable () -> Unit = {
    Column(Modifier.fillMaxWidth()) {
        // ── HEADER — title · step dots ──
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The close action is built anew on every recomposition; only the step handlers below
            // are remembered.
            DisplayTitle(stringResource(R.string.pay_title), ClosePayAction(vm))
            // The strip's handler is remembered per step state object, so the same instance
            // survives recompositions while the sheet is open.
            PayStepStrip(
                steps,
                step.value,
                remember(step) { PayStepSetter(step) },
            )
        }

        // ── BODY — the step, scrolling ──
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Reading step.value here makes any write to the step state recompose the body into
            // the new step's content.
            when (step.value) {
                // Customer step: the member chip, an optional gift-note banner, the customer's
                // balance card and, while a package sale is under way, the package sheet.
                PayStep.CUSTOMER -> {
                    MemberChip(vm, state)
                    // The banner shows only when the state carries a gift note; giftNoteText turns
                    // the note into its display text.
                    state.giftNote?.let { note ->
                        NoticeBanner(
                            giftNoteText(note),
                            modifier = Modifier.testTag("pay.giftNote"),
                        )
                    }
                    // The balance card is drawn on every visit to this step, whether or not a
                    // package sale is open.
                    CustomerBalanceCard(vm, state)
                    // selling a package needs both the carded member
                    // and the place in hand
                    val bundleMember = state.member
                    val bundlePlace = state.place
                    // Both the member and the place are read into locals first so the null checks
                    // smart-cast them for the sheet below.
                    if (state.sellingPackage && bundleMember != null && bundlePlace != null) {
                        // A null catalog falls back to an empty list, as do null holdings for the
                        // cart, so the sheet opens with nothing offerable or nothing in its cart
                        // instead of failing. Only products that pass BundleSellRules.offerable
                        // are listed.
                        BundleSellSheet(
                            place = bundlePlace,
                            member = bundleMember,
                            phone = bundleMember.phone,
                            catalogue = BundleSellRules.offerable(state.catalog?.products ?: emptyList()),
                            onBuy = PackageSoldAction(vm),
                            onCancel = ClosePackageSaleAction(vm),
                            cart = state.holdings?.giftsHeld ?: emptyList(),
                            onAddToCart = ModifierGroupsOf(vm),
                        )
                    }
                }

                // Order step: the order-type tiles when there is a choice, the offers card, and
                // the split card while money is still due.
                PayStep.ORDER -> {
                    // the order type is only asked for when there is
                    // more than one to choose between
                    if (types.size > 1) {
                        // The subtitle asks for a type only while orderType is still null; once a
                        // tile is picked, the card drops it.
                        SectionCard(
                            title = stringResource(R.string.ot_order_type),
                            modifier = Modifier.fillMaxWidth(),
                            icon = AlokeIcon.Stock,
                            subtitle = if (state.orderType == null) stringResource(R.string.sh_pick_the_type_before_issuing) else null,
                            content = OrderTypeTilesContent(types, state, vm),
                        )
                    }

                    // Offers always show on this step, even when a single order type leaves out
                    // the tiles above. The split card after it is enabled only when no pay rows
                    // exist and the order has at least two units by SplitTender.units. For
                    // example, an order with payRows already recorded shows the card, but
                    // disabled.
                    OffersCard(vm, state)

                    // When nothing is left to pay, a split has nothing to divide and the card is
                    // hidden.
                    if (state.remaining > 0.0) {
                        // splitting is offered only before any tender is
                        // recorded, on the loaded order, when it is not a
                        // self-order or prearrival and has two or more units
                        SplitBillCard(
                            state.splitState,
                            state.payRows.isEmpty() &&
                                state.order?.let {
                                    // The loaded order must match the current orderId, so a stale
                                    // order left over from another ticket cannot offer a split.
                                    it.id == state.orderId &&
                                        it.selforderOrderRef.isNullOrBlank() &&
                                        it.prearrivalOrderRef.isNullOrBlank() &&
                                        SplitTender.units(it.lines).size >= 2
                                } == true,
                            SplitPeopleSetter(vm),
                            OpenSplitItemsAction(vm),
                        )
                    }
                }

                // Pay step: the due, then tender entry while money is owed, then recorded
                // payments, banners, the way back for a missing type, and the issue caption.
                PayStep.PAY -> {
                    // The leading and trailing slots invoke composable builders on the slot's
                    // receiver. One side shows the split person and shares, the other a
                    // covered-in-full label.
                    DueCard(
                        state.remaining,
                        label = stringResource(R.string.pay_due),
                        leading = { SplitPersonAndShares(state)(this) },
                        trailing = { CoveredInFullLabel(state)(this) },
                    )
                    // The method, amount and record controls appear only while something is still
                    // due; the recorded list and banners below show either way.
                    if (state.remaining > 0.0) {
                        // once the sheet is partly covered, the remainder
                        // reads in plain words
                        when {
                            // Cashback takes priority: when a cashback and a voucher are both
                            // live, only the cashback line shows, because the when stops at its
                            // first match.
                            state.liveCashback != null -> Text(
                                stringResource(R.string.pay_rest_after_cashback),
                                color = Palette.muted,
                                fontWeight = FontWeight.SemiBold,
                                style = PosType.smallM,
                            )
                            state.liveVoucher != null -> Text(
                                stringResource(R.string.pay_rest_after_voucher),
                                color = Palette.muted,
                                fontWeight = FontWeight.SemiBold,
                                style = PosType.smallM,
                            )
                        }

                        // ── 1 · METHOD — a tap, never a dropdown ──
                        MethodTiles(PayMethods.offered(payMethods, true), state.payMethod, PayMethodSetter(vm))

                        // ── 2 · AMOUNT — cash on a keypad, the rest on
                        //    amount + reference ──
                        if (state.payMethod.isEmpty()) {
                            // With no method chosen there is nothing to type an amount into, so
                            // only the prompt shows.
                            ChooseMethodLine()
                        } else if (state.payMethod == "cash") {
                            // Cash is entered on a keypad card against dueNow, and no reference is
                            // asked for it.
                            CashTenderCard(state.dueNow, state.tenderedText, CashTenderedSetter(vm))
                        } else {
                            // Every method other than cash takes a typed amount against dueNow and
                            // then a reference.
                            AmountCard(state.dueNow, state.tenderedText, AmountTenderedSetter(vm))
                            ReferenceCard(state.referenceText, PayReferenceSetter(vm))
                        }

                        // Null when the tendered text does not parse; a null amount then skips the
                        // cap check and leaves the decision to canRecord.
                        val typed = TicketRules.parsedAmount(state.tenderedText)
                        // The split person is read into a local so the null check below
                        // smart-casts it for the string argument.
                        val splitPerson = state.splitState.person
                        // The record button appears only after a method is picked; with no method
                        // there is nothing to record.
                        if (state.payMethod.isNotEmpty()) {
                            // Cash above the due is change, so only a
                            // non-cash tender is capped at the due.
                            val recordable = TenderRules.canRecord(
                                state.payMethod, typed, state.dueNow,
                            ) && (
                                state.payMethod == "cash" ||
                                    typed == null ||
                                    SplitTender.cents(typed) <= SplitTender.cents(state.dueNow)
                                )
                            // with a split, each record names its person
                            val buttonLabel: String? =
                                if (state.payPeople > 1 && splitPerson != null) {
                                    // Example: with payPeople 3 and splitPerson 2, the button
                                    // carries the split_record_person text formatted with 2.
                                    stringResource(R.string.split_record_person, splitPerson)
                                } else {
                                    // A single payer, or no current split person, leaves the
                                    // button with its plain label.
                                    null
                                }
                            // Example: with 50 due by card, a typed 60 has more cents than the
                            // due, so the button stays disabled. The same 60 in cash skips the
                            // cap, and canRecord alone decides.
                            RecordButton(
                                method = state.payMethod,
                                canRecord = recordable,
                                onRecord = AddPayRowAction(vm),
                                extraLabel = buttonLabel,
                            )
                        }
                    }

                    // This banner sits outside the remaining check, so a changed due is flagged
                    // even after everything is covered.
                    if (state.dueChanged) {
                        NoticeBanner(
                            stringResource(R.string.pay_due_changed),
                            tone = NoticeTone.Warning,
                            modifier = Modifier.testTag("pay.dueChanged"),
                        )
                    }

                    // what is already recorded on this order
                    if (state.payRows.isNotEmpty() || state.liveCashback != null || state.liveVoucher != null) {
                        // The recorded list appears once any payment row, cashback or voucher
                        // exists; with none of them it is not drawn at all.
                        SectionCard(
                            title = stringResource(R.string.reg_recorded),
                            modifier = Modifier.fillMaxWidth(),
                            icon = AlokeIcon.Invoice,
                            content = RecordedPaymentsContent(state, vm),
                        )
                    }

                    // The moved-total refusal has only its reason line; its detail is left empty.
                    if (state.payableMoved) {
                        RefusalBanner(
                            reason = stringResource(R.string.pay_total_moved),
                            detail = "",
                        )
                    }

                    // The refusal headline comes from the stored refusal, with the error text as
                    // its detail.
                    state.error?.let { RefusalBanner(refusalHeadline(state.refusal), it) }

                    // without a type the gate's own button leads back
                    // to the type step
                    if (!typePicked) {
                        // The handler is remembered per step state, so the same back action
                        // instance survives recompositions.
                        SecondaryButton(
                            stringResource(R.string.pay_step_need_type),
                            remember(step) { NeedTypeBackAction(step) },
                            Modifier.fillMaxWidth().testTag("pay.step.needType"),
                            leadingIcon = AlokeIcon.Stock,
                        )
                    }
                    // Only a shop whose tax settings have zatca off gets the receipt caption; with
                    // no shop or no tax settings the plain issue caption shows.
                    val receiptCaption = state.shop?.tax?.let { !it.zatca } == true
                    // Only the resource id changes with the zatca setting; both captions use the
                    // same colour and style.
                    Text(
                        stringResource(
                            if (receiptCaption) R.string.reg_issue_caption_receipt
                            else R.string.reg_issue_caption,
                        ),
                        color = Palette.muted,
                        style = PosType.smallM,
                    )
                }

                else -> {}
            }
        }
        // The divider marks where the scrolling body ends. Because the body takes weight 1f
        // without fill, the foot below keeps its place however long the step body grows.
        HorizontalDivider(color = Palette.line)

        // ── FOOT — the action MOVES WITH THE STEP ──
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .padding(top = 12.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // what is DUE stands over the action it gates
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.pay_due), color = Palette.muted, style = PosType.bodyM)
                // The spacer takes the free width and pushes the amount to the row's far end.
                Spacer(Modifier.weight(1f))
                // Shows the remaining amount, the same figure DueCard shows on the PAY step, so
                // the due stays in sight on every step.
                MoneyText(
                    state.remaining,
                    style = PosType.display.copy(fontSize = 26.sp),
                    color = Palette.ink,
                )
            }
            // Only the PAY step can issue; every other step shows navigation instead.
            if (step.value == PayStep.PAY) {
                // issuing waits until tenders are ready and, with
                // several active types, one has been chosen
                val canIssue = !state.loading &&
                    vm.tendersForIssue() != null &&
                    (state.orderTypes.count { it.active } <= 1 || state.orderType != null)
                // Example: with two active order types and orderType still null, canIssue is false
                // even when tenders are ready. With one or no active type, the type check passes.
                // state.loading both disables the button and is passed as its loading flag.
                PrimaryButton(
                    stringResource(R.string.pay_issue),
                    ConfirmPayAction(vm),
                    Modifier.fillMaxWidth().testTag("pay.issue"),
                    canIssue,
                    state.loading,
                )
            } else {
                // Skip and Next share one row, each taking an equal weight when both show.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Computed once here and keyed into the remembered handlers below, so Skip and
                    // Next both go to the same step after this one.
                    val nextStep = PayStepRules.next(step.value, steps)
                    // SKIP only on the customer step
                    if (step.value == PayStep.CUSTOMER) {
                        // The handler is remembered on both the step state and nextStep, so a new
                        // current step or step list builds a fresh handler aimed at the new
                        // target.
                        SecondaryButton(
                            stringResource(R.string.pay_step_skip),
                            remember(step, nextStep) { SkipStepAction(nextStep, step) },
                            Modifier.weight(1f).testTag("pay.step.skip"),
                        )
                    }
                    // On the ORDER step, Next stays disabled until a type is picked; on the other
                    // non-pay steps it is always enabled.
                    PrimaryButton(
                        stringResource(R.string.pay_step_next),
                        remember(step, nextStep) { NextStepAction(nextStep, step) },
                        Modifier.weight(1f).testTag("pay.step.next"),
                        step.value != PayStep.ORDER || typePicked,
                    )
                }
            }
        }
    }
}
