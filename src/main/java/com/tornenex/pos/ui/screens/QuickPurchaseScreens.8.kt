package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tornenex.pos.ui.QuickPurchaseUiState

// Small helpers that read and write the Compose state holders used by the
// quick purchase screens and sheets.

fun quickPurchaseSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Reads the holder's current value without keeping a reference, so the caller always sees the
 * latest text rather than a copy taken earlier.
 */
fun quickPurchaseSheetAmountText(amountText: MutableState<String>): String = amountText.value

/**
 * Writing through the shared holder lets every composable that reads it recompose with the new
 * text; a plain String parameter would not carry the change back.
 */
fun setQuickPurchaseSheetAmountText(amountText: MutableState<String>, value: String) {
    amountText.value = value
}

fun quickPurchaseSheetWhat(what: MutableState<String>): String = what.value

fun setQuickPurchaseSheetWhat(what: MutableState<String>, value: String) {
    what.value = value
}

fun quickPurchaseSheetFrom(from: MutableState<String>): String = from.value

fun setQuickPurchaseSheetFrom(from: MutableState<String>, value: String) {
    from.value = value
}

/**
 * Private and not called in this file, so the open flag is only set from outside here, never read.
 */
private fun quickItemPickerOpen(open: MutableState<Boolean>): Boolean = open.value

fun setQuickItemPickerOpen(open: MutableState<Boolean>, value: Boolean) {
    open.value = value
}

private fun quickPurchasesScreenUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

private fun quickPurchasesScreenFilter(filter: MutableState<String>): String = filter.value

fun setQuickPurchasesScreenFilter(filter: MutableState<String>, value: String) {
    filter.value = value
}

private fun quickPurchasesScreenOpened(opened: MutableState<String>): String = opened.value

fun setQuickPurchasesScreenOpened(opened: MutableState<String>, value: String) {
    opened.value = value
}

private fun quickPurchasesScreenRecording(recording: MutableState<Boolean>): Boolean = recording.value

/**
 * Both reader and writer of the recording flag are private, so nothing outside this file can
 * change it through these helpers.
 */
private fun setQuickPurchasesScreenRecording(recording: MutableState<Boolean>, value: Boolean) {
    recording.value = value
}

/**
 * Takes the read-only State, so the detail sheet can observe the ui state but has no setter for it
 * here.
 */
fun quickPurchaseDetailSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

fun quickPurchaseDetailSheetChanged(changed: MutableState<Boolean>): Boolean = changed.value

fun setQuickPurchaseDetailSheetChanged(changed: MutableState<Boolean>, value: Boolean) {
    changed.value = value
}

private fun stockReceiptsScreenUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

private fun stockReceiptsScreenOpened(opened: MutableState<String>): String = opened.value

fun setStockReceiptsScreenOpened(opened: MutableState<String>, value: String) {
    opened.value = value
}

private fun stockReceiptDetailSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

fun stockReceiptDetailSheetFiling(filing: MutableState<Boolean>): Boolean = filing.value

fun setStockReceiptDetailSheetFiling(filing: MutableState<Boolean>, value: Boolean) {
    filing.value = value
}

/**
 * The error text is kept apart from the filing flag, so setting one leaves the other unchanged and
 * both must be reset on their own.
 */
fun stockReceiptDetailSheetFilingError(filingError: MutableState<String>): String = filingError.value

fun setStockReceiptDetailSheetFilingError(filingError: MutableState<String>, value: String) {
    filingError.value = value
}

fun stockReceiptDetailSheetChanged(changed: MutableState<Boolean>): Boolean = changed.value

fun setStockReceiptDetailSheetChanged(changed: MutableState<Boolean>, value: Boolean) {
    changed.value = value
}
