/*
 * Coroutine body for one inventory write. It awaits call, then runs the optional after step only
 * on Success, and writes writing, writeError, notice and writeDone into the view model's state.
 * writeDone is stamped with the wall-clock time only when both the call and the after step
 * succeed.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Runs a write call, then the optional [after] step, which returns an error message or null.
 * Shows either the error or [notice], and reloads when [reload] is set.
 */
internal class SimpleWriteRunner(
    private val call: suspend () -> ApiResult<*>,
    private val after: (suspend (ApiResult.Success<*>) -> String?)?,
    private val viewModel: SimpleInventoryViewModel,
    private val reload: Boolean,
    private val placeId: String,
    private val notice: SimpleNotice,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val r = call()
        // A non-Success, non-Error result returns here without clearing writing or reloading.
        if (r !is ApiResult.Success<*>) {
            // An Error clears writing and shows its message; no reload follows a failed call.
            if (r is ApiResult.Error) viewModel._state.update { it.copy(writing = false, writeError = r.message) }
            return
        }
        // With no after step, err is null and the plain notice is shown.
        val err = after?.invoke(r)
        // A failing after step reports its message as writeError, but the call itself succeeded.
        if (err != null) {
            // Example: an after step returning a message sets writeError to that text, with no
            // notice and no writeDone stamp.
            viewModel._state.update { it.copy(writing = false, writeError = err) }
        } else {
            viewModel._state.update {
                it.copy(
                    writing = false,
                    notice = notice,
                    writeDone = System.currentTimeMillis(),
                )
            }
        }
        // Reload runs whether or not the after step failed, since the write already went through.
        if (reload) viewModel.load(placeId)
    }
}
