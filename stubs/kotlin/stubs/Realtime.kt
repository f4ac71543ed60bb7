package stubs

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/*
 * Stand-in for the shop's realtime service: tickets from POST /shops/{id}/realtime/ticket, then the
 * WebSocket at /rt/v1 (auth with the ticket, `ready`, `ping`/`pong`), and a `nudge` frame for each
 * word a change touches (orders, preorders, dinein, print, scan, menu). Nudges carry no data.
 */
class Realtime {
    private class Ticket(val placeId: String, val watch: Set<String>, val until: Long)
    private class Watcher(val placeId: String, val watch: Set<String>)

    private val rnd = SecureRandom()
    private val tickets = ConcurrentHashMap<String, Ticket>()
    private val sockets = ConcurrentHashMap<WebSocket, Watcher>()

    /** A one-use ticket, good for a minute, for the words asked (all of them when none are named). */
    fun ticket(placeId: String, watch: List<String>): JsonObject {
        val words = watch.filter { it in WORDS }.ifEmpty { WORDS.toList() }
        val t = ByteArray(18).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tickets[t] = Ticket(placeId, words.toSet(), System.currentTimeMillis() + 60_000)
        return jo("ticket" to t, "path" to PATH, "watch" to words)
    }

    /** Tells every socket of the place that watches [word]. */
    fun nudge(placeId: String, word: String, event: String?, id: String?) {
        val frame = jo("op" to "nudge", "w" to word, "e" to event, "id" to id).toString()
        for ((ws, w) in sockets) if (w.placeId == placeId && word in w.watch) ws.send(frame)
    }

    fun listener(): WebSocketListener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val msg = runCatching { wire.parseToJsonElement(text) as JsonObject }.getOrNull() ?: return
            when (msg.s("op")) {
                "auth" -> {
                    val t = msg.s("ticket")?.let { tickets.remove(it) }
                    if (t == null || System.currentTimeMillis() > t.until) {
                        webSocket.close(4401, "reauth")
                        return
                    }
                    sockets[webSocket] = Watcher(t.placeId, t.watch)
                    webSocket.send(jo("op" to "ready").toString())
                }
                "ping" -> webSocket.send(jo("op" to "pong").toString())
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
        }
    }

    /** Pings every open socket, so an idle link is seen alive from both ends. */
    fun pingAll() {
        val frame = jo("op" to "ping").toString()
        for (ws in sockets.keys) ws.send(frame)
    }

    /** Closes every socket with 1012 "restarting", as the server does when it goes down. */
    fun closeAll() {
        for (ws in sockets.keys) ws.close(1012, "restarting")
        sockets.clear()
    }

    companion object {
        const val PATH = "/rt/v1"
        val WORDS = setOf("orders", "preorders", "dinein", "print", "scan", "menu")
    }
}
