/*
 * Renders the return sheet for one invoice as a pure view of the state collected from
 * ReturnViewModel; every edit goes back to the view model and the screen redraws from the next
 * state. ReturnSheet picks one view in a fixed order: offline acknowledgment, online confirmation,
 * then loading, load failure, non-returnable or empty invoice, and finally the editable form. The
 * form has four sections (lines, reason, stock destination, refund), then failure banners and the
 * issue button. The refund amount comes from the server quote when one exists, a spinner while
 * quoting, and the local estimate otherwise. The issue callback sends an online note to onIssued
 * and closes the sheet on the offline path.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.PayMethods
import com.tornenex.pos.ui.Disposition
import com.tornenex.pos.ui.ReturnLine
import com.tornenex.pos.ui.ReturnUiState
import com.tornenex.pos.ui.ReturnViewModel
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.NoticeTone
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.SuccessTick
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.register.ChoiceCard
import com.tornenex.pos.ui.register.DisplayTitle
import com.tornenex.pos.ui.register.FlowChips
import com.tornenex.pos.ui.register.RefundMethodChips
import com.tornenex.pos.ui.register.RefundRules
import com.tornenex.pos.ui.register.RegTotalRow
import com.tornenex.pos.ui.register.refundMethodTitle
import com.tornenex.pos.ui.register.rememberPayMethods
import com.tornenex.pos.ui.shell.ShellRules
import com.tornenex.pos.ui.shell.headlineText
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.util.MenuFormat

/**
 * Return against an invoice: pick the lines, give a reason, decide where the
 * goods go and how the money goes back, then issue the credit note.
 */
@Composable
fun ReturnSheet(
    invoice: Invoice,
    vm: ReturnViewModel,
    onClose: () -> Unit,
    onIssued: ((IssueResponse) -> Unit)? = null,
) {
    // Collected with lifecycle awareness, so the sheet only follows state changes while it is at
    // least started, and each new state recomposes everything below.
    val st by vm.state.collectAsStateWithLifecycle()
    // Keyed on the issued note's id, which stays null until an online credit note exists.
    SuccessHaptic(st.issued?.id)
    // Dismissing, swiping and the system back action all go through onClose, so they leave the
    // sheet the same way.
    LocalizedSheet(onDismiss = onClose, rounded = true, onBack = onClose) {
        // Capped at 94% of the available height and scrollable, so the long form and its button
        // stay reachable on short screens.
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.94f).verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Title and the number of the invoice being returned.
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The title row also carries the close action.
                DisplayTitle(stringResource(R.string.reg_return_title), onClose)
                // Shown in tabular figures so the invoice number keeps a steady width.
                NumberText(invoice.number, style = PosType.bodyM.tabular(), color = Palette.muted)
            }
            // Offline: warn before issuing; a stored offline refund gets its
            // own acknowledgment instead of the online tick.
            if (st.offline && st.issued == null)
                // Only shown before anything is issued online; after an online issue, the
                // confirmation replaces the warning.
                NoticeBanner(stringResource(R.string.offline_refund_mode), Modifier.testTag("return.offline"), NoticeTone.Warning)
            // let returns the result of its lambda, and the last call returns Unit, which is never
            // null. So when an offline refund exists, the elvis branch is skipped and nothing
            // after it is drawn.
            st.tempIssued?.let { t ->
                SuccessTick(stringResource(R.string.offline_refund_done, t.receiptNo))
                Text(stringResource(R.string.offline_doc_refund_note), style = PosType.smallM, color = Palette.muted)
                PrimaryButton(stringResource(R.string.mg_close), onClick = onClose, modifier = Modifier.fillMaxWidth())
            } ?: if (st.issued != null) {
                // st is a delegated property, so no smart cast carries over from the check above;
                // the non-null assertion reads the value again.
                SuccessTick(stringResource(R.string.reg_return_issued, st.issued!!.number))
                // Same footnote as under the form's issue button, repeated on the confirmation.
                Text(stringResource(R.string.mg_a_credit_note_is_a_signed_tax_document_repor), style = PosType.smallM, color = Palette.muted)
                PrimaryButton(stringResource(R.string.mg_close), onClick = onClose, modifier = Modifier.fillMaxWidth())
            } else when {
                // While loading, only the spinner is drawn.
                st.loading -> LoadingView()
                // Retrying calls load again; the text is whatever message the state holds.
                st.loadError != null -> ErrorBanner(
                    st.loadError!!,
                    actionLabel = stringResource(R.string.mg_try_again),
                    onAction = vm::load,
                )
                // Not loaded but without an error message: a generic headline from the shell rules
                // is shown, with the same retry.
                !st.loaded -> ErrorBanner(
                    headlineText(ShellRules.Headline.BANNER),
                    actionLabel = stringResource(R.string.mg_try_again),
                    onAction = vm::load,
                )
                // Checked before the empty-lines branch, so a deemed invoice gets its own
                // explanation even when it has no lines.
                st.isDeemed -> EmptyStateView(
                    AlokeIcon.Refund,
                    stringResource(R.string.gf_deemed_invoice),
                    Modifier,
                    stringResource(R.string.gf_deemed_not_returnable),
                )
                // Fully returned, or this invoice is itself a credit note.
                st.lines.isEmpty() -> EmptyStateView(
                    AlokeIcon.Refund,
                    stringResource(if (st.isCreditNote) R.string.mg_this_is_a_credit_note
                        else R.string.mg_nothing_left_to_return),
                    Modifier,
                    stringResource(if (st.isCreditNote) R.string.mg_a_credit_note_cannot_itself_be_returned_open
                        else R.string.mg_every_line_on_this_invoice_has_already_been),
                )
                else -> ReturnForm(st, vm, onIssued, onClose)
            }
        }
    }
}

/**
 * Draws the editable return as four cards, then the failure banners, the issue button and the tax
 * footnote. It reads only the given state and sends every change to vm, so it holds no return data
 * of its own.
 */
@Composable
private fun ReturnForm(
    st: ReturnUiState,
    vm: ReturnViewModel,
    onIssued: ((IssueResponse) -> Unit)?,
    onClose: () -> Unit,
) {
    // One haptics handle is shared by the line steppers and the issue callback.
    val haptics = rememberHaptics()

    // ── What is coming back ───────────────────────────────────────────────
    SectionCard(
        stringResource(R.string.mg_what_is_coming_back),
        Modifier.fillMaxWidth(),
        leadingIcon = AlokeIcon.MenuList,
        hint = stringResource(R.string.mg_every_line_starts_fully_returned_reduce_the),
    ) {
        // The index is used only to place dividers. Each stepper passes an absolute quantity,
        // picked plus delta: with 2 picked, minus sends setQty(id, 1.0). An increase gives a tap
        // and a decrease gives a confirm vibration.
        st.lines.forEachIndexed { i, line ->
            LineRow(
                line = line,
                onToggle = { haptics.tap(); vm.toggle(line.id) },
                onStep = { delta ->
                    if (delta > 0) haptics.tap() else haptics.confirm()
                    vm.setQty(line.id, line.picked + delta)
                },
            )
            // Dividers go only between rows: three lines get two dividers and a single line gets
            // none.
            if (i < st.lines.lastIndex) HorizontalDivider(color = Palette.line)
        }
    }

    // ── Reason — one tap for the common ones ──────────────────────────────
    SectionCard(
        stringResource(R.string.reg_reason),
        Modifier.fillMaxWidth(),
        leadingIcon = AlokeIcon.Edit,
        hint = stringResource(R.string.mg_the_reason_rides_the_note_and_on_waste_the_w),
        trailing = { Glyph(AlokeIcon.Edit, size = 15.dp, tint = Palette.muted) },
    ) {
        // Preset reasons are resolved to localized text first, because the chips compare that text
        // with st.reason.
        val reasons = listOf(
            R.string.mg_wrong_order, R.string.mg_customer_did_not_like_it,
            R.string.mg_item_damaged, R.string.mg_took_too_long,
            R.string.mg_order_cancelled,
        ).map { stringResource(it) }
        // Selection is plain string equality, so typing exactly a preset's text into the field
        // also highlights that chip.
        FlowChips {
            // Tapping a chip replaces the whole reason with that preset, overwriting any typed
            // text.
            reasons.forEach { r ->
                FilterChip(
                    selected = st.reason == r,
                    onClick = { vm.setReason(r) },
                    label = { Text(r, style = PosType.smallM) },
                )
            }
        }
        // The chips and this field edit the same st.reason, so typing clears a chip's highlight
        // once the text no longer matches.
        LoyaltyTextField(
            value = st.reason, onValueChange = vm::setReason,
            placeholder = { Text(stringResource(R.string.mg_why_it_is_coming_back), style = PosType.button, color = Palette.muted) },
            singleLine = false, modifier = Modifier.fillMaxWidth().testTag("return.reason"),
        )
    }

    // ── Where do the goods go ─────────────────────────────────────────────
    SectionCard(
        stringResource(R.string.mg_where_do_the_goods_go),
        Modifier.fillMaxWidth(),
        leadingIcon = AlokeIcon.Stock,
        hint = stringResource(R.string.mg_this_decision_writes_the_stock_movement_exac),
    ) {
        // Each of the three cards compares against the single st.disposition, so at most one is
        // highlighted at a time; the test tags name each destination.
        ChoiceCard(stringResource(R.string.mg_back_on_the_shelf), stringResource(R.string.mg_intact_and_sellable_again_the_quantity_goes),
            st.disposition == Disposition.SHELF, onClick = { vm.setDisposition(Disposition.SHELF) }, modifier = Modifier.testTag("return.destination.restock"))
        ChoiceCard(stringResource(R.string.mg_waste_cannot_be_sold), stringResource(R.string.mg_it_came_back_and_it_is_a_loss_the_books_reco),
            st.disposition == Disposition.WASTE, onClick = { vm.setDisposition(Disposition.WASTE) }, modifier = Modifier.testTag("return.destination.waste"))
        ChoiceCard(stringResource(R.string.mg_no_stock_behind_it), stringResource(R.string.mg_a_service_or_an_item_with_no_stock_link_no_q),
            st.disposition == Disposition.NONE, onClick = { vm.setDisposition(Disposition.NONE) }, modifier = Modifier.testTag("return.destination.none"))
        // Note shown when the returned items track no stock.
        if (st.tracksNoStock)
            // Extra note, added without changing the chosen destination.
            Text(
                stringResource(R.string.reg_return_no_stock),
                style = PosType.smallM, color = Palette.muted,
                modifier = Modifier.testTag("return.noStockNote"),
            )
    }

    // ── Refund — the amount back to the customer and how it is paid out ───
    SectionCard(
        stringResource(R.string.mg_back_to_the_customer),
        Modifier.fillMaxWidth(),
        leadingIcon = AlokeIcon.Banknote,
        hint = stringResource(if (st.offline) R.string.offline_refund_footnote else R.string.reg_return_refund_footnote),
    ) {
        // The test tag wraps whichever of the three amount states is drawn.
        Column(Modifier.fillMaxWidth().testTag("return.amount"), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Kept in a local val so the null check below smart-casts to a quote.
            val q = st.quote
            // A quote in progress hides any earlier quote, so a stale amount is never shown beside
            // the spinner.
            if (st.quoting) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(16.dp), color = Palette.accent, strokeWidth = 2.dp)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.reg_return_working), style = PosType.smallM, color = Palette.muted)
                }
            } else if (q != null) {
                // The voucher and cashback parts go back where they came
                // from; only the rest is paid from the till.
                val vRefund = RefundRules.voucherForDisplay(q)
                val cRefund = RefundRules.cashbackForDisplay(q)
                // The payable amount is always the emphasized first row when a quote exists.
                RegTotalRow(stringResource(R.string.reg_return_refund), RefundRules.payableForDisplay(q), emphasis = true)
                // The voucher and cashback rows appear only when their parts are above zero.
                if (vRefund > 0.0)
                    RegTotalRow(stringResource(R.string.refund_back_to_voucher), vRefund, tint = Palette.success)
                if (cRefund > 0.0)
                    RegTotalRow(stringResource(R.string.refund_back_to_cashback), cRefund, tint = Palette.success)
                // The till row appears only when at least one of those parts is above zero;
                // otherwise the payable row stands alone.
                if (vRefund > 0.0 || cRefund > 0.0)
                    RegTotalRow(stringResource(R.string.refund_from_till), RefundRules.refundDueForDisplay(q))
                // A note is added when the quote shows a discount part above zero.
                if (RefundRules.discountForDisplay(q) > 0.0)
                    Text(stringResource(R.string.reg_return_includes_discount), style = PosType.smallM, color = Palette.muted)
            } else {
                // No quote yet: show the local estimate and say the server
                // sets the final amount.
                RegTotalRow(stringResource(R.string.mg_estimate), st.estimate, emphasis = true)
                // The estimate is the state's own figure; this line says the server sets the final
                // amount.
                Text(stringResource(R.string.reg_return_server_sets), style = PosType.smallM, color = Palette.muted)
            }
        }
        // Unless the refund is settled outside the till, ask how the money
        // goes back.
        if (!st.outsideTheTill) {
            // The button style with the font size raised to 15sp.
            Text(stringResource(R.string.reg_return_how), style = PosType.button.copy(fontSize = 15.sp), color = Palette.ink)
            // The chips offer the branch's pay methods; the picked one is st.refundMethod, and
            // each pick goes to setRefundMethod.
            RefundMethodChips(
                methods = rememberPayMethods(vm.branch),
                picked = st.refundMethod,
                onPick = vm::setRefundMethod,
                tagPrefix = "return.method",
            )
            // State the suggested refund method plainly.
            st.quote?.let { q ->
                val offered = rememberPayMethods(vm.branch)
                // The default refund method is built from the invoice's original payments, the
                // methods on offer, and the quote's suggestion. If its key matches none of the
                // offered methods, no hint is shown.
                val suggested = PayMethods.refundDefault(vm.originalPayments(), offered, RefundRules.suggestedMethod(q))
                offered.firstOrNull { it.key == suggested }?.let { m ->
                    Text(
                        stringResource(R.string.reg_return_paid_by, refundMethodTitle(m)),
                        style = PosType.smallM, color = Palette.muted,
                        modifier = Modifier.testTag("return.paidHint"),
                    )
                }
            }
        }
        // Always shown; selecting it hides the method chips above, and tapping it again brings
        // them back.
        ChoiceCard(
            title = stringResource(R.string.reg_return_outside),
            subtitle = stringResource(R.string.reg_return_outside_sub),
            selected = st.outsideTheTill,
            onClick = vm::toggleOutside,
            modifier = Modifier.testTag("return.outside"),
            note = stringResource(R.string.reg_return_outside_note),
        )
    }

    // Why the last issue attempt failed.
    st.issueError?.let {
        // The refusal's own headline is used when the state has one; otherwise a generic delivery
        // failure headline. The message itself is the issue error text.
        RefusalBanner(
            headline = st.issueRefusal?.let { r -> refusalHeadline(r) }
                ?: stringResource(R.string.mg_the_note_did_not_reach_the_server),
            reason = it,
        )
    }
    // The quote is missing: say so and offer to fetch it again.
    if (st.needsQuote)
        // Its action asks the view model to fetch the quote again.
        RefusalBanner(
            headline = stringResource(R.string.reg_return_needs_quote),
            reason = stringResource(R.string.reg_return_needs_quote_detail),
            onAction = vm::requote,
        )

    // The label changes for offline mode, the button is enabled only when st.canIssue is true, and
    // it shows progress while st.issuing is true. In the callback, a null response means the
    // offline path, which closes the sheet; a non-null response goes to onIssued if set.
    PrimaryButton(
        text = stringResource(if (st.offline) R.string.offline_refund_give else R.string.mg_issue_the_credit_note),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("return.confirm"),
        onClick = { vm.issueCreditNote { resp ->
            haptics.success()
            // An online note goes to the caller; an offline refund just
            // closes the sheet.
            if (resp != null) onIssued?.invoke(resp) else onClose()
        } },
        enabled = st.canIssue,
        loading = st.issuing,
    )
    // Footnote kept under the button.
    Text(
        stringResource(R.string.mg_a_credit_note_is_a_signed_tax_document_repor),
        style = PosType.smallM, color = Palette.muted,
    )
}

/**
 * Draws one invoice line: the left side toggles the whole line, and the right side steps the
 * picked quantity by one and shows its amount. Quantities are doubles, so each comparison uses a
 * 0.0005 tolerance.
 */
@Composable
private fun LineRow(
    line: ReturnLine,
    onToggle: () -> Unit,
    onStep: (Double) -> Unit,
) {
    // A line counts as picked only above 0.0005, so a leftover such as 0.0003 is drawn muted like
    // zero.
    val picked = line.picked > 0.0005
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name block acts as a checkbox, and a tap calls onToggle. The ripple is clipped to
        // the rounded shape.
        Column(
            Modifier
                .weight(1f)
                .clip(RoundedCornerShape(8.dp))
                .clickable(role = Role.Checkbox, onClick = onToggle)
                .testTag("return.line.${line.id}"),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(bilingual(line.name, line.nameEn), style = PosType.bodyM,
                color = if (picked) Palette.ink else Palette.muted)
            // Sold quantity, what came back before, and whether the line was free.
            FlowChips {
                // The sold quantity is always shown and formatted by MenuFormat.qty.
                Text(stringResource(R.string.mg_sold, MenuFormat.qty(line.sold)),
                    style = PosType.smallM, color = Palette.muted)
                // The already-returned chip uses the same tolerance, so a zero is hidden.
                if (line.alreadyReturned > 0.0005)
                    MetaChip(stringResource(R.string.mg_already_returned, MenuFormat.qty(line.alreadyReturned)), icon = AlokeIcon.Refund)
                // Free lines get a gold chip.
                if (line.isFree) MetaChip(stringResource(R.string.mg_free), icon = AlokeIcon.Reward, color = Palette.gold)
            }
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both stepper icons share this tint, so plus is drawn muted when nothing is
                // picked even though it can still be tapped.
                val tint = if (picked) Palette.accent else Palette.muted
                // Minus is clickable only while the line is picked and sends a step of -1.0.
                Box(
                    Modifier.size(36.dp).clip(RoundedCornerShape(10.dp))
                        .clickable(enabled = picked, role = Role.Button) { onStep(-1.0) },
                    Alignment.Center,
                ) { Glyph(AlokeIcon.Minus, size = 15.dp, tint = tint, contentDescription = stringResource(R.string.mg_less)) }
                // A minimum width keeps the steppers from shifting as digits change.
                NumberText(MenuFormat.qty(line.picked), Modifier.widthIn(min = 30.dp),
                    style = PosType.button.tabular(), color = Palette.ink)
                // Plus stops within tolerance of remaining: with 3 remaining, 3 or 2.9999 picked
                // disables it (2.9999 is not below 2.9995), while 2 picked keeps it enabled.
                val canTakeMore = line.picked < line.remaining - 0.0005
                Box(
                    Modifier.size(36.dp).clip(RoundedCornerShape(10.dp))
                        .clickable(enabled = canTakeMore, role = Role.Button) { onStep(1.0) },
                    Alignment.Center,
                ) { Glyph(AlokeIcon.Add, size = 15.dp, tint = tint, contentDescription = stringResource(R.string.mg_more)) }
            }
            // The line amount is unitIncl times picked: 2 picked at 4.50 shows 9.00. It is muted
            // when the line is not picked.
            MoneyText(line.unitIncl * line.picked, style = PosType.smallM,
                color = if (picked) Palette.ink else Palette.muted, bold = false)
        }
    }
}
