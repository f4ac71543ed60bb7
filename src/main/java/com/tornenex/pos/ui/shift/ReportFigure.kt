package com.tornenex.pos.ui.shift

/**
 * A parsed report figure. [value] is the numeric value, if any; [plain] marks a
 * figure shown without value styling. [from] is the raw sublabel; [fromAr] is its
 * Arabic translation, when one exists.
 */
data class ReportFigure(
    val value: Double?,
    val from: String?,
    val fromAr: String?,
    val plain: Boolean,
) {
    /** The sublabel as translated for the active locale. */
    fun source(arabic: Boolean): String? =
        if (arabic && !fromAr.isNullOrEmpty()) fromAr else from

    /**
     * The sublabel is laid out left-to-right unless, in Arabic, the translated
     * [fromAr] is shown instead of [from].
     */
    fun sourceIsLtr(arabic: Boolean): Boolean {
        // The result is RTL only when Arabic is active and a non-empty translation is shown. If
        // fromAr equals from, the comparison with from makes it LTR, even though the translation
        // is shown.
        val s = source(arabic)
        return !(arabic && s != from && !fromAr.isNullOrEmpty())
    }
}
