package com.tornenex.pos.data

import com.tornenex.pos.util.LineWords
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Field defaults let a JSON object that omits any key still decode; unit_code falls back to "PCE",
 * vat_category to "S" and kind to "sale".
 */
@Serializable
data class OrderLine(
    val id: String = "",
    @SerialName("line_no") val lineNo: Int = 0,
    val kind: String = "sale",
    @SerialName("product_id") val productId: String? = null,
    @SerialName("option_id") val optionId: String? = null,
    @SerialName("menu_ref") val menuRef: String? = null,
    @SerialName("menu_option") val menuOption: String? = null,
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val qty: Double = 0.0,
    @SerialName("unit_code") val unitCode: String = "PCE",
    @SerialName("unit_price_gross") val unitPriceGross: Double = 0.0,
    @SerialName("line_discount_gross") val lineDiscountGross: Double = 0.0,
    @SerialName("line_discount_pct") val lineDiscountPct: Double? = null,
    @SerialName("discount_reason") val discountReason: String? = null,
    @SerialName("line_gross") val lineGross: Double = 0.0,
    @SerialName("vat_category") val vatCategory: String = "S",
    @SerialName("is_free") val isFree: Boolean = false,
    @SerialName("settled_by") val settledBy: String? = null,
    @SerialName("settlement_ref") val settlementRef: String? = null,
    /** Per-line kitchen instruction ("بدون بصل", "سبايسي"). */
    val note: String? = null,
    /** Course number; null = no course. */
    val course: Int? = null,
    @SerialName("kitchen_status") val kitchenStatus: String? = null,
    val voided: Boolean = false,
    val modifiers: List<OrderLineModifier> = emptyList(),
    /** Per-language name slots ("name", "option") read through LineWords. */
    val names: JsonElement? = null,
) {
    /** Menu item name in the given language. */
    fun displayName(lang: String): String = LineWords.word(lang, nameAr, nameEn, LineWords.slot(names, "name"))

    /** Option name (the menu_option text snapshot) in the given language, null when there is no option. */
    fun displayOption(lang: String): String? {
        val opt = menuOption?.trim()
        // A blank or whitespace-only option counts as no option, so title() adds no separator for
        // it.
        if (opt.isNullOrEmpty()) return null
        // The trimmed menu_option snapshot is the fallback text; no English fallback is passed for
        // options.
        val w = LineWords.word(lang, opt, null, LineWords.slot(names, "option"))
        // A blank lookup result is turned into null so callers treat it the same as a missing
        // option.
        return w.ifBlank { null }
    }

    /** "Item — Option", or just the item name when there is no option. */
    fun title(lang: String): String {
        val base = displayName(lang)
        val opt = displayOption(lang)
        // With an option the result reads "Burger — Large"; without one it is just "Burger", with
        // no trailing dash.
        return base + (opt?.let { " — $it" } ?: "")
    }

    /** Modifier names joined by LineWords, in the given language. */
    fun picksLine(lang: String): String? = LineWords.picksLine(modifiers.map { it.displayName(lang) })
}
