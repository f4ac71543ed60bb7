/*
 * One caller-supplied save call is run for the simple inventory screen, and its outcome is written
 * into that screen's state. Because the call is passed in, the same flow serves any write that
 * should end in a linked notice naming [name].
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Runs the save call; on success shows a "linked" notice and reloads the place's products. */
internal class UsesSaver(
    private val call: suspend () -> ApiResult<*>,
    private val viewModel: SimpleInventoryViewModel,
    private val placeId: String,
    private val name: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only Success and Error change state; any other result leaves writing as it was and skips
        // the reload.
        when (val r = call()) {
            is ApiResult.Success<*> -> {
                // writeDone takes the current time in milliseconds, so each success stores a new
                // value the screen can react to.
                viewModel._state.update {
                    it.copy(
                        writing = false,
                        notice = SimpleNotice(SimpleDone.LINKED, name),
                        writeDone = System.currentTimeMillis(),
                    )
                }
                // Products reload only after a successful save, never on error.
                viewModel.loadProducts(placeId)
            }
            is ApiResult.Error -> viewModel._state.update { it.copy(writing = false, writeError = r.message) }
            else -> {}
        }
    }
}
