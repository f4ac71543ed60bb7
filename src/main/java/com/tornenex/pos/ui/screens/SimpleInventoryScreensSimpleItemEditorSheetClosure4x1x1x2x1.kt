package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each edit of the Arabic name straight into the editor state.
 */
internal class SimpleInventoryScreensSimpleItemEditorSheetClosure4x1x1x2x1(private val nameArState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        nameArState.value = it
    }
}
