/*
 * Writes a byte array to one serial port while a watchdog coroutine, launched in the caller's
 * scope, closes the port once a size-based time limit passes. The writer and the watchdog share
 * only the tripped flag and the port: the watchdog sets the flag and then closes the port. Every
 * failure path checks the flag and reports "timeout" in place of the port error. Setup, open,
 * chunked write and drain run in that order, and finally always stops the watchdog and closes the
 * port.
 */
package com.tornenex.pos.util

import com.fazecast.jSerialComm.SerialPort
import com.tornenex.pos.desktop.PrinterAddress
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends a print job to a printer on a serial port. A watch-dog closes the
 * port if the job takes too long, and the port is always closed at the end.
 */
internal class SerialPrintJob(
    private val t:     PrinterAddress.Serial,
    private val bytes: ByteArray
) : suspend (CoroutineScope) -> Printer.Outcome {

    override suspend fun invoke(scope: CoroutineScope): Printer.Outcome {
        // getCommPort may throw for a name it cannot use; that becomes a Failed outcome before the
        // watchdog starts.
        val sp = runCatching {
            SerialPort.getCommPort(t.port)
        }.getOrNull() ?: return Printer.Outcome.Failed(
            "no port ${t.port}"
        )

        val tripped = AtomicBoolean(false)
        // The delay starts at launch, so the limit covers configuring and opening the port as well
        // as writing.
        val watchdog = scope.launch {
            // Grace period grows with job size: 15 s plus one millisecond per 8 bytes, so a
            // 80,000-byte job waits 25 s.
            delay(15_000L + bytes.size / 8)
            // Set before closing so any failure caused by the forced close is reported as a
            // timeout.
            tripped.set(true)
            runCatching { sp.closePort() }
        }

        try {
            // These settings are applied before openPort: t.baud with eight data bits, one stop
            // bit and no parity.
            sp.setComPortParameters(t.baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY)
            sp.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED)
            // Blocking writes: writeBytes waits for the port instead of returning early.
            sp.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0)

            // A failed open still goes through finally, which cancels the watchdog and closes the
            // port.
            if (!sp.openPort(200)) {
                return Printer.Outcome.Failed(
                    "${t.port} is busy or gone"
                )
            }

            // Written in chunks; a count of zero or less means the port
            // stopped taking bytes.
            val chunk   = 4096
            var written = 0
            while (written < bytes.size) {
                // Example: 10,000 bytes with full writes go out as 4,096, 4,096 and 1,808.
                val n = kotlin.math.min(chunk, bytes.size - written)
                // The offset advances by the count actually written, so a partial write resumes
                // where it stopped.
                val sentChunk = sp.writeBytes(bytes, n, written)
                if (sentChunk <= 0) {
                    return Printer.Outcome.Failed(
                        if (tripped.get()) "timeout" else "${t.port} stopped taking bytes"
                    )
                }
                written += sentChunk
            }
            // Drain the tx buffer before close.
            while (sp.bytesAwaitingWrite() > 0 && !tripped.get()) delay(20)
            // A watchdog trip during draining makes the job fail even though every byte was handed
            // over.
            return if (tripped.get()) {
                Printer.Outcome.Failed("timeout")
            } else Printer.Outcome.Sent
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being turned into a Failed
            // outcome.
            throw e
        } catch (e: Exception) {
            // An exception without a message is reported by its class's simple name.
            return Printer.Outcome.Failed(
                if (tripped.get()) "timeout"
                else e.message ?: e.javaClass.simpleName
            )
        } finally {
            // Cancelled first so the watchdog cannot fire after the job has finished and mark it
            // tripped.
            watchdog.cancel()
            // Closing twice after a watchdog close is harmless; runCatching hides any error from
            // it.
            runCatching { sp.closePort() }
        }
    }
}
