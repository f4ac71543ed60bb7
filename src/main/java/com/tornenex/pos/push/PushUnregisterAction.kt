/*
 * Removes this device's push registration through the API, ignoring any failure.
 */
package com.tornenex.pos.push

import com.tornenex.pos.data.PosApi
import kotlinx.coroutines.CoroutineScope

// Removes the push registration at sign-out. Any failure is swallowed, so
// sign-out is never blocked.
internal class PushUnregisterAction(
    private val api: PosApi,
    private val id: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; runCatching also traps cancellation here, so sign-out continues
     * regardless.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            // The id captured at construction is the one removed.
            api.removePush(id)
        }
    }
}
