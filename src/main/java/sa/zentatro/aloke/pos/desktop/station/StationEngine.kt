package sa.zentatro.aloke.pos.desktop.station

import com.tornenex.pos.util.Printer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

object StationEngine {
    const val PRINT_POLL_S = 6L
    const val IDLE_POLL_S = 60L
    const val ALIVE_EVERY_S = 300L
    const val CODE_POLL_S = 3L

    private val _ui = MutableStateFlow(StationUi())
    val ui: StateFlow<StationUi> = _ui.asStateFlow()

    var store: StationStore = StationStore()

    internal fun replace(ui: StationUi) {
        _ui.value = ui
    }

    private val draining = Mutex()

    /** Runs forever: pairs while unpaired, otherwise serves. Errors are shown and retried after five seconds. */
    suspend fun run() {
        while (true) {
            try {
                if (store.key == null || store.kioskId == null) pair() else serve()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _ui.update { it.copy(problem = e.message) }
                delay(5_000)
            }
        }
    }

    // --- Pairing ------------------------------------------------------------

    private suspend fun pair() {
        _ui.value = StationUi(phase = StationPhase.STARTING)
        val mint = StationApi.mint()
        val code = (mint.obj()?.get("code") as? JsonPrimitive)?.content.orEmpty()
        if (!mint.ok || code.isEmpty()) {
            _ui.update { it.copy(problem = StationText.NO_SERVER.text) }
            delay(10_000)
            return
        }
        _ui.value = StationUi(phase = StationPhase.CODE, code = code)
        while (true) {
            delay(CODE_POLL_S * 1000)
            val got = StationApi.poll(code)
            // A 404 means the code is gone, so returning lets run() call pair() again and mint a
            // fresh one.
            if (got.code == 404) return
            if (!got.ok) {
                _ui.update { it.copy(problem = StationText.NO_SERVER.text) }
                continue
            }
            _ui.update { it.copy(problem = null) }
            val body = got.obj() ?: continue
            val kiosk = (body["kiosk_id"] as? JsonPrimitive)?.content
            val key = (body["display_key"] as? JsonPrimitive)?.content
            if (!kiosk.isNullOrBlank() && !key.isNullOrBlank()) {
                store.pair(kiosk, key)
                // Asked once, after a successful pairing, and only where the
                // platform supports it.
                if (!store.autostartAsked) {
                    store.autostartAsked = true
                    if (Autostart.supported) Autostart.set(true)
                }
                return
            }
        }
    }

    // --- Serving ------------------------------------------------------------

    private suspend fun serve() {
        _ui.update { it.copy(phase = StationPhase.PAIRED, code = "", problem = null) }
        // Zero makes both the liveness check and the settings refresh run on the first pass.
        var lastAlive = 0L
        var lastState = 0L

        while (true) {
            val kiosk = store.kioskId ?: return
            val key = store.key ?: return
            val now = System.currentTimeMillis()

            // Liveness on its own slower clock: once every five minutes.
            if (now - lastAlive > ALIVE_EVERY_S * 1000) {
                lastAlive = now
                val alive = StationApi.alive(kiosk)
                // Only an explicit false forgets the pairing; a failed call or a missing field
                // keeps it.
                if (alive.ok && (alive.obj()?.get("alive") as? JsonPrimitive)?.booleanOrNull == false) {
                    store.forget()
                    return
                }
            }

            // Settings are refreshed on every pass while idle, and at most
            // once a minute while printing.
            if (!_ui.value.relay.printing || now - lastState > IDLE_POLL_S * 1000) {
                lastState = now
                if (!refresh(kiosk, key)) return
            }
            drain(kiosk, key)

            // Polls every 6 seconds while printing is on and every 60 while off, so a pass while
            // printing runs refresh only about once in ten passes.
            val seconds = if (_ui.value.relay.printing) PRINT_POLL_S else IDLE_POLL_S
            repeat(seconds.toInt()) {
                // Sleeping in one-second steps lets unpairHere() or a revoke end serving within
                // about a second instead of waiting out up to sixty.
                if (store.key == null) return // unpaired mid-sleep: stop now
                delay(1_000)
            }
        }
    }

    private suspend fun refresh(kiosk: String, key: String): Boolean {
        val got = StationApi.state(kiosk, key)
        // A revoked key forgets the pairing, and the false result makes serve() return so run()
        // starts pairing again.
        if (got.revoked) {
            store.forget()
            return false
        }
        if (got.ok) _ui.update { it.copy(problem = null, relay = StationRelay.of(got.obj())) }
        else if (got.code == 0) _ui.update { it.copy(problem = StationText.NO_SERVER.text) }
        return true
    }

    /**
     * Acknowledge the locally spooled jobs first, then fetch the server's
     * queue and print it.
     */
    suspend fun drain(
        id: String = store.kioskId.orEmpty(),
        key: String = store.key.orEmpty(),
    ) {
        if (id.isEmpty() || key.isEmpty()) return
        // Non-blocking: a drain already in progress makes this call a no-op, so a save during a
        // poll pass never prints the same queue twice at once.
        if (!draining.tryLock()) return
        try {
            // Spooled jobs are retried on every drain, even while printing is off, so a job
            // printed before a lost acknowledgement is still reported done.
            for (job in store.pending()) acknowledge(id, key, job)

            if (!_ui.value.relay.printing) return
            val got = StationApi.jobs(id, key)
            if (got.revoked) {
                store.forget()
                return
            }
            if (!got.ok) {
                // Codes 0, 403 and 409 are not shown as print errors; any of them just ends this
                // drain.
                if (got.code != 0 && got.code != 403 && got.code != 409) {
                    _ui.update { it.copy(lastError = got.detail) }
                }
                return
            }
            val body = got.obj() ?: return

            val reason = (body["reason"] as? JsonPrimitive)?.content.orEmpty()
            val printingOn = (body["printing_by"] as? JsonPrimitive)?.content.orEmpty()
            val standbyNow = (body["standby"] as? JsonPrimitive)?.booleanOrNull == true
            _ui.update {
                it.copy(
                    standbyReason = if (standbyNow && reason.isNotBlank()) reason else null,
                    printingBy = printingOn,
                )
            }

            for (raw in (body["jobs"] as? JsonArray).orEmpty()) {
                val obj = raw as? JsonObject ?: continue
                val job = (obj["id"] as? JsonPrimitive)?.content.orEmpty()
                if (job.isBlank()) continue
                // A job without a target prints as a receipt, and a printer given with the job
                // takes precedence over the configured one for that target.
                printOne(id, key, job, (obj["target"] as? JsonPrimitive)?.content ?: "receipt", StationPrinter.of(obj["printer"]))
            }
        } finally {
            draining.unlock()
        }
    }

    /** Claim one job, fetch its bytes and send them to the printer. */
    private suspend fun printOne(kiosk: String, key: String, job: String, target: String, given: StationPrinter?) {
        // With no printer for the target the job is skipped unclaimed and is offered again on the
        // next poll.
        val printer = given ?: _ui.value.relay.printerFor(target) ?: return

        // Claim first; if the claim fails the bytes are not even fetched.
        if (!StationApi.claim(kiosk, key, job).ok) return

        val bytes = StationApi.bytes(kiosk, key, job, target)
        if (!bytes.ok) {
            StationApi.failed(kiosk, key, job, "fetch_failed")
            _ui.update { it.copy(lastError = bytes.detail) }
            return
        }

        // Recorded before sending, so a job that may already have printed
        // is not printed again.
        store.remember(job)

        when (val out = Printer.send(printer.host, printer.port, bytes.body)) {
            // Printed: report it done and drop it from the spool.
            is Printer.Outcome.Sent -> {
                _ui.update { it.copy(printedCount = it.printedCount + 1, lastPrintedAt = System.currentTimeMillis(), lastError = null) }
                acknowledge(kiosk, key, job)
            }

            // The printer refused the bytes: drop them from the spool and
            // report the failure.
            is Printer.Outcome.Failed -> {
                // Settled before reporting the failure, so a failed report cannot leave the job in
                // the spool to be acknowledged as done later.
                store.settle(job)
                StationApi.failed(kiosk, key, job, out.why)
                _ui.update { it.copy(lastError = out.why) }
            }
        }
    }

    /** Report a job done and drop it from the spool once the server has it. */
    private suspend fun acknowledge(kiosk: String, key: String, job: String) {
        val done = StationApi.done(kiosk, key, job)
        // A 404 means the server no longer knows the job, so it is dropped from the spool as well;
        // any other failure keeps it for the next drain.
        if (done.ok || done.code == 404) store.settle(job)
    }

    // --- Save & test --------------------------------------------------------

    /** Save the relay settings; returns an error text, or null on success. */
    suspend fun save(enabled: Boolean, receipt: StationPrinter?, kitchen: StationPrinter?): String? {
        val kiosk = store.kioskId ?: return StationText.NOT_PAIRED.text
        val key = store.key ?: return StationText.NOT_PAIRED.text
        val out = StationApi.save(kiosk, key, StationRelay.body(enabled, receipt, kitchen))
        if (!out.ok) return if (out.code == 0) StationText.NO_SERVER.text else out.detail
        _ui.update { it.copy(relay = StationRelay.of(out.obj())) }
        // Runs straight away so that turning printing on prints the waiting queue without waiting
        // for the next pass.
        drain(kiosk, key)
        return null
    }

    /** Fetch a test page from the server and send it to the given printer. */
    suspend fun test(printer: StationPrinter, target: String): String? {
        val kiosk = store.kioskId ?: return StationText.NOT_PAIRED.text
        val key = store.key ?: return StationText.NOT_PAIRED.text
        val out = StationApi.testPage(kiosk, key, target)
        if (!out.ok) return if (out.code == 0) StationText.NO_SERVER.text else out.detail
        // The test page is not claimed or spooled, so its outcome is only returned to the caller.
        return when (val sent = Printer.send(printer.host, printer.port, out.body)) {
            is Printer.Outcome.Sent -> null
            is Printer.Outcome.Failed -> sent.why
        }
    }

    /** Forget the pairing without telling the server. */
    fun unpairHere() {
        store.forget()
        _ui.value = StationUi()
    }

    private fun JsonObject.int(k: String): Int? = (this[k] as? JsonPrimitive)?.intOrNull
}
