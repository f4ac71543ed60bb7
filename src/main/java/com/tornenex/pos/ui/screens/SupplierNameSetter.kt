/*
 * Stores every supplier-name edit in a Compose state that the caller owns.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Name input routes its value. */
internal class SupplierNameSetter(private val nameState: MutableState<String>) : (String) -> Unit {
    /**
     * No trimming or checks happen here, so an empty string is kept as it is.
     */
    override fun invoke(text: String) { nameState.value = text }
}
