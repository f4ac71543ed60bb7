package com.tornenex.pos.data

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

/**
 * A single shared listener for the whole process.
 *
 * Every consumer subscribes through [LiveHub]:
 *   - `changes(words)` for per-word nudge observation, conflated
 *   - `events(words)`  for the same signals with a capped buffer
 * One runner on the wire; the bus is the sole owner of the listener.
 */
@StabilityInferred(parameters = 0)
object LiveHub {
    private var base: String? = null
    private var ticket: (suspend () -> LiveTicketResult)? = null

    // Single coroutine lane guards the mutable state below — one writer at a time
    // means register/unregister/deliver, active flag, generation, and runner handle
    // never race.
    internal val lane: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
    internal val scope = CoroutineScope(SupervisorJob() + lane)
    /**
     * Keyed by subscriber id; each entry pairs the word filter with the channel its collector
     * reads from.
     */
    internal val subs = mutableMapOf<Long, Pair<Set<String>, SendChannel<LiveSignal>>>()
    internal var nextId = 0L
    internal var runner: Job? = null
    // Cancellable debounced teardown for the last unsubscription; the actual
    // cancel runs after an 8s quiet window.
    internal var idleStop: Job? = null
    // Pause flag; while false no runner is started.
    internal var active = true
    /**
     * Only read or bumped on the lane; compared against the value captured at launch.
     */
    internal var generation = 0

    /**
     * Register the process-wide config. Safe to call repeatedly; the bus
     * replaces its (base, ticket) pair and restarts the runner.
     */
    fun configure(base: String, ticket: suspend () -> LiveTicketResult) {
        // Writes go through the lane so base and ticket change together with the restart, never
        // mid-delivery.
        scope.launch {
            this@LiveHub.base = base
            this@LiveHub.ticket = ticket
            restartNow()
        }
    }

    /**
     * Force the bus to cancel its current runner and relaunch it if there
     * are any active stream collectors.
     */
    fun restart() {
        scope.launch { restartNow() }
    }

    /**
     * Pause/resume. Deactivating cancels the live runner; activating starts it
     * again if there are active subscribers.
     */
    fun setActive(on: Boolean) {
        scope.launch {
            active = on
            // Pausing drops the runner handle so resuming can start a fresh one through
            // ensureRunning.
            if (on) ensureRunning() else { runner?.cancel(); runner = null }
        }
    }

    /**
     * Conflated stream — only the latest pending signal is kept when the
     * collector falls behind.
     */
    fun changes(words: Set<String>): Flow<LiveSignal> = stream(words).buffer(Channel.CONFLATED)

    /**
     * Capped-buffer stream — holds up to 64 pending signals.
     */
    fun events(words: Set<String>): Flow<LiveSignal> = stream(words).buffer(64)

    /**
     * Register interest in [words]; the returned flow emits Nudge/Sync signals
     * matching the filter. Consumers pick their own buffer via [changes] / [events].
     */
    private fun stream(words: Set<String>): Flow<LiveSignal> = callbackFlow(LiveStreamSubscriber(words))

    // --- Bus-lane internals ---

    internal fun restartNow() {
        // Cancel before relaunch so a new base or ticket is never served by the old runner; the
        // generation bump below silences its late signals.
        runner?.cancel(); runner = null
        ensureRunning()
    }

    /** Bus-lane only. Start the live runner if configured + active + has subscribers. */
    internal fun ensureRunning() {
        val b = base ?: return
        val t = ticket ?: return
        // A runner already present is reused, so repeated calls start at most one listener.
        if (runner != null || !active || subs.isEmpty()) return
        // Each launch gets a fresh generation, so a runner cancelled by restart or pause can no
        // longer deliver or clear the slot of its successor.
        val g = ++generation
        runner = scope.launch {
            Live.run(b, t) { signal -> deliver(signal, g) }
            // Self-heal bookkeeping when the listener exits on its own.
            if (g == generation) runner = null
        }
    }

    /** Route an incoming signal to matching active subscribers. Bus-lane only. */
    internal suspend fun deliver(signal: LiveSignal, gen: Int) = withContext(lane) {
        // Signals from a superseded runner are dropped here; only the latest generation reaches
        // subscribers.
        if (gen != generation) return@withContext
        // trySend never suspends, so one slow or closed subscriber cannot stall delivery to the
        // rest or hold the lane.
        val it = subs.values.iterator()
        while (it.hasNext()) {
            val (words, chan) = it.next()
            when (signal) {
                is LiveSignal.Sync -> { chan.trySend(signal) }
                is LiveSignal.Nudge -> if (words.contains(signal.word)) chan.trySend(signal)
            }
        }
    }
}
