/*
 * Adapts a Compose MutableState into a String callback, and each call replaces the stored batches
 * text.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.MutableState

/** Stores the edited batches text. */
internal class BatchesTextChange(
    private val batchesTextDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        batchesTextDelegate.value = text
    }
}
