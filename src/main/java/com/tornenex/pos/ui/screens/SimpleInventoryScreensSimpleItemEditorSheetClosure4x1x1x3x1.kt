package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the English name straight into the editor state.
 */
internal class SimpleInventoryScreensSimpleItemEditorSheetClosure4x1x1x3x1(private val nameEnState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        nameEnState.value = it
    }
}
