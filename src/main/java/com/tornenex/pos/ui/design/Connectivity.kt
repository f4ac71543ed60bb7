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
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.icons.IconVariant
import kotlinx.coroutines.delay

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

/**
 * Cashier-visible offline / syncing indicator.
 *
 *  - It appears only while there is something worth saying
 *    ([ConnectivityRules.line], pending temporary bills or a sync count).
 *  - Colour is never the only sign: the offline line carries the warning
 *    glyph, the other lines the refresh glyph, and every line is *text*.
 *  - Its message is exposed to TalkBack as the content description.
 *  - It is a full-width strip.
 *
 * See [Connectivity].
 */
@Composable
fun ConnectivityStrip(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val state by Connectivity.state.collectAsState()
    val pending by Connectivity.pending.collectAsState()
    val observedAny by Connectivity.observedAny.collectAsState()
    val syncLeft by Connectivity.syncLeft.collectAsState()

    // Only tills that sell offline have anything to say about it. Re-read on
    // every poll.
    var sellsOffline by remember { mutableStateOf(false) }
    // Pending temporary bills; shown even while online.
    var temporary by remember { mutableStateOf(0) }

    // When `syncLeft` clears, reload the temporary count so the banner does not
    // go blank between two sync runs.
    LaunchedEffect(syncLeft) {
        // Runs on first composition too, but sellsOffline is still false then, so temporary is
        // only reset to 0 until the poll loop has read the flag.
        if (syncLeft == null) {
            temporary =
                if (sellsOffline) withContext(Dispatchers.IO, PendingCountAfterSync(context)) else 0
        }
    }

    LaunchedEffect(Unit) {
        Connectivity.start(context)
        // The loop ends only when the strip leaves composition and the effect is cancelled; it
        // polls every five seconds.
        while (true) {
            Connectivity.refreshPending(context)
            sellsOffline =
                runCatching { DeviceIdentity.get(context).offlineSales }.getOrDefault(false)
            temporary =
                if (sellsOffline) withContext(Dispatchers.IO, PolledPendingCount(context))
                else 0
            delay(POLL_INTERVAL_MS)
        }
    }

    val offline = ConnectivityRules.isOffline(state, observedAny)

    val line = ConnectivityRules.line(offline, pending)
    // While online with offline selling on, show the sync count, or else the
    // temporary count if there is one.
    val sending: Int? =
        if (!offline && sellsOffline) (syncLeft ?: temporary.takeIf { it > 0 }) else null
    // Nothing is drawn when there is no line, no temporary bill and no sync count; the early
    // return drops the whole row, its test tag and its content description.
    if (line == ConnectivityRules.Line.NONE && temporary == 0 && sending == null) return

    // Branch order sets priority: a sync count beats every offline message, and the
    // offline-selling wording beats the generic offline lines.
    val message = when {
        sending != null -> stringResource(R.string.offline_syncing, sending.toString())
        offline && sellsOffline && temporary > 0 ->
            stringResource(R.string.offline_banner_pending, temporary.toString())
        offline && sellsOffline -> stringResource(R.string.offline_banner)
        // This branch is reached only online with temporary bills but no sync count, when
        // sellsOffline is false so sending stays null.
        line == ConnectivityRules.Line.NONE ->
            stringResource(R.string.offline_temp_pending, temporary.toString())
        line == ConnectivityRules.Line.OFFLINE_PENDING ->
            stringResource(R.string.conn_offline_pending, pending)
        line == ConnectivityRules.Line.OFFLINE -> stringResource(R.string.conn_offline)
        else -> stringResource(R.string.conn_syncing, pending)
    }

    // Offline gets the gold warning wash, everything else the quiet accent wash.
    // Text + glyph carry the meaning; the tint is only reinforcement.
    val ink = if (offline) Palette.gold else Palette.accent
    // Gold at 14% alpha gives a faint wash so the gold text and glyph stay readable over it.
    val wash = if (offline) Palette.gold.copy(alpha = 0.14f) else Palette.accentWeak

    Row(
        modifier
            .fillMaxWidth()
            .background(wash)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("connectivity.strip")
            .clearAndSetSemantics { contentDescription = message },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Glyph(
            name = if (offline) AlokeIcon.Warning else AlokeIcon.Refresh,
            variant = IconVariant.SOLID,
            size = 13.dp,
            tint = ink,
        )
        Text(message, color = ink, style = PosType.smallM)
    }
}

// 5 s between connectivity polls.
private const val POLL_INTERVAL_MS = 5_000L
