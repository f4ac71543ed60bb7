/*
 * Sends the same line bytes to every listed peer at once, each dial on its own async child of the
 * caller's scope, and collects each peer's reply under its id.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/** Dial every (address, port) in the peer list in parallel and return
 *  (peer id, reply bytes) for each. */
internal class PeerDialer(
    private val list: Map<String, Pair<String, Int>>,
    private val line: ByteArray,
) : suspend (CoroutineScope) -> List<Pair<String, ByteArray?>> {
    /**
     * awaitAll returns the results in the same order as the map's entries, and throws the first
     * failure if any dial throws.
     */
    override suspend fun invoke(scope: CoroutineScope): List<Pair<String, ByteArray?>> =
        list.map { (id, addr) ->
            scope.async { id to LocalLink.dial(addr.first, addr.second, line) }
        }.awaitAll()
}
