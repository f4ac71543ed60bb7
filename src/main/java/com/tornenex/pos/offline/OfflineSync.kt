/*
 * Reconciles a place's queued offline sales and refunds with the server and records each row's
 * outcome in the queue. drain first marks as synced any rows the server already reports done with
 * a matching mac. It then re-reads the queue and uploads the remaining rows in waves built by
 * plan, turning each row into a SyncSale through document. verdict sorts each receipt into synced,
 * refused or still pending. Throughout, onLeft receives the shrinking count of unresolved rows.
 */
package com.tornenex.pos.offline

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosApi
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

// Drains the offline queue: first asks the server which rows it already holds,
// then uploads the rest in waves. Any network error stops the drain and keeps
// the remaining rows for the next one.
class OfflineSync(private val api: PosApi, private val queue: OfflineQueue) {

    /**
     * left comes from queue.pendingCount(), so rows judged LATER still count in it. stopped is
     * true when a network error or a server stop ended the drain early.
     */
    data class Outcome(val synced: Int, val refused: Int, val left: Int, val stopped: Boolean)

    enum class Verdict { DONE, REFUSED, LATER }

    suspend fun drain(placeId: String, nowIso: String,
                      onLeft: (Int) -> Unit = {}): Outcome {
        var synced = 0; var refused = 0
        val pending = queue.pending(placeId)
        if (pending.isEmpty()) return Outcome(0, 0, 0, false)

        var left = pending.size
        onLeft(left)

        // (a) probe the server for rows it already holds, per chain
        for ((chain, rows) in pending.groupBy { it.chain }) {
            // The probe starts one below the chain's lowest queued seq. For seqs 5 and 7 it asks
            // from 4; for seq 1 it asks from 0, and the coercion keeps it from going negative.
            val sinceSeq = (rows.minOf { it.seq } - 1).coerceAtLeast(0)
            when (val state = api.offlineState(placeId, chain, sinceSeq)) {
                is ApiResult.Error -> return Outcome(synced, refused, queue.pendingCount(), true)
                is ApiResult.Success -> {
                    val held = state.data.documents.associateBy { it.seq }
                    for (row in rows) {
                        val held1 = held[row.seq] ?: continue
                        // A held row that is not done, or whose mac differs, stays pending and is
                        // uploaded in step (b).
                        if (held1.done && held1.mac.equals(row.mac, ignoreCase = true)) {
                            queue.markSynced(row.chain, row.seq, held1.document?.number, nowIso)
                            synced++; onLeft(--left)
                        }
                    }
                }
            }
        }

        // (b) upload in waves, in order
        val rest = queue.pending(placeId)
        // This uses the same 20-row threshold as plan, so the 250 ms pause only separates one-row
        // waves.
        val single = rest.size <= 20
        for ((wave, batch) in plan(rest).withIndex()) {
            if (single && wave > 0) delay(250)
            val docs = batch.mapNotNull { row -> document(queue, row)?.let { row to it } }
            if (docs.size != batch.size) {
                // Rows are matched on both seq and chain because a seq value can repeat across
                // chains.
                val lost = batch.filter { r -> docs.none { it.first.seq == r.seq && it.first.chain == r.chain } }
                for (row in lost) { queue.markRefused(row.chain, row.seq, UNREADABLE_AR); refused++; onLeft(--left) }
                // If every row in the wave was unreadable, there is nothing to post, so the upload
                // is skipped.
                if (docs.isEmpty()) continue
            }
            val r = api.offlineSync(placeId, SyncBody(docs.map { it.second }))
            when (r) {
                is ApiResult.Error -> return Outcome(synced, refused, queue.pendingCount(), true)
                is ApiResult.Success -> {
                    for (rc in r.data.receipts) {
                        // rc.i indexes into docs, not batch, so rows dropped as unreadable shift
                        // the positions. An index outside docs is ignored.
                        val row = docs.getOrNull(rc.i)?.first ?: continue
                        when (verdict(rc)) {
                            Verdict.DONE -> { queue.markSynced(row.chain, row.seq, rc.document?.number, nowIso); synced++; onLeft(--left) }
                            Verdict.REFUSED -> { queue.markRefused(row.chain, row.seq, sentence(rc)); refused++; onLeft(--left) }
                            Verdict.LATER -> { /* stays pending */ }
                        }
                    }
                    // This wave's receipts are recorded before the drain ends with stopped set.
                    if (r.data.stoppedAt != null) return Outcome(synced, refused, queue.pendingCount(), true)
                }
            }
        }
        return Outcome(synced, refused, queue.pendingCount(), false)
    }

    private fun document(queue: OfflineQueue, row: OfflineQueue.Row): SyncSale? {
        return if (row.kind == "refund") {
            val r = queue.readRefund(row.chain, row.seq) ?: return null
            SyncSale("refund", originalOrderId = r.originalOrderId, credit = r.credit)
        } else {
            val s = queue.read(row.chain, row.seq) ?: return null
            SyncSale(orderId = s.orderId, draft = s.draft, issue = s.issue)
        }
    }

    companion object {
        const val UNREADABLE_AR = "هذه العملية المؤقتة ما انفتحت على هذا الجهاز — راجعها مع المدير."
        const val REFUSED_AR = "رفض الخادم هذه العملية المؤقتة — راجعها مع المدير."

        // One row per wave when the backlog is at most 20 rows, otherwise five.
        fun plan(rows: List<OfflineQueue.Row>): List<List<OfflineQueue.Row>> {
            val size = if (rows.size <= 20) 1 else 5
            // The sort interleaves chains by seq minus one, floored at zero. Seqs 0 and 1 both get
            // key 0, so chain breaks the tie between them.
            return rows.sortedWith(compareBy({ (it.seq - 1).coerceAtLeast(0) }, { it.chain }))
                .chunked(size)
        }

        fun verdict(rc: SyncReceipt): Verdict = when {
            rc.ok -> Verdict.DONE
            // Auth failures, server errors and status 0 leave the row pending for a later drain;
            // any other failure refuses it.
            rc.status == 401 || rc.status == 403 || rc.status >= 500 || rc.status == 0 -> Verdict.LATER
            else -> Verdict.REFUSED
        }

        fun sentence(rc: SyncReceipt): String {
            // detail becomes the refusal text only when it is a JSON primitive with non-blank
            // content. Otherwise the fixed REFUSED_AR text is used.
            val s = (rc.detail as? JsonPrimitive)?.contentOrNull
            return if (s.isNullOrBlank()) REFUSED_AR else s
        }
    }
}
