/*
 * Stores the view model's current server rows as the kept list for one place, stamped with nowIso
 * at the moment of the call. The scope argument is not used, and the caller receives failures as a
 * failed Result rather than a thrown exception.
 */
package com.tornenex.pos.ui.shift

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the 'keep my list' step for a place and wraps its outcome in a Kotlin Result<Unit>.
 */
internal class ServerRowsKeeper(
    private val model: InvoicesViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> kotlin.Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): kotlin.Result<Unit> =
        runCatching {
            // runCatching turns any exception thrown by keepList into a failed Result instead of
            // letting it escape.
            model.queue().keepList(
                placeId = placeId,
                rows = model.serverRows,
                nowIso = model.nowIso(),
            )
        }
}
