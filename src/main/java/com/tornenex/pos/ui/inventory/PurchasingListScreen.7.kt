package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.Haptics
import kotlin.Pair

// ─── Helpers ──────────────────────────────────────────────────────────────────

private fun listState(state: State<PurchasingListUiState>): PurchasingListUiState = state.value

private fun editState(editState: State<PurchasingEditorUiState>): PurchasingEditorUiState = editState.value

private fun segment(segment: MutableState<PurchasingSegment>): PurchasingSegment = segment.value

private fun setSegment(segment: MutableState<PurchasingSegment>, value: PurchasingSegment) {
	segment.value = value
}

private fun editor(editor: MutableState<Editor?>): Editor? = editor.value

private fun setEditor(editor: MutableState<Editor?>, next: Editor?) {
	editor.value = next
}

private fun notice(notice: MutableState<Pair<PurchasingDone, String>?>): Pair<PurchasingDone, String>? = notice.value

/**
 * Passing null hides the notice.
 */
private fun setNotice(notice: MutableState<Pair<PurchasingDone, String>?>, value: Pair<PurchasingDone, String>?) {
	notice.value = value
}

/** Clears the notice, primes the editor view model for [next] and shows its sheet. */
internal fun open(
	edit: PurchasingEditorViewModel,
	haptics: Haptics,
	notice: MutableState<Pair<PurchasingDone, String>?>,
	editor: MutableState<Editor?>,
	next: Editor
) {
	// The previous outcome notice is cleared before the editor opens, so a stale notice is never
	// shown alongside a new sheet.
	setNotice(notice, null)
	when (next) {
		is Editor.SupplierE -> edit.open()
		is Editor.OrderE -> edit.open(next.order)
		is Editor.ReceiptE -> edit.open(receipt = next.existing)
	}
	// The view model is primed before the sheet is set, so the sheet's first read sees state for
	// this editor rather than the last one.
	setEditor(editor, next)
	haptics.tap()
}

internal fun changed(
	vm: PurchasingListViewModel, notice: MutableState<Pair<PurchasingDone, String>?>,
	done: PurchasingDone, name: String,
) {
	// The notice is set before reloading, so it shows while the list refreshes.
	setNotice(notice, done to name)
	vm.load()
}

internal fun refresh(
	vm: PurchasingListViewModel,
	edit: PurchasingEditorViewModel,
	place: TillPlace,
	notice: MutableState<Pair<PurchasingDone, String>?>
) {
	// A manual refresh drops any pending notice, then reloads both the list and the editor's items
	// for the current place.
	setNotice(notice, null)
	vm.load()
	edit.loadItems(place.placeId)
}
