/*
 * Stores every VAT-number edit in a Compose state that the caller owns.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** VAT-number input routes its value. */
internal class SupplierVatSetter(private val vatState: MutableState<String>) : (String) -> Unit {
    /**
     * The latest text overwrites the previous value, and no check is applied here.
     */
    override fun invoke(text: String) { vatState.value = text }
}
