package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PoLineIn
import java.util.UUID

// One drafted purchase-order line. The figures are held as typed text; the numeric
// projections and the wire form are derived through TypedFigure.
internal data class PoLineForm(
    val key: String = UUID.randomUUID().toString(),
    val stockItemId: String = "",
    val name: String = "",
    val qtyText: String = "",
    val unitLabel: String = "",
    val factorText: String = "1",
    val costText: String = "",
) {
    /**
     * These getters recompute from the text on every read, so they always match what was typed.
     */
    val qty: Double get() = TypedFigure.value(qtyText)
    val factor: Double get() = TypedFigure.value(factorText)
    val cost: Double get() = TypedFigure.value(costText)
    /**
     * Quantity times unit cost; the factor is not applied, e.g. qty 3 and cost 2.5 give 7.5.
     */
    val lineTotal: Double get() = qty * cost
    fun wire(): PoLineIn = PoLineIn(
        stockItemId = stockItemId,
        qty = TypedFigure.wire(qtyText),
        unitLabelAr = unitLabel.trim().ifBlank { null },
        factorToBase = TypedFigure.wire(factorText),
        unitCost = TypedFigure.wire(costText),
    )
}
