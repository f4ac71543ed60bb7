/*
 * Saves a stock count's counted quantities and, optionally, posts the count, as the coroutine body
 * behind saveCount. Counted values are converted with InventoryRules.wire and sent as one batch,
 * and a save error stops the run and is kept as countRefusal. Without post, the updated count and
 * a saved notice are shown. With post, the count is posted, cleared from state and the counts list
 * reloaded; on a refusal the saved lines stay in state.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CountLineIn
import com.tornenex.pos.ui.inventory.InventoryRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

/** Body of [SimpleInventoryViewModel.saveCount]: stores the counted lines
 *  and, when [post] is set, posts the count. */
internal class StockCountSaver(
    private val counted: Map<String, BigDecimal>,
    private val viewModel: SimpleInventoryViewModel,
    private val countId: String,
    private val post: Boolean,
    private val placeId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // One CountLineIn is built per map entry, keyed by line id, in the map's iteration order.
        val lines = counted.map { (lid, q) ->
            CountLineIn(lid, InventoryRules.wire(q))
        }
        // With nothing counted no request is sent, so saved stays null and the post still goes
        // ahead.
        val saved =
            if (lines.isEmpty()) null
            else viewModel.repo.pos.putStockCountLines(countId, lines)
        if (saved is ApiResult.Error) {
            // The whole Error result is stored as countRefusal, not just its message, and no
            // notice is set.
            viewModel._state.update { it.copy(countRefusal = saved, writing = false) }
            return
        }
        // Null when nothing was saved; later branches then keep the count already held in state.
        val fresh = (saved as? ApiResult.Success)?.data
        // Example: post false with two counted lines saves them and shows COUNT_SAVED with the
        // count the server returned.
        if (!post) {
            viewModel._state.update {
                it.copy(
                    count = fresh ?: it.count,
                    writing = false,
                    notice = SimpleNotice(SimpleDone.COUNT_SAVED),
                )
            }
            return
        }
        // Posting happens only after the lines saved without error, so a failed save never posts.
        when (val r = viewModel.repo.pos.postStockCount(countId)) {
            is ApiResult.Success -> {
                // The posted count is cleared before the reload so the screen stops showing it.
                viewModel._state.update {
                    it.copy(
                        count = null,
                        writing = false,
                        notice = SimpleNotice(SimpleDone.COUNT_POSTED),
                        writeDone = System.currentTimeMillis(),
                    )
                }
                // The counts list for the place is reloaded after the posted count has been
                // cleared from state.
                viewModel.loadCounts(placeId)
            }
            is ApiResult.Error -> {
                // The freshly saved lines are kept even though the post failed, so a retry starts
                // from them.
                viewModel._state.update {
                    it.copy(count = fresh ?: it.count, countRefusal = r, writing = false)
                }
            }
        }
    }
}
