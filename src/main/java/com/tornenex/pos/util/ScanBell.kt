/*
 * Turns scan events from LiveHub into a one-bit flag. A background collector sets rung, waitUpTo
 * blocks until rung is set or time runs out, and take clears it. waitUpTo returns nothing either
 * way, so callers use take to learn whether a ring came and to consume it.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.LiveHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The display-scan bell: rung by the live `scan` lane when the customer display reads a code, so
 * a borrow asks the server at once instead of waiting for its next poll.
 */
object ScanBell {
    /**
     * SupervisorJob keeps the scope usable after the collector fails or is cancelled, so a later
     * listen can launch again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val rung = MutableStateFlow(false)
    private var ear: Job? = null

    /** Suspends until the bell rings or [timeoutMs] passes; starts listening on first use. */
    suspend fun waitUpTo(timeoutMs: Long) {
        listen()
        // A timeout returns quietly, and a ring already pending ends the wait at once.
        withTimeoutOrNull(timeoutMs) { rung.first { it } }
    }

    /** True once per ring: takes the ring if there is one. */
    fun take(): Boolean = rung.compareAndSet(true, false)

    /** Stops listening and drops a ring nobody took. */
    @Synchronized
    fun stop() {
        ear?.cancel()
        ear = null
        rung.value = false
    }

    @Synchronized
    private fun listen() {
        if (ear?.isActive == true) return
        ear = scope.launch { LiveHub.changes(setOf("scan")).collect { rung.value = true } }
    }
}
