/*
 * A save handler that passes the view model the place id, the product id, the product name in the
 * chosen language, the current link mode and any parsed lines.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.StockProductLine
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class SaveProductStock(
    private val viewModel: SimpleInventoryViewModel,
    private val place: TillPlace,
    private val product: StockProductLine,
    private val localized: Boolean,
    private val parsed: List<Triple<String, Double, String>>?,
    private val linkState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.saveProductStock(
            place.placeId,
            product.productId,
            product.name(localized),
            linkState.value,
            if (linkState.value == "ingredients") {
                // Parsed lines are sent only in ingredients mode, and a null parse becomes an
                // empty list. The mode is read when the save runs, not when the handler is built.
                parsed ?: emptyList()
            } else {
                emptyList()
            }
        )
    }
}
