/*
 * Sends the register's split groups for the current order together with a block of device seqs,
 * one per group, and applies the server's echo to RegisterViewModel. reserveSeq is the only place
 * seqs are drawn. The device seq is resynced from a refusal header before the retry and from the
 * echo after success. After a success, offers are reapplied and held orders reloaded. On a final
 * error the message from handle is shown and splitting is cleared.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.SplitBody
import com.tornenex.pos.data.SplitGroup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Carve the split buckets into new orders and adopt the first order the echo
 * returns.
 *
 * A seq-regression refusal is retried once after resyncing to the server's seq.
 */
internal class ItemSplitter(
    private val viewModel: RegisterViewModel,
    private val groups: List<SplitGroup>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stopping the pending sync and syncing now means the split is cut from the server's
        // latest order.
        viewModel.syncJob?.cancel()
        viewModel.syncNow()
        // The order id is read after syncNow, so it reflects whatever that sync left in state.
        val orderId = viewModel._state.value.orderId
        // Seqs are reserved before the call, so a refused request still uses them up.
        val seq = reserveSeq()
        var r = viewModel.repo.pos.split(orderId, SplitBody(seq, groups))
        // Only a seq_regression refusal is retried, and only once; other errors go straight to
        // handle.
        if (r is ApiResult.Error && r.headers["x-pos-reason"] == "seq_regression") {
            // Without a readable x-pos-seq header the retry reuses the local counter as it is.
            r.headers["x-pos-seq"]?.toLongOrNull()?.let { viewModel.repo.device.resyncSeq(it) }
            // The retry reserves a fresh block of seqs instead of reusing the first one.
            r = viewModel.repo.pos.split(orderId, SplitBody(reserveSeq(), groups))
        }
        when (r) {
            is ApiResult.Success -> {
                // The echo's device seq is adopted so the next write starts after what the server
                // saw.
                viewModel.repo.device.resyncSeq(r.data.deviceSeq)
                // Only the first returned order is adopted. An empty orders list leaves the
                // register's order unchanged.
                r.data.orders.firstOrNull()?.let { viewModel.adoptEcho(it) }
                viewModel._state.update {
                    // The split form is reset, and covers go back to 1; the adopted echo carries
                    // the new order's id.
                    it.copy(
                        payPeople = 1,
                        splitItemsOpen = false,
                        splitting = false,
                    )
                }
                // These run after the state update, so offers are applied to the adopted order.
                viewModel.applyOffers()
                viewModel.loadHeld()
            }
            is ApiResult.Error -> {
                val msg = viewModel.handle(r)
                viewModel._state.update { it.copy(splitting = false, error = msg) }
            }
        }
    }

    /**
     * Reserves one seq per group and returns the first of them.
     */
    private fun reserveSeq(): Long {
        // With 3 groups this takes seqs n, n+1, n+2 and returns n; with an empty list it still
        // takes one.
        val first = viewModel.repo.device.nextSeq()
        // For an empty list, groups.size - 1 is -1, and repeat with a negative count does nothing.
        repeat(groups.size - 1) { viewModel.repo.device.nextSeq() }
        return first
    }
}
