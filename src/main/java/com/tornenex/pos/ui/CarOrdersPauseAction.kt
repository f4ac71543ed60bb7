/*
 * Runs one pause or resume call for a place's car orders and writes the outcome into the view
 * model's state: success stores the returned car data, an error stores its message and classified
 * refusal, and both clear carBusy.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Pauses or resumes car orders and folds the result into the UI state. */
internal class CarOrdersPauseAction(
    private val resume: Boolean,
    private val viewModel: PreOrdersViewModel,
    private val placeId: String,
    private val minutes: Int?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs in the caller's coroutine; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // A resume call ignores minutes; only the pause path passes the duration on.
        val r = if (resume) {
            viewModel.repo.pos.resumeCarOrders(placeId)
        } else {
            viewModel.repo.pos.pauseCarOrders(placeId, minutes)
        }
        // Any other result leaves the state untouched, so carBusy stays set; only success and
        // error clear it.
        when (r) {
            is ApiResult.Success -> viewModel._state.update { it.copy(car = r.data, carBusy = false) }
            is ApiResult.Error -> viewModel._state.update {
                // The error kind is classified from the same result, so message and kind always
                // describe one failure.
                it.copy(error = r.message, refusal = HeaderBranch.classify(r), carBusy = false)
            }
            else -> Unit
        }
    }
}
