/*
 * Handles a pick from the stock-item picker on a goods receipt form: it appends a new line built
 * from the picked item, then empties the search text and closes the picker. All three form states
 * are read and written through the setGoodsReceipt helpers called on them.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.StockItem

import kotlin.jvm.internal.Lambda

internal class AddPickedGrnItem(
    private val linesDelegate: MutableState<List<GrnLineForm>>,
    private val itemSearchDelegate: MutableState<String>,
    private val pickingDelegate: MutableState<Boolean>,
) : Lambda<Unit>(1),
    Function1<StockItem, Unit> {
    /**
     * Adds a new line at the end for each pick, so picking the same stock item twice makes two
     * separate lines.
     */
    override fun invoke(item: StockItem) {
        // The line copies the item's id, name and lot-tracking flag at pick time, and the other
        // GrnLineForm fields keep their defaults.
        linesDelegate.setGoodsReceiptLines(
            linesDelegate.goodsReceiptLines() +
                GrnLineForm(
                    stockItemId = item.id,
                    name = item.name,
                    tracksLots = item.trackLots,
                ),
        )
        // Clearing the search and closing the picker after the line is added resets the picker for
        // the next pick.
        itemSearchDelegate.setGoodsReceiptItemSearch("")
        pickingDelegate.setGoodsReceiptPicking(false)
    }
}
