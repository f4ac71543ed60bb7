package com.tornenex.pos.offline

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

// Process-wide wake signal: ring() wakes a pending await(); await() returns
// null when the timeout passes without a ring.
object OfflineWake {
    /**
     * Conflated capacity keeps at most one pending ring, so several rings before an await wake it
     * once and none is lost.
     */
    private val bell = Channel<Unit>(Channel.CONFLATED)
    fun ring() { bell.trySend(Unit) }
    suspend fun await(ms: Long) = withTimeoutOrNull(ms) { bell.receive() }
}
