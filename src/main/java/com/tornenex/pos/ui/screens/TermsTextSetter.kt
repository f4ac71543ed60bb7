/*
 * Writes edited terms text into a Compose state holder, so composables reading it recompose with
 * the new value.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** 綁定屬性 termsTextDelegate，處理文字變更。 */
internal class TermsTextSetter(
    private val termsTextDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the text exactly as typed; no trimming or checking happens here.
     */
    override fun invoke(v: String) {
        termsTextDelegate.value = v
    }
}
