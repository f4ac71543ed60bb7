/*
 * Provides the Compose pieces for correcting a finished sale: labels for refund methods, a chip
 * grid for picking one, a sheet that reverses a wrongly recorded payment and a sheet that issues a
 * debit note against an invoice. Both sheets get a CorrectionsViewModel from RegisterLaneFactory
 * and start their flow in a LaunchedEffect keyed on the invoice id. They then draw everything from
 * the view model's state flow (reversal or debit). Each user pick goes back into the view model
 * through its methods. Submitting calls correct or issueDebit with a completion lambda, and that
 * lambda decides whether the sheet closes.
 */
package com.tornenex.pos.ui.register

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.PayMethod
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.RefusalBanner
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.SuccessTick
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.screens.PrintOutcomeLine
import com.tornenex.pos.ui.shell.refusalHeadline
import com.tornenex.pos.ui.shift.SheetBar
import com.tornenex.pos.util.LocalLocaleState

/** Display title for a refund settlement method key. */
@Composable
fun refundMethodTitle(method: String): String =
    stringResource(when (method) {
        "cash" -> R.string.reg_refund_cash
        "card" -> R.string.reg_refund_card
        "transfer" -> R.string.pay_method_transfer
        "mada" -> R.string.pay_method_mada
        else -> R.string.pay_method_other
    })

/**
 * Custom methods show their own label for the current Arabic/non-Arabic locale. Built-in methods
 * go through the key overload above, where any key it does not list falls back to the generic
 * pay_method_other text.
 */
@Composable
fun refundMethodTitle(m: PayMethod): String =
    if (m.custom) m.label(LocalLocaleState.current.isArabic) else refundMethodTitle(m.key)

/**
 * Chip grid for the given methods, split into rows of at most
 * [REFUND_CHIPS_PER_ROW] chips.
 */
@Composable
fun RefundMethodChips(
    methods: List<PayMethod>,
    picked: String,
    onPick: (String) -> Unit,
    tagPrefix: String,
) {
    // The haptics handle is obtained before the empty check.
    val haptics = rememberHaptics()
    // Returning early for an empty list matters: perRow would be 0 and chunked(0) throws
    // IllegalArgumentException.
    if (methods.isEmpty()) return
    // Example: 6 methods give perRow 4 and rows of 4 and 2, and the second row gets 2 spacers; 3
    // methods give perRow 3 and a single full row with no spacers.
    val perRow = minOf(REFUND_CHIPS_PER_ROW, methods.size)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The Column stacks the chunks with 4dp between rows.
        methods.chunked(perRow).forEach { row ->
            // A short last row is padded with weighted spacers so its chips
            // keep the width they have in a full row.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // Each chip sits in a weighted Box with a 44dp minimum height and the Tab role.
                // Tapping it plays a tap haptic and reports the method key, not the PayMethod.
                // Selection compares keys, so two methods sharing a key would both show as
                // selected.
                row.forEach { m ->
                    Box(
                        Modifier.weight(1f).heightIn(min = 44.dp).clickable(
                            role = Role.Tab,
                            onClick = {
                                haptics.tap()
                                onPick(m.key)
                            },
                        ).testTag("$tagPrefix.${m.key}"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The Chip only renders the label and the selected look; the surrounding
                        // Box handles the click.
                        Chip(
                            label = refundMethodTitle(m),
                            selected = picked == m.key,
                        )
                    }
                }
                // The spacer count is perRow minus this row's size, so it is zero for every full
                // row.
                repeat(perRow - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * Upper bound on chips per row; lists shorter than this use their own size as the row width.
 */
private const val REFUND_CHIPS_PER_ROW = 4

/**
 * The payment-reversal sheet.
 *
 * Step 1 picks which payment row is wrong; step 2 records the actual payment
 * method and the reason, then submits through
 * [CorrectionsViewModel.confirmReversal].
 *
 * @param invoice the sale being corrected
 * @param onCorrected called with the corrected invoice
 */
@Composable
fun PaymentReversalSheet(
    invoice: Invoice,
    onCorrected: (Invoice) -> Unit,
    onDismiss: () -> Unit,
) {
    // The cast assumes the application context is an Application. Because viewModel() is called
    // with no key, both sheets in the same ViewModelStoreOwner receive the same
    // CorrectionsViewModel instance.
    val app = LocalContext.current.applicationContext as Application
    val vm: CorrectionsViewModel = viewModel(factory = RegisterLaneFactory(app))
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates pause when the screen is stopped.
    val state by vm.reversal.collectAsStateWithLifecycle()
    val haptics = rememberHaptics()

    // Opens the reversal flow once per sale.
    LaunchedEffect(invoice.id) { vm.openReversal() }

    // The correctable list is recomputed from the invoice on every recomposition; every step below
    // and the picked id depend on it.
    val correctable = CorrectionRules.correctable(invoice)
    // Picks are remembered by payment id; resolve them against the sale's
    // correctable payments.
    val wrong = correctable.firstOrNull { it.id == state.wrongId }

    // Back and dismiss both go to onDismiss, and skipPartiallyExpanded opens the sheet fully at
    // once.
    LocalizedSheet(onDismiss = onDismiss, skipPartiallyExpanded = true, onBack = onDismiss) {
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.92f),
            horizontalAlignment = Alignment.Start,
        ) {
            // The cancel action is turned off while a reversal is saving.
            SheetBar(
                title = stringResource(R.string.reg_reverse_title),
                dismissLabel = stringResource(R.string.cancel),
                onDismiss = onDismiss,
                canDismiss = !state.saving,
            )
            // The body scrolls inside the 92%-height column, so long payment lists stay reachable
            // above the submit button.
            Column(
                Modifier.fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // With nothing correctable, only the empty state is shown, with no steps, banner
                // or submit button.
                if (correctable.isEmpty()) {
                    // No payment on this sale can be reversed.
                    EmptyStateView(
                        icon = AlokeIcon.Banknote,
                        title = stringResource(R.string.reg_reverse_none_title),
                        message = stringResource(R.string.reg_reverse_none_message),
                    )
                } else {
                    // ── Step 1 — which payment is wrong ──────────────────
                    SectionCard(
                        stringResource(R.string.reg_reverse_which),
                        Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Banknote,
                        note = stringResource(R.string.reg_reverse_which_note),
                    ) {
                        // One row per correctable payment. A row counts as picked when its id
                        // equals state.wrongId, so exactly one row, or none, is highlighted.
                        correctable.forEach { p ->
                            val picked = p.id == state.wrongId
                            // Every row shows the sale's issue time, not a per-payment time. The
                            // amount is scaled to hundredths and rounded before Money.mul with
                            // "-1"; for example 12.5 becomes "1250".
                            MethodChoiceRow(
                                icon = correctionMethodIcon(p.method),
                                primary = correctionMethodTitle(p.method),
                                secondary = correctionWhen(invoice.issuedAt),
                                trailing = correctionMoney(
                                    Money.mul(Math.round(p.amount * 100).toString(), "-1")),
                                selected = picked,
                                semantics = correctionMethodTitle(p.method),
                                modifier = Modifier.fillMaxWidth().testTag("reverse.wrong.${p.id}"),
                                onClick = {
                                    haptics.tap()
                                    vm.pickWrong(p)
                                },
                            )
                        }
                    }
                    // ── Step 2 — actual method + reason ──────────────────
                    if (wrong != null) {
                        // Step 2 appears only after the picked id resolves to one of the
                        // correctable payments. If the id is stale, wrong is null and both step 2
                        // and submit stay unavailable.
                        SectionCard(
                            stringResource(R.string.reg_reverse_actual),
                            Modifier.fillMaxWidth(),
                            icon = AlokeIcon.CreditCard,
                            note = stringResource(R.string.reg_reverse_actual_note),
                        ) {
                            // The selector works by index. onSelect maps the index back through
                            // ACTUAL_METHODS, and getOrNull drops an out-of-range index instead of
                            // throwing.
                            SubTabSelector(
                                items = CorrectionRules.ACTUAL_METHODS,
                                selected = state.actualMethod,
                                onSelect = { i -> CorrectionRules.ACTUAL_METHODS.getOrNull(i)?.let(vm::pickReplacement) },
                                label = { correctionMethodTitle(it) },
                                semantics = { correctionMethodTitle(it) },
                                modifier = Modifier.fillMaxWidth(),
                                showChip = false,
                            )
                            // The matching-method hint only informs; this screen does not disable
                            // submit because of it.
                            if (state.methodMatches) {
                                Text(
                                    stringResource(R.string.reg_reverse_same_method),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                            }
                        }
                        // The reason field locks while saving, so the text being submitted cannot
                        // change mid-request.
                        LoyaltyTextField(
                            value = state.reason,
                            onValueChange = vm::onReversalReason,
                            label = { Text(stringResource(R.string.reg_reverse_reason)) },
                            helper = { Text(stringResource(R.string.reg_reverse_reason_hint)) },
                            enabled = !state.saving,
                            singleLine = true,
                            modifier = Modifier.fillMaxWidth().testTag("reverse.reason"),
                        )
                    }
                    // The banner appears whenever the state carries an error message; its headline
                    // comes from the refusal kind.
                    state.error?.let {
                        RefusalBanner(
                            headline = refusalHeadline(state.refusal),
                            detail = it,
                        )
                    }
                    // Submit requires a resolved wrong payment and no save in flight. The reason
                    // text is not checked here, so any requirement on it is left to the view
                    // model.
                    PrimaryButton(
                        stringResource(R.string.reg_reverse_submit),
                        onClick = {
                            vm.correct(invoice) {
                                // The success path runs in this order: haptic, hand the corrected
                                // invoice to the caller, then close the sheet.
                                haptics.success()
                                onCorrected(it)
                                onDismiss()
                            }
                        },
                        enabled = wrong != null && !state.saving,
                        loading = state.saving,
                        modifier = Modifier.fillMaxWidth().testTag("reverse.submit"),
                    )
                }
            }
        }
    }
}

/**
 * The debit-note sheet for [invoice].
 *
 * After issuing it shows the note's number and its print step, unless
 * [onIssued] is set.
 */
@Composable
fun DebitNoteSheet(
    invoice: Invoice,
    onDismiss: () -> Unit,
    /**
     * When set, the issued note is handed to it and the sheet does not show
     * its own print step. `null` keeps the sheet's own print step.
     */
    onIssued: ((Invoice) -> Unit)? = null,
) {
    // Shares the same factory and, within one owner, the same view model instance as the reversal
    // sheet, but reads the separate debit state.
    val app = LocalContext.current.applicationContext as Application
    val vm: CorrectionsViewModel = viewModel(factory = RegisterLaneFactory(app))
    val state by vm.debit.collectAsStateWithLifecycle()

    // openDebit takes the invoice and runs again only when the invoice id changes.
    LaunchedEffect(invoice.id) { vm.openDebit(invoice) }
    // Gets the issued note's id, which stays null until a note exists.
    SuccessHaptic(state.issued?.id)
    // Back and dismiss both call onDismiss, as in the reversal sheet.
    LocalizedSheet(onDismiss = onDismiss, skipPartiallyExpanded = true, onBack = onDismiss) {
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.92f),
            horizontalAlignment = Alignment.Start,
        ) {
            // The cancel action is turned off while the note is saving.
            SheetBar(
                title = stringResource(R.string.reg_debit_title),
                dismissLabel = stringResource(R.string.cancel),
                onDismiss = onDismiss,
                canDismiss = !state.saving,
            )
            // The body scrolls inside the 92%-height column so every step and the submit button
            // stay reachable.
            Column(
                Modifier.fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Copying the delegated state into a local val is what allows the smart cast to
                // non-null below.
                val issued = state.issued
                // With onIssued set, the issue callback closes the sheet itself, so this branch
                // only shows when the caller left the print step to the sheet.
                if (issued != null && onIssued == null) {
                    // Issued: show the note's number and its print step.
                    SuccessTick(stringResource(R.string.reg_debit_issued, issued.number))
                    // Printing is driven by the view model and reads the issued note from its
                    // state; the button shows a spinner while state.printing is true.
                    SecondaryButton(
                        stringResource(R.string.reg_debit_print),
                        onClick = vm::printDebit,
                        loading = state.printing,
                        icon = AlokeIcon.Printer,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Shows the result of the last print attempt as held in state.
                    PrintOutcomeLine(state.printOutcome)
                    // Done only dismisses; the note is already issued at this point.
                    PrimaryButton(
                        stringResource(R.string.done),
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    // ── Which invoice this note settles ──────────────
                    NoticeBanner(
                        stringResource(R.string.reg_debit_notice, invoice.number))
                    // ── Step 1 — which lines · what quantity ─────────
                    SectionCard(
                        stringResource(R.string.reg_debit_what),
                        Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Invoice,
                        note = stringResource(R.string.reg_debit_what_note),
                    ) {
                        // A line with no entry in quantities counts at its full original qty.
                        // Untouched lines are therefore debited in full until stepped down.
                        state.debitLines.forEach { line ->
                            val qty = state.quantities.getOrElse(line.lineId) { line.qty }
                            // The stepper keeps each quantity between 0 and the line's original
                            // qty, so a debit can never exceed what was sold.
                            NumberStepper(
                                value = qty,
                                min = 0,
                                max = line.qty,
                                onChange = { vm.changeQty(line.lineId, it) },
                                label = line.name,
                                note = stringResource(R.string.reg_debit_original,
                                    correctionMoneyPlain(line.unitPriceHalala)),
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                    // ── Step 2 — tax reason + reason text ────────────
                    SectionCard(
                        stringResource(R.string.reg_reason),
                        Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Terms,
                        note = stringResource(R.string.reg_debit_reason_note),
                    ) {
                        // indexOf returns -1 for a reason code outside DEBIT_REASONS, and
                        // coerceAtLeast(0) then highlights the first tab instead of none. The view
                        // model's code is not changed by this.
                        SubTabSelector(
                            items = DEBIT_REASONS,
                            selected = DEBIT_REASONS.indexOf(state.reasonCode)
                                .coerceAtLeast(0),
                            onSelect = { i -> DEBIT_REASONS.getOrNull(i)?.let(vm::chooseReasonCode) },
                            label = { debitReasonLabel(it) },
                            semantics = { debitReasonLabel(it) },
                            modifier = Modifier.fillMaxWidth(),
                            showChip = false,
                        )
                        // Multi-line input is allowed, unlike the single-line reversal reason. The
                        // field locks while saving.
                        LoyaltyTextField(
                            value = state.reason,
                            onValueChange = vm::onDebitReason,
                            label = { Text(stringResource(R.string.reg_debit_reason)) },
                            helper = { Text(stringResource(R.string.reg_reverse_reason_hint)) },
                            enabled = !state.saving,
                            singleLine = false,
                            modifier = Modifier.fillMaxWidth().testTag("debit.reason"),
                        )
                    }
                    // ── Step 3 — money to be debited ─────────────────
                    SectionCard(
                        stringResource(R.string.reg_debit_money),
                        Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Banknote,
                        note = stringResource(R.string.reg_debit_money_note),
                    ) {
                        // The preview amount in halala is passed through Money.mul with "-1", the
                        // same display treatment as reversed payment amounts.
                        MoneyRow(
                            stringResource(R.string.reg_refund_preview),
                            correctionMoney(Money.mul(state.previewHalala.toString(), "-1")),
                            emphasized = true,
                            tag = "debit.preview",
                        )
                        // A zero or negative preview adds a hint; whether submit is allowed still
                        // rests only on state.ready.
                        if (state.previewHalala <= 0) {
                            Text(
                                stringResource(R.string.reg_debit_no_money),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                        // The warning comes from the live credit state. The banner shows only when
                        // it is non-null and non-empty.
                        val warn = state.liveCredit?.warning
                        if (!warn.isNullOrEmpty()) {
                            NoticeBanner(credit = true, message = warn)
                        }
                    }
                    // The banner appears whenever the debit state carries an error message.
                    state.error?.let {
                        RefusalBanner(
                            headline = refusalHeadline(state.refusal),
                            detail = it,
                        )
                    }
                    // When onIssued is null, the success lambda does nothing, and the sheet stays
                    // open to show the issued branch above. When it is set, the note is handed
                    // over and the sheet closes.
                    PrimaryButton(
                        stringResource(R.string.reg_debit_submit),
                        onClick = {
                            vm.issueDebit(invoice) { note -> onIssued?.let { it(note); onDismiss() } }
                        },
                        enabled = state.ready,
                        loading = state.saving,
                        modifier = Modifier.fillMaxWidth().testTag("debit.submit"),
                    )
                }
            }
        }
    }
}
