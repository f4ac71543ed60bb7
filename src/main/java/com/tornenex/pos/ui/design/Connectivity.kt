package com.tornenex.pos.ui.design

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import com.tornenex.pos.data.JournalReplay
import com.tornenex.pos.data.OrderJournal
import com.tornenex.pos.data.PerAccountStore
import com.tornenex.pos.offline.OfflineWake

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Live online status for the status surfaces: ONLINE only after a reach was
 * actually observed; OFFLINE from a failed observation or the platform
 * "network lost" signal; UNKNOWN otherwise. The surfaces are gated on a first
 * real observation, so a cold start shows nothing rather than a guessed state.
 */
object Connectivity : PerAccountStore() {
    enum class State { ONLINE, OFFLINE, UNKNOWN }

    private val _state = MutableStateFlow(State.UNKNOWN)
    val state: StateFlow<State> = _state

    /** Local orders not yet reconciled. */
    private val _pending = MutableStateFlow(0)
    val pending: StateFlow<Int> = _pending

    /**
     * Unsynced-sale count while an offline-drain is running, null otherwise
     * (drives the "Syncing X sales" line).
     */
    private val _syncLeft = MutableStateFlow<Int?>(null)
    val syncLeft: StateFlow<Int?> = _syncLeft

    /** Drain hook: pass the live unsynced count while syncing, null when idle; non-positive counts clear it. */
    fun syncing(left: Int?) {
        // A count of 0 reads as idle, so a finished drain clears the line even if the caller
        // passes 0.
        _syncLeft.value = left?.takeIf { it > 0 }
    }

    private val _observedAny = MutableStateFlow(false)
    val observedAny: StateFlow<Boolean> = _observedAny

    /** When the server last actually answered (ms epoch), for the offline label age. */
    @Volatile
    var lastReachedAt: Long? = null
        private set

    /**
     * Returns every status to its cold-start value, so a new account shows nothing until it makes
     * its own first observation; the start listener stays registered.
     */
    override fun forgetAccount(context: Context?) {
        _state.value = State.UNKNOWN
        _observedAny.value = false
        _pending.value = 0
        _syncLeft.value = null
        lastReachedAt = null
    }

    /**
     * A reach sets ONLINE and stamps lastReachedAt; a failure sets OFFLINE and keeps the last
     * stamp for the label age. Either way observedAny turns true.
     */
    fun observed(reached: Boolean) {
        _observedAny.value = true
        if (reached) {
            // First reach after an outage rings the wake signal. Checked BEFORE the write.
            if (_state.value != State.ONLINE) OfflineWake.ring()
            _state.value = State.ONLINE
            lastReachedAt = System.currentTimeMillis()
        } else {
            _state.value = State.OFFLINE
        }
    }

    /**
     * Keep the pending count clamped ≥ 0 so the sync line never reads a
     * negative number.
     */
    fun setPending(count: Int) {
        _pending.value = count.coerceAtLeast(0)
    }

    /**
     * Recount the pending sales from the journal, off the main thread.
     */
    suspend fun refreshPending(context: Context) {
        withContext(Dispatchers.IO) {
            // plan() is counted rather than the raw journal, so the pending figure matches what a
            // replay would send.
            runCatching { JournalReplay.plan(OrderJournal.get(context).all()).size }
                .getOrNull()
                // journal not readable: keep the current count, don't throw
        }?.let(::setPending)
    }

    @Volatile
    private var started = false

    /**
     * Listen to the platform network state. Best-effort: without the permission
     * or a connectivity manager nothing is registered; this can only ADD
     * information, never fake an ONLINE.
     */
    fun start(context: Context) {
        // Guards against a second registration; started turns true only after a callback was
        // registered, so a denied permission or failed register lets a later call try again.
        if (started) return
        val app = context.applicationContext
        if (app.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
            PackageManager.PERMISSION_GRANTED
        ) return
        val cm = app.getSystemService(ConnectivityManager::class.java) ?: return
        // registerDefaultNetworkCallback can throw, for example when the app holds too many
        // callbacks; that leaves started false and the state untouched.
        started = runCatching {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                // Only the default network is tracked, so losing it goes straight to OFFLINE
                // without waiting for a failed request.
                override fun onLost(network: Network) {
                    _state.value = State.OFFLINE
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    caps: NetworkCapabilities,
                ) {
                    // An internet-capable route only stands down from a stale
                    // OFFLINE reading; ONLINE still needs a real observation.
                    if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        _state.value == State.OFFLINE
                    ) {
                        // Drops to UNKNOWN rather than ONLINE; with observedAny true the rules
                        // still read UNKNOWN as offline until a reach is observed.
                        _state.value = State.UNKNOWN
                    }
                }
            })
            true
        }.getOrDefault(false)
    }
}
