/*
 * Change callback for an item barcode text field. Each instance holds one state and writes only to
 * that state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Writes each barcode field edit straight into the held state, so the sheet recomposes with the
 * new text.
 */
internal class ItemBarcodeSetter(private val barcodeDelegate: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        barcodeDelegate.value = it
    }
}
