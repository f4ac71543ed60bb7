package com.tornenex.pos.util

/**
 * Two separate print-language settings:
 *  - Kitchen ticket — one of the app languages, validated via [cleanKitchen].
 *  - Checkout receipt — "عربي" (Arabic only) or "عربي + English",
 *    stored as "ar" / "ar_en".
 */
object PrintLang {
    const val DEFAULT_KITCHEN = "ar"

    const val RECEIPT_AR = "ar"
    const val RECEIPT_AR_EN = "ar_en"
    val RECEIPT_LANGS = listOf(RECEIPT_AR, RECEIPT_AR_EN)
    const val DEFAULT_RECEIPT = RECEIPT_AR

    /** Kitchen-printed languages = the app languages. */
    val KITCHEN: List<AppLanguage> get() = APP_LANGUAGES

    fun cleanKitchen(raw: String?): String {
        val c = raw?.trim()?.lowercase().orEmpty()
        // Unknown, blank or null codes fall back to the default, so the result is always a listed
        // app language code.
        return if (KITCHEN.any { it.code == c }) c else DEFAULT_KITCHEN
    }

    fun cleanReceipt(raw: String?): String {
        val c = raw?.trim()?.lowercase().orEmpty()
        // Anything other than the two stored receipt codes falls back to Arabic only.
        return if (c in RECEIPT_LANGS) c else DEFAULT_RECEIPT
    }

    /**
     * This relies on DEFAULT_KITCHEN being one of the app language codes; otherwise first throws
     * on any unknown input.
     */
    fun kitchenNative(code: String?): String =
        KITCHEN.first { it.code == cleanKitchen(code) }.native

    fun receiptLabel(code: String?): String =
        if (cleanReceipt(code) == RECEIPT_AR_EN) "عربي + English" else "عربي"
}
