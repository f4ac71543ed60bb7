/*
 * Fourteen plain constants with no fields or methods, each naming one problem kind.
 */
package com.tornenex.pos.ui

enum class StockItemProblem {
    NAME, NAME_LIMIT, SKU_LIMIT, SKU_TAKEN, CATEGORY_LIMIT, SHELF_LIFE,
    REORDER_POINT, REORDER_QTY, UNIT_LABEL, UNIT_LABEL_LIMIT, UNIT_DUPLICATE, UNIT_FACTOR,
    LEAD_TIME, SAFETY,
}
