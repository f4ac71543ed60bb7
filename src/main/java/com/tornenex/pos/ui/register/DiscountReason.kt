/*
 * A discount reason with Arabic and English labels and a note flag.
 */
package com.tornenex.pos.ui.register

data class DiscountReason(val key: String, val ar: String, val en: String, val note: Boolean) {
    /**
     * Uses the other language's label when the requested one is blank.
     */
    fun label(lang: String) = if (lang == "ar") ar.ifBlank { en } else en.ifBlank { ar }
}
