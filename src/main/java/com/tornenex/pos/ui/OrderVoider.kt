/*
 * Voids the captured order on the server and, on success, returns the register to a fresh sale.
 * RegisterViewModel.voidOrder sets loading and passes its state snapshot, so the order id is the
 * one shown when the void was asked, even if the ticket changes meanwhile. Both branches clear
 * loading.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.TillLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Void the whole order.
 *  On success the local journal entry is forgotten and the till is told the order is voided. */
internal class OrderVoider(
    private val viewModel: RegisterViewModel,
    private val s: RegisterUiState,
    private val reason: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stops any running sync first so it cannot race the void against this order.
        viewModel.syncJob?.cancel()
        // A blank reason is sent as "void", so the call never gets an empty reason.
        when (val r = viewModel.repo.pos.void_(s.orderId, reason.ifBlank { "void" })) {
            is ApiResult.Success -> {
                // Forgotten only on success; a failed void keeps the journal entry.
                viewModel.repo.journal.forget(s.orderId)
                TillLink.voided()
                // newSale leaves loading alone, so it is cleared here before the reset.
                viewModel._state.update { it.copy(loading = false) }
                // Resets to a fresh sale only after the till has been told.
                viewModel.newSale()
            }
            is ApiResult.Error -> {
                // handle may send the register back to the shift or pairing gate before returning
                // its message.
                val msg = viewModel.handle(r)
                viewModel._state.update { it.copy(loading = false, error = msg) }
            }
        }
    }
}
