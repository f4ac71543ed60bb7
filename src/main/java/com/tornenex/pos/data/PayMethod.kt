package com.tornenex.pos.data

import com.tornenex.pos.util.pickLang

/**
 * A payment method identified by [key] and filed under [method], with
 * Arabic and English labels. [custom] marks a custom method.
 */
data class PayMethod(
    val key: String,
    val method: String,
    val labelAr: String,
    val labelEn: String,
    val custom: Boolean = false,
) {
    // Falls back to the key when the label for the chosen language is empty.
    fun label(arabic: Boolean): String = pickLang(arabic, labelAr, labelEn).ifEmpty { key }
}
