package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Holds the raw text; it is parsed only on save.
 */
internal class SimpleInventoryScreensSimpleItemEditorSheetClosure4x1x1x5x1(private val qtyTextState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        qtyTextState.value = it
    }
}
