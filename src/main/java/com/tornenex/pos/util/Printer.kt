package com.tornenex.pos.util

import com.tornenex.pos.desktop.PrinterAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Sends raw ESC/POS bytes to whatever [PrinterAddress.parse] makes of the
 * string a station carries. The address is not assumed to be a network host:
 * a desk may keep its printer on a USB cable, a COM port, or only behind a
 * name somebody gave it on this computer.
 */
object Printer {
    /**
     * Mutexes are created on first use per lock key and never removed.
     */
    private val locks = ConcurrentHashMap<String, Mutex>()

    /** A receipt either went somewhere or it did not, and we say which. */
    sealed class Outcome {
        object Sent : Outcome()
        /** Carries the reason verbatim: "connection refused", "port busy",
         *  "printer «X» is not installed on this PC". People read these. */
        data class Failed(val why: String) : Outcome()
    }

    /**
     * Writes [bytes] to the printer at [host]:[port].
     *
     * [host] is what the station means by its printer. What [port] is worth
     * depends on what it turns out to be.
     */
    suspend fun send(host: String, port: Int, bytes: ByteArray, timeoutMs: Int = 5000): Outcome {
        val target = PrinterAddress.parse(host, port)
        // One mutex per lock key serialises jobs to the same printer, so two receipts never
        // interleave their bytes on one device; different printers still print in parallel.
        return locks.getOrPut(target.lockKey) { Mutex() }.withLock {
            withContext(Dispatchers.IO) {
                when (target) {
                    is PrinterAddress.Network -> network(target, bytes, timeoutMs)
                    is PrinterAddress.Spooler -> spooler(target, bytes)
                    is PrinterAddress.Serial -> serial(target, bytes)
                }
            }
        }
    }

    /**
     * Raw socket: connect, write, flush, close.
     */
    private suspend fun network(t: PrinterAddress.Network, bytes: ByteArray, timeoutMs: Int): Outcome =
        withContext(Dispatchers.IO) {
            val socket = Socket()
            val stoppedForSilence = AtomicBoolean(false)
            // Watches the job, not the connection. Closing the socket is what
            // unblocks a write that has stopped accepting bytes.
            val watchdog = launch {
                // The budget grows by one millisecond per eight bytes: a 4,000-byte receipt gets
                // 15,000 + 500 = 15,500 ms before the socket is closed from outside.
                delay(WRITE_BASE_MS + bytes.size / 8)
                stoppedForSilence.set(true)
                runCatching { socket.close() }
            }
            try {
                socket.use { sock ->
                    sock.soTimeout = timeoutMs
                    sock.connect(InetSocketAddress(t.host, t.port), timeoutMs)
                    sock.getOutputStream().use { out ->
                        out.write(bytes)
                        out.flush()
                    }
                }
                Outcome.Sent
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a cancelled caller is not reported as a failed
                // print.
                throw e
            } catch (e: Exception) {
                // A close by the watchdog surfaces as an ordinary socket exception, so the flag is
                // what turns it into "timeout" instead of the exception's own text.
                Outcome.Failed(if (stoppedForSilence.get()) "timeout" else e.message ?: e.javaClass.simpleName)
            } finally {
                // Cancelling the watchdog after success keeps it from closing a socket that is
                // already done with.
                watchdog.cancel()
            }
        }

    /**
     * Hands the bytes to the printing spooler under the name it was saved as.
     * Nothing here knows whether that was a USB cable, an ethernet card or a
     * printer that never existed: the name does, and the name went where the
     * address would have.
     */
    private fun spooler(t: PrinterAddress.Spooler, bytes: ByteArray): Outcome = try {
        // Matching is by exact name, so a renamed printer reads as not installed.
        val service = javax.print.PrintServiceLookup.lookupPrintServices(null, null)
            .firstOrNull { it.name == t.name }
        when {
            service == null -> Outcome.Failed("printer «${t.name}» is not installed on this PC")
            // Raw ESC/POS needs a service that accepts byte arrays as they are; any other flavour
            // would let the spooler reinterpret the bytes.
            !service.isDocFlavorSupported(javax.print.DocFlavor.BYTE_ARRAY.AUTOSENSE) ->
                Outcome.Failed("printer «${t.name}» does not take raw data")
            else -> {
                val attrs = javax.print.attribute.HashPrintRequestAttributeSet().apply {
                    add(javax.print.attribute.standard.JobName("Nimbus Till", null))
                }
                service.createPrintJob()
                    .print(javax.print.SimpleDoc(bytes, javax.print.DocFlavor.BYTE_ARRAY.AUTOSENSE, null), attrs)
                Outcome.Sent
            }
        }
    } catch (e: Exception) {
        Outcome.Failed(e.message ?: e.javaClass.simpleName)
    }

    private suspend fun serial(t: PrinterAddress.Serial, bytes: ByteArray): Outcome =
        withContext(Dispatchers.IO, SerialPrintJob(t, bytes))

    /**
     * A job can legitimately take as long as its bytes take, so the watchdog's
     * floor rises with the size and no more.
     */
    private const val WRITE_BASE_MS = 15_000L
}
