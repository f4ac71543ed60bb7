/*
 * A loop that re-pushes TillLink's last basket on a fixed 10 s beat until its scope is cancelled.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Re-send the last basket every 10 seconds while the scope is active. */
internal class BasketResender : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // Waits before the first send, so the first re-send comes 10 s after start.
            delay(10_000)
            // While no basket has been set, a round sends nothing and just waits again.
            if (TillLink.lastBasket != null) TillLink.sendBasket()
        }
    }
}
