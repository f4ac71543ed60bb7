package com.tornenex.pos.ui

import com.tornenex.pos.data.OrderLineDraft
import com.tornenex.pos.data.Product
import com.tornenex.pos.data.ProductOption
import com.tornenex.pos.ui.register.DiscountRules
import com.tornenex.pos.ui.register.MenuFlag
import com.tornenex.pos.util.LineWords
import com.tornenex.pos.util.TicketRules

/**
 * One cart row; key and lineId are separate fields, and only lineId goes into the order draft.
 */
data class CartLine(
    val key: String,
    val lineId: String,
    val product: Product,
    val option: ProductOption?,
    val qty: Double,
    val unitGross: Double?,
    val note: String? = null,
    val modifiers: List<String> = emptyList(),
    val modifierNames: List<String> = emptyList(),
    val discountPct: Double? = null,
    val discountGross: Double? = null,
    val discountReasonKey: String? = null,
    val discountReason: String? = null,
    // The option the line was rung at (null = base) and its display label.
    val optionId: String? = option?.id,
    val optionLabel: String? = null,
    val menuFlag: MenuFlag? = null,
    // True once this line has gone to the kitchen.
    val kitchenSent: Boolean = false,
) {
    /**
     * Percentage wins over a fixed amount when both are set; a fixed amount is capped at the line
     * gross so the line never goes negative.
     */
    val discountOff: Double get() {
        // An unpriced line (null unitGross) has nothing to discount.
        val unit = unitGross ?: return 0.0
        val lineGross = TicketRules.lineGross(unit, qty)
        val pct = discountPct
        return when {
            pct != null && pct > 0 -> DiscountRules.pctOff(lineGross, pct)
            (discountGross ?: 0.0) > 0 -> minOf(lineGross, discountGross!!)
            else -> 0.0
        }
    }

    /**
     * True if either discount is positive; matches the cases where discountOff can be non-zero on
     * a priced line.
     */
    val hasDiscount: Boolean get() = (discountPct ?: 0.0) > 0 || (discountGross ?: 0.0) > 0

    /**
     * Unpriced lines count as zero; otherwise line gross minus discountOff, e.g. 2 at 10.0 with
     * 50% off gives 10.0.
     */
    val gross: Double get() = unitGross?.let { TicketRules.lineGross(it, qty) - discountOff } ?: 0.0

    // Modifier names joined with an Arabic comma, prefixed with "+ ".
    val modifiersLine: String get() = if (modifierNames.isEmpty()) "" else
        "+ " + LineWords.repeatWords(modifierNames).joinToString("، ")

    /** Converts the line to its order draft; blank option ids and non-positive discounts are dropped,
     *  and discount reasons are only sent when the line has a discount. */
    fun toDraftLine(): OrderLineDraft = OrderLineDraft(
        lineId,
        product.id,
        optionId?.takeIf { it.isNotBlank() },
        qty,
        discountGross?.takeIf { it > 0 && (discountPct ?: 0.0) <= 0 },
        if (hasDiscount) discountReason else null,
        discountPct?.takeIf { it > 0 },
        if (hasDiscount) discountReasonKey else null,
        note,
        modifiers = modifiers,
    )
}
