/*
 * Text-change callback that writes the CR number field's value into the shared state that the form
 * reads.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** 綁定屬性 crNumberDelegate，處理文字變更。 */
internal class CrNumberSetter(
    private val crNumberDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the text unchanged, including empty or padded input.
     */
    override fun invoke(v: String) {
        crNumberDelegate.value = v
    }
}
