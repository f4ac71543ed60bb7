/*
 * Sends a product's stock-use link for one place and reports the outcome in
 * SimpleInventoryViewModel's state. The triples become UseLine rows inside a ProductStockBody.
 * Success sets a LINKED notice naming the product and a write timestamp, then reloads the place's
 * products; failure stores only the message.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.ProductStockBody
import com.tornenex.pos.data.UseLine
import com.tornenex.pos.data.WireNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Body of [SimpleInventoryViewModel.saveProductStock]: links a product to
 *  its stock usage and reloads the products on success. */
internal class ProductStockSaver(
    private val link: String,
    private val uses: List<Triple<String, Double, String?>>,
    private val viewModel: SimpleInventoryViewModel,
    private val placeId: String,
    private val productId: String,
    private val name: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * An empty uses list still sends the body, with no use lines.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Each triple is supply id, quantity and unit; the quantity goes through WireNumber before
        // sending.
        val lines = uses.map { (supplyId, qty, unit) ->
            UseLine(supplyId, WireNumber.of(qty), unit)
        }
        // link is sent as given, without trimming.
        val body = ProductStockBody(
            link = link,
            uses = lines,
        )
        // Both branches set saving to false, so the busy flag never stays on after a response.
        when (
            val r = viewModel.repo.pos.putProductStock(
                placeId,
                productId,
                body,
            )
        ) {
            is ApiResult.Success -> {
                viewModel._state.update {
                    // writeDone takes the wall-clock millis, so each successful save gives a new
                    // value even when the notice matches the one before.
                    it.copy(
                        writing = false,
                        notice = SimpleNotice(SimpleDone.LINKED, name),
                        writeDone = System.currentTimeMillis(),
                    )
                }
                // The reload runs only after success, after the notice is set, so the list
                // reflects the new link.
                viewModel.loadProducts(placeId)
            }
            is ApiResult.Error -> {
                // An error here goes to the general error field, not countRefusal.
                viewModel._state.update { it.copy(writing = false, error = r.message) }
            }
        }
    }
}
