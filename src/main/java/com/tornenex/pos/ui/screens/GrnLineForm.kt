package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.GrnLineIn

import java.util.UUID

/**
 * GRN line as typed — money and quantities as strings.
 */
internal data class GrnLineForm(
    val key: String = UUID.randomUUID().toString(),
    val stockItemId: String = "",
    val poLineId: String? = null,
    val name: String = "",
    val outstanding: Double? = null,
    val qtyText: String = "",
    val unitLabel: String = "",
    val factorText: String = "1",
    val costText: String = "",
    val lotText: String = "",
    val expiryText: String = "",
    val tracksLots: Boolean = false,
) {
    /**
     * Each figure is parsed afresh from its text on every read, so the derived values always
     * follow what is currently typed.
     */
    val qty: Double get() = TypedFigure.value(qtyText)
    val factor: Double get() = TypedFigure.value(factorText)
    val cost: Double get() = TypedFigure.value(costText)
    /**
     * Total is in delivery units times cost per delivery unit; the factor plays no part. Example:
     * qty 3 at cost 2.50 gives 7.50.
     */
    val lineTotal: Double get() = qty * cost
    /**
     * A line counts only with a positive quantity; blank or zero quantity leaves it out.
     */
    val isLive: Boolean get() = qty > 0.0

    /** Wire form of the line; a blank unit or lot and an invalid expiry are sent as null. */
    fun wire(): GrnLineIn = GrnLineIn(
        stockItemId = stockItemId,
        poLineId = poLineId,
        qty = TypedFigure.wire(qtyText),
        unitLabelAr = unitLabel.trim().ifBlank { null },
        factorToBase = TypedFigure.wire(factorText),
        unitCost = TypedFigure.wire(costText),
        lotNo = lotText.trim().ifBlank { null },
        expiryDate = expiryText.trim().takeIf { PurchaseDay.isValid(it) },
    )
}
