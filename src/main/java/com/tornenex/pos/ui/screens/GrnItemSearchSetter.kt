/*
 * Text-change callback for the goods-receipt item search field that passes each typed value to the
 * search state's setter.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

internal class GrnItemSearchSetter(
    private val itemSearchDelegate: MutableState<String>,
) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Writes the typed search text straight into state with no trimming.
     */
    override fun invoke(it: String) {
        itemSearchDelegate.setGoodsReceiptItemSearch(it)
    }
}
