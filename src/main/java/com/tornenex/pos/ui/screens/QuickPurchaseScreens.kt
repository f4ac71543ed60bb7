package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.QuickLineDraft
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvRefusal
import com.tornenex.pos.ui.inventory.SheetHead
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.TicketRules

/** The screen's view model, resolved through the app factory. */
@Composable
fun quickVm(): QuickPurchaseViewModel {
    val app = LocalContext.current.applicationContext as Application
    return viewModel(factory = PosViewModelFactory(app))
}

/**
 * Parse a sheet amount, or null. Digits are normalised to ASCII before parsing.
 */
private fun typedAmount(text: String): Double? =
    TicketRules.normalizeDigits(text.trim()).toDoubleOrNull()

/**
 * The quick purchase sheet: the amount, what it bought and where from, the receipt
 * card and, for a seller with stock rights, optional stock lines. [onClose] receives
 * the recorded purchase, or null when the sheet is dismissed.
 */
@Composable
fun QuickPurchaseSheet(
    place: TillPlace,
    onClose: (posted: QuickPurchase?) -> Unit,
) {
    val vm = quickVm()
    val uiState = vm.state.collectAsStateWithLifecycle()
    // The state is read here for the sheet, while the holder itself is passed to the cards so they
    // read the latest value.
    val state by uiState
    // Passed to the stock lines card so it can lay out its content for Arabic.
    val ar = LocalLocaleState.current.isArabic
    val haptics = rememberHaptics()

    // The photo capture state is owned by the shared paper model, keyed to the place.
    val paper = remember(place.placeId) { vm.paper(place.placeId) }

    // The reference is created once and kept for the life of the sheet.
    val ref = remember { QuickPurchaseViewModel.newRef() }

    val amountTextState = remember { mutableStateOf("") }
    val amountText by amountTextState
    val whatState = remember { mutableStateOf("") }
    val what by whatState
    val fromState = remember { mutableStateOf("") }
    // The optional stock lines: zero or more (item, qty, cost) lines.
    val lines = remember { mutableStateListOf<SLine>() }

    // The owner, or anyone granted pos_shift_close.
    val manager = place.isOwner || place.can("pos_shift_close")
    // Stock lines depend on the stock capability.
    val canStock = place.isOwner || place.can("pos_inventory")

    // Keyed to the place, so the sheet is opened again only when the place changes.
    LaunchedEffect(place.placeId) { vm.openSheet(place.placeId) }
    // Keyed to the recorded purchase, so the success haptic and close run once for each new result
    // and not on every recomposition.
    LaunchedEffect(state.recorded) {
        val r = state.recorded
        if (r != null) {
            haptics.success()
            onClose(r)
        }
    }

    // Zero, negative or unparsable amounts all become null, which keeps Record disabled; "12.50"
    // gives 12.5.
    val amount = typedAmount(amountText)?.takeIf { it > 0 }
    // The stock drafts, or null while a typed line is still invalid. A line missing
    // its item or its qty is skipped.
    val stockDrafts: List<QuickLineDraft>? = run {
        val out = ArrayList<QuickLineDraft>()
        for (s in lines) {
            // A half-filled line is dropped rather than treated as invalid, so an untouched empty
            // row never blocks recording.
            if (s.itemId.isBlank() || s.qty.isBlank()) continue
            // A qty that does not parse or is not above zero makes the whole list null, which
            // keeps Record disabled until that line is fixed.
            val q = typedAmount(s.qty)?.takeIf { it > 0 } ?: return@run null
            // A blank cost is passed on as null; a typed cost must parse and be zero or more, so 0
            // is kept but -1 blocks recording.
            val c = if (s.cost.isBlank()) null
            else typedAmount(s.cost)?.takeIf { it >= 0 } ?: return@run null
            out += QuickLineDraft(s.itemId, q, c)
        }
        out
    }

    val rules = state.rules
    // The limit depends on whether the seller is a manager, so the same amount can be allowed for
    // one seller and over the limit for another.
    val over = amount != null && rules.overLimit(amount, manager)
    // Recording waits for any save or photo work in progress, so a purchase is never sent twice or
    // without its finished photos.
    val canRecord = !state.saving && !paper.busy &&
        amount != null && stockDrafts != null &&
        what.isNotBlank() &&
        (!rules.receiptRequired || paper.count != 0) && !over

    LocalizedSheet(
        onDismiss = { vm.clearError(); onClose(null) },
        skipPartiallyExpanded = true,
        onCancel = { vm.clearError(); onClose(null) },
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp).padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                Modifier.widthIn(max = 620.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The sheet header; cancelling is disabled while saving.
                SheetHead(
                    stringResource(R.string.qp_title),
                    stringResource(R.string.cancel),
                    !state.saving,
                    QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x1(vm, onClose),
                )

                SectionCard(
                    stringResource(R.string.qp_title),
                    Modifier.fillMaxWidth(),
                    icon = AlokeIcon.CashDrawer,
                    subtitle = stringResource(R.string.qp_blurb),
                    content = QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x2(
                        rules, amountTextState, uiState, whatState, fromState, manager, over,
                    ),
                )

                SectionCard(
                    stringResource(R.string.ix_qp_receipt_card),
                    Modifier.fillMaxWidth(),
                    icon = AlokeIcon.Invoice,
                    content = QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x3(paper, rules, uiState),
                )

                // The optional stock lines.
                if (canStock) {
                    SectionCard(
                        stringResource(R.string.qp_stock_title), Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Stock, subtitle = stringResource(R.string.qp_stock_note),
                        content = QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x4(
                            lines, ar, uiState, vm, place, haptics,
                        ),
                    )
                }

                // A refusal is shown before any general error, directly above the Record button.
                state.refusal?.let { InvRefusal(it) }
                state.error?.let { ErrorBanner(it) }
                val recordLabel = stringResource(R.string.qp_record)
                PrimaryButton(
                    recordLabel,
                    QuickPurchaseScreensQuickPurchaseSheetClosure5x1x1x7(
                        amount, vm, place, stockDrafts, paper, ref, whatState, fromState,
                    ),
                    Modifier.fillMaxWidth(),
                    enabled = canRecord,
                    loading = state.saving,
                )
            }
        }
    }
}
