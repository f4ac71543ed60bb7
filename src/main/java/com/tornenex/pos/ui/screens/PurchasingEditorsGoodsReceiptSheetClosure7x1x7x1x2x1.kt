package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

internal class PurchasingEditorsGoodsReceiptSheetClosure7x1x7x1x2x1(
    private val itemSearchDelegate: MutableState<String>,
) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Writes the typed search text straight into state with no trimming.
     */
    override fun invoke(it: String) {
        itemSearchDelegate.goodsReceiptSheetLambda142(it)
    }
}
