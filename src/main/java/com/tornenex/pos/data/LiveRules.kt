package com.tornenex.pos.data

import java.net.URI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.math.max
import kotlin.math.pow
import kotlin.random.Random

/**
 * Pure protocol decisions for the live socket: no network and no IO.
 */
internal object LiveRules {

    /** Silence after which the socket counts as dead. */
    const val DEAD_AFTER_MS = 35_000L
    /** Probe (send ping) when the silence reaches this, before the dead threshold. */
    const val PROBE_AFTER_MS = 25_000L
    /** Backoff doubles from 1 s and caps here. */
    const val MAX_BACKOFF_MS = 30_000L

    // Parser that ignores unknown keys.
    private val lenient = Json { ignoreUnknownKeys = true }

    /**
     * Reconnect delay for connect attempt [attempt] (clamped to 0..10), in ms: exponential (1 s, 2 s,
     * 4 s, … capped at 30 s) scaled by the jitter factor [random], by default in [[0.5,1)].
     * Floored at 500 ms.
     */
    fun backoffMs(attempt: Int, random: Double = Random.nextDouble(0.5, 1.0)): Long {
        // The attempt is clamped before pow, so huge counts cannot overflow; e.g. attempt 3 gives
        // 8000, attempt 5 and above give 30000.
        val base = minOf(MAX_BACKOFF_MS.toDouble(), 1000.0 * 2.0.pow(attempt.coerceIn(0, 10)))
        // With the default jitter, attempt 0 yields 500..999 ms; the floor also catches a random
        // of 0.
        return max(500L, (base * random).toLong())
    }

    /** What to do after a socket close: decided by the close code first, then by the reason. */
    fun afterClose(code: Int, reason: String): AfterClose = when (code) {
        // The close code takes priority; the reason string is checked only for other codes.
        1012 -> AfterClose.RESTART_SOON
        4401, 4403, 4409 -> AfterClose.RETICKET_NOW
        else -> when (reason) {
            "restarting" -> AfterClose.RESTART_SOON
            "reauth", "revoked" -> AfterClose.RETICKET_NOW
            else -> AfterClose.BACKOFF
        }
    }

    enum class AfterClose { RETICKET_NOW, RESTART_SOON, BACKOFF }

    /** The ws(s) URL for the live socket, derived from the api base's host and port (http→ws,
     *  anything else→wss) with [path] appended. Null if the base has no parseable host. */
    fun socketUrl(base: String, path: String): String? {
        // A malformed base makes URI throw, which is turned into null.
        val uri = runCatching { URI(base) }.getOrNull() ?: return null
        // Only exactly "http" maps to ws, so a null or unknown scheme falls to wss.
        val scheme = if (uri.scheme == "http") "ws" else "wss"
        val host = uri.host ?: return null
        // URI reports -1 when no port is given, so the port is then omitted.
        val port = if (uri.port > 0) ":${uri.port}" else ""
        return "$scheme://$host$port${if (path.startsWith("/")) path else "/$path"}"
    }

    /** The auth frame, stamping the ticket. JsonObject escapes the value (reserved chars). */
    fun authFrame(ticket: String): String =
        JsonObject(mapOf("op" to JsonPrimitive("auth"), "ticket" to JsonPrimitive(ticket))).toString()

    /** Decode one server text frame. Anything unparseable/unknown is [Frame.Other]. */
    fun parse(text: String): Frame = runCatching {
        val o = lenient.parseToJsonElement(text).jsonObject
        // A missing or non-string op falls to Other; a non-object top level throws and also
        // becomes Other.
        when (o["op"]?.jsonPrimitive?.contentOrNull) {
            "ready" -> Frame.Ready
            "nudge" -> {
                // A nudge without a word is dropped as Other, while event and id stay optional.
                val w = o["w"]?.jsonPrimitive?.contentOrNull
                if (w != null) Frame.Nudge(w, o["e"]?.jsonPrimitive?.contentOrNull,
                    o["id"]?.jsonPrimitive?.contentOrNull) else Frame.Other
            }
            "resync" -> Frame.Resync
            "ping" -> Frame.Ping
            else -> Frame.Other
        }
    }.getOrDefault(Frame.Other)

    sealed class Frame {
        object Ready : Frame()
        data class Nudge(val word: String, val event: String? = null, val id: String? = null) : Frame()
        object Resync : Frame()
        object Ping : Frame()
        object Other : Frame()
    }
}
