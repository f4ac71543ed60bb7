package com.tornenex.pos.data

/** Resolves the shop's configured kitchen-ticket sizes (or sensible fall-backs). */
object KitchenSizes {
    const val DEFAULT = "normal"

    /** Used when the shop has no sizes configured yet. */
    val FALLBACK = listOf(
        KitchenPrintSize("small", "أصغر", "Smaller",
            "خط أصغر وورق أقل.", "Smaller letters, less paper."),
        KitchenPrintSize("normal", "عادي", "Normal",
            "الحجم المعتاد.", "The usual size."),
        KitchenPrintSize("large", "كبير", "Large",
            "خط أكبر وأعرض.", "Bigger, bolder letters."),
        KitchenPrintSize("xlarge", "كبير جدًا", "Extra large",
            "أكبر وأعرض خط — يُقرأ من بعيد.", "The biggest, boldest letters — read from afar."),
    )

    /** The shop's sizes, cleaned (lowercase, no blanks, de-duplicated by key). */
    fun of(shop: Shop?): List<KitchenPrintSize> {
        // distinctBy runs after lowercasing, so " Large" and "large" collapse to the first one
        // seen.
        val cleaned = (shop?.kitchenPrintSizes ?: emptyList())
            .map { it.copy(key = it.key.trim().lowercase()) }
            .filter { it.key.isNotEmpty() }
            .distinctBy { it.key }
        // An empty or all-blank shop list yields FALLBACK, so the result is never empty.
        return cleaned.ifEmpty { FALLBACK }
    }

    /** A stored size value cleaned, but only if it's one of [sizes]; else [DEFAULT]. */
    fun clean(raw: String?, sizes: List<KitchenPrintSize> = FALLBACK): String {
        val key = raw?.trim()?.lowercase() ?: ""
        // DEFAULT is returned even when it is not among sizes, e.g. a shop whose only keys are
        // "small" and "large" still gets "normal"; a null or blank raw never matches a cleaned
        // key.
        return if (sizes.any { it.key == key }) key else DEFAULT
    }
}
