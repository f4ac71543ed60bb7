/*
 * Keeps the qty text verbatim, so partial input such as "1." or an empty field stays editable
 * until save.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Holds the raw text; it is parsed only on save.
 */
internal class ItemQtyTextSetter(private val qtyTextState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        qtyTextState.value = it
    }
}
