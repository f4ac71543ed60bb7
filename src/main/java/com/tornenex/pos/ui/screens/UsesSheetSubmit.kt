/*
 * Wraps onSave in a handler that sends the title, mode's value at click time, and the parsed lines
 * only when asksLines is set, with null sent as an empty list.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

internal fun usesSheetSubmit(
    onSave: (String, String, List<Triple<String, Double, String>>) -> Unit,
    title: String,
    asksLines: Boolean,
    parsed: List<Triple<String, Double, String>>?,
    mode: MutableState<String>
): () -> Unit = {
    onSave(title, mode.value, if (asksLines) parsed.orEmpty() else emptyList())
}
