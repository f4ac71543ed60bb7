/*
 * Holds the editor view model, haptics, notice state and editor state so that open can be used as
 * a one-argument (Editor) -> Unit value.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.Haptics

/** open 的函式參照：持有 edit/haptics/noticeState/editorState。 */
internal class ReceiptsEditorOpener(
    private val edit: PurchasingEditorViewModel,
    private val haptics: Haptics,
    private val noticeState: MutableState<Pair<PurchasingDone, String>?>,
    private val editorState: MutableState<Editor?>,
) : (Editor) -> Unit {
    /**
     * Only the editor varies between calls. The view model, haptics and both state holders are
     * fixed at construction.
     */
    override fun invoke(e: Editor) { open(edit, haptics, noticeState, editorState, e) }
}
