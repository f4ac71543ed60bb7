/*
 * Click handler for a stock receipt row. It records the row's receipt id in a nullable shared
 * state that holds at most one opened receipt id.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.StockReceipt

/** Marks a stock receipt as opened by its id. */
internal class OpenReceiptAction(
    private val r: StockReceipt,
    private val opened: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Storing the id rather than the receipt keeps the selection tied to its identity;
        // assigning an id replaces any receipt opened before.
        opened.value = r.id
    }
}
