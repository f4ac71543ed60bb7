/*
 * Stores every phone edit in a Compose state that the caller owns.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Phone input routes its value. */
internal class SupplierPhoneSetter(private val phoneState: MutableState<String>) : (String) -> Unit {
    /**
     * The raw text is kept as typed, with no format check on the digits.
     */
    override fun invoke(text: String) { phoneState.value = text }
}
