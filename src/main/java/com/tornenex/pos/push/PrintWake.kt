/*
 * Drains the server print queue for the paired place and sends each job to a network printer, and
 * registers or removes this device's push token with the POS backend. drain runs under a mutex: it
 * decides from the configured printers whether to ask at all, fetches jobs filtered by printer
 * kind, then claims, renders, prints and reports each one. register sends the Firebase token once
 * a device id and a login exist. unregisterAtSignOut builds its own client around the leaving
 * bearer and launches the removal on the shared scope.
 */
package com.tornenex.pos.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.tornenex.pos.Constants
import com.tornenex.pos.data.ApiClient
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.DeviceIdentity
import com.tornenex.pos.data.KitchenTarget
import com.tornenex.pos.data.PosApi
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.PrintQueueRules
import com.tornenex.pos.data.PushRegistration
import com.tornenex.pos.util.Printer
import com.tornenex.pos.util.storedAppLang
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PrintWake {

    const val KIND = "pos_print_wake"

    const val WAKE_BUDGET_MS = 9000L

    @Volatile
    var foreground = false

    /**
     * SupervisorJob keeps one failed launched job from cancelling the scope or other jobs in it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Number of jobs confirmed printed, plus the poll interval the caller should use next.
     */
    data class Drained(val printed: Int, val pollEverySeconds: Int)

    /**
     * Serialises drain calls so overlapping calls do not interleave their claims and prints.
     */
    private val lock = Mutex()

    suspend fun drain(repo: PosRepository, placeId: String? = repo.device.placeId): Drained =
        lock.withLock {
            // Any early exit, including an unpaired place, reports nothing printed and a 20 second
            // poll.
            val place = placeId?.takeIf(repo.device::pairedFor) ?: return Drained(0, 20)
            val receiptHost = repo.device.printerHost?.takeIf { it.isNotBlank() }
            val dedicated = repo.device.kitchenHost?.takeIf { it.isNotBlank() }
            // Without a dedicated kitchen printer, kitchen jobs go to the receipt printer.
            val kitchenHost = dedicated ?: receiptHost
            val hasCounterPrinter = receiptHost != null
            // Because kitchenHost falls back to receiptHost, a set receipt host with a blank
            // kitchen host makes both flags true.
            val hasKitchenPrinter = kitchenHost != null
            // Checks whether the queue should be asked at all.
            val mine = repo.device.kitchenStations(place)
            if (!PrintQueueRules.shouldAsk(hasCounterPrinter, hasKitchenPrinter, mine)) {
                return Drained(0, 20)
            }
            val only = PrintQueueRules.sectionsOnly(hasCounterPrinter, hasKitchenPrinter)
            // A failed fetch is treated like an empty queue, with the default 20 second poll.
            val queue = when (val r = repo.pos.printJobs(place, only)) {
                is ApiResult.Success -> r.data
                is ApiResult.Error -> return Drained(0, 20)
            }
            val counter = receiptHost
                ?.let { KitchenTarget(it, repo.device.printerPort, repo.device.printerWidthMm) }
            // The kitchen target is taken from the device as is, separately from the kitchenHost
            // fallback above.
            val kitchen = repo.device.kitchenTarget
            var printed = 0
            for (job in PrintQueueRules.printable(queue.jobs, hasCounterPrinter, hasKitchenPrinter)) {
                // A job whose claim fails is skipped and not reported as failed.
                if (repo.pos.claimPrintJob(place, job.id) is ApiResult.Error) continue
                val target = PrintQueueRules.target(job, counter, kitchen)
                if (target == null) {
                    repo.pos.printJobFailed(place, job.id, "no printer")
                    continue
                }
                // Kitchen jobs need a ticket id and counter jobs an invoice id; a job missing its
                // id yields null and is reported as naming no document.
                val bytes = when {
                    job.isKitchen && job.ticketId != null ->
                        repo.pos.kitchenTicketBytes(job.ticketId, target.widthMm)
                    !job.isKitchen && job.invoiceId != null ->
                        repo.pos.receiptBytes(job.invoiceId, target.widthMm, false, false)
                    else -> null
                }
                when (bytes) {
                    is ApiResult.Success -> {
                        val sent = Printer.send(target.host, target.port, bytes.data)
                        when {
                            // Only Sent counts as printed; any outcome other than Sent or Failed
                            // leaves the job unreported.
                            sent == Printer.Outcome.Sent -> {
                                repo.pos.printJobDone(place, job.id)
                                printed++
                            }
                            sent is Printer.Outcome.Failed -> repo.pos.printJobFailed(place, job.id, sent.why)
                        }
                    }
                    is ApiResult.Error -> repo.pos.printJobFailed(place, job.id, bytes.message)
                    null -> repo.pos.printJobFailed(place, job.id, "job names no document")
                }
            }
            // The interval comes from the server's queue response.
            Drained(printed, queue.pollEverySeconds)
        }

    /**
     * Registers this tablet as a print receiver. Needs a device identity and a
     * signed-in operator.
     */
    suspend fun register(context: Context, known: String? = null) {
        val app = context.applicationContext
        val repo = PosRepository.get(app)
        val deviceId = repo.device.deviceId ?: return
        if (!repo.isLoggedIn()) return
        // A token passed in is used first; otherwise one is fetched, and null from both stops
        // registration.
        val token = known ?: fcmToken() ?: return
        repo.pos.registerPush(
            deviceId,
            PushRegistration(token, "android", storedAppLang(app)),
        )
    }

    /**
     * Sign-out: uses the leaving bearer to remove this device's registration,
     * without waiting for the result.
     */
    fun unregisterAtSignOut(context: Context, leavingBearer: String?) {
        if (leavingBearer.isNullOrBlank()) return
        val device = DeviceIdentity.get(context.applicationContext)
        val deviceId = device.deviceId ?: return
        val deviceKey = device.deviceKey ?: return
        // The client carries the captured leaving bearer and device key headers rather than
        // whatever the repository currently holds.
        val api = PosApi(
            ApiClient(
                CapturedBearer(leavingBearer),
                Constants.POS_BASE,
                DeviceKeyHeaders(deviceId, deviceKey),
            ),
        )
        // Fire and forget: sign-out does not wait for or see the result.
        scope.launch(block = PushUnregisterAction(api, deviceId))
    }

    /**
     * Any exception from the token task becomes null, so callers only see a token or nothing.
     */
    private suspend fun fcmToken(): String? = runCatching {
        suspendCancellableCoroutine<String?> { cont ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenResumer(cont))
        }
    }.getOrNull()
}
