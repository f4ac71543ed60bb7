/*
 * Wraps open so callers pass just an Editor. The view model, haptics, notice state and editor
 * state are captured here and supplied on every call.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.Haptics

/** open 的函式參照：持有 edit/haptics/noticeState/editorState。 */
internal class SuppliersEditorOpener(
    private val edit: PurchasingEditorViewModel,
    private val haptics: Haptics,
    private val noticeState: MutableState<Pair<PurchasingDone, String>?>,
    private val editorState: MutableState<Editor?>,
) : (Editor) -> Unit {
    /**
     * Reuses the constructor's state holders on each call, so every editor opened through this
     * instance reads and writes the same notice and editor state.
     */
    override fun invoke(e: Editor) { open(edit, haptics, noticeState, editorState, e) }
}
