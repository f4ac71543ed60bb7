/*
 * Keeps a websocket session open and turns its frames into sync and nudge signals for the caller,
 * reconnecting for as long as the calling coroutine is active. run asks for a ticket, opens a
 * session with it, then picks a delay from the close code and reason through LiveRules before
 * asking again. session moves OkHttp listener callbacks into a channel, so one suspending loop
 * handles messages and closes in arrival order. liveOutcome maps a ticket request's HTTP status to
 * a ticket result.
 */
package com.tornenex.pos.data

import androidx.compose.runtime.internal.StabilityInferred
import kotlin.random.Random
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

internal object Live {

    /**
     * Events that the listener callbacks hand over to the session loop.
     */
    private sealed class Ev {
        data class Text(val text: String) : Ev()
        data class Closed(val code: Int, val reason: String) : Ev()
    }

    /**
     * wasLive is true only if a Ready frame arrived during the session.
     */
    private data class Outcome(val wasLive: Boolean, val code: Int, val reason: String)

    private val http: OkHttpClient by lazy { liveHttpClient() }

    /**
     * 5 × 60,000 = 300,000 ms, so a denied ticket is retried after five minutes.
     */
    const val DENIED_RETRY_MS = 5 * 60_000L

    suspend fun run(
        base: String,
        ticket: suspend () -> LiveTicketResult,
        emit: suspend (LiveSignal) -> Unit,
    ) {
        // attempt drives the backoff length and quick counts fast re-ticket retries; both reset to
        // zero after any session that reached Ready.
        var attempt = 0
        var quick = 0
        while (currentCoroutineContext().isActive) {
            when (val answer = ticket()) {
                is LiveTicketResult.Denied -> {
                    // Sync is emitted even without a connection, so the caller can refresh by
                    // other means while live updates are off.
                    emit(LiveSignal.Sync)
                    delay(DENIED_RETRY_MS)
                }
                is LiveTicketResult.Unavailable -> {
                    emit(LiveSignal.Sync)
                    attempt++
                    delay(LiveRules.backoffMs(attempt))
                }
                is LiveTicketResult.Ticket -> {
                    // If no socket URL can be built, run returns and stops reconnecting
                    // altogether.
                    val url = LiveRules.socketUrl(base, answer.path) ?: return
                    val out = session(url, answer.ticket, emit)
                    if (out.wasLive) { attempt = 0; quick = 0 }
                    when (LiveRules.afterClose(out.code, out.reason)) {
                        LiveRules.AfterClose.RETICKET_NOW ->
                            if (quick < 3) { quick++; delay(250) } else { attempt++; delay(LiveRules.backoffMs(attempt)) }
                        // Random.nextLong excludes the upper bound, so the wait is 300 to 2999 ms.
                        LiveRules.AfterClose.RESTART_SOON -> delay(Random.nextLong(300, 3000))
                        LiveRules.AfterClose.BACKOFF -> {
                            // A session that reached Ready already emitted Sync, so Sync is sent
                            // here only when it never did.
                            if (!out.wasLive) emit(LiveSignal.Sync)
                            attempt++
                            delay(LiveRules.backoffMs(attempt))
                        }
                    }
                }
            }
        }
    }

    private suspend fun session(url: String, ticket: String, emit: suspend (LiveSignal) -> Unit): Outcome {
        // An unlimited buffer means trySend from the callbacks never fails for lack of space while
        // the channel is open.
        val events = Channel<Ev>(Channel.UNLIMITED)
        val ws = http.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // The ticket goes out as the first message, as soon as the socket opens.
                webSocket.send(JSONObject().put("op", "auth").put("ticket", ticket).toString())
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                events.trySend(Ev.Text(text))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // Both onClosing and onClosed may enqueue a close, and the loop returns on
                // whichever arrives first.
                events.trySend(Ev.Closed(code, reason))
                webSocket.close(1000, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                events.trySend(Ev.Closed(code, reason))
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Failures are reported as code 1006 with the exception message, or an empty
                // reason if it has none.
                events.trySend(Ev.Closed(1006, t.message ?: ""))
            }
        })
        var wasLive = false
        var pinged = false
        try {
            while (currentCoroutineContext().isActive) {
                // After a quiet period send a ping; if nothing arrives after that either, treat the socket as dead.
                val ev = withTimeoutOrNull(if (pinged) 10_000L else 25_000L) {
                    events.receive()
                }
                if (ev == null) {
                    // With no traffic, a ping goes out after 25 s and the session ends after 10 s
                    // more, which is 35 s in all.
                    if (pinged) return Outcome(wasLive, 1006, "silent")
                    pinged = true
                    ws.send("{\"op\":\"ping\"}")
                    continue
                }
                // Any event at all clears the pending ping, not just a pong.
                pinged = false
                when (ev) {
                    is Ev.Closed -> return Outcome(wasLive, ev.code, ev.reason)
                    is Ev.Text -> when (val f = LiveRules.parse(ev.text)) {
                        LiveRules.Frame.Ready -> {
                            wasLive = true
                            emit(LiveSignal.Sync)
                        }
                        LiveRules.Frame.Resync -> emit(LiveSignal.Sync)
                        LiveRules.Frame.Ping -> ws.send("{\"op\":\"pong\"}")
                        is LiveRules.Frame.Nudge -> emit(LiveSignal.Nudge(f.word, f.event, f.id))
                        LiveRules.Frame.Other -> Unit
                    }
                }
            }
            // This line is reached only when the coroutine stops being active.
            return Outcome(wasLive, 1000, "")
        } finally {
            // This runs on every exit, cancellation included. It drops the socket at once, and
            // closing the channel makes later callback sends fail quietly.
            ws.cancel()
            events.close()
        }
    }

}

/** Classify a ticket response by HTTP status: 401/403 are [LiveTicketResult.Denied], any other
 *  code is [LiveTicketResult.Unavailable]. */
internal fun liveOutcome(code: Int): LiveTicketResult = when (code) {
    // For example, a 404 or 500 is Unavailable and gets backoff, while a 403 waits the fixed
    // denial delay.
    401, 403 -> LiveTicketResult.Denied
    else -> LiveTicketResult.Unavailable
}
