/*
 * Rebuilds copy-marked paper rows for a device-held unit from the offline queue, using the place's
 * cached logo. It tries the unit as a sale first and then as a refund. Any exception while reading
 * or building gives null, the same result as when no unit is found.
 */
package com.tornenex.pos.ui.shift

import android.app.Application
import com.tornenex.pos.offline.OfflineCache
import com.tornenex.pos.offline.TempPaper
import com.tornenex.pos.offline.TempReceipt
import kotlinx.coroutines.CoroutineScope

/**
 * The paper rows of a device-held unit, marked as a copy: a sale's receipt, else a return's;
 * null when the unit can't be read.
 */
internal class TemporaryReprintRows(
    private val model: InvoicesViewModel,
    private val chain: String,
    private val seq: Long,
) : suspend (CoroutineScope) -> List<TempReceipt.Row>? {
    override suspend fun invoke(scope: CoroutineScope): List<TempReceipt.Row>? = runCatching {
        val q = model.queue()
        val app = model.getApplication<Application>()
        // A missing paper setting falls back to a default TempPaper. The refund read runs only
        // when the sale branch yields null.
        q.read(chain, seq)?.let { sale ->
            TempReceipt.rows(sale, sale.paper ?: TempPaper(), copy = true, logo = OfflineCache.logo(app, sale.placeId))
        } ?: q.readRefund(chain, seq)?.let { refund ->
            TempReceipt.refundRows(refund, refund.paper ?: TempPaper(), copy = true, logo = OfflineCache.logo(app, refund.placeId))
        }
    }.getOrNull()
}
