/*
 * Listens on a loopback ServerSocket, with a daemon thread that accepts connections and serves
 * each one on its own thread with a 5-second read timeout. A connection must send a length from 13
 * bytes to 1 MiB, then bytes that open under GCM and parse as a JSON object. take records the
 * message and updates the basket, panel or scan state, and the ack goes back sealed under a fresh
 * random IV. A bad length, a failed tag or a non-object closes the connection without a reply.
 */
package stubs

import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketException
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonObject

/*
 * Stand-in for a customer (or kitchen) screen on the till network. It takes one sealed message per
 * connection (a 4-byte length, then a 12-byte IV and the AES-256-GCM ciphertext with the place's
 * link key), shows what the till sent (hello, basket, show, scan, tickets) and answers with a
 * sealed `ack`. A code given to [scanned] while a scan is asked for goes back in the next ack.
 */
class CustomerScreen(
    linkKey: String,
    val kioskId: String,
    private val role: String = "cashier",
    private val till: () -> String? = { null },
    port: Int = 47831,
    private val show: (String) -> Unit = ::println,
) : AutoCloseable {
    private val key = SecretKeySpec(Base64.getDecoder().decode(linkKey), "AES")
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    private val rnd = SecureRandom()
    val port: Int get() = server.localPort

    /** Every message opened, in order. */
    val heard = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()
    /** What the screen shows now: the basket and the panel the till asked for. */
    @Volatile var basket: JsonObject? = null
    @Volatile var panel: JsonObject? = null
    @Volatile private var scanId: String? = null
    @Volatile private var scannedCode: String? = null

    /** A code read by this screen's scanner, reported for the scan the till asked for. */
    fun scanned(code: String) { scannedCode = code }

    private val acceptor = thread(name = "customer-screen", isDaemon = true) {
        while (!server.isClosed) {
            val sock = try { server.accept() } catch (_: SocketException) { break }
            thread(isDaemon = true) {
                sock.use { s ->
                    s.soTimeout = 5_000
                    runCatching {
                        val inp = DataInputStream(s.getInputStream())
                        val n = inp.readInt()
                        if (n !in 13..(1 shl 20)) return@use
                        val plain = open(ByteArray(n).also(inp::readFully)) ?: return@use
                        val msg = wire.parseToJsonElement(plain.toString(Charsets.UTF_8)) as? JsonObject ?: return@use
                        val reply = seal(take(msg).toString().toByteArray())
                        DataOutputStream(s.getOutputStream()).apply { writeInt(reply.size); write(reply); flush() }
                    }
                }
            }
        }
    }

    /** Applies one message and builds the ack. */
    private fun take(msg: JsonObject): JsonObject {
        heard += msg
        when (msg.s("t")) {
            "basket" -> { basket = msg["order"].obj(); show("[screen] basket: " + (basket?.let { summary(it) } ?: msg.s("ended") ?: "cleared")) }
            "show" -> { panel = msg["show"].obj(); show("[screen] show: " + (panel?.let { "${it.s("kind")} ${it.s("url").orEmpty()}" } ?: "nothing")) }
            "scan" -> {
                val ask = msg["scan"].obj()
                if (ask?.s("id") != scanId) scannedCode = null
                scanId = ask?.s("id")
                show("[screen] scan: " + (ask?.let { "waiting for a code (${it.s("ttl_s")} s)" } ?: "ended ${msg.s("result").orEmpty()}"))
            }
            "tickets" -> show("[screen] tickets: ${msg["tickets"].arr().size}")
            else -> show("[screen] ${msg.s("t")}")
        }
        val code = scannedCode
        return jo("v" to 1, "t" to "ack", "from" to kioskId, "role" to role, "till" to till(),
            "scan_link" to (if (role == "kitchen") null else "true"),
            "scanned" to if (scanId != null && code != null) jo("id" to scanId, "code" to code) else null)
    }

    private fun summary(order: JsonObject): String =
        order["lines"].objs().joinToString(", ") { "${it.s("qty")} × ${it.s("name") ?: it.s("name_ar") ?: it.s("title")}" } +
            (order.s("total") ?: order.s("payable"))?.let { " = $it" }.orEmpty()

    private fun seal(plain: ByteArray): ByteArray {
        val iv = ByteArray(12).also(rnd::nextBytes)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return iv + c.doFinal(plain)
    }

    private fun open(sealed: ByteArray): ByteArray? = runCatching {
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, sealed, 0, 12))
        c.doFinal(sealed, 12, sealed.size - 12)
    }.getOrNull()

    override fun close() = server.close()
}
