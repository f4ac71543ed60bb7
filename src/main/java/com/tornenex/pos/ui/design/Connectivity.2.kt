package com.tornenex.pos.ui.design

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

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
                if (sellsOffline) withContext(Dispatchers.IO, ConnectivityConnectivityStripClosure1x1(context)) else 0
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
                if (sellsOffline) withContext(Dispatchers.IO, ConnectivityConnectivityStripClosure2x2(context))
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
