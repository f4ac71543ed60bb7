package stubs

import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/*
 * Stand-in for a network receipt printer (raw TCP, port 9100 by default): it keeps the ESC/POS
 * bytes of each connection as one print and shows them as readable text.
 */
class ReceiptPrinter(port: Int = 9100, private val show: (String) -> Unit = ::println) : AutoCloseable {
    /**
     * Listens only on loopback and prints nothing: it keeps each connection's bytes and shows them
     * as text, unlike a real network receipt printer, which takes jobs from other hosts and prints
     * them on paper.
     */
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort

    /** Every print received, in order. */
    val prints = CopyOnWriteArrayList<ByteArray>()

    private val acceptor = thread(name = "receipt-printer", isDaemon = true) {
        while (!server.isClosed) {
            val sock = try { server.accept() } catch (_: SocketException) { break }
            thread(isDaemon = true) {
                sock.use { s ->
                    s.soTimeout = 15_000
                    val bytes = runCatching { s.getInputStream().readBytes() }.getOrDefault(ByteArray(0))
                    if (bytes.isNotEmpty()) {
                        prints += bytes
                        show("── print ${prints.size} from ${s.inetAddress.hostAddress} (${bytes.size} bytes) ──\n" + EscPos.readable(bytes))
                    }
                }
            }
        }
    }

    override fun close() = server.close()
}
