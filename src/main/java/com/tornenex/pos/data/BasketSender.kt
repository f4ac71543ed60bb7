/*
 * A one-shot coroutine body that makes one TillLink.sendBasket call and ignores the scope it is
 * given.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope

/** Push the running ticket now. */
internal class BasketSender : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Sends the current basket once; the periodic re-send loop only does this when a basket
        // exists.
        TillLink.sendBasket()
    }
}
