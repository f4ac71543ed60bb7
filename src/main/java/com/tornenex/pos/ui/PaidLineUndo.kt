/*
 * Undoes one reward-paid line on the server and then refreshes what depends on it.
 * RegisterViewModel.undoPaid sets rewardAct before launching this, so the finally block is what
 * lets the next redeem, swap or undo start.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Undo a paid line, then refresh the holdings and re-apply offers. */
internal class PaidLineUndo(
    private val viewModel: RegisterViewModel,
    private val lineId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
        // The order id is read when the coroutine runs, not when the undo was asked.
        when (val r = viewModel.repo.pos.undoPaidLine(viewModel._state.value.orderId, lineId)) {
            is ApiResult.Success -> viewModel._state.update { it.copy(order = r.data) }
            is ApiResult.Error -> viewModel._state.update { it.copy(offersNote = viewModel.offersSaid(r)) }
        }
        } finally {
            // Runs whether the undo call succeeds, fails or throws, so the reward action is always
            // ended.
            viewModel.endRewardAct()
        }
        // Holdings reload and offers re-apply after either result, but are skipped if the undo
        // call throws.
        viewModel.loadHoldings()
        // applyOffers returns at once when the cart is empty.
        viewModel.applyOffers()
    }
}
