/*
 * Acts as a text change callback whose only effect is overwriting leadTextDelegate, so the last
 * call wins and earlier text is dropped.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** 綁定屬性 leadTextDelegate，處理文字變更。 */
internal class LeadTextSetter(
    private val leadTextDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw text, so a non-numeric value can still reach leadTextDelegate.
     */
    override fun invoke(v: String) {
        leadTextDelegate.value = v
    }
}
