/*
 * Click handler that opens the goods-receipt item picker by calling setGoodsReceiptPicking with
 * true on the shared picking flag state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Lambda

internal class OpenGrnItemPicker(
    private val pickingDelegate: MutableState<Boolean>,
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Only opens the item picker; it closes again when an item is picked.
     */
    override fun invoke() {
        pickingDelegate.setGoodsReceiptPicking(true)
    }
}
